/*
 * Stand-in for QuickTime for Java's QTRuntimeException. Plain: the handler is only kept.
 */
package quicktime;

public class QTRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private static QTRuntimeHandler handler;

	public QTRuntimeException(String message) {
		super(message);
	}

	public static void registerHandler(QTRuntimeHandler _handler) {
		handler = _handler;
	}
}
