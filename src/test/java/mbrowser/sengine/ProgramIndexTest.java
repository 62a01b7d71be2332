/*
 * Checks ProgramInfo and MySearchEngine against temporary data folders built by programDir. The
 * first test reads info.txt, the comment and the stills, then saves and rereads. The second covers
 * how the video path is found. The third checks short paths and the word index. Each test makes
 * its own folder. Only the third sets the dataPath preference, after resetPrefs, because
 * getShortPath measures paths against it.
 */
package mbrowser.sengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alraRa.main.DataFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.prefs.Preferences;

import mbrowser.sengine.text.MyWord;
import mbrowser.sengine.text.MyWordHash;

import org.junit.Test;

/**
 * The rules of the program index: info.txt, the video path, the stills, short paths and word
 * lookup.
 */
public class ProgramIndexTest {
	/**
	 * The folder is data and shortPath joined as strings, so shortPath must start with a slash.
	 * info.txt is written in UTF-8 and replaces any earlier one.
	 */
	private static File programDir(String data, String shortPath, String info) throws Exception {
		File dir = new File(data + shortPath);
		dir.mkdirs();
		Files.write(new File(dir, "info.txt").toPath(), info.getBytes("UTF-8"));
		return dir;
	}

	@Test
	public void infoIsReadAndSavedFieldByField() throws Exception {
		String data = Files.createTempDirectory("data").toString();
		// The title holds both '=' and ': ', so only the first '=' of a line may split key from
		// value. The station and the video path hold spaces, which must survive.
		File dir = programDir(data, "/BS 1/p1", "title=A = B: the sequel\nstation=BS 1\ndate=2026/03/04 05:06\nrunTime=44.5\n"
				+ "videoPath=/videos/my movie.mp4\n");
		Files.write(new File(dir, "comment.txt").toPath(), "line one\nline two".getBytes("UTF-8"));
		// The files are created out of order and one does not match, so the assertion below proves
		// that only image files are listed, sorted by name and given as short paths.
		for (String name : new String[] { "image00020.jpg", "image00000.jpg", "image00010.jpg", "other.jpg" }) {
			new File(dir, name).createNewFile();
		}
		ProgramInfo pinfo = new ProgramInfo("/BS 1/p1");
		pinfo.readData(data);
		assertEquals("A = B: the sequel", pinfo.getTitle());
		assertEquals("BS 1", pinfo.getStation());
		assertEquals("line one\nline two", pinfo.getComment());
		// The start is minutes after midnight: 05:06 gives 5*60+6 = 306.
		assertEquals(5 * 60 + 6, pinfo.getStart());
		assertEquals(44.5, pinfo.getRunTime(), 0);
		// A videoPath given in info.txt comes back unchanged, even though it lies outside the data
		// folder.
		assertEquals("/videos/my movie.mp4", pinfo.getVideoPath(data));
		assertEquals(Arrays.asList("/BS 1/p1/image00000.jpg", "/BS 1/p1/image00010.jpg", "/BS 1/p1/image00020.jpg"),
				pinfo.getImages());

		// The month is set 1-based, as 12, and comes back as Calendar.DECEMBER, which is 11. The
		// year 2026 is kept from the date that was read.
		pinfo.setMonth(12);
		pinfo.setDay(31);
		pinfo.setStart(23 * 60 + 59);
		pinfo.setTitle("New title");
		pinfo.saveInfoToDataPath(data);
		ProgramInfo again = new ProgramInfo("/BS 1/p1");
		again.readData(data);
		Calendar cal = Calendar.getInstance();
		cal.setTime(again.getTime());
		assertEquals(Arrays.asList(2026, Calendar.DECEMBER, 31, 23, 59), Arrays.asList(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
		assertEquals("New title", again.getTitle());
		assertEquals("line one\nline two", again.getComment());
		assertEquals("/videos/my movie.mp4", again.getSpecifiedVideoPath());
		// The added time is compared in whole minutes since the epoch, so the check does not
		// depend on seconds being kept when the info is saved.
		assertEquals(pinfo.getAddedTime().getTime() / 60000, again.getAddedTime().getTime() / 60000);
	}

	@Test
	public void videoPathFallsBackToTheDirectorysMovie() throws Exception {
		String data = Files.createTempDirectory("data").toString();
		File dir = programDir(data, "/p2", "title=x\n");
		ProgramInfo pinfo = new ProgramInfo("/p2");
		pinfo.readData(data);
		// With no videoPath and no movie in the folder, the result is null, and a missing station
		// reads as an empty string.
		assertNull(pinfo.getVideoPath(data));
		assertEquals("", pinfo.getStation());
		// The movie is looked up when getVideoPath is called, not when the info is read, and an
		// upper-case extension is found. The result is a full path, not a short one.
		new File(dir, "clip.MP4").createNewFile();
		assertEquals(dir.getPath() + "/clip.MP4", pinfo.getVideoPath(data));
	}

	@Test
	public void indexFindsProgramsAndWordsBelowTheDataFolder() throws Exception {
		DataFixture.resetPrefs();
		String data = Files.createTempDirectory("data").toString();
		Preferences.userNodeForPackage(alraRa.pref.GProp.class).put("dataPath", data + "/");
		assertEquals("/NHK/p", MySearchEngine.getShortPath(data + "/NHK/p"));
		// data + "x" shares the text of the data path but not its trailing slash, so the path is
		// not below the folder and gives null.
		assertNull(MySearchEngine.getShortPath(data + "x/NHK/p"));
		assertNull(MySearchEngine.getShortPath("/elsewhere/NHK/p"));

		programDir(data, "/NHK/p", "station=NHK\n");
		MySearchEngine engine = new MySearchEngine(data + "/");
		engine.initData();
		// A folder holding only info.txt is not listed; programs enter the list through addProgram
		// and save.
		assertTrue(engine.getFileList().isEmpty());
		MyWordHash words = new MyWordHash();
		words.addWord(new MyWord("Tokyo", "tokyo", "NNP"));
		words.addWord(new MyWord("東京", "東京", "名詞-固有名詞-地域"));
		engine.addProgram("/NHK/p", words);
		engine.save();

		// A second engine over the same folder sees the program only through what save wrote.
		MySearchEngine loaded = new MySearchEngine(data + "/");
		loaded.initData();
		assertEquals(Arrays.asList("/NHK/p"), loaded.getFileList());
		assertEquals("NHK", loaded.getProgramInfo("/NHK/p").getStation());
		assertNull(loaded.getProgramInfo("/NHK/q"));
		// An unknown program gives null info but an empty word hash rather than null.
		assertTrue(loaded.getWords("/NHK/q").getKeys().isEmpty());
		int tokyo = loaded.getWordIndex("Tokyo");
		assertTrue(tokyo >= 0);
		// "Tokyo" and "tokyo" give the same index because the word is stored by its lower-case
		// base form.
		assertEquals(tokyo, loaded.getWordIndex("tokyo"));
		assertEquals("東京", loaded.getWordFromIndex(loaded.getWordIndex("東京")));
		assertEquals(-1, loaded.getWordIndex("Osaka"));
		// Words are merged over the listed programs; the unknown one adds nothing, leaving the two
		// words of /NHK/p.
		assertEquals(2, loaded.getWords(new ArrayList<String>(Arrays.asList("/NHK/p", "/NHK/q"))).getKeys().size());
	}
}
