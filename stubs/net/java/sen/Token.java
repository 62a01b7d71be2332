/*
 * Stand-in for Sen's Token: one morpheme of a Kuromoji analysis.
 */
package net.java.sen;

/**
 * Wraps a Kuromoji token: the base form falls back to the surface, and the part-of-speech levels
 * other than "*" are joined by hyphens.
 */
public class Token {
	private final String surface;
	private final String basicString;
	private final String pos;

	Token(com.atilika.kuromoji.ipadic.Token token) {
		surface = token.getSurface();
		String base = token.getBaseForm();
		// unknown words have no base form
		basicString = (base == null || base.equals("*")) ? surface : base;
		String[] levels = { token.getPartOfSpeechLevel1(), token.getPartOfSpeechLevel2(),
				token.getPartOfSpeechLevel3(), token.getPartOfSpeechLevel4() };
		StringBuilder buf = new StringBuilder();
		for (String level : levels) {
			if (level == null || level.equals("*")) {
				continue;
			}
			if (buf.length() > 0) {
				buf.append("-");
			}
			buf.append(level);
		}
		pos = buf.toString();
	}

	public String getBasicString() {
		return basicString;
	}

	public String getPos() {
		return pos;
	}

	public String toString() {
		return surface;
	}
}
