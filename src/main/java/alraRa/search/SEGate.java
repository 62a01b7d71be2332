/*
 * Wraps one search engine for the rest of the program. The engine is built and loaded once, when
 * the class loads. Query methods pass their calls straight to it, except analyzeString, which uses
 * the shared text analyzer, and setWordIndex, which turns a file's words into bits on a feature.
 */
package alraRa.search;

import alraRa.field.FeatureData;
import alraRa.pref.GProp;

import java.util.ArrayList;
import java.util.Iterator;

import mbrowser.sengine.MySearchEngine;
import mbrowser.sengine.ProgramInfo;
import mbrowser.sengine.text.MyWord;
import mbrowser.sengine.text.MyWordHash;
import mbrowser.sengine.text.TextAnalyzer;

public class SEGate{
	/**
	 * Created eagerly, so the engine's data is read the first time any SEGate member is touched.
	 */
	private static SEGate myself = new SEGate();
	
	private MySearchEngine se;
	
	public static SEGate getInstance()
	{
		return myself;
	}
	
	private SEGate()
	{
		// The data path gets a trailing slash, and initData runs before the instance is stored.
		se = new MySearchEngine(GProp.instance().getDataPath()+"/");
		se.initData();
	}
	
	public int getWordIndex(String word)
	{
		return se.getWordIndex(word);
	}
	
	public MyWordHash getWords(String path)
	{
		return se.getWords(path);
	}
	
	public MyWordHash analyzeString(String str)
	{
		return TextAnalyzer.getInstance().analyzeString(str);
	}
	
	public ArrayList<String> getFreqWords(int count)
	{
		return se.getFreqWord(count);
	}
	
	public ArrayList<String> getFileList()
	{
		return se.getFileList();
	}
	
	public String getWordFromIndex(int index)
	{
		return se.getWordFromIndex(index);
	}
	
	public int getMaxWordIndex()
	{
		return se.getMaxWordIndex();
	}
	
	public void setWordIndex(String fname, FeatureData feature)
	{
		ArrayList paths = new ArrayList();
		paths.add(fname);
		// The single file name is wrapped in a list to match the list form of getWords.
		MyWordHash whash = se.getWords(paths);
		ArrayList<MyWord> words = whash.getKeys();
		Iterator<MyWord> iter = words.iterator();
		// For each word in the file, the index of its getGenkei form is set as a bit on feature; a
		// repeated form sets the same bit again.
		while(iter.hasNext()){
			MyWord word = iter.next();
			int index = getWordIndex(word.getGenkei());
			
			feature.setWordIndexBit(index);
		}
	}
	
	public ProgramInfo getProgramInfo(String path)
	{
		return se.getProgramInfo(path);
	}
}
