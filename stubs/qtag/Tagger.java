/*
 * Stand-in for QTag's Tagger (the English part-of-speech tagger, not served by any registry). The
 * tagging is handed to OpenNLP's maximum-entropy tagger with its English model, which gives Penn
 * Treebank tags (NN, NNS, NNP, ...).
 */
package qtag;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;

public class Tagger {
	private static final String MODEL = "/en-pos-maxent.bin";
	private final POSTaggerME tagger;

	/**
	 * The resource name is QTag's; the English model is always loaded.
	 */
	public Tagger(String resource) throws IOException {
		InputStream in = Tagger.class.getResourceAsStream(MODEL);
		if (in == null) {
			throw new IOException(MODEL + " not found");
		}
		try {
			tagger = new POSTaggerME(new POSModel(in));
		} finally {
			in.close();
		}
	}

	public synchronized String[] tag(List<String> words) {
		return tagger.tag(words.toArray(new String[0]));
	}
}
