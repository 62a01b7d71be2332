/*
 * Singleton cache of summary nodes keyed by path, filled by initialize from the search engine's
 * file list. Each path becomes a GVideoNode whose features are computed on load. CM nodes are also
 * kept in cmlist, and category strings are gathered into a set without duplicates. initialize also
 * starts a timer that fires after two minutes and then every two minutes, and tells each cached
 * node the graph field does not hold to release its image.
 */
package alraRa.field;

import alraRa.search.SEGate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class SummaryDB {

	static private SummaryDB myself = new SummaryDB();

	static public SummaryDB getInstance() {
		return myself;
	}

	private SummaryDB() {
	}

	HashMap<String, GSummaryNode> smap = new HashMap<String, GSummaryNode>();
	HashSet<String> categorySet = new HashSet<String>();

	public void initialize() {
		ArrayList<String> files = SEGate.getInstance().getFileList();

		Iterator<String> iter = files.iterator();
		while (iter.hasNext()) {
			String path = iter.next();
			GVideoNode gnode = new GVideoNode(path);
			gnode.setFeature();
			smap.put(path, gnode);
			if (gnode.isCM()) {
				cmlist.add(gnode);
			}
			categorySet.add(gnode.getCategoryString());
		}

		timer = new Timer("SummaryDB Timer");
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkRelease();
			}
		}, 2 * 60 * 1000L, 2 * 60 * 1000L);

	}

	public GSummaryNode get(String path) {
		return smap.get(path);
	}

	/**
	 * Builds a fresh list each call, in the map's unspecified order.
	 */
	public ArrayList<GSummaryNode> getSummaryList() {
		Collection<GSummaryNode> values = smap.values();
		ArrayList<GSummaryNode> ret = new ArrayList<GSummaryNode>();
		for (GSummaryNode node : values) {
			ret.add(node);
		}
		return ret;
	}

	private Timer timer;

	/**
	 * Runs on the timer's own thread; nodes still listed by the graph field keep their images.
	 */
	public void checkRelease() {
		Collection<GSummaryNode> values = smap.values();
		ArrayList<GSummaryNode> exlist = GraphViewField.getInstance()
				.getAllSummaryNodeList();
		for (GSummaryNode snode : values) {
			if (!exlist.contains(snode)) {
				snode.releaseImage();
			}
		}
	}

	private ArrayList<GSummaryNode> cmlist = new ArrayList<GSummaryNode>();

	public ArrayList<GSummaryNode> getCMList() {
		return cmlist;
	}

	/**
	 * The order follows the HashSet and is not defined.
	 */
	public ArrayList<String> getCategoryWords() {
		ArrayList<String> ret = new ArrayList<String>();
		for (String word : categorySet) {
			ret.add(word);
		}
		return ret;
	}
}
