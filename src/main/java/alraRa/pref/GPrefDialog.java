/*
 * Builds a preferences dialog with Font and Connection tabs, plus a Movie tab when GFileUtil.isK()
 * returns true, and fills its controls from the GProp singleton. OK copies every control back into
 * GProp and writes the config file. Cancel and the window close button clear the content and
 * rebuild it from GProp, so the control fields always point at the newest set of controls. On the
 * Font tab, each of the two font slots has a name box, style box, size slider and preview panel at
 * the same array index. The listeners find the slot by comparing the event source with each array
 * entry.
 */
package alraRa.pref;

import alraRa.main.GFileUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GPrefDialog extends JDialog {

	   private JTextField addressField;
	   private JTextField portField;
	   private JCheckBox useJpnButton;
	   private JCheckBox proxyButton;
	   private JCheckBox cmButton;
	    
	   private GProp defaults;
	   /**
	    * WORD_FONT and SUMMARY_FONT are the slot indices into namebox, stylebox, sizeSlider and
	    * gp, and NO_OF_FONT is the length of each of those arrays.
	    */
	   private final int WORD_FONT = 0;
	   private final int SUMMARY_FONT = 1;
	   private final int NO_OF_FONT = 2;
	   private JComboBox[] namebox = new JComboBox[NO_OF_FONT];
	   private JComboBox[] stylebox = new JComboBox[NO_OF_FONT];
	   private JComboBox otherbox;
	   private FontGraphicsPanel[] gp = new FontGraphicsPanel[NO_OF_FONT];
	   private JSlider[] sizeSlider = new JSlider[NO_OF_FONT];
	   /**
	    * These are the combo labels for the styles. A label's index picks the constant at the same
	    * index of fontStyleInt, so the two arrays must keep the same length and order; for
	    * example, index 1 "Font.ITALIC" maps to Font.ITALIC.
	    */
	   private final String fontStyleString[] = { "Font.PLAIN", "Font.ITALIC",
	      "Font.BOLD", "Font.ITALIC+Font.BOLD" };
	   private final int[] fontStyleInt = { Font.PLAIN, Font.ITALIC,
	      Font.BOLD, Font.BOLD + Font.ITALIC };
	   
	private JTextField dataPathField;
	    

	     /**
	      * Returns every font family the local graphics environment reports; the Font tab filters
	      * this list further before showing it.
	      */
	     public static String[] getFontNames() {
	       GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
	       return env.getAvailableFontFamilyNames();
	     }

	    /**
	     * Reads the GProp singleton once into defaults and builds the content, then packs; the
	     * fixed 400x400 size set afterwards overrides the packed size.
	     */
	    public GPrefDialog(Frame ancestor,String title) {

	      super(ancestor,title);
	      defaults = GProp.instance();
	      setContent();
	      pack();
	      setSize( new Dimension(400,400));

	      this.addWindowListener(
	        new WindowAdapter()
	           {
	              // Hides rather than disposes, so the same dialog can be shown again. Like Cancel,
	              // it rebuilds the controls from GProp, so unsaved edits are dropped.
	              public void windowClosing(WindowEvent evt)
	              {
                 		getContentPane().removeAll();
                 		setContent();
                 		setVisible(false);
                      }
	            });
	    }


	    /**
	     * Copies every control into GProp and then writes config.xml. setPortNo parses the port
	     * text first, so a non-numeric port throws before any setting is stored.
	     */
	    private void saveData()
	    {
		defaults.setPortNo(portField.getText());
		defaults.setUseEnglish(!useJpnButton.isSelected());
		defaults.setProxyHost(addressField.getText());
	        defaults.setProxyUse(proxyButton.isSelected());
		defaults.setCMInsert(cmButton.isSelected());

		defaults.setWordFontName((String) namebox[WORD_FONT].getSelectedItem());
		defaults.setSummaryFontName((String) namebox[SUMMARY_FONT].getSelectedItem());

		defaults.setWordFontStyle(fontStyleInt[stylebox[WORD_FONT].getSelectedIndex()]);
		defaults.setSummaryFontStyle(fontStyleInt[stylebox[SUMMARY_FONT].getSelectedIndex()]);

		defaults.setWordFontSize(sizeSlider[WORD_FONT].getValue());
		defaults.setSummaryFontSize(sizeSlider[SUMMARY_FONT].getValue());

		defaults.setDataPath(dataPathField.getText());
		defaults.setOtherMethod((String)otherbox.getSelectedItem());

		defaults.save();
	    }
	    
	    /**
	     * Builds the whole content pane from GProp's current values and reassigns every control
	     * field. It serves both as the first build and as the reset for Cancel and window closing,
	     * and callers that rebuild clear the content pane first so only the new tab pane and
	     * button row remain.
	     */
	    private void setContent() {

		JTabbedPane tabPane = new JTabbedPane();
		// Tabs appear in this order, but addSettTab adds its tab only when GFileUtil.isK() is
		// true, so Font can end up as the first tab.
		addSettTab(tabPane);
		addFontTab(tabPane);
		addCommTab(tabPane);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center",tabPane);

		JPanel lowerPanel = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(
		  new ActionListener() {
		        public void actionPerformed(ActionEvent e) {
			    // Saves before hiding. A non-numeric port keeps the dialog open with a message.
			    // Cancel and the window close button rebuild the controls from GProp.
			    try {
				saveData();
			    } catch(NumberFormatException ex) {
				JOptionPane.showMessageDialog(GPrefDialog.this, "Port: " + ex.getMessage());
				return;
			    }
			    hide();
		        }
	          });

                JButton cancelButton = new JButton("Cancel");
                cancelButton.addActionListener( new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
			   // Clears and rebuilds the controls so that the next showing displays the stored
			   // values instead of the abandoned edits.
			   getContentPane().removeAll();
			   setContent();
			   hide();
                      }
                });

                // Glue at both ends around fixed struts keeps the two buttons centred with 10
                // pixels between them.
                lowerPanel.setLayout(new BoxLayout(lowerPanel,BoxLayout.X_AXIS));
                lowerPanel.add(Box.createGlue());
                lowerPanel.add(Box.createHorizontalStrut(20));
                lowerPanel.add(okButton);
                lowerPanel.add(Box.createHorizontalStrut(10));
                lowerPanel.add(cancelButton);
                lowerPanel.add(Box.createHorizontalStrut(20));
                lowerPanel.add(Box.createGlue());
                getContentPane().add("South", lowerPanel);
	   }

	   /**
	    * Builds the Connection tab from the stored proxy flag, host, port and language flag. A
	    * single GridBagConstraints is reused, so each field that is set carries over to later
	    * components until it is changed.
	    */
	   private void addCommTab(JTabbedPane tabPane) {
		JPanel panel = new JPanel();
		tabPane.addTab("Connection", null, panel, "Use Comm, proxy,,");
		panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
		panel.add(Box.createGlue());
		JPanel proxyPanel = new JPanel();
    	proxyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
               .createEtchedBorder(), "Proxy"));
    	 GridBagLayout pgb = new GridBagLayout();
	    proxyPanel.setLayout(pgb);
    	 GridBagConstraints c = new GridBagConstraints();

    	  // proxy
    	  proxyButton = new JCheckBox("Use Proxy");
              c.gridx = 0;
              c.gridy = 0;
              c.gridwidth = 2;
              c.gridheight = 1;
             c.anchor = GridBagConstraints.WEST;
             pgb.setConstraints(proxyButton, c);
	     proxyButton.setSelected(defaults.getProxyUse());
    	     proxyPanel.add(proxyButton);


	JLabel alabel = new JLabel("Address");
	c.gridy = 1;
	pgb.setConstraints(alabel, c);
	proxyPanel.add(alabel);
	addressField = new JTextField(15);
	c.gridx = 3;
	c.gridwidth = 3;
	pgb.setConstraints(addressField, c);
	addressField.setText( defaults.getProxyHost());
	proxyPanel.add(addressField);
	JLabel plabel = new JLabel("Port");
	c.gridx = 0;
	c.gridy = 2;
	c.gridwidth = 2;
	pgb.setConstraints(plabel, c);
	proxyPanel.add(plabel);
	portField = new JTextField(6);
	c.gridx = 3;
	c.gridwidth = 3;
	
	pgb.setConstraints(portField, c);
	proxyPanel.add(portField);
	// Shows the stored int as editable text, which is 80 when no port has been stored.
	portField.setText(Integer.toString( defaults.getPortNo()));
	panel.add(proxyPanel);
	panel.add(Box.createGlue());
	c.gridx = 0;
	c.gridy = 4;
	
	// The box is checked when English is not the preferred language, and saveData stores the
	// inverse, so checked means useEnglish is false.
	useJpnButton = new JCheckBox("Search mainly in Japanese");
	useJpnButton.setSelected(!defaults.getUseEnglish());
        pgb.setConstraints(useJpnButton, c);
    	panel.add(useJpnButton);
   }

   /**
    * Creates the controls for both font slots, then restores each slot from GProp. The restore
    * calls must come after gp[i] exists, because setting the combo selections and slider value
    * fires the listeners added here, and those listeners write into gp[i] to give the preview its
    * font.
    */
   private void generateFontTabParts()
   {
		String[] fontNames= getFontNames();

		Vector visFonts= new Vector(fontNames.length);
		
		// Keeps only the families whose plain 12-point font can display a space character; any
		// family that fails this test is left out of both name boxes.
		for( int i= 0;i<fontNames.length;i++) {
		   	Font f= new Font( fontNames[i], Font.PLAIN, 12);
			if( f.canDisplay( ' ')) {
	                  visFonts.add( fontNames[i]);
			}
                }


		
		for( int i= 0;i< NO_OF_FONT;i++) {
		   namebox[i]= new JComboBox(visFonts);
		   namebox[i].addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                           fontNameSelected(e);
                        }
		  } );

		  stylebox[i]= new JComboBox(fontStyleString);

   	          stylebox[i].addActionListener( new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                           styleSelected(e);
                        }
		  } );


		  // The slider runs from 10 to 50 and starts at 16. A stored size outside that range is
		  // clamped by the slider's model, so 60 shows as 50 and would be saved as 50 on OK.
		  sizeSlider[i]= new JSlider(JSlider.HORIZONTAL,10,50,16);
		  sizeSlider[i].setMajorTickSpacing(10);
		  sizeSlider[i].setMinorTickSpacing(1);
		  sizeSlider[i].setPaintTicks(true);
		  sizeSlider[i].setPaintLabels(true);
		  sizeSlider[i].addChangeListener(
  		     new ChangeListener() {
        	             public void stateChanged(ChangeEvent e) {
               	                sizeChanged(e);
               	            }
              } );		
		  
		  gp[i] = new FontGraphicsPanel();
		}

                gp[WORD_FONT].setDisplayText( "Word");
		// If the stored name is missing from the filtered list, the box stays on its current
		// entry, the first family.
		namebox[WORD_FONT].setSelectedItem(defaults.getWordFontName());
		// Finds the label whose style constant equals the stored style. A stored value that
		// matches none of them, such as 5, leaves the box on its first entry, Font.PLAIN.
		for( int i= 0;i<fontStyleInt.length;i++) {
		    if( fontStyleInt[i]==defaults.getWordFontStyle())  {
			stylebox[WORD_FONT].setSelectedItem(fontStyleString[i]);
			break;
		    }
		}
		
		sizeSlider[WORD_FONT].setValue( defaults.getWordFontSize());
		gp[WORD_FONT].repaint();
		
		gp[SUMMARY_FONT].setDisplayText( "Summary");
		namebox[SUMMARY_FONT].setSelectedItem(defaults.getSummaryFontName());
		for( int i= 0;i<fontStyleInt.length;i++) {
		   if( fontStyleInt[i]==defaults.getSummaryFontStyle())  {
			stylebox[SUMMARY_FONT].setSelectedItem(fontStyleString[i]);
			break;
		    }
		}
		sizeSlider[SUMMARY_FONT].setValue( defaults.getSummaryFontSize());
		gp[SUMMARY_FONT].repaint();
     }
     
     /**
      * Lays out each slot in a band of four rows. The preview spans three rows at the left, and
      * the name box, style box and slider sit beside it in rows i*4 to i*4+2. Slot 0 uses rows 0
      * to 2 and slot 1 uses rows 4 to 6, which leaves row 3 free for the separator.
      */
     private void addFontTab(JTabbedPane tabPane) 
     {
        // Must run first so that the arrays already hold the controls placed below.
        generateFontTabParts();
		
		JPanel panel = new JPanel();
		tabPane.addTab("Font", null, panel, "Font Name, Style, Size..");


              GridBagLayout gb = new GridBagLayout();
              panel.setLayout(gb);

	for( int i= 0;i< NO_OF_FONT;i++) {
              GridBagConstraints c = new GridBagConstraints();
              c.gridx = 0;
              c.gridy = i*4;
              c.gridwidth = 3;
              c.gridheight = 3;
              c.anchor = GridBagConstraints.WEST;
              gb.setConstraints(gp[i], c);
	      panel.add(gp[i]);

	      c.gridx = 3;
              c.gridy = i*4;
              c.gridwidth = 3;
              c.gridheight = 1;
              gb.setConstraints(namebox[i], c);
	      panel.add(namebox[i]);

	      c.gridy = i*4+1;
              gb.setConstraints(stylebox[i], c);
	      panel.add(stylebox[i]);

	      c.gridy = i*4+2;
              gb.setConstraints(sizeSlider[i], c);
	      panel.add(sizeSlider[i]);
                 if(i==0) {
                    JSeparator separator= new JSeparator( JSeparator.HORIZONTAL);
                    c.gridx=0;
                    c.gridy=3;
                    c.gridwidth=4;
                    gb.setConstraints(separator, c);
                    panel.add(separator);
                  }

	}

     }


    /**
     * Copies the chosen family name into the preview of whichever slot's box fired the event.
     */
    private void fontNameSelected(ActionEvent e) {
		for( int i= 0;i< NO_OF_FONT;i++) {
		    if( e.getSource()==namebox[i]) {
	   		String name= (String) (namebox[i].getSelectedItem());
			gp[i].setFontName(name);
		    }
		}
     }

     /**
      * Maps the selected label index to its style constant through fontStyleInt and passes it to
      * the matching preview.
      */
     private void styleSelected( ActionEvent e) {
    	 for( int i= 0;i< NO_OF_FONT;i++) {
    		 if( e.getSource()==stylebox[i]) {
    		     gp[i].setFontStyle( fontStyleInt[stylebox[i].getSelectedIndex()]);
    		 }
    	 }
     }


     /**
      * Only the slider that fired updates its own preview; the stored size changes only when OK is
      * pressed.
      */
     private void sizeChanged(ChangeEvent e) {
	for( int i= 0;i< NO_OF_FONT;i++) {
	  if( e.getSource()==sizeSlider[i]) {
	     gp[i].setFontSize(sizeSlider[i].getValue());
	  }
	}
    }
    
    
    /**
     * Always builds the data panel, even when the tab is not added. saveData reads dataPathField,
     * cmButton and otherbox, so these fields must exist whether or not the tab is shown.
     */
    private void addSettTab(JTabbedPane tabPane) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
        panel.add(Box.createGlue());
 
        panel.add(createDataPanel());
	if( GFileUtil.isK())
		tabPane.addTab("Movie", null, panel, "Movie Setting ..");
    }
    
    /**
     * Builds the movie settings: a data path field with a folder chooser button, the CM check box
     * and the combo for the other method. The chooser button stays disabled unless GFileUtil.isK()
     * returns true.
     */
    private JPanel createDataPanel() {
    	JPanel dataPanel = new JPanel();
    	dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
               .createEtchedBorder(), "Movie Setting"));

        GridBagLayout gb = new GridBagLayout();
	    dataPanel.setLayout(gb);
      JLabel label0 = new JLabel("Local Data Path");
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 2;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      gb.setConstraints(label0, c);
      dataPanel.add(label0);
	    dataPathField = new JTextField(15);
      c.gridx = 2;
      c.gridwidth = 3;
      gb.setConstraints(dataPathField, c);
      dataPathField.setText( defaults.getDataPath());
	    dataPanel.add(dataPathField);
	    
	    JButton setButton = new JButton( "...");
	     setButton.addActionListener( new ActionListener() {
   		public void actionPerformed(ActionEvent e) {
   			openDataDialog();
         }
       });
	     if( !GFileUtil.isK())
	    	 setButton.setEnabled(false);
       c.gridx= 5;
       c.gridwidth = 1;
       gb.setConstraints(setButton, c);
	     dataPanel.add(setButton);
	     
      c.gridx= 2;
      c.gridy= 1;
	     
      cmButton = new JCheckBox("Insert CM");
      cmButton.setSelected(defaults.getCMInsert());
      gb.setConstraints(cmButton, c);
      dataPanel.add(cmButton);
	     
      c.gridx= 2;
      c.gridy= 4;
      // A stored method that is not one of these three leaves the combo on its first item, Random.
      String[] otherStrs = { "Random", "RW", "Vector" };
      otherbox = new JComboBox( otherStrs);
      otherbox.setSelectedItem( defaults.getOtherMethod());
      gb.setConstraints(otherbox, c);
      dataPanel.add(otherbox);
	     
      return dataPanel;
    }
    
    
    /**
     * Lets the user pick a directory and copies its path into the field. Cancelling the chooser
     * leaves the field unchanged, and nothing is stored until OK.
     */
    public void openDataDialog() {
    	JFileChooser fc = new JFileChooser();
    	fc.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
    	int result= fc.showOpenDialog( this);
    	if( result==JFileChooser.APPROVE_OPTION) {
		String path=fc.getSelectedFile().getPath();
	    	dataPathField.setText(path);
    	}
    }
}
