/*
 * Singleton that shows user messages relative to the component given to setComponent, which main
 * sets to the main frame: a No Result dialog that hides itself, and an error box.
 */
package alraRa.main;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.Timer;

public class MessageMgr {

	private static MessageMgr myself = new MessageMgr();
	
	private LineMessageDialog ldialog;

	private Component refcp;
	
	public static MessageMgr getInstance() {
		return myself;
	}
	
	private MessageMgr() {
	}
	
	public void setComponent( Component _refcp ) {
		this.refcp = _refcp;
	}
	
	public void showNoResult() {
		
		// Each call builds a new dialog and keeps only the latest one in ldialog, which is the one
		// hideLdialog hides; the stored component must be a Frame for this cast.
		this.ldialog = new LineMessageDialog( (Frame)refcp, "Message", "No Result" );
		ldialog.setLocationRelativeTo( this.refcp );
		ldialog.show();
		// Each dialog hides itself 5 seconds after it is shown, on the event thread.
		final LineMessageDialog shown = ldialog;
		Timer timer = new Timer( 5000, new ActionListener() {
			public void actionPerformed( ActionEvent e ) { shown.hide(); }}); 
		timer.setRepeats( false );
		timer.start();
	}
	
	public void hideLdialog() {
		this.ldialog.hide();
	}
	
	public void showGoogleError( String errstr ) {
		
		// The error text goes on a second line under the fixed heading; failures to show the box
		// are only printed.
		String message = "Call to Google Failed\n";
		message += errstr;
		try {
			JOptionPane.showMessageDialog( this.refcp,  message, "Message", JOptionPane.ERROR_MESSAGE );
		} catch( Exception e ) {
			System.err.println( e );
		}
		
	}
}
