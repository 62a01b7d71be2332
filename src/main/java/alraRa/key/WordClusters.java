/*
 * Groups linked words so that words joined by any chain of links share one cluster. The
 * constructor walks the links in order: a link between two unclustered words starts a cluster, a
 * link touching one cluster extends it, and a link between two clusters merges the second into the
 * first. Clusters keep creation order, and getTopicWords returns at most four words from each, in
 * getKeys order.
 */
package alraRa.key;

import java.util.ArrayList;
import java.util.Iterator;

import mbrowser.sengine.text.MyWord;
import mbrowser.sengine.text.MyWordHash;

public class WordClusters {
	/**
	 * Holds MyWordHash objects; every lookup scans them in order.
	 */
	private ArrayList clusters;
	private final int NO_OF_WORDS_PER_CLUSTER = 4;
	public WordClusters(ArrayList highLinks){
		clusters = new ArrayList();
		for (Iterator iter=highLinks.iterator();iter.hasNext();){
			WordLink wl = (WordLink)iter.next();
			MyWord[] words = wl.getWords();
			MyWordHash hm0 = getCluster(words[0]);
			MyWordHash hm1 = getCluster(words[1]);
			MyWordHash hm;
			// E.g. links (a,b), (c,d), (b,c) give {a,b} and {c,d}, then the third merges them into
			// one cluster with all four words.
			if ((hm0 == null) && (hm1 == null)){
				hm = new MyWordHash();
				clusters.add(hm);
			}
			else if ((hm0 != null) && (hm1 == null)){
				hm = hm0;
			}
			else if ((hm0 == null) && (hm1 != null)){
				hm = hm1;
			}else {
				if (hm0 != hm1){
					clusters.remove(hm1);
					hm0.addHash(hm1);
				}
				hm = hm0;	
			}
			hm.addWord(words[0]);
			hm.addWord(words[1]);
		}
	}
	
	public boolean containsKey(MyWord word){
		boolean flag;
		MyWordHash hm;

		flag = false;
		for (Iterator iter=clusters.iterator();iter.hasNext();){
			hm = (MyWordHash)iter.next();
			if (hm.hasKey(word)) {
				flag = true;
				break;
			}
		}
		return flag;		
	}
	
	private MyWordHash getCluster(MyWord word){
		MyWordHash hm;
		for (Iterator iter=clusters.iterator();iter.hasNext();){
			hm = (MyWordHash)iter.next();
			if (hm.hasKey(word)) {
				return hm;
			}
		}
		return null;
	}
	public String toString(){
		StringBuffer buf = new StringBuffer();
		MyWordHash hm;
		for (Iterator iter=clusters.iterator();iter.hasNext();){
			hm = (MyWordHash)iter.next();
			ArrayList<MyWord> keys = hm.getKeys();
			MyWord word;
			buf.append("[");
			for (int i=0;i<keys.size();i++){
				word = keys.get(i);
				buf.append(word.getGenkei() + ",");
			}
			buf.append("]\n");
		}
		return buf.toString();
	}

	public ArrayList<ArrayList<MyWord>> getTopicWords() {
		ArrayList<ArrayList<MyWord>> ret = new ArrayList<ArrayList<MyWord>>();
		MyWordHash hm;
		for (Iterator iter=clusters.iterator();iter.hasNext();){
			hm = (MyWordHash)iter.next();
			ArrayList<MyWord> keys = hm.getKeys();
			MyWord word;
			ArrayList<MyWord> alist = new ArrayList<MyWord>();
			for (int i=0;i<keys.size();i++){
				if (i >= NO_OF_WORDS_PER_CLUSTER) break;
				word = keys.get(i);
				alist.add(word);
			}
			ret.add(alist);
		}
		return ret;
	}	
}
