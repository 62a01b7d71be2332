/*
 * Stand-in for QuickTime for Java's RawEncodedImage: a block of pixel ints.
 */
package quicktime.util;

public class RawEncodedImage {
	private final int[] data;

	public RawEncodedImage(int[] _data) {
		data = _data;
	}

	public void copyToArray(int offset, int[] dst, int dstOffset, int length) {
		System.arraycopy(data, offset, dst, dstOffset, Math.min(length, data.length - offset));
	}
}
