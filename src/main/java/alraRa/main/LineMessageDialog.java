/*
 * Shows a non-modal one-line message above an OK button in a fixed 100 by 80 dialog; OK and the
 * close box both hide it without disposing it, and MessageMgr also hides it after a delay.
 */
package alraRa.main;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LineMessageDialog extends JDialog{
	
	private String message;
	
	public LineMessageDialog( java.awt.Frame owner, String title, String _message ) {
		
		super(owner, title);
		// The message is stored before setContent runs, because setContent reads it into the
		// label.
		this.message = _message;
		setContent();
		pack();
		setSize( new java.awt.Dimension( 100, 80 ) );
		addWindowListener( new java.awt.event.WindowAdapter() {
			public void windowClosing( java.awt.event.WindowEvent e ) {
				hide();
			}
		});
		
	}
	
	private void setContent() {
		
		this.getContentPane().setLayout( new java.awt.BorderLayout() );
		
		JPanel mainPanel = new JPanel();
		
		mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.Y_AXIS ) );
		mainPanel.add( Box.createGlue() );
		mainPanel.add( new JLabel( message ) );
		
		this.getContentPane().add( "Center", mainPanel );
		
		JButton okButton = new JButton( "OK" );
		okButton.addActionListener( new java.awt.event.ActionListener() {
			public void actionPerformed( java.awt.event.ActionEvent e ) {
				hide();
			}
		});
		
		this.getContentPane().add( "South", okButton );
	}
}
