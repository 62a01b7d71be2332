/*
 * Stand-in for QuickTime for Java's QDRect: a rectangle in pixels.
 */
package quicktime.qd;

public class QDRect {
	private final int x, y, width, height;

	public QDRect(int _x, int _y, int _width, int _height) {
		x = _x;
		y = _y;
		width = _width;
		height = _height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
