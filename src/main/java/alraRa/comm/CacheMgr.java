/*
 * Sets up the cache at start: empties the cache data folder when the clearSearchCache preference
 * is on, then creates the page and search folders again, which mkdirs leaves alone if they already
 * exist.
 */
package alraRa.comm;

import alraRa.main.GFileUtil;
import alraRa.pref.GProp;

import java.io.File;

/**
 * Prepares the cache folders for downloaded pages and search results.
 */
public class CacheMgr {
	private static CacheMgr myself = new CacheMgr();

	public static CacheMgr getInstance() {
		return myself;
	}

	private CacheMgr() {
	}

	public void initialize() {
		if (GProp.instance().getClearSearchCache()) {
			GFileUtil.clearDir(GFileUtil.CacheDataDir);
		}
		new File(GFileUtil.PageDir).mkdirs();
		new File(GFileUtil.SearchDir).mkdirs();
	}
}
