/*
 * Opens a movie file with QuickTime for Java, wraps it in a MovieController and shows that
 * controller's component in the centre of a dialog. Playback starts at normal speed once the
 * dialog is packed. Closing the dialog also closes the QTSession.
 */
package mbrowser.video;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;

import quicktime.Errors;
import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.view.QTComponent;
import quicktime.app.view.QTFactory;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

public class MovieDialog extends JDialog implements Errors
{
    private Movie mmovie;
    private MovieController mc;
    private QTComponent qtc = null;

    public MovieDialog(Frame owner,String title,String moviePath) throws QTException,IOException{
    	super(owner,title);
    	addWindowListener(
    		new WindowAdapter(){
    			public void windowClosed(WindowEvent e) {
    				// windowClosed fires only after the dialog is disposed, not when it is merely
    				// hidden.
    				QTSession.close();
    			}
    		}
    	);
		try {
            QTFile qtFile = new QTFile(new File(moviePath));
            System.out.println(qtFile);
            OpenMovieFile openMovieFile = OpenMovieFile.asRead(qtFile);
            mmovie = Movie.fromFile(openMovieFile);

            mc = new MovieController(mmovie);
            if (qtc == null)
            {
                qtc = QTFactory.makeQTComponent(mc);
                getContentPane().add((Component)qtc,BorderLayout.CENTER);
            }
            else
                qtc.setMovieController(mc);

            pack();
            mmovie.setRate(1f);
    	}catch (QTException err) {
       	 // The error is printed and then rethrown, so the constructor still fails with it.
       	 err.printStackTrace();
       	 throw err;
        }
	}

}
