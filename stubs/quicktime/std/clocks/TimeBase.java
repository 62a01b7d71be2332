/*
 * Stand-in for QuickTime for Java's TimeBase: holds the callbacks to run when its movie stops at
 * its end.
 */
package quicktime.std.clocks;

import java.util.concurrent.CopyOnWriteArrayList;

public class TimeBase {
	private final CopyOnWriteArrayList<ExtremesCallBack> callBacks = new CopyOnWriteArrayList<ExtremesCallBack>();

	void add(ExtremesCallBack cb) {
		callBacks.addIfAbsent(cb);
	}

	void remove(ExtremesCallBack cb) {
		callBacks.remove(cb);
	}

	public void notifyStop() {
		for (ExtremesCallBack cb : callBacks) {
			cb.execute();
		}
	}
}
