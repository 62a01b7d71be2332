/*
 * An unordered pair of words with a counter starting at 0; WordLinkDict raises it once per
 * putLink, so stored links count from 1. isEqual matches the pair in either order.
 */
package alraRa.key;

import mbrowser.sengine.text.MyWord;

public class WordLink {
	private MyWord[] word;
	int count;
	
	public WordLink(MyWord w0,MyWord w1){
		word= new MyWord[2];
		word[0] = w0;
		word[1] = w1;
		count = 0;
	}
	
	public int getCount(){
		return count;
	}
	
	public boolean isEqual(MyWord w0,MyWord w1){
		if ((word[0].equals(w0) && word[1].equals(w1)) ||
			(word[0].equals(w1) && word[1].equals(w0)) ){
			return true;
		}
		return false;
	}

	public void addCount(){
		count++;
	}
	
	public MyWord[] getWords(){
		return word;
	}
	
	public String toString(){
		return count + " " + word[0].getGenkei() + " " + word[1].getGenkei();
	}
}
