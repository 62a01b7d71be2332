/*
 * Recognizes the reserved words in specWords among node words, using exact, case-sensitive
 * comparison. divSpecWord pulls matching nodes out of the caller's list and returns them.
 * hasSpecWord ties RECENT to slot 0 and ADDED_RECENT to slot 1.
 */
package alraRa.field;

import java.util.ArrayList;
import java.util.List;

public class SpecWord {
	public enum SpecType {
		RECENT, ADDED_RECENT
	};

	private static final String[] specWords = new String[] { "[Recent]",
			"[RecentlyAdded]" };

	public static String[] getSpecWords() {
		return specWords;
	}

	/**
	 * Mutates its argument: matches are removed from selectedNodeList, and a node with a null word
	 * throws.
	 */
	public static ArrayList<GNode> divSpecWord(List<GNode> selectedNodeList) {
		ArrayList<GNode> ret = new ArrayList<GNode>();
		for (GNode node : selectedNodeList) {
			String str = node.getWord();
			for (int i = 0; i < specWords.length; i++) {
				if (str.equals(specWords[i])) {
					ret.add(node);
					break;
				}
			}
		}
		selectedNodeList.removeAll(ret);
		return ret;
	}

	public static boolean isSpecWord(String wordStr) {
		for (int i = 0; i < specWords.length; i++) {
			if (specWords[i].equals(wordStr)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasSpecWord(List<GNode> slist, SpecType type) {
		for (GNode node : slist) {
			String str = node.getWord();
			if (str.equals(specWords[0]) && type == SpecType.RECENT) {
				return true;
			}
			if (str.equals(specWords[1]) && type == SpecType.ADDED_RECENT) {
				return true;
			}
		}
		return false;
	}
}
