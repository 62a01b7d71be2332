/*
 * Stand-in for QuickTime for Java's QTException: the checked error of the quicktime stand-ins.
 */
package quicktime;

public class QTException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public QTException(String message) {
		super(message);
		code = -1;
	}

	public int errorCode() {
		return code;
	}
}
