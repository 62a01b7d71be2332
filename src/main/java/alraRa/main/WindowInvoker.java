/*
 * Runnable for invokeLater that packs a window and then shows it on the event thread.
 */
package alraRa.main;

import java.awt.Window;

public class WindowInvoker implements Runnable {

	private Window window;
	
	public WindowInvoker( Window _window ) {
		this.window = _window; 
	}
	
	public void run() {
		
		System.out.println( "here it goes" );
		window.pack();
		window.setVisible( true );
	}
}
