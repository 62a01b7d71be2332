/*
 * Stand-in for QuickTime for Java's QTSession (the library is not served by any registry).
 * Plain: there is no native session to open, so opening and closing only keep a flag.
 */
package quicktime;

public class QTSession {
	private static final Object lock = new Object();
	private static boolean open;

	public static void open() throws QTException {
		open = true;
	}

	public static void close() {
		open = false;
	}

	public static Object terminationLock() {
		return lock;
	}
}
