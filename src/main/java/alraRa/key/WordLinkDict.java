package alraRa.key;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import mbrowser.sengine.text.MyWord;

public class WordLinkDict {
	LinkedHashMap hash;
	WordLinkDict(){
		hash = new LinkedHashMap();
	}
	
	public WordLink getLink(MyWord w0,MyWord w1){
		String key = genKey(w0,w1);
		return (WordLink)hash.get(key);
	}
	
	/**
	 * Every call adds one, including repeats of the same pair in either order.
	 */
	public void putLink(MyWord w0,MyWord w1){
		WordLink link = getLink(w0,w1);
		if (link == null) {
			link = new WordLink(w0,w1);
			hash.put(genKey(w0,w1),link);
		}
		link.addCount();
	}	
	
	/**
	 * Puts the larger genkei first so that (a,b) and (b,a) map to the same key. A tab keeps the
	 * two apart, so "ab"+"c" and "a"+"bc" differ.
	 */
	private String genKey(MyWord w0,MyWord w1) {
		String s0 = w0.getGenkei();
		String s1 = w1.getGenkei();
		String key;
		if (s0.compareTo(s1) > 0){
			key = s0 + "\t" + s1;
		}else {
			key = s1 + "\t" + s0;
		}
		return key;
	}
	
	public ArrayList getValues(){
		return new ArrayList(hash.values());
	}
}
