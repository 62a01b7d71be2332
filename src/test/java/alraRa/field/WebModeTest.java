/*
 * Runs the main window end to end against a local WebSearchService that serves three HTML pages
 * and five red PNGs, all written by start into a temp folder. Class setup resets the settings and
 * sets a 1000 by 600 window and a temp data folder. It then starts the service with port 0, reads
 * back its actual port into searchURL, and only then launches AlraRa and waits for the panel to
 * show. Each test begins with the search cache unsaved and the field cleared. Tests that stop the
 * service start a new one on the same port in finally, since searchURL still names it.
 */
package alraRa.field;

import static alraRa.field.FieldDriver.*;
import static alraRa.main.DataFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import alraRa.field.image.GImageNode;
import alraRa.main.AlraRa;
import alraRa.main.DataFixture;
import alraRa.main.LineMessageDialog;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import websearch.WebSearchService;

/**
 * The main window in Web mode (the default), searching the stand-in of the search service, which
 * serves pages that the test writes.
 */
public class WebModeTest {
	private static WebSearchService service;
	private static File pages;
	/**
	 * Kept so that a restarted service listens where the stored searchURL points.
	 */
	private static int port;

	@BeforeClass
	public static void start() throws Exception {
		// resetPrefs clears the whole settings node, so the values below must be put after it.
		Preferences prefs = DataFixture.resetPrefs();
		prefs.putInt("width", 1000);
		prefs.putInt("height", 600);
		prefs.put("dataPath", Files.createTempDirectory("data").toString());
		pages = Files.createTempDirectory("pages").toFile();
		// The harbor and lighthouse pages both contain harbor and garden contains neither query
		// word, so a harbor search should list just two pages; the harbor page names five images,
		// one in a subfolder.
		page("harbor.html", "Harbor Guide", "The harbor of Tokyo: ships, cranes and the old lighthouse. Harbor tours leave daily.",
				"<img src=\"a.png\"><img src=\"b.png\"><img src=\"img/c.png\"><img src=\"d.png\"><img src=\"e.png\">");
		// The second src names an HTML page rather than an image, and
		// shownSummaryFetchesUpToFourImagesOfItsPage expects its image node to carry no file path.
		page("lighthouse.html", "Lighthouse History", "The lighthouse stands near the harbor since 1870. Keepers, lamps and ships.",
				"<img src=\"e.png\"><img src=\"page.html\">");
		page("garden.html", "Garden Notes", "Roses, tulips and a quiet pond with koi fish.", "");
		for (String name : new String[] { "a.png", "b.png", "img/c.png", "d.png", "e.png" }) {
			BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_3BYTE_BGR);
			Graphics g = img.getGraphics();
			g.setColor(Color.red);
			g.fillRect(0, 0, 60, 40);
			// Makes the img folder for img/c.png; for the other names the parent is the pages
			// folder itself.
			new File(pages, name).getParentFile().mkdirs();
			ImageIO.write(img, "png", new File(pages, name));
		}
		service = new WebSearchService(0, pages);
		service.start();
		port = service.getPort();
		prefs.put("searchURL", "http://localhost:" + port + "/search");
		AlraRa.main(new String[0]);
		waitFor("the window", () -> frameOf(AlraRa.class) != null && panel.isShowing());
	}

	/**
	 * Writes the title into the head, the text as one paragraph and the image tags after it,
	 * encoded as UTF-8.
	 */
	private static void page(String name, String title, String text, String images) throws Exception {
		Files.write(new File(pages, name).toPath(), ("<html><head><title>" + title + "</title></head><body><p>" + text
				+ "</p>" + images + "</body></html>").getBytes("UTF-8"));
	}

	@AfterClass
	public static void stop() {
		service.stop();
	}

	@Before
	public void reset() throws Exception {
		// Undoes savedSearchIsAnsweredFromTheCache, which turns the cache on, so no other test is
		// answered from a stored search.
		Preferences.userNodeForPackage(alraRa.pref.GProp.class).putBoolean("saveSearchCache", false);
		EventQueue.invokeAndWait(() -> field.clear());
	}

	/**
	 * Takes the dialog's first content component as a JOptionPane, closes the dialog and returns
	 * the message that pane held.
	 */
	private static String closeErrorMessage() throws Exception {
		JDialog dialog = shown(JDialog.class);
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		EventQueue.invokeAndWait(() -> dialog.dispose());
		return pane.getMessage().toString();
	}

	/**
	 * Puts the word in the window's text field and fires its action, as pressing Enter would, both
	 * on the event thread.
	 */
	private static void enter(String word) throws Exception {
		EventQueue.invokeAndWait(() -> {
			findText(frameOf(AlraRa.class)).setText(word);
			findText(frameOf(AlraRa.class)).postActionEvent();
		});
	}

	@Test
	public void searchShowsThePagesThatHoldTheWordWithWordsAround() throws Exception {
		search("harbor");
		assertEquals(Arrays.asList("Harbor Guide", "Lighthouse History"), summaryTitles());
		assertTrue(field.getSummaryList().get(0) instanceof GWebNode);
		List<String> words = shownWords();
		assertTrue(words.toString(), words.contains("lighthouse") && words.contains("harbor"));
	}

	@Test
	public void shownSummaryFetchesUpToFourImagesOfItsPage() throws Exception {
		search("harbor");
		GSummaryNode guide = field.getSummaryList().get(0);
		for (GImageNode inode : guide.imageNodes) {
			waitFor("the page's images", () -> inode.getImage() != null);
		}
		GSummaryNode history = field.getSummaryList().get(1);
		waitFor("the other page's image", () -> history.imageNodes.get(0).getImage() != null);
		assertTrue(!history.imageNodes.get(1).hasFilePath());
	}

	@Test
	public void clickOnEmptySpaceSearchesARelatedWord() throws Exception {
		search("harbor");
		// The related words are copied before the click, so the check compares against the words
		// offered before the new search.
		List<String> related = new ArrayList<String>();
		for (GWordNode node : field.relatedWordList) related.add(node.getWord());
		// A point 3 pixels in from the panel's top-right corner, where the test expects empty
		// space.
		click(new Point2D.Double(panel.getWidth() - 3, 3));
		waitFor("a new search", () -> related.contains(field.getSelectedNodeList().get(0).getWord()));
		waitForResults();
	}

	@Test
	public void autoSearchesARelatedWordEveryFewRotations() throws Exception {
		Preferences prefs = Preferences.userNodeForPackage(alraRa.pref.GProp.class);
		// Two summaries per search with autoCruise on; the wait allows 120 seconds, and finally
		// restores both settings for later tests.
		prefs.putInt("searchSummaryNo", 2);
		prefs.putBoolean("autoCruise", true);
		try {
			search("harbor");
			List<String> related = new ArrayList<String>();
			for (GWordNode node : field.relatedWordList) related.add(node.getWord());
			waitFor("a search by itself", 120, () -> related.contains(field.getSelectedNodeList().get(0).getWord()));
		} finally {
			prefs.putBoolean("autoCruise", false);
			prefs.remove("searchSummaryNo");
		}
	}

	@Test
	public void wordThatNoPageHoldsShowsNoResult() throws Exception {
		enter("zebra");
		Window dialog = shown(LineMessageDialog.class);
		EventQueue.invokeAndWait(() -> dialog.dispose());
		// Waits for the selected word to return to NORMAL after the dialog closes, then checks
		// that no summary was added.
		waitFor("the word to stop blinking", () -> field.getSelectedNodeList().get(0).getViewState() == GNode.ViewState.NORMAL);
		assertTrue(field.getSummaryList().isEmpty());
	}

	@Test
	public void failedCallsShowTheErrorMessage() throws Exception {
		enter("");
		assertTrue(closeErrorMessage().contains("empty query"));

		// With the service stopped the request cannot connect, so the dialog should report the
		// refused connection.
		service.stop();
		try {
			enter("harbor");
			assertTrue(closeErrorMessage().contains("Connection refused"));
		} finally {
			service = new WebSearchService(port, pages);
			service.start();
		}
		assertTrue(field.getSummaryList().isEmpty());
	}

	@Test
	public void savedSearchIsAnsweredFromTheCache() throws Exception {
		// The first search reaches the service; the second, made after stopping it, must still
		// list both pages, lighthouse first.
		Preferences.userNodeForPackage(alraRa.pref.GProp.class).putBoolean("saveSearchCache", true);
		search("lighthouse");
		service.stop();
		try {
			search("lighthouse");
			assertEquals(Arrays.asList("Lighthouse History", "Harbor Guide"), summaryTitles());
		} finally {
			service = new WebSearchService(port, pages);
			service.start();
		}
	}
}
