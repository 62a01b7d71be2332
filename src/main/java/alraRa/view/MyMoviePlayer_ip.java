/*
 * Singleton QuickTime player that delivers frames through an AWT image producer instead of copying
 * pixel buffers. setData loads the movie, sizes a QTImageProducer to the player's display bounds,
 * registers itself as the movie's drawing-complete handler and starts playback. Each completed
 * draw then calls execute, which pushes the new frame to the producer's consumers. IPJComponent
 * holds the Image built from that producer, and getCurrentImage returns it while openFlag is set.
 */
package alraRa.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.JComponent;

import quicktime.QTException;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.app.view.QTImageProducer;
import quicktime.qd.QDConstants;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.MovieDrawingComplete;
import quicktime.std.movies.media.DataRef;

public class MyMoviePlayer_ip implements MovieDrawingComplete, QDConstants, StdQTConstants {
	private static MyMoviePlayer_ip myself = new MyMoviePlayer_ip();
	private Movie movie;
	private MovieController movieController;
	private MoviePlayer moviePlayer;

	private int width, height;
	private QTImageProducer imgProducer;
	private String movieFilePath;

	private IPJComponent canvas;
	private boolean openFlag;
	
	public static MyMoviePlayer_ip getInstance() {
		return myself;
	}

	public void setData(String _movieFilePath, int sec) {
		// Cleared first so getCurrentImage returns null while loading; it is set true again only
		// once the movie has started.
		openFlag = false;
		try {
			movieFilePath = _movieFilePath;
			DataRef urlMovie = new DataRef("file://" + movieFilePath);
			movie = Movie.fromDataRef(urlMovie, 256);

			movieController = new MovieController(movie);

			moviePlayer = new MoviePlayer(movie);

			QDRect qc = movie.getBounds();
			width = qc.getWidth();
			height = qc.getHeight();
			QDRect r = moviePlayer.getDisplayBounds();
			Dimension d = new Dimension(r.getWidth(), r.getHeight());
			// The producer uses the display bounds, while getSize reports the movie bounds read
			// just above.
			imgProducer = new QTImageProducer(moviePlayer, d);
			movie.setDrawingCompleteProc(0, this);
			canvas = new IPJComponent(d, imgProducer);
			movie.start();
			openFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void stop() {
		if (movie == null)
			return;
		
		openFlag = false;
		try {
			movie.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getMovieSec() {
		int val = 0;

		if (movie != null) {
			try {
				val = movie.getTime() / movie.getTimeScale();
			} catch (Exception e) {
				System.err.println(e);
			}
		}
		return val;
	}

	public Component getComponent() {
		Component ret = null;
		try {
			ret = QTFactory.makeQTComponent(movieController).asComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public Image getCurrentImage() {
		if (openFlag) {
			// Returns the same Image object every time; its pixels follow the producer's updates
			// and are not copied here.
			return canvas.getImage();
		}
		return null;
	}

	public String getMovieFilePath() {
		return movieFilePath;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	/**
	 * Called by QuickTime after each frame is drawn; returns 0 on success or the QuickTime error
	 * code.
	 */
	public int execute(Movie myMovie) {
		try {
			imgProducer.updateConsumers(null);
			return 0;
		} catch (QTException e) {
			return e.errorCode();
		}
	}

	
	static class IPJComponent extends JComponent {
		private Dimension pSize;
		private Image img;

		/**
		 * prepareImage starts production of the image from the producer, so the image receives
		 * frames as they are pushed.
		 */
		IPJComponent(Dimension prefSize, QTImageProducer ip) {
			pSize = prefSize;
			img = createImage(ip);
			prepareImage(img, this);
		}

		public Image getImage() {
			return img;
		}
	}
}
