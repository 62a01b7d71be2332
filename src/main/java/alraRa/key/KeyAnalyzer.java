/*
 * Picks keywords from per-document word hashes, excluding words that resemble the search terms.
 * Each document's remaining words are merged into one hash, and every pair within a document is
 * counted as a link; the first thirty merged words become black nodes, and the most frequent links
 * joining two black nodes are grouped by WordClusters. The result lists up to four words per
 * cluster, then unclustered black nodes, drops near-duplicates and stops at wordCount, logging
 * each step. links, blackNodes and highLinks live as long as the instance, so repeated calls add
 * to earlier counts and selections.
 */
package alraRa.key;

import alraRa.main.GFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.StringTokenizer;

import mbrowser.sengine.text.MyWord;
import mbrowser.sengine.text.MyWordHash;

public class KeyAnalyzer {
	private final int INITIAL_BLACK_NODE_NO = 30,LINK_NO=15;
	private WordLinkDict links;
	private MyWordDict blackNodes;
	private MyWordDict hierWords;
	private ArrayList highLinks;

	public KeyAnalyzer() {
		links = new WordLinkDict();
		blackNodes = new MyWordDict();
		highLinks = new ArrayList();
	}
	
	public ArrayList<String> extractKeyWords(ArrayList<String> searchStrings,ArrayList<MyWordHash> hashs,int wordCount){
		hierWords = new MyWordDict();
		ArrayList<String> lines = new ArrayList<String>();
		String searchStr = "";
		for (String word:searchStrings){
			// A term such as "a+b" adds both a and b to hierWords but stays whole in the logged
			// search line.
			if (word.indexOf("+") != -1) {
				StringTokenizer st = new StringTokenizer(word,"+");
				while (st.hasMoreTokens()) {
					String str = st.nextToken();
					hierWords.put(new MyWord(str, str.toLowerCase(), ""));
				}
			}else {
				hierWords.put(new MyWord(word,word.toLowerCase(),""));
			}
			searchStr += word + " ";
		}
		lines.add(searchStr);
		MyWordHash whash = new MyWordHash();
		Iterator<MyWordHash> iter = hashs.iterator();
		MyWordHash chash;
		while (iter.hasNext()){
			chash = iter.next();
			MyWordHash nhash = new MyWordHash();
			Iterator<MyWord> witer = chash.getKeys().iterator();
			MyWord word;
			while (witer.hasNext()){
				word = witer.next();
				
				// A word is dropped when its genkei and any search term contain one another,
				// ignoring case.
				if (!hierWords.containsSimilarKey(word)) {
					nhash.addWord(word);
				}
			}
			whash.addHash(nhash);
			generateLink(nhash);
		}
		ArrayList<MyWord> wlist = whash.getKeys();
		MyWord word;
		int count = 0;
		for (int i=0;(i<INITIAL_BLACK_NODE_NO && i<wlist.size());i++){
			word = wlist.get(i);
			blackNodes.put(word);
			lines.add("bn " + i + " " + word.getGenkei());
		}
		ArrayList linklist = links.getValues();
		// Highest count first; the sort is stable, so equal counts keep first-seen order.
		Collections.sort(linklist,new WordLinkComparator());		
		count = 0;
		WordLink link;
		// Skips links touching a non-black word until 15 are kept or the list runs out.
		for (int i=0;count<LINK_NO && i<linklist.size();i++){
			link = (WordLink)linklist.get(i);
			if (isBlackLink(link)){
				lines.add("link " +  link.toString());
				highLinks.add(linklist.get(i));
				count++;
			}
		}
		WordClusters wc = new WordClusters(highLinks);
		lines.add(wc.toString());
		ArrayList<String> tempList = new ArrayList<String>();
		ArrayList<ArrayList<MyWord>> topicWords = wc.getTopicWords();
		count = 0;
		for (ArrayList<MyWord> clist:topicWords){
			lines.add("--cluster--");
			for (MyWord word2:clist){
				tempList.add(word2.getHyousou());
				lines.add(word2.getHyousou());
			}
			lines.add("--cluster--");			
		}
		ArrayList<MyWord> blackNodeList = blackNodes.getValues();
		for (int i=0; i<blackNodeList.size(); i++){
			word = blackNodeList.get(i);
			if (!wc.containsKey(word)) {
				tempList.add(word.getHyousou());
				lines.add(word.getHyousou());				
			}
		}
		System.out.println("here5");
		GFileUtil.fileOutTextLog(lines);
		count = 0;
		ArrayList<String> ret = new ArrayList<String>();
		MyWordDict wdict = new MyWordDict();
		// Skips substring near-duplicates; the loop stops once count reaches wordCount.
		for (String word2:tempList){
			MyWord wword = new MyWord(word2,word2,word2);
			if (wdict.containsSimilarKey(wword)) continue;
			ret.add(word2);
			wdict.put(wword);
			count++;
			// count is checked only after adding, so a wordCount of 0 or less still returns one
			// word when any candidate exists.
			if (count >= wordCount) break;
		}
		return ret;
	}
	
	private boolean isBlackLink(WordLink link){
		boolean flag;
		MyWord[] words = link.getWords();
		flag = true;
		for (int i=0; i<words.length; i++){
			if (!blackNodes.containsKey(words[i])){
				flag = false;
				break;
			}
		}
		return flag;
	}
	
	private void generateLink(MyWordHash shash) {
		ArrayList<MyWord> wlist = shash.getKeys();
		
		MyWord w0,w1;
		// Every unordered pair once: n words give n(n-1)/2 links, e.g. 4 words give 6; fewer than
		// two give none.
		for (int findex=0;findex < wlist.size()-1;findex++){
			for (int sindex=findex+1;sindex < wlist.size();sindex++){
				w0 = wlist.get(findex);
				w1 = wlist.get(sindex);
				links.putLink(w0,w1);
			}
		}		
	}
}
