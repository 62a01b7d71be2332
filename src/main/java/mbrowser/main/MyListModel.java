/*
 * Stores full path strings but returns only their last component from getElementAt, which JList
 * displays; getPathAt returns the stored path.
 */
package mbrowser.main;

import javax.swing.DefaultListModel;

public class MyListModel extends DefaultListModel {
	public Object getElementAt(int index) {
		String path = (String)super.getElementAt(index);
		if (path != null) {
			return FileUtil.getLastPathComponent(path);
		}
		else return null;
	}
	
	public String getPathAt(int index) {
		return (String)super.getElementAt(index);
	}
}
