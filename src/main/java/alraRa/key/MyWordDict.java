/*
 * Keeps MyWords keyed by genkei in insertion order; the first word stored for a genkei stays and
 * later ones are ignored. containsSimilarKey scans every key and is true when either lowercased
 * string contains the other, so a key "tokyo" makes a word with genkei "Tokyo Tower" similar.
 */
package alraRa.key;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import mbrowser.sengine.text.MyWord;

public class MyWordDict {
	LinkedHashMap<String,MyWord> hash;
	
	public MyWordDict(){
		hash = new LinkedHashMap<String,MyWord>();
	}
	
	public void put(MyWord word) {
		String key = word.getGenkei();
		if (!hash.containsKey(key)){
			hash.put(key, word);		
		}
	}
	
	public MyWord get(String key) {
		return hash.get(key);
	}
	
	public boolean containsKey(MyWord word) {
		return hash.containsKey(word.getGenkei());
	}
	
	public ArrayList<MyWord> getValues(){	
		return new ArrayList(hash.values());
	}
	
	public boolean containsSimilarKey(MyWord word) {
		Set<String> keySet = hash.keySet();
		String str,lstr;
		String cword = word.getGenkei().toLowerCase();
		
		for (Iterator<String> iter = keySet.iterator();iter.hasNext();){
			str = iter.next();
			lstr = str.toLowerCase();
			if (cword.indexOf(lstr) != -1)
				return true;
			if (lstr.indexOf(cword) != -1)
				return true;
		}
		return false;
	}
}
