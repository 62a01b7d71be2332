package alraRa.field;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton buffer of pick events. The queue is unbounded, so putEvent does not block for lack of
 * space.
 */
public class PickEventQueue {
	private final LinkedBlockingQueue<PickEvent> queue = new LinkedBlockingQueue<PickEvent>();
	private static PickEventQueue myself = new PickEventQueue();

	public static PickEventQueue getInstance() {
		return myself;
	}

	private PickEventQueue() {
	};

	/**
	 * Returns pending events oldest first and takes them off the queue. An event put meanwhile
	 * stays for the next call.
	 */
	public ArrayList<PickEvent> getEvents() {
		ArrayList<PickEvent> ret = new ArrayList<PickEvent>();
		for (PickEvent ev : queue) {
			try {
				ret.add(ev);
			} catch (Exception e) {
				System.err.println(e);
			}
		}
		queue.removeAll(ret);
		return ret;
	}

	public void putEvent(PickEvent event) {
		try {
			queue.put(event);
		} catch (Exception e) {
			System.err.println(e);
		}
	}
}
