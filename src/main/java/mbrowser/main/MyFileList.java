/*
 * Lists directories by name while keeping their full paths: setDir replaces the contents with
 * FileUtil.listDirs of the given directory, the model displays only each entry's last component,
 * and getPathAt returns the full path at an index.
 */
package mbrowser.main;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class MyFileList extends JList {
	private String dirname;
	
	MyFileList() {
		super(new MyListModel());
	}
	
	// Returns the list model as a DefaultListModel.
	DefaultListModel getContents() {
		return (DefaultListModel)getModel();
	}
	
	public void clear() {
		getContents().clear();
	}

	public void setDir(String _dirname) {
		dirname = _dirname;
		Vector dirs = FileUtil.listDirs(dirname);
		clear();
		Iterator iter = dirs.iterator();
		while (iter.hasNext()) {
			String path = (String)iter.next();
			getContents().addElement(path);
		}	
	}
	
	public String getPathAt(int index) {
		return ((MyListModel)getContents()).getPathAt(index);
	}
}
