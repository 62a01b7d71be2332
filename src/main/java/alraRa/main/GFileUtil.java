/*
 * Static helpers for the application: a timestamped log, proxy system properties, launching an
 * external player through a generated script and polling until it exits, process checks,
 * HTML-to-text conversion and file checks. launchQTPlayer and its poll connect to CruiseControl:
 * when the player process is gone, the poll closes the movie panel and reports that the movie
 * finished. Log writing relies on writeListToFile, inherited from FileUtil.
 */
package alraRa.main;

import alraRa.pref.GProp;
import alraRa.view.ClickGraphViewPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

import mbrowser.main.FileUtil;

public class GFileUtil extends FileUtil {
	
	private static Timer qtCheckTimer;
	private static final String KSettingFile = "sango";
	public final static String CacheDataDir = "cacheData";
	public final static String PageDir = CacheDataDir + "/" + "page";
	public final static String SearchDir = CacheDataDir + "/" + "searchResult";
	
	public static void writeToLog( String line ) {
		
		ArrayList<String> lines = new ArrayList<String>();
		lines.add( line );
		writeToLog( lines );
		
	}
	
	/**
	 * The date is inserted at the front of the caller's list, so the list passed in is changed.
	 */
	public static void writeToLog( ArrayList<String> lines ) {
		
		lines.add( 0, new Date().toString() );
		writeListToFile( lines, "log.txt", true );
	}

	
	public static void setProxyUse() {
		
		Properties props = System.getProperties();
		GProp defaults = GProp.instance();
		
		// When the proxy is off, all three properties are removed, which clears any earlier
		// setting.
		if( defaults.getProxyUse() ) {
			props.put( "proxyHost", defaults.getProxyHost() );
			props.put( "proxyPort", defaults.getPortNoStr() );
			props.put( "proxySet","true" );
		} else {
			props.remove( "proxySet" );
			props.remove( "proxyHost" );
			props.remove( "proxyPort" );
		}
		
		System.setProperties( props );
		
	}
	
	public static void launchQTPlayer( String path, int sec ) {
	
	try {
		PrintWriter pw = new PrintWriter( new File( "___temp.txt" ) );
		pw.println( "tell application \"QuickTime Player\"" ); 
		pw.println( "try" );
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again: a"b becomes a\"b.
		pw.println( "open POSIX file \"" + String.valueOf( path ).replace( "\\", "\\\\" ).replace( "\"", "\\\"" ) + "\"" );
		pw.println( "set the time_scale to the time scale of movie 1" ); 
		pw.println( "ignoring application responses" );
		pw.println( "set quit when done of movie 1 to true" );
		// The start position is sec multiplied by the movie's time scale: 10 seconds at a scale of
		// 600 gives 6000.
		pw.println( "set the current time of movie 1 to time_scale * " + sec );
		pw.println( "present movie 1 scale screen" );
		pw.println( "end ignoring");
		pw.println( "\tend try" );
		pw.println( "activate" );
		pw.println( "end tell" );
		pw.close();
		Runtime.getRuntime().exec( "osascript ./___temp.txt" );
		
	} catch( Exception e ) { System.err.println( e ); }
	
	// polls until the player has quit, then notifies that the movie finished; an earlier poll
	// is replaced
	if( qtCheckTimer != null ) qtCheckTimer.cancel();
	qtCheckTimer = new Timer("QTCheck Timer");
	// The first check runs 5 seconds after launch and then every 5 seconds, until the player
	// process is no longer listed.
	qtCheckTimer.schedule( new TimerTask() {
		public void run() {
			if( !isQTRunning()  ) {
				ClickGraphViewPanel.getInstance().requestMoviePanelClose();
				CruiseControl.getInstance().notifyMovieFinished();
				qtCheckTimer.cancel();
				qtCheckTimer = null;
			}
		}
	}, 5000, 5000 );
	
}
	
	public static boolean isQTRunning() {
	
		return checkProcess( "QuickTime Player" );
		
	}
	
	private static boolean checkProcess( String processName ) {
		
		Runtime runtime = Runtime.getRuntime();
		// ps xw lists the user's processes, including those without a terminal, in wide format;
		// any line containing the name counts as a match, and an IOException gives false.
		String[] cmd ={"ps", "xw"};
		System.out.println( "check "+processName );
		
		try {
			Process process = runtime.exec( cmd );
			InputStream in = process.getInputStream();
			BufferedReader din = new BufferedReader( new InputStreamReader(in) );
			String line;
			while( (line = din.readLine()) != null ) {
				if(line.indexOf(processName) >= 0 ) {
					System.out.println( "line = "+line); 
					din.close();
					return true;
				}
			}
			try {
				din.close();
				return false;
			} catch(Exception e) {
				return false;
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public static String getPlainString( String str ) {
		
		String ret = "";
		
		if( str == null )
			return ret;
		
		StringReader reader = new StringReader( str );
		EditorKit kit = new HTMLEditorKit();
		Document doc = kit.createDefaultDocument();
		try {
			kit.read( reader, doc, 0 );
			ret = doc.getText(0, doc.getLength());
		} catch( Exception e ) { e.printStackTrace(); }
		
		// The first character of the extracted text is dropped; null input, or a parse failure
		// before any text is read, gives an empty string.
		if( ret.length() > 0 )
			ret = ret.substring( 1 );
		return ret;
		
	}
	
	public static boolean isImageFile( String path ) {
		
		String lpath = path.toLowerCase();
		// The extension check ignores case, so "A.PNG" matches but ".jpeg" does not.
		if( !lpath.endsWith(".jpg") && !lpath.endsWith(".gif") && !lpath.endsWith(".png") )
			return false;
		
		return true;
		
	}

	public static void fileOutTextLog( ArrayList lines ) {
		
		PrintWriter out;
		try {
			out = new PrintWriter( new FileWriter( "textlog.txt", true ) );
			// Each element is cast to String and appended as one line to textlog.txt.
			Iterator iter = lines.iterator();
			while( iter.hasNext() ) {
				out.println((String)iter.next());
			}
			out.flush();
			out.close();
		} catch( IOException e ) {
			System.out.println(e);
		}
	}
	
	// the presence of the settings file enables the video features
	public static boolean isK() {
		File file = new File( KSettingFile );
		return file.exists();
	}
}
