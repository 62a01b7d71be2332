/*
 * Stand-in for Sen's StringTagger (the Japanese morphological analyser, not served by any
 * registry). The analysis is handed to Kuromoji with the IPADIC dictionary.
 */
package net.java.sen;

import java.util.List;

import com.atilika.kuromoji.ipadic.Tokenizer;

public class StringTagger {
	private static StringTagger myself;
	private final Tokenizer tokenizer = new Tokenizer();

	public static synchronized StringTagger getInstance() {
		if (myself == null) {
			myself = new StringTagger();
		}
		return myself;
	}

	public Token[] analyze(String text) {
		List<com.atilika.kuromoji.ipadic.Token> tokens = tokenizer.tokenize(text);
		Token[] ret = new Token[tokens.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Token(tokens.get(i));
		}
		return ret;
	}
}
