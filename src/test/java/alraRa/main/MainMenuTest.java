/*
 * Drives the File menu of one AlraRa window that all tests share. Setup resets the settings with a
 * temp data folder, creates the sango marker file, launches the program and keeps its frame. The
 * Pref test sets each kind of control and checks the GProp getters. It then reloads config.xml
 * into a cleared settings node and checks that Cancel stores nothing, even after a later OK.
 */
package alraRa.main;

import static alraRa.field.FieldDriver.*;
import static alraRa.main.DataFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alraRa.pref.GPrefDialog;
import alraRa.pref.GProp;

import java.awt.EventQueue;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The main window's File menu: About.., Pref (OK and Cancel) and what Exit and closing the window
 * store.
 */
public class MainMenuTest {
	private static AlraRa frame;

	@BeforeClass
	public static void start() throws Exception {
		DataFixture.resetPrefs().put("dataPath", Files.createTempDirectory("data").toString());
		// Creates an empty file named sango in the working directory before the launch.
		DataFixture.setVideoFeatures(true);
		AlraRa.main(new String[0]);
		waitFor("the window", () -> frameOf(AlraRa.class) != null);
		frame = frameOf(AlraRa.class);
	}

	@Test
	public void aboutShowsTheAboutDialog() throws Exception {
		menu(frame, "About..");
		AboutDialog about = shown(AboutDialog.class);
		EventQueue.invokeAndWait(() -> button(about, "OK").doClick());
		waitFor("the dialog to close", () -> !about.isShowing());
	}

	@Test
	public void prefOkStoresTheSettingsAndCancelDoesNot() throws Exception {
		menu(frame, "Pref");
		GPrefDialog dialog = shown(GPrefDialog.class);
		// Controls are addressed by their place in these lists, so the indices below follow the
		// order find returns them in.
		List<JTextField> fields = find(dialog, JTextField.class, new ArrayList<JTextField>());
		List<JComboBox> combos = find(dialog, JComboBox.class, new ArrayList<JComboBox>());
		List<JSlider> sliders = find(dialog, JSlider.class, new ArrayList<JSlider>());
		EventQueue.invokeAndWait(() -> {
			fields.get(0).setText("/tmp/programs");
			button(dialog, "Insert CM").setSelected(true);
			combos.get(0).setSelectedItem("RW");
			combos.get(1).setSelectedIndex(1);
			combos.get(2).setSelectedIndex(2);
			sliders.get(0).setValue(30);
			button(dialog, "Use Proxy").setSelected(true);
			fields.get(1).setText("proxy.example");
			fields.get(2).setText("8080");
			button(dialog, "Search mainly in Japanese").setSelected(true);
			button(dialog, "OK").doClick();
		});
		GProp prop = GProp.instance();
		// The expected font is read from the combo's item 1, so the check holds whatever fonts the
		// system lists.
		String fontName = (String) combos.get(1).getItemAt(1);
		assertEquals("/tmp/programs", prop.getDataPath());
		assertTrue(prop.getCMInsert());
		assertEquals("RW", prop.getOtherMethod());
		assertEquals(fontName, prop.getWordFontName());
		assertEquals(java.awt.Font.BOLD, prop.getWordFontStyle());
		assertEquals(30, prop.getWordFontSize());
		assertTrue(prop.getProxyUse());
		assertEquals("proxy.example", prop.getProxyHost());
		assertEquals(8080, prop.getPortNo());
		assertFalse(prop.getUseEnglish());

		// what OK wrote to config.xml holds at the next start
		Preferences prefs = Preferences.userNodeForPackage(GProp.class);
		// After clearing the node and importing config.xml from the working directory, the getters
		// below can only pass on what OK wrote to that file.
		prefs.clear();
		try (FileInputStream in = new FileInputStream("config.xml")) {
			Preferences.importPreferences(in);
		}
		assertEquals("RW", prop.getOtherMethod());
		assertEquals(30, prop.getWordFontSize());

		menu(frame, "Pref");
		// The edits below go through the controls found in the first dialog, so this step expects
		// the same dialog object to be shown again.
		shown(GPrefDialog.class);
		EventQueue.invokeAndWait(() -> {
			fields.get(1).setText("other.example");
			sliders.get(0).setValue(40);
			button(dialog, "Cancel").doClick();
		});
		assertEquals("proxy.example", prop.getProxyHost());
		assertEquals(30, prop.getWordFontSize());

		// the cancelled edits are not stored by a later OK
		menu(frame, "Pref");
		shown(GPrefDialog.class);
		EventQueue.invokeAndWait(() -> button(dialog, "OK").doClick());
		assertEquals("proxy.example", prop.getProxyHost());
		assertEquals(30, prop.getWordFontSize());
	}

	@Test
	public void exitAndWindowCloseStoreTheBoundsInConfigXml() throws Exception {
		// setBounds runs on the event thread; finishUp is then called directly on the test thread.
		EventQueue.invokeAndWait(() -> frame.setBounds(30, 40, 640, 480));
		// what both File > Exit and closing the window run before the program ends
		frame.finishUp();
		String config = new String(Files.readAllBytes(Paths.get("config.xml")), "UTF-8");
		// Checks the XML text for the stored x position and width, with the whole file as the
		// failure message.
		assertTrue(config, config.contains("<entry key=\"locationX\" value=\"30\"/>")
				&& config.contains("<entry key=\"width\" value=\"640\"/>"));
	}
}
