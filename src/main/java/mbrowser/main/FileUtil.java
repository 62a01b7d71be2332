/*
 * Static helpers for the on-disk layout of program directories. They test for info, comment, epg,
 * image and movie files by file name, read and write text files line by line, and keep a
 * to-be-deleted list in a file in the working directory. File-name tests match by substring,
 * prefix or suffix, and return the first hit in File.list() order, which has no defined order. I/O
 * errors are caught and printed instead of thrown, so callers get empty or partial results rather
 * than exceptions.
 */
package mbrowser.main;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileUtil 
{

    public final static String TBDFileName="tbdfiles.txt";
    public final static String RawDataDir = "rawdata";
    public final static String StationFileName="station.txt";
    public final static String EpgFileName="epg.txt";
	public final static String ImagePre="image";
	public final static String ProgFileName="prog.html";
	/**
	 * First line of zenkakuWhite.txt, loaded on first use by getZenkakuWhite and cached after
	 * that.
	 */
	private static String ZenkakuWhite;

	public static void createDirIfNotExist(String path)
	{
		// if the target dir does not exist, create a dir
		File fp = new File(path);
		// Nothing happens if the full path already exists.
		if(!fp.exists()){
			
			// create dir
			StringTokenizer st = new StringTokenizer(path,"/");
			// mkdir makes one level at a time, so each component is created parent-first, starting
			// from the root or the working directory.
			String spath = path.startsWith("/") ? "" : ".";
			
			// For example, "data/a/b" creates "./data", "./data/a" and "./data/a/b" in that order.
			// StringTokenizer skips empty tokens, so "a//b" is treated as "a/b". A failed mkdir is
			// only printed, and the deeper levels are still attempted.
			while(st.hasMoreTokens()){
				spath = spath + "/" + st.nextToken() ;
				File sfp = new File(spath);
				if(!sfp.exists()){
					boolean val = sfp.mkdir();
					if(!val)
						System.out.println("faield to create " + sfp);
				}
			}
			
		}
	}

	public static String getZenkakuWhite()
	{
	    // The file is read only once. If it is missing or empty, the list stays empty and get(0)
	    // throws IndexOutOfBoundsException.
	    if(ZenkakuWhite == null){
    		ArrayList<String> lines = new ArrayList<String>();
    		FileUtil.readFileToList("zenkakuWhite.txt", lines);
    		ZenkakuWhite = lines.get(0);
	    }
	    return ZenkakuWhite;
	}

	public static String getJpnString()
	{
	    // The file is read again on every call, with no caching, and gets the same empty-file
	    // behaviour as getZenkakuWhite.
	    ArrayList<String> lines = new ArrayList<String>();
	    FileUtil.readFileToList("jpnstr.txt", lines);
	    return lines.get(0);
	}
	
	public static void clearDir(String path)
	{
		File fp = new File(path);
		// Recurses depth-first and deletes only plain files, so the directory tree itself remains.
		// A path that does not exist ends in delete(), which just returns false.
		if(fp.isDirectory()){
			String files[] = fp.list();
			for(int i = 0;i < files.length;i++){
				String spath = path + "/" + files[i];
				clearDir(spath);
			}
		}else{
			fp.delete();
		}
	}
	
	// path の All of the leaf dirs (dirs without dirs under)
	//
	public static ArrayList listLeafDirs(String path)
	{
		ArrayList ret = new ArrayList();
		
		// A missing path or a non-directory gives an empty list.
		if(!(new File(path)).isDirectory())
			return ret;
		else
			return listLeafDirs(ret, path);
	}
	
	// return value is a ArrayList of dir pathes
	private static ArrayList listLeafDirs(ArrayList ret,String path)
	{
		File fp = new File(path);
		String files[] = fp.list();
		
		for(int i = 0; i < files.length;i++){
			String spath = path + "/" + files[i];
			File sfp = new File(spath);
			if(sfp.isDirectory())
				listLeafDirs(ret,spath);
		}
		// Every directory visited is added after its subdirectories, not only the leaves. For
		// example, root/a/x gives [root/a/x, root/a, root].
		ret.add(path);
		
		return ret;
	}
	
	public static void readFileToList(String filename, ArrayList<String> vect){
		try{
			java.io.FileInputStream fis = new java.io.FileInputStream(filename);
			java.io.InputStreamReader isr = new java.io.InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			// Lines are trimmed and appended to vect without clearing it first, using the platform
			// default charset. On any exception the lines already read stay in the list and the
			// error is only printed.
			while((line = br.readLine()) != null){
				vect.add(line.trim());
			}
			br.close();
		}catch(Exception e){
			System.err.println("FIle to Vect " + e);
		}
			
	}

	public static void readFileToListUTF8(String filename, ArrayList vect){
		try{
			java.io.FileInputStream fis = new java.io.FileInputStream(filename);
			java.io.InputStreamReader isr;
			// Same as readFileToList, except the bytes are decoded explicitly as UTF-8.
			isr = new java.io.InputStreamReader(fis,"UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while((line = br.readLine()) != null){
				vect.add(line.trim());
			}
			br.close();
		}catch(Exception e){
			System.err.println("FIle to Vect " + e);
		}
	}


	// 数値　no を　count の長さの文字へ戻す
	//
	public static String fillString(int no, int count)
	{
		String str;
		// Pads on the left with zeros up to count characters. fillString(7, 3) gives "007", and
		// fillString(1234, 3) gives "1234" unchanged.
		for(str = Integer.toString(no);str.length() < count;)
			str = "0" + str;
		return str;
	}
	
	public static boolean hasEpg(String dir){
		File dirf = new File(dir);

		String files[] = dirf.list();
		
		for(int i = 0;i < files.length;i++){
			// Substring match, so a name such as "epg.txt.bak" also counts.
			if(files[i].indexOf(EpgFileName) != -1){
				return true;
			}
		}
		
		return false;
	}
	
	public static String hasProgramInfo(String dir){
		File dirf = new File(dir);

		String files[] = dirf.list();
		// File.list() returns null when dir is not a readable directory, and that case gives null
		// here.
		if(files == null)
			return null;
		
		for(int i = 0;i < files.length;i++){
			if(files[i].indexOf(InfoFileName) != -1){
				// Returns the full path of the first file whose name contains info.txt.
				return dir + "/" + files[i];
			}
		}
		return null;
	}

	public static String hasComment(String dir){
		File dirf = new File(dir);

		String files[] = dirf.list();
		
		for(int i = 0;i < files.length;i++){
			if(files[i].indexOf(CommentFileName) != -1){
				return dir + "/" + files[i];
			}
		}
		return null;
	}
	
	public static String getInfoFileNameFromCommentFile(String commentpath)
	{
		File fp = new File(commentpath);
		// Only swaps the file name and does not check that the file exists. For example,
		// "/d/p/comment.txt" gives "/d/p/info.txt".
		return fp.getParent() + "/" + InfoFileName;
	}
	
	public static void writeStringToFile(String filename, String str) {
		try {
			// Overwrites the file and writes str followed by a line separator, in the default
			// charset.
			PrintWriter out = new PrintWriter(new FileWriter(filename, false));
			out.println(str);
			out.flush();
			out.close();
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public static String getVideoFile(String path){
		File fp = new File(path);

		if(!fp.isDirectory())
			return null;

		String files[] = fp.list();
		
		for(int i = 0;i < files.length;i++){
			// Returns the first movie file found, or null if the directory has none.
			if(isMovieFile(files[i])){
				return path + "/" + files[i];
			}
		}
		return null;
	}

	// ファイル拡張子から判断する（ 主に　mov , mp4 )
	// 
	public static boolean isMovieFile(String filename)
	{
		String fname = filename.toLowerCase();
		
		// The check is case-insensitive because the name is lowercased first, so "A.MP4" matches.
		if(fname.endsWith(".mov") ||
				fname.endsWith(".mp4") ||
				fname.endsWith(".m4v") ||
				fname.endsWith(".mpg") ){
			
			return true;
		}
		return false;
	}
	

	public static boolean hasImageFile(String path){
		File fp = new File(path);

		if(!fp.isDirectory())
			return false;

		String files[] = fp.list();
		
		for(int i = 0;i < files.length;i++){
			// The check is case-sensitive: "image01.jpg" matches, but "Image01.JPG" does not.
			if(files[i].startsWith(ImagePre) && files[i].endsWith(".jpg")){
				return true;
			}
		}
		return false;
	}

	public static void writeListToFile(ArrayList list, String filename){
		writeListToFile(list,filename,false);
	}

	public static void writeListToFile(ArrayList list, String filename, boolean append){
	
		System.out.println("going to write to " + filename);

	try{
		FileOutputStream ofp = new FileOutputStream(filename,append);
		// Written as UTF-8, one element per line. append=true adds to the end of an existing file.
		// Each element is cast to String.
		OutputStreamWriter osw = new OutputStreamWriter(ofp,"UTF-8");
		
		BufferedWriter fp = new BufferedWriter(osw);

		for(int i = 0;i < list.size();i++){
		    String str = (String)list.get(i);
			
			fp.write(str);
			fp.newLine();
		}
		fp.flush();
		fp.close();
	}catch(Exception e){
		System.err.println("Hash " + e);
	}
	
	}


	public static void readFileToHashMap(String filename,HashMap hash) {
		ArrayList<String> list = new ArrayList<String>();
		FileUtil.readFileToList(filename,list);
	
		for(int i = 0;i < list.size();i++){
			String word = list.get(i);
			// Maps each trimmed line to its zero-based line number. For a duplicate line the last
			// index wins: lines a, b, a give a=2 and b=1.
			hash.put(word,new Integer(i));
		}
	}

	// key と value を空白で区切ったファイルの読込み
	public static void readFileToHashDict(String filename,HashMap hash) {
		ArrayList<String> list = new ArrayList<String>();
		FileUtil.readFileToList(filename,list);
	
		for(int i = 0;i < list.size();i++){
			String line = list.get(i);
		    StringTokenizer st = new StringTokenizer(line);
		    // Takes the first two whitespace-separated tokens and ignores the rest. A line with
		    // fewer than two tokens is skipped.
		    if(st.countTokens() < 2) continue;
		    // If a key appears twice, the later line's value replaces the earlier one.
		    hash.put(st.nextToken(),st.nextToken());
		}
	}
	
	// HashMap の key の集合を　filename の行ごとに保管する
	public static void saveKeysToFile( HashMap map, String filename)
	{	
		try{
			FileOutputStream ofp = new FileOutputStream(filename);
			OutputStreamWriter osw = new OutputStreamWriter(ofp,"UTF-8");
			
			BufferedWriter fp = new BufferedWriter(osw);
			
			// Keys are written in HashMap iteration order, which is unspecified, and the file is
			// overwritten.
			Set keySet = map.keySet();
			Iterator iter = keySet.iterator();
			while(iter.hasNext()){
				String str = (String)iter.next();
				
				fp.write(str);
				fp.newLine();			
			}
			
			fp.flush();
			fp.close();
		}catch(Exception e){
			System.err.println("Hash " + e);
		}
	}
	
	// file path の最後の要素を返す
	public static String getLastPathComponent(String path)
	{
	    int index = path.lastIndexOf("/");
	    
	    // Examples: "/a/b.mp4" gives "b.mp4", "/a/" gives "", and "file" with no slash gives null.
	    if(index == -1)
	        return null;
	    
	    if(index == path.length()-1)
	        return "";
	    
	    return path.substring(index+1);
	}

	public static String getPathExtension(String path)
	{
	    int index = path.lastIndexOf('.');
	    
	    if(index == -1)
	        return null;
	    
	    // The result includes the dot: "x.tar.gz" gives ".gz". A dot in a directory name also
	    // counts, so "a.b/c" gives ".b/c".
	    return path.substring(index);
	}
	
	public static String readFileToString(String path)
	{
	    ArrayList<String> lines = new ArrayList<String>();
	    readFileToList(path,lines);

	    StringBuffer buf = new StringBuffer();
	    Iterator<String> iter = lines.iterator();
	    
	    while(iter.hasNext()){
	        String line = iter.next();
	        // Lines are joined with no separator between them, after trimming. A missing file
	        // gives "".
	        buf.append(line);
	    }
	    
	    return buf.toString();
	}

	// opath のファイルを npath へコピーする（ディレクトリは対象外）
	public static void copyFile(String opath, String npath)
	{
		File ofp = new File(opath);
		if(ofp.isDirectory())
			return;
		
		try{
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(opath));

            // The parent directory of the destination is created before the output stream is
            // opened.
            String dirpath = (new File(npath)).getParent();
    		createDirIfNotExist(dirpath);
    		
    		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(npath));

            int c = 0;
            // Copies one byte at a time until read() returns -1 at end of file.
            while ((c= in.read()) != -1) {
                out.write(c);
                out.flush();
            }
            in.close();
            out.close();
		}catch(Exception e){
		    System.err.println("in copyFile" + e);
		}
	}

	//
	// path の下に sub dir を持つ場合　true
	//
	public static boolean hasDir(String path)
	{
		File fp = new File(path);
		if(!fp.isDirectory())
			return false;

		String files[] = fp.list();
		for(int i = 0;i < files.length;i++){
			// Returns true at the first subdirectory found.
			if((new File(path + "/" + files[i])).isDirectory())
				return true;
		}
		return false;
	}
	
	public static Vector listDirs(String path) {
		File fp = new File(path);
		String files[] = fp.list();
	
		Vector ret = new Vector();

		// A missing or unreadable path gives an empty Vector rather than null.
		if(files == null)
			return ret;

		for(int i = 0;i < files.length;i++){
			String spath = path + "/" + files[i];
			File sfp = new File(spath);
			if(sfp.isDirectory())
				ret.add(spath);
		}
		// Returns the full paths of the immediate subdirectories only, with no recursion.
		return ret;

	}

	public static void addTBDFiles(String path){
		try {
			// Appends one path per call to tbdfiles.txt in the working directory. FileWriter
			// creates the file on first use.
			PrintWriter out = new PrintWriter(new FileWriter(TBDFileName, true));
			out.println(path);
			out.flush();
			out.close();
		} catch (IOException e) {
			System.out.println(e);
		}
	}

	public static ArrayList<String> getTBDFiles()
	{
	    ArrayList<String> ret = new ArrayList<String>();
	    
	    // If the list file is missing, the error is printed and an empty list is returned.
	    readFileToList(TBDFileName,ret);
	    return ret;
	}

	public static void deleteTBDFile() {
		File fp = new File(TBDFileName);
		// Removes the whole to-be-deleted list at once.
		fp.delete();
	}

	public static boolean isDigit(String str)
	{
	    // An empty string returns true. Character.isDigit also accepts non-ASCII Unicode digits.
	    for(int i = 0;i < str.length();i++){
	        char ch = str.charAt(i);
	        if(!Character.isDigit(ch))
	    	    return false;
	    }
	    return true;
	}

	public static final String ProgramDir = "program";
	public static final String RDStationFileName = "rdstation.txt";
	public static final String CommentFileName = "comment.txt";
	public static final String InfoFileName = "info.txt";
	public static final String StopLineFile = "stoplines.txt";
}
