/*
 * Holds one analyzed word as its surface form, base form and part-of-speech string, and lets it
 * serve as a map key by its base form.
 */
package mbrowser.sengine.text;

import java.io.Serializable;

/**
 * 標準の辞書を読み出し、使用するオブジェクト
 * 現時点ではChaSenを想定しています
 *
 */
public class MyWord implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 表層系
	 */
	private String hyousou;
	
	/**
	 * 原形
	 */
	private String genkei;
	
	/**
	 * 品詞詳細
	 */
	private String hinshi;

	public MyWord(String _hyousou, String _genkei, String _hinshi){
		this.hyousou = _hyousou;
		this.genkei = _genkei;
		this.hinshi = _hinshi;
	}
		
	public String getGenkei() {
		return genkei;
	}
	
	public String getHinshi() {
		return hinshi;
	}

	public String getHyousou() {
		return hyousou;
	}

	@Override
	public int hashCode(){
		return genkei.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		String ostring = ((MyWord)obj).getGenkei();
		return genkei.equals(ostring);
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append(getHyousou());
		buf.append(":");
		buf.append(getGenkei());
		buf.append(":");
		buf.append(getHinshi());
		return buf.toString();
	}
	
}
