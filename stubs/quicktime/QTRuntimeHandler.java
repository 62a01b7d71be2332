/*
 * Stand-in for QuickTime for Java's QTRuntimeHandler.
 */
package quicktime;

public interface QTRuntimeHandler {
	void exceptionOccurred(QTRuntimeException e, Object eGenerator, String methodNameIfKnown, boolean unrecoverableFlag);
}
