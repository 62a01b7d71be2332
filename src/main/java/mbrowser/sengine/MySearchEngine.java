/*
 * Keeps each program's word hash keyed by its short path, in insertion order. It numbers every
 * distinct base form (getGenkei) in the order that form is first seen; words and wordIndex give
 * the two directions of that numbering. save serializes only the map, and initData reads it back
 * and rebuilds the numbering from it.
 */
package mbrowser.sengine;

import alraRa.pref.GProp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import mbrowser.sengine.text.MyWord;
import mbrowser.sengine.text.MyWordHash;

/**
 * 番組の単語インデックス。番組（データフォルダからの短いパス）ごとの単語ハッシュを
 * データフォルダの IndexFileName に保存する。
 */
public class MySearchEngine {
	public static final String IndexFileName = "wordIndex.ser";
	private String dataPath;
	private LinkedHashMap<String, MyWordHash> programWords = new LinkedHashMap<String, MyWordHash>();
	/**
	 * A word's number is its position in words; numbers only grow, and when a program is replaced
	 * its older words keep their numbers.
	 */
	private ArrayList<String> words = new ArrayList<String>();
	private HashMap<String, Integer> wordIndex = new HashMap<String, Integer>();

	/**
	 * @param _dataPath データフォルダ（末尾に "/"）
	 */
	public MySearchEngine(String _dataPath) {
		dataPath = _dataPath;
	}

	/**
	 * 保存されたインデックスを読み込む。なければ空のまま。
	 */
	@SuppressWarnings("unchecked")
	public void initData() {
		File fp = new File(dataPath + IndexFileName);
		if (!fp.exists()) return;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fp))) {
			// If the read fails, the map stays as it was (empty for a new engine), and the loop
			// below indexes whatever was loaded.
			programWords = (LinkedHashMap<String, MyWordHash>) in.readObject();
		} catch (Exception e) {
			System.err.println("index " + e);
		}
		for (MyWordHash whash : programWords.values()) {
			indexWords(whash);
		}
	}

	public void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataPath + IndexFileName))) {
			out.writeObject(programWords);
		} catch (Exception e) {
			System.err.println("index " + e);
		}
	}

	public void addProgram(String shortPath, MyWordHash whash) {
		programWords.put(shortPath, whash);
		indexWords(whash);
	}

	private void indexWords(MyWordHash whash) {
		for (MyWord word : whash.getKeys()) {
			if (!wordIndex.containsKey(word.getGenkei())) {
				wordIndex.put(word.getGenkei(), words.size());
				words.add(word.getGenkei());
			}
		}
	}

	/**
	 * データフォルダ以下のパスを "/" で始まる短いパスにする。データフォルダ外なら null。
	 */
	public static String getShortPath(String path) {
		String dpath = GProp.instance().getDataPath();
		// Example: data path "/data/" becomes "/data". Then "/data/TBS/drama" gives "/TBS/drama",
		// while "/database/x" fails the "/data/" prefix test and gives null.
		if (dpath.endsWith("/")) dpath = dpath.substring(0, dpath.length() - 1);
		if (!path.startsWith(dpath + "/")) return null;
		return path.substring(dpath.length());
	}

	public ArrayList<String> getFileList() {
		return new ArrayList<String>(programWords.keySet());
	}

	public ProgramInfo getProgramInfo(String shortPath) {
		if (!programWords.containsKey(shortPath)) return null;
		ProgramInfo pinfo = new ProgramInfo(shortPath);
		// Drops the trailing "/" because the short path already starts with one.
		pinfo.readData(dataPath.substring(0, dataPath.length() - 1));
		return pinfo;
	}

	public MyWordHash getWords(String shortPath) {
		MyWordHash whash = programWords.get(shortPath);
		// An unknown path gives an empty hash rather than null.
		return whash != null ? whash : new MyWordHash();
	}

	public MyWordHash getWords(ArrayList shortPaths) {
		MyWordHash ret = new MyWordHash();
		for (Object path : shortPaths) {
			// Elements must be Strings; the raw list is cast one element at a time.
			ret.addHash(getWords((String) path));
		}
		return ret;
	}

	/**
	 * 単語の番号。英単語の原形は小文字なので、見つからなければ小文字でも探す。なければ -1。
	 */
	public int getWordIndex(String word) {
		Integer index = wordIndex.get(word);
		if (index == null) index = wordIndex.get(word.toLowerCase());
		return index != null ? index : -1;
	}

	public String getWordFromIndex(int index) {
		return words.get(index);
	}

	public int getMaxWordIndex() {
		// Returns -1 when no word has been indexed.
		return words.size() - 1;
	}

	/**
	 * 全番組で出現回数の多い順に count 語
	 */
	public ArrayList<String> getFreqWord(int count) {
		MyWordHash all = getWords(getFileList());
		ArrayList<String> ret = new ArrayList<String>();
		// Takes the first count keys in the merged hash's own key order; a count of 0 or less
		// gives an empty list.
		for (MyWord word : all.getKeys()) {
			if (ret.size() >= count) break;
			ret.add(word.getGenkei());
		}
		return ret;
	}
}
