/*
 * Stand-in for QuickTime for Java's PixMap: the pixels of a QDGraphics, 32 bits each.
 */
package quicktime.qd;

import quicktime.util.RawEncodedImage;

public class PixMap {
	private final int width;
	private final RawEncodedImage pixelData;

	PixMap(int _width, int height) {
		width = _width;
		pixelData = new RawEncodedImage(new int[_width * height]);
	}

	public int getRowBytes() {
		return width * 4;
	}

	public RawEncodedImage getPixelData() {
		return pixelData;
	}
}
