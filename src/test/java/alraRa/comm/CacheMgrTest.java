/*
 * Checks that initialize keeps an existing page file under the default preferences and deletes it
 * once clearSearchCache is set, leaving both cache folders in place.
 */
package alraRa.comm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alraRa.main.DataFixture;
import alraRa.main.GFileUtil;

import java.io.File;
import java.util.prefs.Preferences;

import org.junit.Test;

/**
 * The search cache at start: emptied when clearSearchCache is set, kept otherwise.
 */
public class CacheMgrTest {
	@Test
	public void startEmptiesTheCacheOnlyWhenAsked() throws Exception {
		Preferences prefs = DataFixture.resetPrefs();
		File page = new File(GFileUtil.PageDir, "old.html");
		page.getParentFile().mkdirs();
		page.createNewFile();
		CacheMgr.getInstance().initialize();
		assertTrue(page.exists());

		// Set on the node that resetPrefs returned, which initialize sees on its next call.
		prefs.putBoolean("clearSearchCache", true);
		CacheMgr.getInstance().initialize();
		assertFalse(page.exists());
		assertTrue(new File(GFileUtil.PageDir).isDirectory() && new File(GFileUtil.SearchDir).isDirectory());
	}
}
