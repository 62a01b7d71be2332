package alraRa.main;

import static org.junit.Assert.fail;

import alraRa.pref.GProp;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;

import mbrowser.main.DataGen;
import mbrowser.sengine.MySearchEngine;
import mbrowser.sengine.SearchEngineUpdater;

import org.jcodec.api.awt.AWTSequenceEncoder;

/**
 * Test data: a data folder of four programs in three stations, each with info.txt, comment.txt
 * and a 30-second video whose frames show their second, and settings reset to their defaults.
 */
public class DataFixture {
	public static final int MOVIE_SEC = 30;

	/**
	 * Resets the settings (after GProp has imported any config.xml) and returns their node.
	 */
	public static Preferences resetPrefs() throws Exception {
		GProp.instance();
		Preferences prefs = Preferences.userNodeForPackage(GProp.class);
		prefs.clear();
		prefs.putBoolean("clearSearchCache", false);
		return prefs;
	}

	/**
	 * Writes the programs into a new folder and makes it the data folder.
	 */
	public static File makeData() throws Exception {
		File data = Files.createTempDirectory("data").toFile();
		program(data, "NHK", "news0101", "2026/12/01 21:00", "2026/12/10 10:00", "Evening News",
				"Weather in Tokyo and the election results.", Color.blue);
		program(data, "NHK", "quiz0102", "2026/12/02 19:30", "2026/12/05 10:00", "Quiz Night",
				"Contestants answer questions about history.", Color.red);
		program(data, "TBS", "drama0103", "2026/12/03 22:00", "2026/12/07 10:00", "Harbor Drama",
				"A detective solves a mystery at the harbor in Tokyo.", Color.green.darker());
		program(data, "CM", "cm01", "2026/11/30 12:00", "2026/12/01 10:00", "Soda Ad",
				"A soda commercial.", Color.orange);
		Preferences.userNodeForPackage(GProp.class).put("dataPath", data.getPath());
		return data;
	}

	private static void program(File data, String station, String name, String date, String added,
			String title, String comment, Color color) throws Exception {
		File dir = new File(data, station + "/" + name);
		dir.mkdirs();
		Files.write(new File(dir, "info.txt").toPath(), ("station=" + station + "\ndate=" + date
				+ "\nadded=" + added + "\ntitle=" + title + "\n").getBytes("UTF-8"));
		Files.write(new File(dir, "comment.txt").toPath(), comment.getBytes("UTF-8"));
		movie(new File(dir, "video.mp4"), color, MOVIE_SEC);
	}

	/**
	 * A movie at 1 frame a second whose frames show their second in large digits.
	 */
	public static void movie(File file, Color color, int seconds) throws Exception {
		AWTSequenceEncoder encoder = AWTSequenceEncoder.createSequenceEncoder(file, 1);
		for (int i = 0; i < seconds; i++) {
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_3BYTE_BGR);
			Graphics2D g = img.createGraphics();
			g.setColor(color);
			g.fillRect(0, 0, 160, 120);
			g.setColor(Color.white);
			g.setFont(new Font(Font.DIALOG, Font.BOLD, 60));
			g.drawString(Integer.toString(i), 40, 85);
			encoder.encodeImage(img);
		}
		encoder.finish();
	}

	/**
	 * Runs Prepare Data over the data folder and waits for the word index.
	 */
	public static void prepareData(File data) {
		DataGen.getInstance().startDataGen();
		waitFor("word index", () -> new File(data, MySearchEngine.IndexFileName).exists()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof SearchEngineUpdater));
	}

	public static void setVideoFeatures(boolean on) throws Exception {
		File sango = new File("sango");
		if (on) sango.createNewFile();
		else sango.delete();
	}

	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 30, condition);
	}

	public static void waitFor(String what, int seconds, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
