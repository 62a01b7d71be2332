/*
 * Runs the data preparation end to end on a fixture folder and then reads the results back through
 * three separate readers: the still files of one program, its info through ProgramInfo, and the
 * word index through a fresh MySearchEngine. The preferences are reset before the fixture is
 * built, and the run time of prepareData is printed rather than asserted.
 */
package mbrowser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alraRa.main.DataFixture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import mbrowser.sengine.MySearchEngine;
import mbrowser.sengine.ProgramInfo;

import org.junit.Test;

/**
 * Action > Prepare Data cuts stills from each video, fills a missing run time and indexes
 * the comments for the next start.
 */
public class PrepareDataTest {
	@Test
	public void prepareDataCutsStillsAndIndexesComments() throws Exception {
		DataFixture.resetPrefs();
		File data = DataFixture.makeData();
		long start = System.currentTimeMillis();
		DataFixture.prepareData(data);
		System.out.println("prepare data: " + (System.currentTimeMillis() - start) + " ms");

		File dir = new File(data, "TBS/drama0103");
		String[] stills = dir.list((d, name) -> name.startsWith("image"));
		Arrays.sort(stills);
		// Stills are named by their second in five digits, so these four names mean one still
		// every 7 seconds of the movie, starting at second 0.
		assertEquals(Arrays.asList("image00000.jpg", "image00007.jpg", "image00014.jpg", "image00021.jpg"),
				Arrays.asList(stills));
		// the still at second 14 shows the frame of second 14, not the first one
		assertTrue(differ(ImageIO.read(new File(dir, "image00000.jpg")), ImageIO.read(new File(dir, "image00014.jpg"))));

		ProgramInfo pinfo = new ProgramInfo("/TBS/drama0103");
		pinfo.readData(data.getPath());
		// The filled run time is in minutes: the fixture's length in seconds divided by 60,
		// accepted within 0.01 minute.
		assertEquals(DataFixture.MOVIE_SEC / 60.0, pinfo.getRunTime(), 0.01);

		MySearchEngine engine = new MySearchEngine(data.getPath() + "/");
		engine.initData();
		ArrayList<String> files = engine.getFileList();
		assertEquals(4, files.size());
		// The key is the lower-case base form alone, the form English nouns take in the analyser.
		assertTrue(engine.getWords("/TBS/drama0103").hasKey(new mbrowser.sengine.text.MyWord("", "detective", "")));
		assertTrue(engine.getWordIndex("Tokyo") >= 0);
	}

	/**
	 * Counts the pixels whose ARGB values differ and reports true when more than a fiftieth of
	 * them do, e.g. 320x240 gives 76800 pixels, so more than 1536. b must be at least as large as
	 * a, or getRGB throws.
	 */
	private static boolean differ(BufferedImage a, BufferedImage b) {
		int diff = 0;
		for (int y = 0; y < a.getHeight(); y++) {
			for (int x = 0; x < a.getWidth(); x++) {
				if (a.getRGB(x, y) != b.getRGB(x, y)) diff++;
			}
		}
		return diff > a.getWidth() * a.getHeight() / 50;
	}
}
