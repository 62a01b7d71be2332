package mbrowser.sengine.text;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/**
 * The words a text gives: nouns only, by their base form, stop words and one-letter words left
 * out, in Japanese and in English.
 */
public class TextAnalyzerTest {
	private static List<String> words(String text) {
		return TextAnalyzer.getInstance().analyzeString(text).getKeys().stream()
				.map(w -> w.getGenkei() + "/" + w.getHinshi().split("-")[0]).sorted().collect(Collectors.toList());
	}

	@Test
	public void japaneseTextGivesItsNouns() {
		assertEquals(List.of("公園/名詞", "東京/名詞"), words("東京の公園で猫が走った。"));
	}

	@Test
	public void englishTextGivesItsNounsInLowerCase() {
		List<String> words = words("The detective solves a mystery at the harbor in Tokyo.").stream()
				.map(w -> w.substring(0, w.indexOf('/'))).collect(Collectors.toList());
		assertEquals(List.of("detective", "harbor", "mystery", "tokyo"), words);
	}
}
