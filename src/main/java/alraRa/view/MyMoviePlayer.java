/*
 * Singleton QuickTime player, run as a Callable, that yields a Swing component showing the movie
 * and can also capture frames off screen. setData records the path and start second and notes
 * whether the path changed. call then holds QuickTime's termination lock while it stops the
 * current movie, reloads only for a new path, re-arms the end callback, seeks, wraps the player in
 * a JComponent and starts playback. setArgs sizes the pixel buffers for each newly loaded movie.
 * sessionOpenFlag gates the frame getters and is cleared by setData and stop.
 */
package alraRa.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.WritableRaster;
import java.util.concurrent.Callable;

import javax.swing.JComponent;

import quicktime.Errors;
import quicktime.QTRuntimeException;
import quicktime.QTRuntimeHandler;
import quicktime.QTSession;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.qd.QDConstants;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.media.DataRef;
import quicktime.util.EndianOrder;
import quicktime.util.RawEncodedImage;

public class MyMoviePlayer implements Errors, Callable<JComponent> {
	private static MyMoviePlayer myself = new MyMoviePlayer();
	private Movie mmovie;
	private String pathForMovieFile = "";
	private int startSec;
	/**
	 * True when the last setData named a file other than the loaded one; false makes call reuse
	 * the loaded movie and only seek.
	 */
	private boolean movieChangeFlag;
	private MoviePlayer moviePlayer;
	private MovieController mmovieController;
	private TimeBaseExtremesCallBack theMoviesExtremeCallback;
	private JComponent jcomponent;

	private boolean sessionOpenFlag;

	private int width, height;
	private int rowInts;
	private QDGraphics qdGraphics;
	private BufferedImage image;
	private WritableRaster raster;
	private int[] pixelData;
	private DirectColorModel modModel;

	public static MyMoviePlayer getInstance() {
		return myself;
	}

	public String getMovieFilePath() {
		return pathForMovieFile;
	}

	public void setData(String _moviePath, int _startSec) {
		if (_moviePath.equals(pathForMovieFile)) {
			movieChangeFlag = false;
		} else {
			movieChangeFlag = true;
		}

		pathForMovieFile = _moviePath;
		startSec = _startSec;
		// Frames are refused until call has finished.
		sessionOpenFlag = false;
	}

	private MyMoviePlayer() {
	}

	public JComponent call() throws InterruptedException {
		jcomponent = null;
		// Holding QuickTime's termination lock keeps session shutdown from running during this
		// stop, load and start sequence.
		synchronized (QTSession.terminationLock()) {
			// Stops the running movie and cancels its callback first, for a new file and for the
			// same file alike.
			stop();
			if (movieChangeFlag) {
				try {
					DataRef urlMovie = new DataRef("file://" + pathForMovieFile);
					mmovie = Movie.fromDataRef(urlMovie, 256);
					moviePlayer = new MoviePlayer(mmovie);
					mmovieController = new MovieController(mmovie);

					TimeBase theMoviesTimeBase = mmovie.getTimeBase();
					theMoviesExtremeCallback = new TimeBaseExtremesCallBack(mmovie, theMoviesTimeBase,
							StdQTConstants.triggerAtStop);
					setArgs();
				} catch (Exception ex) {
					ex.printStackTrace();
					// A failed load returns null, with sessionOpenFlag still false from stop.
					return null;
				}
			}

			try {
				// stop() cancelled the callback, so it is set again for every start
				theMoviesExtremeCallback.callMeWhen();
				// Seconds to movie time: startSec 10 at a time scale of 600 is tick 6000.
				int tick = startSec * mmovie.getTimeScale();
				moviePlayer.setTime(tick);
				jcomponent = QTFactory.makeQTJComponent(moviePlayer).asJComponent();
				mmovie.start();
			} catch (Exception e) {
				System.err.println(e);
			}

		}
		// When a component was made, its current size replaces the width and height that setArgs
		// set.
		if (jcomponent != null) {
			width = jcomponent.getWidth();
			height = jcomponent.getHeight();
		}
		// Set even when the start block above failed; only a failed load returns before this line.
		sessionOpenFlag = true;
		return jcomponent;
	}

	/**
	 * Resumes the loaded movie from its current time without seeking or re-arming the callback.
	 */
	public void start() {
		try {
			mmovie.start();
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
		}
	}

	/**
	 * A non-null moviePlayer means a movie and a callback exist. The callback is cancelled on
	 * every stop, which is why call re-arms it.
	 */
	public void stop() {
		if (moviePlayer != null) {
			try {
				mmovie.stop();
			} catch (Exception e) {
				System.err.println(e);
			}
			theMoviesExtremeCallback.cancelAndCleanup();
		}
		sessionOpenFlag = false;
	}

	/**
	 * Truncates in the same way: time 4500 at scale 600 gives 7. Prints the value and returns 0
	 * when no movie is loaded.
	 */
	public int getMovieSec() {
		int val = 0;

		if (mmovie != null) {
			try {
				val = mmovie.getTime() / mmovie.getTimeScale();
				System.out.println("MovieSec = " + val);
			} catch (Exception e) {
				System.err.println(e);
			}
		}
		return val;
	}

	public String getPath() {
		return pathForMovieFile;
	}

	public JComponent getJComponent() {
		return jcomponent;
	}

	public Component getComponent() {
		Component ret = null;
		try {
			ret = QTFactory.makeQTComponent(mmovieController).asComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	/**
	 * Builds the off-screen buffer at the movie's bounds, then sizes pixelData, image and raster
	 * to the padded row length times the height. Errors are printed.
	 */
	private void setArgs() {
		modModel = new DirectColorModel(32, 0xff0000, // Red
				0xff00, // Green
				0xff, // Blue
				0x0 // Alpha
				);

		try {
			QDRect qc = mmovie.getBounds();
			width = qc.getWidth();
			height = qc.getHeight();

			if (EndianOrder.isNativeLittleEndian()) {
				qdGraphics = new QDGraphics(QDConstants.k32BGRAPixelFormat, qc);
			} else {
				qdGraphics = new QDGraphics(QDGraphics.kDefaultPixelFormat, qc);
			}

			moviePlayer.setGWorld(qdGraphics);
			rowInts = qdGraphics.getPixMap().getRowBytes() / 4;
			// Seems creating deskGWorld increases width!? So add it to width
			// variable
			width = rowInts;

			int bufferSize = width * height;
			pixelData = new int[bufferSize];
			image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			raster = WritableRaster.createPackedRaster(DataBuffer.TYPE_INT, // data type
					width, // width in pixels.
					height, // height in pixels.
					new int[] { 0xFF0000, 0xFF00, 0xFF }, // band masks
					null);
			raster.setDataElements(0, 0, width, height, pixelData);
			image.setData(raster);

			QTRuntimeException.registerHandler(new QTRuntimeHandler() {
				public void exceptionOccurred(QTRuntimeException e, Object eGenerator, String methodNameIfKnown,
						boolean unrecoverableFlag) {
					System.out.println("what should i do?");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new Image on each call, reading pixelData through the color model made in setArgs.
	 */
	public Image getCurrentPureImage() {
		if (!sessionOpenFlag) {
			return null;
		}
		RawEncodedImage ri = qdGraphics.getPixMap().getPixelData();
		try {
			ri.copyToArray(0, pixelData, 0, pixelData.length);
		} catch (Exception e) {
			System.err.println(e);
		}

		Image img = Toolkit.getDefaultToolkit()
				.createImage(new MemoryImageSource(width, height, modModel, pixelData, 0, width));

		return img;
	}

	/**
	 * Refills and returns the same BufferedImage on each call; returns null before call completes
	 * or after stop.
	 */
	public BufferedImage getCurrentImage() {
		if (!sessionOpenFlag) {
			return null;
		}

		RawEncodedImage ri = qdGraphics.getPixMap().getPixelData();
		ri.copyToArray(0, pixelData, 0, pixelData.length);

		raster.setDataElements(0, 0, width, height, pixelData);
		image.setData(raster);

		return image;
	}
}
