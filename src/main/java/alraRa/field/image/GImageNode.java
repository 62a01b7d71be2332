/*
 * Holds one on-screen image slot: a list of file paths it cycles through, a position, and an alpha
 * that pulses between about 0.8 and 1.0. advImage picks the next path and asks ImageGen to load it
 * on a pool thread; the image arrives later through notifyImageReady, so until then the previous
 * image, or null, stays in place. Size, hit testing and the lower-left point follow the loaded
 * image and read as zero while none is loaded.
 */
package alraRa.field.image;

import alraRa.field.GSummaryNode;
import alraRa.main.GFileUtil;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class GImageNode {
	private Point2D.Double pos;
	/**
	 * volatile because notifyImageReady writes it from an ImageGen pool thread while other threads
	 * read it.
	 */
	private volatile BufferedImage img;
	private float alpha;
	private ArrayList<String> filepaths;
	private int filepathIndex,width,height;
	private GSummaryNode summary;
	private final float alphaDelta = 0.02f;
	private boolean directFlag;
	private float minAlpha = 0.8f;
	private boolean cropToFit;
	public GImageNode(GSummaryNode newSummary){
		// Starts at -1 so the first advImage call moves to index 0; getCurrentFilePath needs that
		// call first.
		filepathIndex = -1; 
		filepaths = new ArrayList<String>();
		summary = newSummary;
		initAlpha();
		pos = new Point2D.Double();
		directFlag = true;
	}
	
	public void setSize(int width,int height,boolean cropToFit){
		this.width = width;
		this.height = height;
		this.cropToFit = cropToFit;
	}

	/**
	 *画像の番号をセットしたあと、その画像をロードしてくるメソッドを呼び出す
	 */
	public void advImage() {
		if (filepaths.size()==0){ return;}
		if (width<=0 && height<=0) return;
		filepathIndex++;
		if (filepathIndex >= filepaths.size()) {
			filepathIndex = 0;
		}
		String path = filepaths.get(filepathIndex);
		try{
			ImageGen.requestImage(this,path,width,height,cropToFit);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public boolean hasFilePath(){
		if (filepaths.size() > 0){
			return true;
		}else{
			return false;
		}
	}

	public void addFilePath(String path){
		filepaths.add(path);
	}
	
	public String getCurrentFilePath(){
		return GFileUtil.getLastPathComponent(filepaths.get(filepathIndex));
	}

	public void initAlpha(){
		alpha = minAlpha;
	}
	

	public void setPos(Point2D.Double newPos){
		pos = newPos;
	}
	
	public Point2D.Double getPos(){
		return pos;
	}
	
	public Point2D.Double getLDPos(){
		// Lower-left corner, since y grows downward; equals pos while no image is loaded.
		return new Point2D.Double(pos.getX(),pos.getY() + getSize().getHeight());
	}

	public boolean contains(Point2D.Double pt){
		Rectangle rect = new Rectangle((int)pos.getX(),(int)pos.getY(),(int)getSize().getWidth(),(int)getSize().getHeight());
		return rect.contains(pt);
	}

	public Dimension getSize() {
		if (img == null) 
			return new Dimension();
		else
			return new Dimension(img.getWidth(), img.getHeight());
	}

	public int getHeight(){
		return img.getHeight();
	}

	public int getWidth(){
		return img.getWidth();
	}
	
	public void setAlpha(float val){
		alpha = val;
	}
	
	public float getAlpha(){
		if (alpha > 1.0f){
			return 1.0f;
		}else if( alpha <= 0.0f){
			alpha = 0;
		}
		return alpha;
	}
	
	public BufferedImage getImage(){
		return img;
	}
	
	public void changeAlpha(){
		// Moves alpha by 0.02 per call and flips direction once it passes 1.0 going up or drops
		// below minAlpha going down, so it swings from just under 0.8 to just over 1.0.
		if (directFlag){
			alpha += alphaDelta;
			if (alpha > 1.0f){
				directFlag = false;
			}
		}else{
			alpha -= alphaDelta;
			if (alpha < minAlpha){
				directFlag = true;
			}		
		}
	}
	
	public void update() {
		changeAlpha();
	}
	
	public void notifyImageReady(BufferedImage img){
		this.img = img;
	}
	public void releaseImage(){
		img = null;
	}
}
