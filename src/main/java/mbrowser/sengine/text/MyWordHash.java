/*
 * Counts occurrences of MyWord keys in a HashMap of Double values, with keys merged by base form
 * as MyWord defines equality. Counts grow through addWord or addHash and can be flattened to 1 by
 * normalizeCount. They are read back in descending order of count through ValueComparator.
 */
package mbrowser.sengine.text;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * MyWordをkeyに、件数をvalueにしたHashMap
 *
 */
public class MyWordHash implements Serializable {

	private static final long serialVersionUID = 1L;


	private HashMap<MyWord,Double> hash;	
	
	public MyWordHash(){
		hash = new HashMap<MyWord, Double>();
	}
	
	public void addWord(MyWord word){
		if (!hash.containsKey(word)){
			hash.put(word, new Double(1));
		} else {
			hash.put(word, new Double(getCount(word)+1));
		}
	}
	
	public void clear() {
		hash.clear();
	}

	public double getCount(MyWord word){
		if (!hash.containsKey(word)){
			// -1 marks an absent word, which addHash turns into zero before adding.
			return -1;
		} else {
			return hash.get(word).doubleValue();
		}
	}

	public boolean hasKey(MyWord word) {
		return hash.containsKey(word);
	}
	
	/**
	 * Keyを件数の降順でソートして返す
	 * よく使われている単語が先頭にくる
	 * @return ソート済みキーリスト
	 */
	public ArrayList<MyWord> getKeys(){
		ArrayList<MyWord> ret = new ArrayList<MyWord>();
		ArrayList list = new ArrayList(hash.entrySet());
		Collections.sort(list, new ValueComparator());
		Iterator it = list.iterator();
		Map.Entry e;
		while (it.hasNext()) {
			e = (Map.Entry) it.next();
			ret.add((MyWord)e.getKey());
		}
		return ret;
	}

	/**
	 * Valueを降順ソートして返す
	 */
	public ArrayList getSortedList(){
		ArrayList list = new ArrayList(hash.entrySet());
		Collections.sort(list, new ValueComparator());
		return list;
	}
	
	public void addHash(MyWordHash ohash) {
		Iterator it = ohash.entrySet().iterator();
		Map.Entry e;
		while (it.hasNext()){
			e = (Map.Entry) it.next();
			MyWord key = (MyWord)e.getKey();
			// The other map's count is cut to a whole number before adding, so 2.0 for a key
			// absent here gives 2.0, and 2.0 for a key holding 3.0 here gives 5.0.
			int count = ((Double)e.getValue()).intValue();
			double myCount = getCount(key);
			
			if (myCount == -1){
				myCount = 0;
			}
			
			hash.put(key, new Double(myCount+count));
		}
	}

	public Set entrySet() {
		return hash.entrySet();
	}

	/**
	 * 出現頻度を正規化する
	 * 対象とするハッシュを数えられる程度にする必要がある
	 */
	public void normalizeCount() {
		ArrayList<MyWord> keys = getKeys();
		Iterator<MyWord> iter = keys.iterator();
		while (iter.hasNext()) {
			MyWord key = iter.next();
			// Every key present is set to 1, so summing normalized maps with addHash counts how
			// many maps contained a word rather than how often it appeared.
			hash.put(key, new Double(1));
		}
	}
	
	
}
