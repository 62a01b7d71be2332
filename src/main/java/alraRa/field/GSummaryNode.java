/*
 * Base for summary nodes that stack a title strip, a row of thumbnails and a scrolling caption
 * strip in a box of fixed width. Height is not set up front. render measures the strips it draws
 * and stores their sum in height, and getHeight multiplies that by heightFactor. In EXPAND mode
 * the factor is 3, leaving two content heights of room above the content for the movie region that
 * update reports. setPosByPrevNode chains nodes by targeting the spot just below the previous one.
 * Subclasses build the images in setImage, and releaseImage drops them until the next render
 * rebuilds them.
 */
package alraRa.field;

import alraRa.field.image.GImageNode;
import alraRa.pref.GProp;
import alraRa.view.ClickGraphViewPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import mbrowser.sengine.text.MyWordHash;

public abstract class GSummaryNode extends GNode{
	public static final int NO_IMG_SECTION = 4;
	public static final int SUM_GAP = 5;
	private static final int TEROP_SHIFT = 2;
	protected final int step = 20;
	BufferedImage titleImg;
	BufferedImage teropImg;
	protected GSummaryNode prevNode;
	protected ArrayList<GImageNode> imageNodes;
	protected MyWordHash relatedWords;
	protected int teropShift;
	protected BufferedImage pickedImage;
	protected int width, height;
	public static final int NORMAL = 0;
	public static final int EXPAND = 1;
	protected int heightFactor = 1;
	protected int dispMode;
	public GSummaryNode(){
		imageNodes = new ArrayList<GImageNode>();
	}
	public abstract boolean shallClipView();
	public void setPrevNode(GSummaryNode _prevNode){ prevNode = _prevNode; }
	/**
	 * Targets the centre just below the previous node: previous y 100 and height 60, this height
	 * 40, gives 100 + 30 + 20 + 5 = 155. If this node has no measured height yet, the previous
	 * height stands in.
	 */
	public void setPosByPrevNode(){
		if(prevNode == null) return;
		Point2D.Double ppos = prevNode.getPos();
		int temp_height = getHeight();
		if(temp_height == 0) temp_height = prevNode.getHeight();
		setTargetPos( new Point2D.Double(ppos.x, ppos.y + prevNode.getHeight() / 2 + temp_height / 2 + SUM_GAP)); 
	}
	public MyWordHash getRelatedWords(){ return relatedWords; }
	public int getHeight(){ return height * heightFactor; }
	public int getWidth(){ return width; }
	/**
	 * Until a thumbnail has been picked, this is the first image node's current image.
	 */
	public BufferedImage getPickedImage(){
		if(pickedImage != null) return pickedImage;
		else return imageNodes.get(0).getImage();
	}
	//GNode
	public void setTargetPos(Point2D.Double newTargetPos) {
		if(targetPos == null){
		}
		super.setTargetPos(newTargetPos);
	}
	//GNode
	public void setDispMode(int mode) {
		dispMode = mode;
		// Expanding triples the box and resets the display count to zero.
		if(dispMode == GSummaryNode.EXPAND){
			heightFactor = 3;
			dispCount = 0;
		}else if(dispMode == GSummaryNode.NORMAL){
			heightFactor = 1;
		}
	}
	public int getDispMode(){ return dispMode; }
	public void setWidth(int _width){ width = _width; }
	//GNode
	public void setFont(){ 
		GProp defaults = GProp.instance();
		font = new Font(defaults.getSummaryFontName(), defaults.getSummaryFontStyle(), defaults.getSummaryFontSize());
	}	
	//GNode
	public Font getFont(){ return font; }
	public Rectangle getRect(){
		return new Rectangle();
	}
	public BufferedImage getTitleImage(){ return titleImg; }
	//GNode
	public double getAlpha(){ return 0.9; }
	//GNode
	public void update() {
		super.update();
		if(dispMode == GSummaryNode.EXPAND){
			// Reports the top part of the box, above the content, as the movie area: height 50
			// gives a 150-high box with a 100-high region at its top.
			ClickGraphViewPanel.getInstance().setMovieRegion(new Rectangle((int)(pos.x - width / 2), (int)(pos.y - getHeight() / 2 ), width, height * (heightFactor - 1)));
		}
	}
	//GNode
	public void render(Graphics2D image) {
		// A node without a width takes the field's summary width, and nothing is drawn while that
		// is still zero.
		if(getWidth() == 0){
			setWidth((int) GraphViewField.getInstance().getSummaryWidth());
			if(width == 0) return;
		}
		float alphaValue = (float)getAlpha(); 
		int dy = 0;
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaValue);
		image.setComposite(ac);
		if(titleImg == null) {
			setImage();
		}
		// Top-left of the content, pushed below the reserved movie area when expanded.
		Point2D.Double lupos = new Point2D.Double(pos.x - width / 2, pos.y - getHeight() / 2 + height * (heightFactor - 1));
		if(shallClipView())
		image.setClip((int)pos.x - width / 2 - 1, (int)pos.y - getHeight() / 2 - 1, getWidth() + 2, getHeight() + 2);
		if(dispMode == GSummaryNode.EXPAND){
			image.setColor(Color.lightGray);

			// Grey circles with a radius of a fifth of the width sit on the four corners of the
			// whole box; when the view is clipped, only the quarter inside the box shows.
			int radius = width / 5;
			image.fillOval((int)(pos.x - width / 2) - radius, (int)(pos.y - getHeight() / 2) - radius, radius * 2, radius * 2);
			image.fillOval((int)(pos.x + width / 2) - radius, (int)(pos.y - getHeight() / 2) - radius, radius * 2, radius * 2);
			image.fillOval((int)(pos.x - width / 2) - radius, (int)(pos.y + getHeight() / 2) - radius, radius * 2, radius * 2);
			image.fillOval((int)(pos.x + width / 2) - radius, (int)(pos.y + getHeight() / 2) - radius, radius * 2, radius * 2);
		}
		image.drawImage(titleImg, (int)lupos.x, (int)lupos.y, null);
		dy = titleImg.getHeight();
		int ix = (int)lupos.x; int iy = (int)lupos.y + dy; 
		int maxiy = 0;
		Iterator<GImageNode> iter = imageNodes.iterator();
		while(iter.hasNext()){
			GImageNode inode = iter.next();
			BufferedImage iimg = inode.getImage();
			if(iimg == null) continue;
			// Each thumbnail's position is stored as it is drawn, left to right, so it follows the
			// node as it moves.
			inode.setPos(new Point2D.Double(ix, iy));
			image.drawImage(iimg, ix, iy, null);
			ix += iimg.getWidth();
			maxiy = Math.max(maxiy, iimg.getHeight());
		}
		// The row is as high as its tallest thumbnail.
		dy += maxiy;
		if(teropImg != null){
			
			// The caption is drawn shifted left by teropShift. In EXPAND mode it advances 2 pixels
			// per render and wraps to 0 once past the caption width, which makes it scroll.
			image.drawImage(teropImg, (int)lupos.x - teropShift, (int)lupos.y + dy, null);
			dy += teropImg.getHeight();
			if(dispMode == GSummaryNode.EXPAND)
				teropShift += TEROP_SHIFT;
			if(teropShift > teropImg.getWidth())
				teropShift = 0;
		}
		if(shallClipView())
		image.setClip(null);
		// Measured height takes effect from the next getHeight call, so the frame that first
		// builds the images is laid out with the old height.
		height = dy; 
	}
	/**
	 * Measures the text on a 1x1 scratch image, then makes an image exactly the string width by
	 * the font height, never smaller than 1x1. The text is drawn at the ascent so its top meets
	 * the image top.
	 */
	BufferedImage createStrImage(String str, Color strColor){
		BufferedImage _img = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2 = _img.createGraphics();
		g2.setFont(getFont());
		g2.setColor(Color.black);
		FontMetrics fm = g2.getFontMetrics();
		int fwidth = fm.stringWidth(str);
		int fheight = fm.getHeight();
		if(fwidth <= 0) fwidth = 1;
		if(fheight <= 0) fheight = 1;
		BufferedImage ret = new BufferedImage(fwidth, fheight, BufferedImage.TYPE_4BYTE_ABGR);
		g2 = ret.createGraphics();
		g2.setFont(getFont());
		g2.setColor(strColor);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawString(str, 0, fm.getAscent());
		return ret;
	}
	public void releaseImage(){
		titleImg = null;
		teropImg = null;
		Iterator<GImageNode> iter = imageNodes.iterator();
		while(iter.hasNext()){
			GImageNode inode = iter.next();
			inode.releaseImage();
		}
	}
	public abstract String getCategoryString();
	public abstract String getShortPath();
	public abstract boolean isCM();
	public abstract String getContentPath();
	public abstract void setImage();
	public abstract boolean contains(Point2D.Double pt); 
	public abstract void printInfo();
	public abstract String getWord();
	public abstract FeatureData getFeature();
	public abstract void setFeature();
	public abstract String getPath();
}
