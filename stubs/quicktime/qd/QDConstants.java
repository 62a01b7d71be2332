/*
 * Stand-in for QuickTime for Java's QDConstants: pixel formats.
 */
package quicktime.qd;

public interface QDConstants {
	int k32BGRAPixelFormat = 0x42475241; // 'BGRA'
	int kDefaultPixelFormat = 32;
}
