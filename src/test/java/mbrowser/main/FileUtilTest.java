/*
 * Checks two FileUtil rules on the real file system: making nested and single relative
 * directories, and loading two-word lines into a map.
 */
package mbrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

/**
 * The file rules that Copy Data and the dictionaries rest on.
 */
public class FileUtilTest {
	@Test
	public void createDirMakesEveryMissingLevelOfARelativePath() {
		// nanoTime makes the name new on each run, so the call must create the folders rather than
		// find them.
		String top = "made" + System.nanoTime();
		FileUtil.createDirIfNotExist(top + "/NHK/news0101");
		assertTrue(new File(top + "/NHK/news0101").isDirectory());
		FileUtil.createDirIfNotExist(top + "x");
		assertTrue(new File(top + "x").isDirectory());
	}

	@Test
	public void dictionaryLinesWithoutTwoWordsAreSkipped() throws Exception {
		File dict = File.createTempFile("dict", ".txt");
		// Of four lines one is empty and one has a single word; only the two pairs count, first
		// word as key.
		Files.write(dict.toPath(), "harbor port\n\nlone\nship boat\n".getBytes("UTF-8"));
		HashMap<String, String> map = new HashMap<String, String>();
		FileUtil.readFileToHashDict(dict.getPath(), map);
		assertEquals(2, map.size());
		assertEquals("boat", map.get("ship"));
	}
}
