/*
 * Turns a text into a word-count map, keeping only words that pass three filters in order: the
 * base form is not a stop word, the part of speech starts with an allowed prefix, and the surface
 * is longer than one character. The stop-word map and prefix list are static and are filled once,
 * when the single instance is created at class load.
 */
package mbrowser.sengine.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import mbrowser.main.FileUtil;

public class TextAnalyzer {
	private static TextAnalyzer myself = new TextAnalyzer();
	private static HashMap stopWords;
	private static ArrayList okHinshis;

	public static TextAnalyzer getInstance() {
		return myself;
	}

	private TextAnalyzer() {
		stopWords = new HashMap();
		FileUtil.readFileToHashMap( "stopWord.txt" , stopWords );
		
		okHinshis = new ArrayList();
		FileUtil.readFileToList("okHinshis.txt",okHinshis);
	}
	
	/**
	 * 指定された文字列を単語ハッシュに分解する
	 * @param texts 解析対象文字列
	 * @return 単語ハッシュ
	 */
	public MyWordHash analyzeString(String texts){
		MyWordHash ret = new MyWordHash();
		
		/////////////////////////////////
		//切断出来たwordをリスト化する
		ArrayList words = new ArrayList();
		DictGate.getInstance().analyzeWord(texts,words);
		
		Iterator iter = words.iterator();
		while (iter.hasNext()) {
			MyWord word = (MyWord)iter.next();
			// Only the keys of stopWords are consulted, matched against the lowercased base form.
			if ( stopWords.containsKey(word.getGenkei().toLowerCase()) ){
				//ストップワードの場合
			} else {
				/////////////////////////////////////////
				//対象品詞かを判別
				boolean flag = false;
				Iterator oiter = okHinshis.iterator();
				while (oiter.hasNext()){
					String ostr = (String)oiter.next();
					if (word.getHinshi().startsWith(ostr)){
						flag = true;
						break;
					}
				}
				/////////////////////////////////////////
				if ( flag ){
					/////////////////////////////////////////////////////
					//対象品詞でも1文字以下の場合はカウントしない
					if ( word.getHyousou().length()>1 ){
						// A one-character surface such as "a" is dropped even when its part of
						// speech is allowed.
						ret.addWord(word);
					}
					/////////////////////////////////////////////////////
				}
			}
		}
		/////////////////////////////////
		return ret;		
	}

}
