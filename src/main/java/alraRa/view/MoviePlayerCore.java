/*
 * Opens a movie file with QuickTime, draws it off screen into a QDGraphics buffer, and hands out
 * the current frame as a Java image. setData must come before run. run loads the movie, sizes the
 * pixel buffers, arms the end-of-movie callback and seeks to the start second; only on success
 * does it set isSessionOpen, which both frame getters check. stop only raises a flag, and the real
 * stop happens inside the next getCurrentImage call.
 */
package alraRa.view;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.WritableRaster;
import java.io.File;

import quicktime.QTRuntimeException;
import quicktime.QTRuntimeHandler;
import quicktime.app.view.MoviePlayer;
import quicktime.app.view.QTFactory;
import quicktime.qd.QDConstants;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;
import quicktime.std.movies.media.DataRef;
import quicktime.util.EndianOrder;
import quicktime.util.RawEncodedImage;

public class MoviePlayerCore implements Runnable {
	private String fileName;
	private int startSec;
	private boolean isSessionOpen = false;

	private MoviePlayer moviePlayer;
	private Movie movie;
	private MovieController movieController;
	private int rowInts;
	private QDGraphics qdGraphics;
	private int width, height;
	private BufferedImage image;
	private WritableRaster raster;
	/**
	 * Holds one frame of width*height packed ints, where width is the padded row length of the
	 * pixel map rather than the movie width.
	 */
	private int[] pixelData;
	private TimeBaseExtremesCallBack theMoviesExtremeCallback;
	/**
	 * Reads each int as red 0xFF0000, green 0xFF00, blue 0xFF; the zero alpha mask leaves every
	 * pixel opaque.
	 */
	private DirectColorModel modModel = new DirectColorModel(32, 0xff0000, // Red
			0xff00, // Green
			0xff, // Blue
			0x0 // Alpha
			);

	/**
	 * Set by stop and cleared by setData; getCurrentImage runs the deferred stopProcedure when it
	 * finds it true.
	 */
	private boolean stopReqFlag;

	public String getMovieFilePath() {
		return fileName;
	}

	public void setData(String _fileName, int sec) {
		fileName = _fileName;
		startSec = sec;
		stopReqFlag = false;
	}

	/**
	 * A missing file returns before isSessionOpen is set, so the frame getters return null; a
	 * failure inside the try is printed and returns the same way, with nothing started.
	 */
	public void run() {
		File file = new File(fileName);
		if (!file.exists()) {
			System.err.println("could not find " + fileName);
			return;
		}
		try {
			DataRef urlMovie = new DataRef("file://" + fileName);
			movie = Movie.fromDataRef(urlMovie, 256);

			movieController = new MovieController(movie);

			moviePlayer = new MoviePlayer(movie);

			QDRect qc = movie.getBounds();
			width = qc.getWidth();
			height = qc.getHeight();

			QDRect bounds = new QDRect(0, 0, width, height);
			// The off-screen pixel format is chosen by host byte order; raster and modModel read
			// the copied ints with the same red, green and blue masks either way.
			if (EndianOrder.isNativeLittleEndian()) {
				qdGraphics = new QDGraphics(QDConstants.k32BGRAPixelFormat, bounds);
			} else {
				qdGraphics = new QDGraphics(QDGraphics.kDefaultPixelFormat, bounds);
			}

			moviePlayer.setGWorld(qdGraphics);
			// Row bytes can include padding: 1280 row bytes give rowInts 320, so a 318-pixel-wide
			// movie is handled as 320 wide and each copy covers whole rows.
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

			// Registers, through a static call, a handler for QuickTime runtime exceptions that
			// only prints a line.
			QTRuntimeException.registerHandler(new QTRuntimeHandler() {
				public void exceptionOccurred(QTRuntimeException e, Object eGenerator, String methodNameIfKnown,
						boolean unrecoverableFlag) {
					System.out.println("what should i do?");
				}
			});

			// Fires when the movie's time base reaches its stop time; its execute rewinds the
			// movie and reports the finish.
			theMoviesExtremeCallback = new TimeBaseExtremesCallBack(movie, movie.getTimeBase(),
					StdQTConstants.triggerAtStop);

			theMoviesExtremeCallback.callMeWhen();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// startFrom returns early while moviePlayer is null.
		startFrom(startSec);
		isSessionOpen = true;
	}

	private void startFrom(int sec) {
		if (moviePlayer == null)
			return;

		try {
			// Converts seconds to movie time units: 5 s at a time scale of 600 gives 3000.
			int ticks = sec * movie.getTimeScale();
			moviePlayer.setTime(ticks);

			movie.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		stopReqFlag = true;
	}

	/**
	 * Reached only from getCurrentImage. The isSessionOpen check makes a repeat call do nothing,
	 * and the callback is cancelled even if movie.stop throws.
	 */
	private void stopProcedure() {
		System.out.println("core stop entered");
		if (isSessionOpen) {
			isSessionOpen = false;

			if (moviePlayer != null) {
				try {
					System.out.println("going to stop");
					movie.stop();
					System.out.println("core stopped");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			theMoviesExtremeCallback.cancelAndCleanup();
		}
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;

	}

	/**
	 * Integer division truncates: time 4500 at scale 600 gives 7. The result is 0 before a movie
	 * loads or on error.
	 */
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

	/**
	 * Builds a new QuickTime component for the controller on every call, or returns null if that
	 * fails.
	 */
	public Component getComponent() {
		Component ret = null;
		try {
			ret = QTFactory.makeQTComponent(movieController).asComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Refills and returns the same BufferedImage on every call, so a frame a caller kept changes
	 * on the next call. After a stop request, this call still returns its frame and then closes
	 * the session, so later calls get null.
	 */
	public BufferedImage getCurrentImage() {
		if (!isSessionOpen) {
			return null;
		}

		RawEncodedImage ri = qdGraphics.getPixMap().getPixelData();
		ri.copyToArray(0, pixelData, 0, pixelData.length);

		raster.setDataElements(0, 0, width, height, pixelData);
		image.setData(raster);
		if (stopReqFlag) {
			stopProcedure();
		}

		return image;
	}

	/**
	 * Unlike getCurrentImage, this builds a new Image on each call with a scan length of width,
	 * and ignores a pending stop request.
	 */
	public Image getCurrentPureImage() {
		if (!isSessionOpen) {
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
}
