/*
 * Stand-in for QuickTime for Java's Movie. Opening and decoding are handed to jcodec; playing
 * keeps a clock in movie ticks (600 a second, QuickTime's movie time scale) and tells the time
 * base's callbacks when a started movie reaches its end.
 */
package quicktime.std.movies;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Size;
import org.jcodec.scale.AWTUtil;

import quicktime.QTException;
import quicktime.io.OpenMovieFile;
import quicktime.qd.Pict;
import quicktime.qd.QDRect;
import quicktime.std.clocks.TimeBase;
import quicktime.std.movies.media.DataRef;

public class Movie {
	private static final int TIME_SCALE = 600;
	private final File file;
	private final int duration;
	private final QDRect bounds;
	private final TimeBase timeBase = new TimeBase();
	private int baseTime;
	private long startedAt;
	private float rate;
	private Timer endTimer;
	private int frameSec = -1;
	private BufferedImage frame;

	private Movie(File _file) throws QTException {
		file = _file;
		try (FileChannelWrapper channel = NIOUtils.readableChannel(file)) {
			FrameGrab grab = FrameGrab.createFrameGrab(channel);
			duration = (int) (grab.getVideoTrack().getMeta().getTotalDuration() * TIME_SCALE);
			Size dim = grab.getMediaInfo().getDim();
			bounds = new QDRect(0, 0, dim.getWidth(), dim.getHeight());
		} catch (Exception e) {
			throw new QTException(file + ": " + e);
		}
	}

	public static Movie fromDataRef(DataRef ref, int flags) throws QTException {
		String url = ref.getURL();
		if (url == null || !url.startsWith("file://")) {
			throw new QTException("not a movie file: " + url);
		}
		return new Movie(new File(url.substring("file://".length())));
	}

	public static Movie fromFile(OpenMovieFile omf) throws QTException {
		return new Movie(omf.getFile());
	}

	public int getTimeScale() {
		return TIME_SCALE;
	}

	public int getDuration() {
		return duration;
	}

	public QDRect getBounds() {
		return bounds;
	}

	public TimeBase getTimeBase() {
		return timeBase;
	}

	public void setActive(boolean active) {
	}

	public void setDrawingCompleteProc(int flags, MovieDrawingComplete proc) {
	}

	public synchronized int getTime() {
		long elapsed = (long) ((System.currentTimeMillis() - startedAt) * rate * TIME_SCALE / 1000);
		return (int) Math.min(duration, baseTime + elapsed);
	}

	public synchronized void setTimeValue(int time) {
		baseTime = Math.max(0, Math.min(duration, time));
		startedAt = System.currentTimeMillis();
		scheduleEnd();
	}

	public void start() {
		setRate(1f);
	}

	public void stop() {
		setRate(0f);
	}

	public synchronized void setRate(float _rate) {
		baseTime = getTime();
		startedAt = System.currentTimeMillis();
		rate = _rate;
		scheduleEnd();
	}

	private void scheduleEnd() {
		if (endTimer != null) {
			endTimer.cancel();
			endTimer = null;
		}
		if (rate <= 0) {
			return;
		}
		final Timer timer = new Timer("MovieEnd", true);
		endTimer = timer;
		timer.schedule(new TimerTask() {
			public void run() {
				reachEnd(timer);
			}
		}, Math.max(0, (long) ((duration - baseTime) * 1000L / TIME_SCALE / rate)));
	}

	private void reachEnd(Timer timer) {
		synchronized (this) {
			// a timer replaced by a later start or seek ends here
			if (endTimer != timer) {
				return;
			}
			timer.cancel();
			endTimer = null;
			baseTime = duration;
			rate = 0;
		}
		timeBase.notifyStop();
	}

	/**
	 * The picture at the given time, encoded as PNG.
	 */
	public Pict getPict(int time) throws QTException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(decode((double) time / TIME_SCALE), "png", out);
			return new Pict(out.toByteArray());
		} catch (Exception e) {
			throw new QTException(file + " at " + time + ": " + e);
		}
	}

	/**
	 * The frame at the current time, decoded at most once a second of movie time; null until one
	 * could be decoded.
	 */
	public BufferedImage currentFrame() {
		int sec = getTime() / TIME_SCALE;
		synchronized (this) {
			if (sec == frameSec) {
				return frame;
			}
			frameSec = sec;
		}
		try {
			BufferedImage img = decode(sec);
			synchronized (this) {
				frame = img;
			}
		} catch (Exception e) {
			// past the last frame: the last one decoded stays
		}
		return frame;
	}

	private BufferedImage decode(double sec) throws Exception {
		return AWTUtil.toBufferedImage(FrameGrab.getFrameAtSec(file, sec));
	}
}
