/*
 * Shows a non-modal dialog with two text labels above an OK button; the owning frame builds one
 * instance and shows it again each time, so the OK button and the close box only hide it.
 */
package alraRa.main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog{
	private static final long serialVersionUID = 1L;

	public AboutDialog( Frame owner, String title ) {
		
		super(owner, title);
		setContent();
		// pack lays out the components first, then the fixed 100 by 80 size set next replaces the
		// packed size.
		pack();
		setSize( new Dimension( 100, 80 ) );
		addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e ) {
				setVisible(false);
			}
		});
		
	}
	
	private void setContent() {
		
		this.getContentPane().setLayout( new BorderLayout() );
		
		JPanel mainPanel = new JPanel();
		
		mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.Y_AXIS ) );
		// Glue above the labels takes the spare vertical space, which pushes the labels toward the
		// bottom of the centre area.
		mainPanel.add( Box.createGlue() );
		mainPanel.add( new JLabel( "AlraRa Ver0.11" ) );
		mainPanel.add( new JLabel( "by Jane Doe" ) );
		
		this.getContentPane().add( "Center", mainPanel );
		
		JButton okButton = new JButton( "OK" );
		okButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				setVisible(false);
			}
		});
		
		this.getContentPane().add( "South", okButton );
	}
}
