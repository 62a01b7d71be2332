/*
 * Saves evenly spaced still frames of one movie as shrunken JPEG files next to the movie, then
 * records the running time in the program's info when none is set. Each frame is taken as a
 * QuickTime PICT, then turned into an AWT image through the GraphicsImporter and drawer built once
 * in the constructor. That image is scaled to fit 240 by 240 and written with ImageIO. doCut is
 * the entry point, and any failure is printed there.
 */
package mbrowser.video;

import alraRa.pref.GProp;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;

import mbrowser.main.FileUtil;
import mbrowser.sengine.ProgramInfo;

import quicktime.QTException;
import quicktime.app.view.GraphicsImporterDrawer;
import quicktime.app.view.QTImageProducer;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.Pict;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.movies.Movie;
import quicktime.std.movies.media.DataRef;

public class VCutter implements StdQTConstants {

	private String vpath;
	private ProgramInfo pinfo;
	
	private GraphicsImporter gi;
	private GraphicsImporterDrawer gid;

	/**
	 * 保存する静止画の最大サイズ
	 */
	public static final int MAX_IMAGE_SIZE = 240;

	/**
	 * 動画開始後の静止画保存開始時間
	 */
	public static final int MIN_START_SEC = 3 + 1;

	public VCutter(String _vpath,ProgramInfo _pinfo){
		vpath = _vpath;
		pinfo = _pinfo;
        try {
			gi = new GraphicsImporter( 1346978644 ); // 'PICT'
		} catch (QTException e) {
			e.printStackTrace();
		}
		gid = new GraphicsImporterDrawer(gi);
	}
	public void doCut(){
		System.out.println("going to cut "+vpath);
        try {
			cutImages();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void cutImages() throws QTException
	{
		QTFile file = new QTFile(vpath);
		OpenMovieFile openMovieFile = OpenMovieFile.asRead(file);
		Movie myMovie = Movie.fromFile(openMovieFile);
		String dirPath = (new File(vpath)).getParent();

		//set movie active
		myMovie.setActive(true);
		// Whole seconds, truncated: a duration of 90500 in time scale 1000 gives 90.
		int moviesec = myMovie.getDuration()/myMovie.getTimeScale();
		
        int cutno = getCutNo(moviesec);
        // Example: a 1500-second movie is 25 minutes, so 8 cuts 187 seconds apart, taken at 0,
        // 187, ... 1309; a movie under one second gives 4 frames, all at second 0 and all written
        // to the same file.
        int deltaT = moviesec / cutno;

		for(int i=0;i<cutno;i++){
        	int sec = i * deltaT;
    		Pict pic = myMovie.getPict(sec * myMovie.getTimeScale());
	        // The frame's second, passed through FileUtil.fillString with width 5, is what makes
	        // each file name distinct.
	        String fname = dirPath + "/" + FileUtil.ImagePre + FileUtil.fillString(sec,5) +".jpg";
	        System.out.println("funame = "+fname);
	        exportFile(pic, fname);
		}

		if ( pinfo.getRunTime()==0 ){
			//番組時間がない時だけ入れる
			pinfo.setRunTime( (double)moviesec / 60 );
			pinfo.saveInfoToDataPath( GProp.instance().getDataPath() );
		}
	}

	/**
	 * 動画時間に応じた切断数を返す
	 * @param movieSec ムービーの全再生時間
	 * @return 動画時間に応じた切断数（4以上）
	 */
	private int getCutNo(int movieSec){
		// Up to 10 minutes gives 4 cuts, up to 30 gives 8, longer gives 12; 600 seconds is 10
		// minutes and gives 4, while 1860 seconds is 31 minutes and gives 12.
		int min = movieSec / 60;
		int ret;
		if ( min <= 10 ){
			ret = 1;
		} else if ( min <= 30 ){
			ret = 2;
		} else {
			ret = 3;
		}
		return ret * 4; //さらに4倍カットする
	}
	
    private Image readShrinkImage(BufferedImage image, Dimension maxSize){
    	BufferedImage shrinkImage = null;
        // The smaller ratio keeps the aspect: 640 by 480 into 240 by 240 uses 0.375 and gives 240
        // by 180, while a 120 by 90 image gets ratio 2 and is enlarged to 240 by 180.
        double ratio = Math.min(maxSize.getWidth() / image.getWidth(), maxSize.getHeight() / image.getHeight());
    	try {
			shrinkImage = new BufferedImage((int)(image.getWidth()*ratio), (int)(image.getHeight()*ratio), image.getType());
			AffineTransformOp atOp = new AffineTransformOp(AffineTransform.getScaleInstance(ratio , ratio), null);
			atOp.filter(image, shrinkImage);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return shrinkImage;
    }

    private String getSuffix(String filename) {
    	String suffix = "";

    	int i = filename.lastIndexOf('.');
    	// A dot at the start or end yields no suffix, as does no dot at all; frame.JPG gives jpg.
    	if ((i > 0) && (i < (filename.length() - 1))) {
    		suffix = filename.substring(i+1).toLowerCase();
    	}

    	return suffix;
    }
	
	private void exportFile(Pict pict,String fname)
	{
		try {
			byte[] newPictBytes = new byte[pict.getSize() + 512];
			// The picture bytes are placed after 512 zero bytes, the header a PICT file begins
			// with, so the importer can read the buffer as a PICT file.
			pict.copyToArray(0, newPictBytes, 512, newPictBytes.length - 512);
			pict = new Pict(newPictBytes);
			
		    DataRef ref = new DataRef(pict, 1718909296, "PICT"); // 'ftyp'
            gi.setDataReference(ref);
            QDRect rect = gi.getSourceRect();
            Dimension dim = new Dimension(rect.getWidth(), rect.getHeight());
            QTImageProducer ip = new QTImageProducer(gid, dim);
            Image image = (Toolkit.getDefaultToolkit().createImage(ip) );
            BufferedImage bimg = new BufferedImage(rect.getWidth(), rect.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
            bimg.getGraphics().drawImage(image, 0, 0 , rect.getWidth(), rect.getHeight(), null );
            Image simg = readShrinkImage(bimg,new Dimension(MAX_IMAGE_SIZE,MAX_IMAGE_SIZE));
 	       	ImageIO.write((RenderedImage)simg,getSuffix(fname),new File(fname));
		} catch (Exception e) {
            e.printStackTrace();
		}		
	}

}
