/*
 * Singleton holding maintenance tasks on the data directory: copying its leaf directories into a
 * parallel tree, and deleting the items MediaPane marked.
 */
package mbrowser.main;

import alraRa.pref.GProp;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SupportPro {
	private static SupportPro myself = new SupportPro();
	public static SupportPro getInstance() {
		return myself;
	}
	
	private SupportPro() {
	}

	public void copyDataDir() {
		ArrayList dirs = FileUtil.listLeafDirs(GProp.instance().getDataPath());
		System.out.println("dirs = " + dirs.size());
		Iterator iter = dirs.iterator();
		while (iter.hasNext()) {
			String path = (String)iter.next();
			// ppath is the data path itself; the copy root swaps its last component for "_" plus
			// that name and appends the leaf's remainder, so leaf /d/data/a/b is copied to
			// /d/_data/a/b.
			String ppath = path.substring(0, GProp.instance().getDataPath().length());
			String dirname = FileUtil.getLastPathComponent(ppath);
			String ndirname = "_" + dirname;
			String npath = ppath.substring(0, ppath.length() - dirname.length()) + ndirname;
			npath += path.substring(GProp.instance().getDataPath().length());
			if (!(new File(path)).exists()) continue;
			String[] files = (new File(path)).list();
			for (int i = 0; i < files.length; i++) {
				String ofile = path + "/" + files[i];
				// Files of 40,000,000 bytes or more are not copied.
				if ((new File(ofile)).length() < 40000000) {
					FileUtil.copyFile(ofile, npath + "/" + files[i]);
				}
			}
		}	
	}
	
	/**
	 * Every path recorded by MediaPane.markToDeleteCurrentProgramInfo is cleared before
	 * FileUtil.deleteTBDFile runs.
	 */
	public void deleteMarkedItems() {
		ArrayList<String> flist = FileUtil.getTBDFiles();
		for (String path: flist) {
			FileUtil.clearDir(path);
		}
		FileUtil.deleteTBDFile();
	}
}
