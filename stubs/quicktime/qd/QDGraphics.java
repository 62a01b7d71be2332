/*
 * Stand-in for QuickTime for Java's QDGraphics: an offscreen buffer. Plain: it holds blank pixels,
 * since no job draws a movie into one.
 */
package quicktime.qd;

public class QDGraphics implements QDConstants {
	private final PixMap pixMap;

	public QDGraphics(int pixelFormat, QDRect bounds) {
		pixMap = new PixMap(bounds.getWidth(), bounds.getHeight());
	}

	public PixMap getPixMap() {
		return pixMap;
	}
}
