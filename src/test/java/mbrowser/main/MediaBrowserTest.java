/*
 * Opens the MediaBrowser over DataFixture's four programs and drives it through its program pane
 * and its AWT menu bar. Setup resets the settings and writes the data folder. It then runs Prepare
 * Data until the word index exists and no SearchEngineUpdater thread remains, shows the browser
 * for news0101's video and waits for the frame and its MediaPane. All tests share that browser and
 * folder. Some change them (deleted stills, edited quiz0102 fields, the removed cm01 program, the
 * marks list), and later tests see those changes.
 */
package mbrowser.main;

import static alraRa.field.FieldDriver.frameOf;
import static alraRa.main.DataFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alraRa.main.AboutDialog;
import alraRa.main.DataFixture;
import alraRa.pref.GPrefDialog;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mbrowser.sengine.ProgramInfo;
import mbrowser.video.MovieDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import alraRa.field.FieldDriver;

/**
 * The MediaBrowser over a prepared data folder: browsing, editing, Show Movie and the Action and
 * File menus.
 */
public class MediaBrowserTest {
	private static File data;
	private static MediaBrowser browser;
	private static MediaPane pane;

	@BeforeClass
	public static void start() throws Exception {
		DataFixture.resetPrefs();
		data = DataFixture.makeData();
		// Blocks until Prepare Data has made the word index, for up to 30 seconds.
		DataFixture.prepareData(data);
		MediaBrowser.showFrame(data + "/NHK/news0101/video.mp4");
		waitFor("the MediaBrowser", () -> frameOf(MediaBrowser.class) != null);
		browser = frameOf(MediaBrowser.class);
		waitFor("the program pane", () -> !FieldDriver.find(browser, MediaPane.class, new ArrayList<MediaPane>()).isEmpty());
		pane = FieldDriver.find(browser, MediaPane.class, new ArrayList<MediaPane>()).get(0);
	}

	/**
	 * Builds the absolute path from the data folder and selects it on the event thread, returning
	 * once that is done.
	 */
	private static void select(String shortPath) throws Exception {
		EventQueue.invokeAndWait(() -> browser.selectPath(data + shortPath));
	}

	/**
	 * Text of each JTextField in found order, then the comment area last: station, year, month,
	 * day, hour, minute, title, video path, comment.
	 */
	private static List<String> fields() {
		List<String> ret = FieldDriver.find(pane, JTextField.class, new ArrayList<JTextField>()).stream()
				.map(JTextField::getText).collect(Collectors.toList());
		ret.add(FieldDriver.find(pane, JTextArea.class, new ArrayList<JTextArea>()).get(0).getText());
		return ret;
	}

	/**
	 * Looks through every menu for the label and posts an ActionEvent for the first match; posting
	 * returns at once, so callers wait for the effect themselves.
	 */
	private static void action(String label) {
		MenuBar bar = browser.getMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			for (int i = 0; i < bar.getMenu(m).getItemCount(); i++) {
				MenuItem item = bar.getMenu(m).getItem(i);
				if (label.equals(item.getLabel())) {
					Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
							new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/**
	 * Waits for a dialog holding a JOptionPane, clicks the button with the given label on the
	 * event thread, then waits for the dialog to close.
	 */
	private static void answer(String choice) throws Exception {
		waitFor("the confirmation", () -> confirmation() != null);
		JDialog dialog = confirmation();
		AbstractButton button = FieldDriver.button(dialog, choice);
		EventQueue.invokeAndWait(() -> button.doClick());
		waitFor("the confirmation to close", () -> !dialog.isShowing());
	}

	/**
	 * Returns the first showing JDialog that contains a JOptionPane, or null when none does.
	 */
	private static JDialog confirmation() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()
					&& !FieldDriver.find((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>()).isEmpty()) {
				return (JDialog) w;
			}
		}
		return null;
	}

	@Test
	public void programDirectoryShowsItsInfoAndStills() throws Exception {
		select("/NHK/news0101");
		List<Object> columns = new ArrayList<Object>();
		for (JList<?> list : FieldDriver.find(browser, JList.class, new ArrayList<JList>())) {
			if (list.getSelectedValue() != null) columns.add(list.getSelectedValue());
		}
		assertEquals(Arrays.asList("NHK", "news0101"), columns);
		// 2026/12/01 21:00 splits into year, month, day, hour and minute without zero padding,
		// hence 1 and 0; the empty entry is the video path field.
		assertEquals(Arrays.asList("NHK", "2026", "12", "1", "21", "0", "Evening News", "",
				"Weather in Tokyo and the election results."), fields());
		List<JButton> stills = FieldDriver.find(pane, JButton.class, new ArrayList<JButton>()).stream()
				.filter(b -> b.getIcon() != null).collect(Collectors.toList());
		assertEquals(4, stills.size());
		for (JButton still : stills) {
			// An icon with a description is taken as the blank image, so each of the four must
			// have none.
			assertNull("a still, not blank.gif", ((ImageIcon) still.getIcon()).getDescription());
		}
	}

	@Test
	public void programWithFewerStillsShowsBlanksForTheRest() throws Exception {
		// Two of quiz0102's stills are removed, and picking news0101 first makes the next select a
		// change of program; two real stills should remain.
		new File(data, "NHK/quiz0102/image00014.jpg").delete();
		new File(data, "NHK/quiz0102/image00021.jpg").delete();
		select("/NHK/news0101");
		select("/NHK/quiz0102");
		List<JButton> stills = FieldDriver.find(pane, JButton.class, new ArrayList<JButton>()).stream()
				.filter(b -> b.getIcon() != null && ((ImageIcon) b.getIcon()).getDescription() == null).collect(Collectors.toList());
		assertEquals(2, stills.size());
	}

	@Test
	public void videoPathFieldAndItsButtonsDoNotOverlap() throws Exception {
		// Index 7 is the video path field, as the field order in fields() shows.
		JTextField videoPath = FieldDriver.find(pane, JTextField.class, new ArrayList<JTextField>()).get(7);
		assertFalse(videoPath.getBounds().intersects(FieldDriver.button(pane, "...").getBounds()));
		assertFalse(videoPath.getBounds().intersects(FieldDriver.button(pane, "Show Movie").getBounds()));
	}

	@Test
	public void aStationPickedAfterAProgramLeavesNothingToMark() throws Exception {
		select("/NHK/news0101");
		select("/TBS");
		action("Mark To Delete");
		// An empty invokeAndWait returns only after events queued before it have run, including
		// the posted Mark To Delete.
		EventQueue.invokeAndWait(() -> { });
		assertFalse(FileUtil.getTBDFiles().contains(data + "/NHK/news0101"));
	}

	@Test
	public void editedFieldsAreSavedWhenAnotherProgramIsPicked() throws Exception {
		select("/NHK/quiz0102");
		List<JTextField> fields = FieldDriver.find(pane, JTextField.class, new ArrayList<JTextField>());
		EventQueue.invokeAndWait(() -> {
			// Month becomes 11 and hour 20, so with the stored minute of 30 the start reads back
			// as 20 * 60 + 30 = 1230 and the month as NOVEMBER.
			fields.get(2).setText("11");
			fields.get(4).setText("20");
			fields.get(6).setText("Quiz Night Special");
		});
		select("/TBS/drama0103");
		assertEquals("Harbor Drama", fields().get(6));
		// Reads quiz0102's info back from disk to prove that selecting drama0103 saved the edits.
		ProgramInfo pinfo = new ProgramInfo("/NHK/quiz0102");
		pinfo.readData(data.getPath());
		assertEquals("Quiz Night Special", pinfo.getTitle());
		assertEquals(20 * 60 + 30, pinfo.getStart());
		assertEquals("Contestants answer questions about history.", pinfo.getComment());
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(pinfo.getTime());
		assertEquals(java.util.Calendar.NOVEMBER, cal.get(java.util.Calendar.MONTH));
	}

	@Test
	public void showMoviePlaysTheProgramsVideo() throws Exception {
		select("/TBS/drama0103");
		EventQueue.invokeAndWait(() -> FieldDriver.button(pane, "Show Movie").doClick());
		MovieDialog dialog = FieldDriver.shown(MovieDialog.class);
		Component movie = dialog.getContentPane().getComponent(0);
		// The test movie's frames are 160 pixels wide; at one frame a second with the second drawn
		// on each, frames painted 2 seconds apart must differ.
		assertEquals(160, movie.getWidth());
		BufferedImage first = paint(movie);
		Thread.sleep(2000);
		assertFalse(Arrays.equals(pixels(first), pixels(paint(movie))));
		EventQueue.invokeAndWait(() -> dialog.dispose());
	}

	/**
	 * Paints the component on the event thread into an image of its own size.
	 */
	private static BufferedImage paint(Component c) throws Exception {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> c.paint(img.getGraphics()));
		return img;
	}

	private static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	public void copyDataMakesTheUnderscoredSibling() throws Exception {
		action("Copy Data");
		File copy = new File(data.getParentFile(), "_" + data.getName());
		// The copy is done when drama0103's video has reached its full length and news0101's
		// info.txt exists.
		waitFor("the copy", () -> new File(copy, "TBS/drama0103/video.mp4").length() == new File(data, "TBS/drama0103/video.mp4").length()
				&& new File(copy, "NHK/news0101/info.txt").exists());
	}

	@Test
	public void markedProgramsAreDeletedOnlyAfterYes() throws Exception {
		select("/CM/cm01");
		action("Mark To Delete");
		waitFor("the mark", () -> FileUtil.getTBDFiles().contains(data + "/CM/cm01"));
		action("Delete Marked Programs");
		answer("No");
		assertTrue(new File(data, "CM/cm01/info.txt").exists());
		action("Delete Marked Programs");
		answer("Yes");
		// The program folder itself stays; only its contents are expected to go, and the marks
		// list to be emptied.
		waitFor("the deletion", () -> new File(data, "CM/cm01").list().length == 0);
		assertTrue(FileUtil.getTBDFiles().isEmpty());
	}

	@Test
	public void fileMenuShowsAboutAndPref() throws Exception {
		action("About..");
		Window about = FieldDriver.shown(AboutDialog.class);
		action("Pref");
		Window pref = FieldDriver.shown(GPrefDialog.class);
		// About is disposed while Pref is only hidden.
		EventQueue.invokeAndWait(() -> {
			about.dispose();
			pref.setVisible(false);
		});
	}
}
