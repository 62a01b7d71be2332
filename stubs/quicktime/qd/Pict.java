/*
 * Stand-in for QuickTime for Java's Pict: the bytes of one picture. Movie.getPict fills it with
 * an encoded frame; a Pict built from a file's bytes starts with the 512-byte file header.
 */
package quicktime.qd;

public class Pict {
	private final byte[] bytes;

	public Pict(byte[] _bytes) {
		bytes = _bytes;
	}

	public int getSize() {
		return bytes.length;
	}

	public void copyToArray(int offset, byte[] dst, int dstOffset, int length) {
		System.arraycopy(bytes, offset, dst, dstOffset, length);
	}

	public byte[] getBytes() {
		return bytes;
	}
}
