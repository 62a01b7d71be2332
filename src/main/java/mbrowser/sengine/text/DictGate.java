/*
 * Splits a string into MyWord entries by first guessing its language from the Unicode blocks of
 * its characters. Japanese text goes to the Sen StringTagger; everything judged English goes to a
 * punctuation-and-space tokenizer plus the shared qtag Tagger. A single instance is created when
 * the class loads, and its constructor builds the Tagger once. analyzeWord is the only public
 * entry into the analysis and is synchronized, so callers use that one Tagger one at a time.
 */
package mbrowser.sengine.text;

import java.util.ArrayList;
import java.util.StringTokenizer;

import net.java.sen.StringTagger;
import net.java.sen.Token;

import qtag.Tagger;

/**
 * 辞書への橋渡し
 *
 */
public class DictGate {

	/**
	 * 文字列：日本語
	 */
	public static final int JPN_STR = 0;
	
	/**
	 * 文字列：英語
	 */
	public static final int ENG_STR = 1;
	
	/**
	 * 文字列：切断不能
	 */
	public static final int UNDEF_STR = -1;
	
	private Tagger tagger;
	
	/**
	 * 単機能インスタンス
	 */
	private static DictGate myself = new DictGate();

	/**
	 * DictGateとして初期化する
	 */
	private DictGate() {
		initialize();
	}
	
	public void initialize(){
		// Set before any StringTagger.getInstance call, which only happens later inside
		// analyzeJpnWord.
		System.setProperty("sen.home", "sen");

		try {
			tagger = new Tagger("qtag-eng");
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * DictGateのインスタンスを返す
	 * @return DictGateのインスタンス
	 */
	public static DictGate getInstance() {
		return myself;
	}
	
	/**
	 * 文字列穴を解析し、対応する言語で切断済みListを返す。入出力型は以下のとおり：<BR>
	 * ATTENTION!!! 入力和文で英文が入っている場合、その意図を汲んだ出力がない
	 * 和文→MyWord<BR>
	 * 英文→MyWord<BR>
	 * @param input 切断対象文字列
	 * @param ret 切断済みリスト
	 * @return 文字列形式（JPN_STR or ENG_STR）
	 */
	public synchronized int analyzeWord(String input,ArrayList ret){
		// Results are appended to the caller's list without clearing it; for UNDEF_STR nothing is
		// added and only the returned flag tells the caller why.
		int langFlag = judgeLang(input);
		switch ( langFlag ){
			case JPN_STR:
				ret.addAll(analyzeJpnWord(input));
				break;
			case ENG_STR:
				ret.addAll(analyzeEngWord(input));
				break;
			case UNDEF_STR:
			default:
				break;
		}
		return langFlag;
	}

	/**
	 * 日本語文字を切断する
	 * 入力：日本語文字列
	 * 出力：MyWord
	 * @param input　日本語文字列
	 * @return 切断後文字列。解析不能時、空になる
	 */
	private ArrayList analyzeJpnWord(String input){
		ArrayList ret = new ArrayList();
	    StringTagger analyzer;
		try {
			Token[] token;
			analyzer = StringTagger.getInstance();
			token = analyzer.analyze(input);
			if (token != null){
				for(int i=0; i<token.length; i++){
	                // Each Sen token becomes its surface form, basic form and part of speech; a
	                // null token array or any exception leaves the returned list empty.
	                ret.add( new MyWord(token[i].toString(), token[i].getBasicString(), token[i].getPos()) );
				}
				return ret;
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return ret;
	}

	/**
	 * 英語文字列を切断する
	 * @param line
	 * @return 切断後文字列配列
	 */
	private ArrayList analyzeEngWord(String line){
		ArrayList ret = new ArrayList();
		ArrayList<String> slist = new ArrayList<String>();
		// Apostrophes are delimiters too, so "don't stop." yields don, t and stop.
		StringTokenizer st = new StringTokenizer(line, " ,.;:'`/()[]!?\"");
		while (st.hasMoreTokens()) {
			slist.add(st.nextToken());
		}
		String[] tag = tagger.tag(slist);
		for (int i = 0; i < slist.size(); i++){
			String hyousou = slist.get(i);
			// The tag array is read by the same index as slist, and the base form is just the
			// lowercased surface, e.g. The becomes the.
			ret.add( new MyWord( hyousou , hyousou.toLowerCase() , tag[i]) );
		}
		
		return ret;
	}

	/**
	 * テキスト文字列の言語種別を返す
	 * @param text 入力文字列
	 * @return 文字列種別。JPN_STR,ENG_STR,UNDEF_STRのいずれか
	 */
	private int judgeLang(String text){
    	boolean jflag = false;
    	boolean eflag = true;
		int len = text.length();
		// Traced: "abc" gives ENG_STR, "abc漢" gives JPN_STR, an empty string gives ENG_STR because
		// eflag starts true, and é (Latin-1 Supplement, matching no branch) also leaves ENG_STR.
		for (int i = 0; i<len; i++) {
			char ch = text.charAt(i);
			Character.UnicodeBlock block = Character.UnicodeBlock.of( ch );

			if (block == Character.UnicodeBlock.BASIC_LATIN){
			}else if (block == Character.UnicodeBlock.HIRAGANA){
				jflag = true;
				eflag = false;
				break;
			}else if (block == Character.UnicodeBlock.KATAKANA){
				jflag = true;
				eflag = false;
				break;
			}else if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS){
				jflag = true;
				eflag = false;
			}else if (block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
				jflag = true;
				eflag = false;
				break;
			}else if (block == null){
				System.out.println("not recognizable");
				eflag = false;
			}
		}

		if (jflag) {
			return JPN_STR;
		}else if (eflag) {
			return ENG_STR;
		}else {
			return UNDEF_STR;
		}
	}
	
}
