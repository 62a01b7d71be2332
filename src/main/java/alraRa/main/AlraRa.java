/*
 * Starts the application: main opens the media session, loads the summary data, applies the proxy
 * settings and sets up the cache, then builds the main frame and shows it on the event thread. The
 * frame puts the shared graph panel in its centre and a toolbar above it; the toolbar's search
 * field and toggle buttons feed the graph data and the shared preferences. Every control sends its
 * events to one actionPerformed, which tells menu items, the text field and buttons apart by their
 * source. Closing the window or choosing Exit runs finishUp, which stops the panel timer, stores
 * the window bounds and closes the session.
 */
package alraRa.main;

import alraRa.comm.CacheMgr;
import alraRa.field.GraphViewField;
import alraRa.field.SummaryDB;
import alraRa.pref.GPrefDialog;
import alraRa.pref.GProp;
import alraRa.search.SEGate;
import alraRa.view.ClickGraphViewPanel;
import alraRa.view.MyMoviePlayer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import mbrowser.main.MediaBrowser;

import quicktime.QTSession;

public class AlraRa extends JFrame implements ActionListener {

	
	private static final long serialVersionUID = 1L;

	/**
	 * Both dialogs are built once with the frame and reused, because closing them only hides them.
	 */
	protected GPrefDialog mprefDialog = new GPrefDialog( this, "Preference.." ); 
	protected AboutDialog aboutDialog = new AboutDialog( this, "About.." );
	
	private JTextField inputTextField;
	private JToggleButton autobt;
	private JToggleButton webbt;
	private JToggleButton movbt;
	
	public AlraRa() {
		super( "AlraRa" );
		
		initMenu();
		createGUI();
		setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		// With EXIT_ON_CLOSE this close listener still runs before the program exits, so the
		// settings are saved on close.
		this.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent event ) {
				finishUp();
			}
			// Restoring the saved bounds and setting up the graph data waits until the window is
			// open, after WindowInvoker has packed it, so the saved size replaces the packed one
			// and the panel is sized before it is initialized.
			public void windowOpened( WindowEvent e ) {
				AlraRa.this.setBounds( GProp.instance().getWindowSize() );
				ClickGraphViewPanel.getInstance().setSize( GProp.instance().getWindowSize().getSize() );
				GraphViewField.getInstance().initData();
				ClickGraphViewPanel.getInstance().initialize();

			}

		} );
		System.out.println("listner added");
	}

	public void createGUI() {

		initMenu();
		
		this.setLayout( new BorderLayout() );
		this.getContentPane().add( ClickGraphViewPanel.getInstance(), BorderLayout.CENTER );

		inputTextField = new JTextField( 15 );
		inputTextField.addActionListener(this);
		
		// The group keeps Web and Video mutually exclusive; the one selected at start follows the
		// stored useComm preference, and selecting either one later writes that preference back.
		ButtonGroup group = new ButtonGroup();
		webbt = new JToggleButton( "Web" );
		webbt.setActionCommand( "web" );
		webbt.addActionListener( this );
		group.add( webbt );

		movbt = new JToggleButton( "Video" );
		movbt.setActionCommand( "video" );
		movbt.addActionListener( this );
		if( !GFileUtil.isK() )
			movbt.setEnabled( false );
		group.add( movbt );
		
		if( GProp.instance().getUseComm() ) {
			webbt.setSelected( true );
			movbt.setSelected( false );
		} else {
			webbt.setSelected( false );
			movbt.setSelected( true );
		}
		
		autobt = new JToggleButton( "Auto" );
		autobt.addActionListener( this );
		autobt.setActionCommand( "AutoCruise" );
		autobt.setSelected(GProp.instance().getAutoCruise());
		
		JToolBar toolBar = new JToolBar();
		toolBar.add( inputTextField );
		toolBar.addSeparator( new Dimension( 10, 10 ) );
		toolBar.add( webbt );
		toolBar.add( movbt );
		toolBar.addSeparator( new Dimension( 10, 10 ) );
		toolBar.add( autobt );
		
		this.getContentPane().add( toolBar, BorderLayout.PAGE_START );
		
	}

	protected void initMenu() {

		MenuBar menubar = new MenuBar();
		this.setMenuBar(menubar);

		Menu fileMenu = new Menu("File");
		menubar.add(fileMenu);

		MenuItem aboutItem = new MenuItem("About..");
		fileMenu.add(aboutItem);
		aboutItem.setActionCommand("About");
		aboutItem.addActionListener(this);

		MenuItem prefItem = new MenuItem("Pref");
		fileMenu.add(prefItem);
		prefItem.setActionCommand("Pref");
		prefItem.addActionListener(this);

		MenuItem clearItem = new MenuItem("Clear");
		fileMenu.add(clearItem);
		clearItem.setActionCommand("Clear");
		clearItem.addActionListener(this);
		
		MenuItem browseItem = new MenuItem("Show Program in Browser");
		// The Browse item is added and wired only when the settings file exists.
		if( GFileUtil.isK() ) {
			fileMenu.add(browseItem);
			browseItem.setActionCommand("Browse");
			browseItem.addActionListener(this);
		}

		MenuItem exitItem = new MenuItem("Exit");
		fileMenu.add(exitItem);
		exitItem.setActionCommand("Exit");
		exitItem.addActionListener(this);
	}

	public void finishUp() {
		
		ClickGraphViewPanel.getInstance().stopTimer();
		// The window bounds are stored before save so that the next windowOpened can restore them.
		GProp.instance().setWindowSize( this );
		GProp.instance().save();
		
		// The session is closed before Exit ends the program.
		try {
			System.out.println( "closing qt session.." );
			QTSession.close();
		} catch( Exception e ) {
			System.err.println( e );
		}
	}

	public void actionPerformed( ActionEvent e ) {
		
		// Exact class checks pick out AWT menu items and the text field, whose action fires on
		// Enter; toggle buttons match any AbstractButton subtype and are then told apart by action
		// command.
		if( e.getSource().getClass() == MenuItem.class) {
			handleMenuAction(e);
		} else if( e.getSource().getClass() == JTextField.class ) {
			GraphViewField.getInstance().setSearchWord( inputTextField.getText() );
		} else if( AbstractButton.class.isInstance( e.getSource() ) ) {
			AbstractButton bt =(AbstractButton)e.getSource();
			String command = bt.getActionCommand();
			if( command.equals("AutoCruise") ) {
				GProp.instance().setAutoCruise( autobt.isSelected() );
			} else if( command.equals("web") ) {
				GProp.instance().setUseComm( true );
			} else if( command.equals("video") ) {
				GProp.instance().setUseComm( false );
			}
		}
	}

	private void handleMenuAction(ActionEvent e) {

		MenuItem menuItem = (MenuItem) e.getSource();
		String command = menuItem.getActionCommand();
		if( command.equals("Exit") ) {
			finishUp();
			System.exit(0);
		} else if( command.equals("Pref") ) {
			mprefDialog.setLocationRelativeTo( this );
			// The preference dialog is packed and shown later on the event thread by
			// WindowInvoker, while About is shown directly.
			SwingUtilities.invokeLater( new WindowInvoker(mprefDialog));
		} else if( command.equals("Clear") ) {
			ClickGraphViewPanel.getInstance().clearMovie();
			GraphViewField.getInstance().clear();
		} else if( command.equals("About") ) {
			aboutDialog.setLocationRelativeTo( this );
			aboutDialog.setVisible(true);
		} else if( command.equals( "Browse" ) ) {
			MediaBrowser.showFrame( MyMoviePlayer.getInstance().getMovieFilePath() );
		}
	}

	public static void main( String[] args ) {
		
		try {
			// A failure to open the session is only printed, so start-up goes on.
			QTSession.open();
		} catch( Exception e ) {
			System.err.println( e );
		}

		SummaryDB.getInstance().initialize();
		System.out.println( "db loaded" );
		GFileUtil.setProxyUse();
		
		CacheMgr.getInstance().initialize();
		
		AlraRa goromi = new AlraRa();
		// MessageMgr casts this component to Frame and uses it as the owner of its message
		// dialogs, so it has to be set before any message is shown.
		MessageMgr.getInstance().setComponent( goromi );
		SwingUtilities.invokeLater( new WindowInvoker(goromi ) );
		
		SEGate.getInstance().analyzeString(GFileUtil.getJpnString());
		System.out.println( "c-4" );
	}
}
