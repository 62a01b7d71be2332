/*
 * Keeps application settings as typed key/value entries in the java.util.prefs user node for this
 * package. Most keys have a getter that supplies a default when the key is absent, and most also
 * have a setter. One instance exists, created during class initialisation. Its constructor first
 * imports config.xml from the working directory into the preferences store, and save exports the
 * node back to that file. Import and export failures are swallowed, apart from a message when the
 * file is missing.
 */
package alraRa.pref;

import alraRa.main.CruiseControl;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

/** Application settings, kept in java.util.prefs and
 *  imported from / exported to config.xml.
 */
public class GProp {
    private static final String configFilename= "config.xml";
    private static final String LOCATION_X= "locationX";
    private static final String LOCATION_Y= "locationY";
    private static final String WIDTH= "width";
    private static final String HEIGHT= "height";
    /**
     * This is the user preferences node for this package, fetched after the import, and every
     * getter and setter here reads or writes through it.
     */
    protected Preferences prefs;

    /**
     * The import runs before the node is fetched, so values from config.xml are already in the
     * store when the getters read them. An unreadable or malformed file is ignored, and the values
     * already stored stay in place.
     */
    private GProp() { // use instance
	try (FileInputStream is = new FileInputStream( configFilename)) {
	    Preferences.importPreferences(is);
	} catch(FileNotFoundException ex) {
	    System.err.println( "config.xml not found");
	    // ok
	} catch( IOException e) {
	} catch(InvalidPreferencesFormatException e) {
	}

	prefs = Preferences.userNodeForPackage( this.getClass());
    }

    /**
     * Returns the one object created when the class was initialised, so every caller shares the
     * same Preferences node.
     */
    public static GProp instance() { return myself; }


    private void put( String key, String value) {
	prefs.put( key, value);
    }

    /**
     * Each of these wrappers returns def when the key is absent; getInt also returns def when the
     * stored text is not a valid int.
     */
    private String get( String key, String def) {
	return prefs.get( key, def);
    }

    private boolean getBoolean( String key, boolean def) {
    	return prefs.getBoolean( key, def);
    }
    
    private void putBoolean( String key, boolean val) {
        prefs.putBoolean( key, val);
    }

    private int getInt( String key, int def) {
        return prefs.getInt( key, def);
    }

	private void putInt( String key, int val) {
	    prefs.putInt( key, val);
	}




    /**
     * Stores the frame's position and size under four separate int keys. They go into the
     * preferences store, but reach config.xml only when save runs.
     */
    public void setWindowSize( JFrame frame) {
	Rectangle rect= frame.getBounds();

	prefs.putInt( LOCATION_X, rect.x);
	prefs.putInt( LOCATION_Y, rect.y);
	prefs.putInt( WIDTH, rect.width);
	prefs.putInt( HEIGHT, rect.height);

    }


    /**
     * Each of the four values falls back independently, so a store holding only locationX of 200
     * yields 200, 50, 400, 300.
     */
    public Rectangle getWindowSize() {
	// set default values.
	int def_x= 50;
	int def_y= 50;

	int def_w= 400;
	int def_h= 300;
	int x= prefs.getInt( LOCATION_X, def_x);
	int y= prefs.getInt( LOCATION_Y, def_y);
	int width= prefs.getInt( WIDTH, def_w);
	int height= prefs.getInt( HEIGHT, def_h);

	Rectangle rect= new Rectangle( x,y,width,height);
	return rect;
    }


    public int getPortNo() {
	return getInt( "portNo", 80);
    }

    public String getPortNoStr() {
	    return Integer.toString(getPortNo());
    }

    private static GProp myself= new GProp();

    /**
     * A null string leaves the stored port unchanged. Text that is not a whole number, such as an
     * empty field, makes parseInt throw NumberFormatException before anything is stored.
     */
    public void setPortNo( String str) {
	    if( str==null) return;
	    int no =Integer.parseInt(str);
	    putInt("portNo",no);
	}

    public String getProxyHost() {
		return get("proxyAddress","");
	}
	
    public void setProxyHost( String str) {
	    put("proxyAddress",str);
    }

    public boolean getProxyUse() {
	    return getBoolean("proxyUse",false);
	}
	
	public void setProxyUse( boolean val) {
	    putBoolean("proxyUse",val);
    }

    public int  getWordFontSize() {
	    return getInt("wordFontSize",24);
	}
	
	public void setWordFontSize( int val) {
	    putInt( "wordFontSize",val);
    }

    public int  getWordFontStyle() {
	    return getInt("wordFontStyle",Font.PLAIN);
	}
	
	public void setWordFontStyle( int val) {
	    putInt( "wordFontStyle",val);
    }


    public String  getWordFontName() {
	    return get( "wordFontName","Dialog");
	}
	
	public void setWordFontName( String _name) {
	    put( "wordFontName",_name);
    }

    public int  getSummaryFontSize() {
	    return getInt("summaryFontSize",18);
	}
	
	public void setSummaryFontSize( int val) {
	    putInt( "summaryFontSize",val);
    }

    public int  getSummaryFontStyle() {
	    return getInt("summaryFontStyle",Font.PLAIN);
	}
	
	public void setSummaryFontStyle( int val) {
	    putInt( "summaryFontStyle",val);
    }


    public String  getSummaryFontName() {
	    return get( "summaryFontName","Serif");
	}
	
	public void setSummaryFontName( String _name) {
	    put( "summaryFontName",_name);
    }

    public String  getSearchSummaryNoStr() {
	    return Integer.toString(getSearchSummaryNo());
	}

	public int  getSearchSummaryNo() {
	    return getInt("searchSummaryNo",30);
	}
	
	/**
	 * Follows the same parsing rules as setPortNo: null is ignored, and non-numeric text throws
	 * without storing anything.
	 */
	public void setSearchSummaryNo( String str) {
	    if( str==null) return;
	    int no =Integer.parseInt(str);
	    putInt( "searchSummaryNo",no);
    }

    public String  getWordNoStr() {
	    return Integer.toString(getWordNo());
	}

	public int  getWordNo() {
	    return getInt("wordNo",15);
	}
	
	/**
	 * Follows the same rules: null is ignored, and non-numeric text throws NumberFormatException
	 * before the key is written.
	 */
	public void setWordNo(String str) {
	    if( str==null) return;
	    int no =Integer.parseInt(str);
	    putInt( "wordNo",no);
    }

    public int  getMovieFinishedProc() {
	    return getInt("movieFinishedProc",CruiseControl.NEAR);
	}
	
	public void setMovieFinishedProc( int val) {
	    putInt( "movieFinishedProc",val);
    }


	public boolean  getCMInsert() {
	    return getBoolean("CMInsert",false);
	}
	
	public void setCMInsert( boolean val) {
	    putBoolean( "CMInsert",val);
    }

	public String getDataPath() {
		return get( "dataPath", "/Users/exampleuser/Documents/MyApplets/eclipse/TPro/data");
	}

	public void setDataPath(String path) {
		put( "dataPath", path);
	}


	public String getSearchURL() {
		return get( "searchURL", "http://search.yahooapis.com/WebSearchService/V1/webSearch");
	}

	public String getVideoPath() {
		return get( "videoPath", "/Users/exampleuser/Documents/MyApplets/eclipse/TPro/data");
	}

	public void setVideoPath(String path) {
		put( "videoPath", path);
	}

	
	public void setSearchLog(boolean val) {
	    putBoolean("searchLog",val);
	}
	
	public boolean getSearchLog() {
	    return getBoolean("searchLog",false);
	}
	
	public void setWordLog(boolean val) {
	    putBoolean("wordLog",val);
	}
	
	public boolean getWordLog() {
	    return getBoolean("wordLog",false);
	}


	public void setClearSearchCache(boolean val) {
	    putBoolean("clearSearchCache",val);
	}
	
	public boolean getClearSearchCache() {
	    return getBoolean("clearSearchCache",true);
	}
	
	public void setSaveSearchCache(boolean val) {
	    putBoolean("saveSearchCache",val);
	}
	
	public boolean getSaveSearchCache() {
	    return getBoolean("saveSearchCache",false);
	}
	
	public void setAutoCruise(boolean val) {
	    putBoolean( "autoCruise",val);
	}
	
	public boolean getAutoCruise() {
	    return getBoolean( "autoCruise",false);
	}

	
	public void setUseComm(boolean val) {
	    putBoolean( "useComm",val);
	}
	
	public boolean getUseComm() {
	    return getBoolean( "useComm",true);
	}

	/**
	 * This value is derived, not stored: it is true exactly when useComm is false. useComm
	 * defaults to true, so this defaults to false.
	 */
	public boolean getLefty() {
	    return !getUseComm();
	}
	
	public void setUseEnglish(boolean val) {
	    putBoolean( "useEnglish",val);
	}
	
	public boolean getUseEnglish() {
	    return getBoolean("useEnglish",true);
	}

	public void setIp(boolean val) {
	    putBoolean( "ip",val);
	}
	
	public boolean getIp() {
	    return getBoolean( "ip",false);
	}


	
	public void setOpenOtherDisplay(boolean val) {
	    putBoolean( "otherDisplay",val);
	}
	
	public boolean getOpenOtherDisplay() {
	    return getBoolean( "otherDisplay",false);
	}
		
	public void setQTPlayerUse(boolean val) {
	    putBoolean( "qtPlayerUse",val);
	}
	
	/**
	 * The stored flag counts only when getOSName reports Mac; on any other system this returns
	 * false whatever was stored.
	 */
	public boolean getQTPlayerUse() {
	    if( getOSName().equals("Mac"))
		return getBoolean( "qtPlayerUse",false);
		else
		return false;
	}


    	public String getOtherMethod() {
		return get( "otherMethod","Vector");
	}

	public void setOtherMethod(String _name) {
		put( "otherMethod",_name);
	}



	
	public void setRecordLog(boolean val) {
	    putBoolean( "recordLog",val);
	}
	
	public boolean getRecordLog() {
	    return false;
	}

		
	public void setWithSound(boolean val) {
	    putBoolean( "withSound",val);
	}
	
	public boolean getWithSound() {
	    return getBoolean( "withSound",false);
	}

   /**
    * Exports only this package's node and overwrites config.xml in the working directory. Write
    * and store errors are silently dropped, so callers cannot tell whether the file was written.
    */
   public void save() {

	try (FileOutputStream os = new FileOutputStream( configFilename)) {
	    prefs.exportNode(os);
	} catch( FileNotFoundException e) {
	} catch( IOException e) {
	} catch( BackingStoreException e) {
	}

   }


    /**
     * Classifies the system by substring: "Windows 10" gives Windows, "Mac OS X" gives Mac, and
     * anything else, such as "Linux", gives unknown.
     */
    public String getOSName() {
        String osstr= System.getProperties().getProperty("os.name");
        if( osstr.indexOf("Windows")!=-1)
                return "Windows";
        else if( osstr.indexOf("Mac")!=-1)
                return "Mac";
        return "unknown";
    }
}
