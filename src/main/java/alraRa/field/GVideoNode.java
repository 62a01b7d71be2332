/*
 * Summary node for one recorded video, backed by a SummaryNode built from a path. The video's
 * thumbnails are split into four groups with one GImageNode each. Clicking a thumbnail picks it
 * and sets a start second parsed from its file name, while clicking the title sets the start to 0.
 * When the node reaches its target in EXPAND mode, it asks the panel to play the video from that
 * second, or a placeholder if the file is missing.
 */
package alraRa.field;

import alraRa.field.image.GImageNode;
import alraRa.pref.GProp;
import alraRa.search.SEGate;
import alraRa.view.ClickGraphViewPanel;
import alraRa.view.MyMoviePlayer;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class GVideoNode extends GSummaryNode{
	public static final double IMAGE_ASPECT_RATIO = 0.75d;
	private SummaryNode summaryNode;
	private int movieStartSec;
	public GVideoNode(String path){
		summaryNode = new SummaryNode(path);
		ArrayList<String> images = summaryNode.getImages();
		// Images are dealt out in equal runs: 10 images give 2 per group (indices 0 to 7), leaving
		// 8 and 9 out; 3 images give 1 per group, leaving the fourth group empty.
		int dispImageCount = images.size() / NO_IMG_SECTION;
		if(dispImageCount == 0) dispImageCount = 1;
		for(int i=0; i<NO_IMG_SECTION; i++){
			GImageNode inode = new GImageNode(this);
			for(int j=0; j<dispImageCount; j++){
				int imageIndex = i * dispImageCount + j;
				if(imageIndex >= images.size()) break;
				inode.addFilePath(GProp.instance().getDataPath() + images.get(imageIndex));
			}
			imageNodes.add(inode);
		}
		setFont();
		teropShift = 0;
		movieStartSec = 0;
		dispMode = GSummaryNode.NORMAL;
		relatedWords = SEGate.getInstance().getWords(getShortPath());
	}
	//GNode
	public FeatureData getFeature(){ return summaryNode.getFeature(); }
	//GSummaryNode
	public String getPath(){ return summaryNode.getPath(); }
	//GSummaryNode
	public String getShortPath(){ return summaryNode.getPath(); }
	//GSummaryNode
	public boolean isCM() { return getCategoryString().equals("CM"); }	
	//GSummaryNode
	public String getContentPath(){ return summaryNode.getVideoPath(); }
	//GSummaryNode
	public String getCategoryString() { return summaryNode.getStationString(); }
	//GNode
	public boolean contains(Point2D.Double pt){ 
		if(titleImg != null){
		// The title hit box matches where render draws the title, below any expanded movie area.
		Rectangle trect = new Rectangle((int)(pos.x - width / 2), (int)(pos.y - getHeight() / 2 + height * (heightFactor - 1)), titleImg.getWidth(), titleImg.getHeight());
		if(trect.contains(pt)) {
			movieStartSec = 0;
			return true;
		}
		}
		Iterator<GImageNode> iterator = imageNodes.iterator();
		while(iterator.hasNext()){
			GImageNode node = iterator.next();
			if(node.contains(pt)){
				String filename = node.getCurrentFilePath();
				// The start second is read from the characters after index 5 up to the first dot,
				// so a name such as abcde120.jpg gives 120.
				movieStartSec = Integer.parseInt(filename.substring(5, filename.indexOf(".")));
				pickedImage = node.getImage();
				return true;
			}
		}
		return false;
	}
	//GSummaryNode
	public void setFeature() {
		summaryNode.setFeature();
	}
	//GNode
	public String getWord(){ 
		String ret = summaryNode.getTitleString();
		if(isCM()) ret = "CM:" + ret;
		return ret; 
	}
	//GSummaryNode
	public void setImage() {
		// Each thumbnail gets an equal share of the width and three quarters of that as height:
		// width 400 gives four 100 by 75 images.
		int iwidth = width / imageNodes.size();
		titleImg = createStrImage(getWord(), Color.black);
		teropImg = createStrImage(summaryNode.getTeropString(), Color.blue);
		Iterator<GImageNode> iter = imageNodes.iterator(); 
		while(iter.hasNext()){
			GImageNode inode = iter.next();
			inode.setSize(iwidth, (int)(iwidth * IMAGE_ASPECT_RATIO), true);
			inode.advImage();
		}
	}
	//GSummaryNode
	public void printInfo(){
		summaryNode.printInfo();
	}
	public void setMovieStartSec(){
		movieStartSec = MyMoviePlayer.getInstance().getMovieSec();
	}
	public void reqMovie(){
		String vpath = summaryNode.getVideoPath();
		boolean errorFlag = false;
		if(vpath == null) 
			errorFlag = true;
		else if(!(new File(vpath)).exists()) 
			errorFlag = true;
		// A missing path or file is reported on stderr and replaced with a placeholder movie name.
		if(errorFlag){
			System.err.println(vpath + " does not exist");
			vpath = "notFound.mov";
		}
		ClickGraphViewPanel.getInstance().setMovie(vpath, movieStartSec);
	}
	//GNode
	protected void processReached() {
		super.processReached();
		if(dispMode == GSummaryNode.EXPAND){
			reqMovie();
		}
	}
	//GSummaryNode
	public boolean shallClipView(){ return true; }
}
