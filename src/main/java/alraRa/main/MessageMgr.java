package alraRa.main;

import java.awt.Component;
import java.awt.Frame;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;

public class MessageMgr {

	private static MessageMgr myself = new MessageMgr();
	
	private LineMessageDialog ldialog;

	private Component refcp;
	
	public static MessageMgr getInstance() {
		return myself;
	}
	
	private MessageMgr() {
	}
	
	/**
	 * The component must be a Frame before showNoResult is called, because it is cast there.
	 */
	public void setComponent( Component _refcp ) {
		this.refcp = _refcp;
	}
	
	public void showNoResult() {
		
		this.ldialog = new LineMessageDialog( (Frame)refcp, "Message", "No Result" );
		ldialog.setLocationRelativeTo( this.refcp );
		ldialog.show();
		// The dialog hides itself 5 seconds after it is shown. Each call replaces ldialog, so only
		// the latest one is hidden.
		TimerTask task = new TimerTask() {
			public void run() { hideLdialog(); }}; 
		
		Timer timer = new Timer();
		timer.schedule( task, 5000 );
	}
	
	public void hideLdialog() {
		this.ldialog.hide();
	}
	
	public void showGoogleError( String errstr ) {
		
		String message = "Call to Google Failed\n";
		message += errstr;
		try {
			JOptionPane.showMessageDialog( this.refcp,  message, "Message", JOptionPane.ERROR_MESSAGE );
		} catch( Exception e ) {
			System.err.println( e );
		}
		
	}
}
