package alraRa.field;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class GAliasNode extends GNode{
	private GSummaryNode linkedNode;
	private BufferedImage titleImg, bimg;
	public GAliasNode(GSummaryNode _linkedNode){
		linkedNode = _linkedNode;
		BufferedImage _timg = linkedNode.getTitleImage();
		// Copies the title onto an opaque white background. The copy is taken once, so later
		// changes to the linked node's images are not reflected here. A node not rendered yet has
		// no title image; checkImg takes the linked node's one once it exists.
		Graphics g;
		if(_timg != null){
		titleImg = new BufferedImage(_timg.getWidth(), _timg.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		g = titleImg.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, _timg.getWidth(), _timg.getHeight());
		g.drawImage(_timg, 0, 0, null);
		}
		
		// getPickedImage falls back to the first image node's current image, so this can still be
		// null.
		BufferedImage _bimg = linkedNode.getPickedImage();
		if(_bimg != null){
			bimg = new BufferedImage(_bimg.getWidth(), _bimg.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
			g = bimg.getGraphics();
			g.drawImage(_bimg, 0, 0, null);
		}
	}
	public GSummaryNode getLinkedNode(){ return linkedNode; }
	private void checkImg(){
		if(titleImg == null)
			titleImg = linkedNode.getTitleImage();
	}
	public int getWidth() {
		checkImg();
		// Until a title image exists the size is zero, so render draws nothing and contains
		// matches nothing.
		if(titleImg == null) return 0;
		if(bimg != null) return 2 * bimg.getWidth();
		else return titleImg.getWidth();
	}
	public int getHeight() {
		checkImg();
		if(titleImg == null) return 0;
		int ht = titleImg.getHeight();
		if(bimg != null) ht += bimg.getHeight();
		return ht;
	}
	public FeatureData getFeature() { return null; }
	public boolean contains(Point2D.Double pt) { 
		int width = getWidth(), height = getHeight();
		Rectangle rect = new Rectangle((int)(pos.getX() - width / 2), (int)(pos.getY() - height / 2), width, height);
		return rect.contains(pt);
	}
	public String getWord() { return null; }
	public void setDispMode(int mode) {}
	public double getAlpha(){ return 0.3; }
	public void render(Graphics2D image) {
		if(getWidth() == 0 || getHeight() == 0) return;
		AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, (float)getAlpha());
		image.setComposite(ac);
		if(titleImg == null) return;
		Point2D.Double lupos = new Point2D.Double(pos.x - getWidth() / 2, pos.y - getHeight() / 2);
		// Clips to the node's box, then clears the clip with null, which also drops any clip the
		// caller had set.
		image.setClip((int)lupos.x, (int)lupos.y, getWidth(), getHeight());
		image.drawImage(titleImg, (int)lupos.x, (int)lupos.y, null); 
		if(bimg != null)
			image.drawImage(bimg, null, (int)lupos.x, (int)(lupos.y + titleImg.getHeight()));
		image.setClip(null);
	}
	/**
	 * Converts a left-upper corner to the centre: x 100 with width 40 gives centre x 120.
	 */
	public void setLUPos(int x, int y){ setPos(x + getWidth() / 2, y + getHeight() / 2); }
	/**
	 * Converts a right-upper corner to the centre: x 100 with width 40 gives centre x 80.
	 */
	public void setRUPos(int x, int y){ setPos(x - getWidth() / 2, y + getHeight() / 2); }

}
