/*
 * Stand-in for QuickTime for Java's ExtremesCallBack: after callMeWhen, execute runs when the
 * time base's movie reaches its end, until cancelAndCleanup.
 */
package quicktime.std.clocks;

import quicktime.QTException;

public abstract class ExtremesCallBack {
	private final TimeBase timeBase;

	public ExtremesCallBack(TimeBase tb, int flags) throws QTException {
		timeBase = tb;
	}

	public void callMeWhen() {
		timeBase.add(this);
	}

	public void cancelAndCleanup() {
		timeBase.remove(this);
	}

	public abstract void execute();
}
