/*
 * The main Swing window. Four list columns drill down through the data directory, above a
 * MediaPane that shows the selected program directory. A selection in one column either fills the
 * next column with subdirectories or sends the path to the media pane, and clears the columns to
 * its right. selectPath runs the same flow in reverse, selecting each path component in turn. Menu
 * commands dispatch to preferences, DataGen, SupportPro and the media pane.
 */
package mbrowser.main;

import alraRa.main.AboutDialog;
import alraRa.pref.GPrefDialog;
import alraRa.pref.GProp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mbrowser.sengine.MySearchEngine;

public class MediaBrowser extends JFrame implements ActionListener ,MouseListener ,ListSelectionListener {
	private GPrefDialog gdialog;
	/**
	 * Column 0 lists the data path, and column i lists the children of the directory selected in
	 * column i-1.
	 */
	private MyFileList dlists[] = new MyFileList[4];
	private MediaPane mediaPane;
	
	public MediaBrowser(){
		super("MediaBrowser");
	}

	/**
	 * Must run before pack and setVisible. The preference dialog is created once here and reused
	 * by the "pref" command.
	 */
	public void createGUI(){
	    gdialog = new GPrefDialog(this, "Preference..");
	    
		initMenu();
		createPanel();
	}

	private void initMenu(){
		MenuBar menubar = new MenuBar();
		setMenuBar(menubar);
		
		Menu fileMenu = new Menu("File");
		menubar.add(fileMenu);
		
		MenuItem aboutItem = new MenuItem("About..");
		fileMenu.add(aboutItem);
		aboutItem.setActionCommand("about");
		aboutItem.addActionListener(this);
		
		MenuItem prefItem = new MenuItem("Pref");
		fileMenu.add(prefItem);
		prefItem.setActionCommand("pref");
		prefItem.addActionListener(this);

		MenuItem exitItem = new MenuItem("Exit");
		fileMenu.add(exitItem);
		exitItem.setActionCommand("exit");
		exitItem.addActionListener(this);

		Menu actionMenu = new Menu("Action");
		menubar.add(actionMenu);
		
		MenuItem markItem = new MenuItem("Mark To Delete");
		actionMenu.add(markItem);
		markItem.setActionCommand("markToDelete");
		markItem.addActionListener(this);

		actionMenu.addSeparator();
		
		MenuItem prepareItem = new MenuItem("Prepare Data");
		actionMenu.add(prepareItem);
		prepareItem.setActionCommand("prepareData");
		prepareItem.addActionListener(this);

		MenuItem copyItem = new MenuItem("Copy Data");
		actionMenu.add(copyItem);
		copyItem.setActionCommand("copyData");
		copyItem.addActionListener(this);

		MenuItem deleteItem = new MenuItem("Delete Marked Programs");
		actionMenu.add(deleteItem);
		deleteItem.setActionCommand("deleteMarkedItems");
		deleteItem.addActionListener(this);
		
	}
	
	private void createPanel(){
		
		// create box of jlist
		
		Container listPane = new Container();
		listPane.setLayout(new GridLayout(1, 4));
		
		for(int i = 0; i < dlists.length; i++){
			dlists[i] = new MyFileList();
			dlists[i].addListSelectionListener(this);
		    JScrollPane scrollPane = new JScrollPane(dlists[i]);
			
			listPane.add(scrollPane);
		}
		
		// Only the first column is filled at start; the others fill as selections are made.
		dlists[0].setDir(GProp.instance().getDataPath());

		// create a panel to show image
		mediaPane = new MediaPane();
		mediaPane.setFrame(this);
		
		JSplitPane spane = new JSplitPane(
				JSplitPane.VERTICAL_SPLIT, 
				true, listPane, mediaPane );
		
	
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(spane, BorderLayout.CENTER);

	}
	
    public void actionPerformed(ActionEvent e){
    	if(e.getSource() == null) return;
    	
		// The cast holds because every listener registration is on a java.awt.MenuItem from
		// initMenu.
		MenuItem jmenuitem = (MenuItem)(e.getSource());
    	String str = jmenuitem.getActionCommand();
    	
		if (str.equals("exit")) {
		    System.exit(0);
		}else if(str.equals("about")){
		    AboutDialog adialog = new AboutDialog(this, "About..");
		    adialog.setLocationRelativeTo(this);
		    adialog.setVisible(true);
		}else if(str.equals("pref")){
		    gdialog.setLocationRelativeTo(this);
		    gdialog.setVisible(true);   
		}else if (str.equals("prepareData")) {
		        // Returns once the data generation stage has been started.
		        DataGen.getInstance().startDataGen();
		        
		}else if (str.equals("copyData")) {
		    SupportPro.getInstance().copyDataDir();
		}else if(str.equals("markToDelete")){
			mediaPane.markToDeleteCurrentProgramInfo();
		}else if(str.equals("deleteMarkedItems")){
		    int n = JOptionPane.showConfirmDialog(
		    	    this,
		    	    "Are you sure to delete programs ?",
		    	    "Confirm to delete",
		    	    JOptionPane.YES_NO_OPTION);
		    
		    // Only YES deletes; NO or closing the dialog does nothing.
		    if(n == JOptionPane.YES_OPTION)
		    	SupportPro.getInstance().deleteMarkedItems();
		}
    }
    
    public void selectPath(String path){
    	System.out.println("path = " + path);
    	
    	if(path == null) return;
    	if(path.trim().length() == 0) return;
    	
		File fp = new File(path);
		if(!fp.isDirectory())
		    fp = fp.getParentFile();

		String spath = MySearchEngine.getShortPath(path);
	    // If getShortPath returns null, nothing is selected.
	    if(spath == null) return;

		StringTokenizer st = new StringTokenizer(spath, "/");
		int lindex = 0;
		// Levels past the last column are not shown.
		while(st.hasMoreTokens() && lindex < dlists.length){
			String val = st.nextToken();
			
			// Movie file names are skipped without using up a column. For example, "a/b/c.mp4"
			// selects a and b in columns 0 and 1.
			if(FileUtil.isMovieFile(val)) continue;
			
			// Changing the selection runs valueChanged, which fills the next column before the
			// next token is selected in it.
			dlists[lindex].setSelectedValue(val, true);
	
			lindex++;
		}
    }
    
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mousePressed(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
    public void mouseClicked(MouseEvent event){
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
        // Skips the intermediate events sent while a selection is still being dragged.
        if (e.getValueIsAdjusting())
            return;

        JList theList = (JList) e.getSource();
      
        int iindex = theList.getSelectedIndex();
        
        int lindex = 0;
        // Finds which column sent the event. The index defaults to 0 if the list is not found.
        for(int i = 0; i < dlists.length;i++){
        	if(dlists[i] == theList){
        		lindex = i;
        		break;
        	}
        }
        
        if(theList.isSelectionEmpty()){
        	// A cleared selection empties every column to the right of this one.
        	for(int i = lindex + 1;i < dlists.length;i++){
        		dlists[i].clear();
        	}
          return;
        }else{
            String path = dlists[lindex].getPathAt(iindex);
        	
            lindex++;
            
            if(lindex < dlists.length){
            	// A path with no subdirectories is shown in the media pane, and the deeper columns
            	// are cleared.
            	if(!FileUtil.hasDir(path)){
            		mediaPane.setPath(path);
        			for (int i = lindex;i < dlists.length; i++){
        				dlists[i].clear();
        			}
            		return;
            	}
            
            	dlists[lindex].setDir(path);
            	// Passing null clears the media pane while the user is still navigating
            	// directories.
            	mediaPane.setPath(null);
            }else{
    			// A selection in the last column always goes to the media pane.
    			mediaPane.setPath(path);
    		}
        }

    }

	public static void showFrame(String path)
	{
    	// The frame is built on the event dispatch thread. windowClosing does nothing, so closing
    	// uses JFrame's default close operation, which createGUI does not change.
    	SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	MediaBrowser browser = new MediaBrowser();
            	browser.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent event) {
                    }
                });
            	browser.createGUI();
            	browser.pack();
		    	Rectangle rect = GProp.instance().getWindowSize();
		    	// The stored bounds replace the size chosen by pack.
		    	browser.setBounds(rect);
            	browser.setVisible(true);
            	// Runs after the frame is visible and its columns exist, so selecting in them can
            	// fill the later columns.
            	browser.selectPath(path);
            }
        });
	}
	

}
