/*
 * Turns one web search result into a summary node. The constructor copies the result's title, URL
 * and summary, derives related words from the title and summary through SEGate, and creates a
 * fixed number of empty image nodes. setImage renders the title and starts an ImageDownloader on a
 * background thread. Each file path that comes back through notifyImagePath fills the next empty
 * image node.
 */
package alraRa.field;

import alraRa.comm.ImageDownloader;
import alraRa.comm.MySearchResult;
import alraRa.field.image.GImageNode;
import alraRa.pref.GProp;
import alraRa.search.SEGate;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GWebNode extends GSummaryNode {
	private String title;
	private String urlString;
	private String summary;
	private String shortPath;

	public GWebNode(MySearchResult msr) {
		super();
		setFont();
		this.title = msr.getTitle();
		this.urlString = msr.getUrlString();
		this.summary = msr.getSummary();
		this.relatedWords = SEGate.getInstance().analyzeString(title + " " + summary);

		// All image slots exist up front, so notifyImagePath only has to fill them and never adds
		// new ones.
		for (int i = 0; i < NO_IMG_SECTION; i++) {
			GImageNode inode = new GImageNode(this);
			this.imageNodes.add(inode);
		}
	}

	@Override
	public void setFont() {
		GProp defaults = GProp.instance();
		font = new Font(defaults.getSummaryFontName(), defaults
				.getSummaryFontStyle(), defaults.getSummaryFontSize());
	}

	@Override
	public void setImage() {
		titleImg = createStrImage(this.title, Color.black);
		teropImg = null;
		// shutdown stops the executor from taking new tasks but lets the submitted download run to
		// the end, so its thread can exit afterwards.
		ExecutorService ex = Executors.newSingleThreadExecutor();
		ex.submit(new ImageDownloader(this));
		ex.shutdown();
	}

	public String getUrlString() {
		return this.urlString;
	}

	/**
	 * Fills the first image node that has no file path yet. If every slot is already filled, the
	 * path is dropped.
	 */
	public void notifyImagePath(String path) {
		for (GImageNode inode : imageNodes) {
			if (inode.hasFilePath()) {
				continue;
			}
			// Images are capped at 80% of the node width, for example 160 pixels when the width is
			// 200.
			final int maxSize = (int) (width * 0.8);
			inode.setSize(maxSize, maxSize, false);
			inode.addFilePath(path);
			inode.advImage();
			break;
		}
	}

	@Override
	public boolean contains(Point2D.Double pt) {
		return false;
	}

	@Override
	public void printInfo() {
	}

	@Override
	public String getWord() {
		return this.title;
	}

	@Override
	public FeatureData getFeature() {
		return null;
	}

	@Override
	public void setFeature() {
	}

	@Override
	public String getPath() {
		return "";
	}

	@Override
	public String getContentPath() {
		return this.urlString;
	}

	@Override
	public boolean isCM() {
		return false;
	}

	@Override
	public String getShortPath() {
		return this.shortPath;
	}

	@Override
	public String getCategoryString() {
		return "Web";
	}

	@Override
	public boolean shallClipView() {
		return false;
	}

}
