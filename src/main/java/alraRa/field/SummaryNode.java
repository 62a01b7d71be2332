/*
 * Holds display data for one program path: the title, comment text and image paths. Program info
 * comes from the search engine, and when it returns null a new ProgramInfo is read from the
 * configured data path. When there are no images, the .jpg files in a randomImages directory
 * relative to the working directory are used instead. getFeature returns null until setFeature
 * runs, and setFeature also registers the features in the search engine's word index.
 */
package alraRa.field;

import alraRa.pref.GProp;
import alraRa.search.SEGate;

import java.io.File;
import java.util.ArrayList;

import mbrowser.sengine.ProgramInfo;


public class SummaryNode {
	private String title;
	private String terop;
	private ArrayList<String> images;
	ProgramInfo pinfo;
	FeatureData feature;
	private String path;

	public SummaryNode(String dpath) {
		path = dpath;
		images = new ArrayList<String>();
		pinfo = SEGate.getInstance().getProgramInfo(dpath);
		if (pinfo == null) {
			pinfo = new ProgramInfo(dpath);
			pinfo.readData(GProp.instance().getDataPath());
		}
		title = pinfo.getTitle();
		terop = pinfo.getComment();
		images = pinfo.getImages();
		if (images.size() == 0) {
			fillRandomImages();
		}
	}

	public void setFeature() {
		feature = new FeatureData(pinfo);
		SEGate.getInstance().setWordIndex(path, feature);
	}

	public FeatureData getFeature() {
		return feature;
	}

	public String getTitleString() {
		return title;
	}

	public String getTeropString() {

		return terop;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public String getVideoPath() {
		return pinfo.getVideoPath(GProp.instance().getDataPath());
	}

	public String getStationString() {
		return pinfo.getStation();
	}

	public String getPath() {
		return path;
	}

	public void printInfo() {
		System.out.println("Title;" + title);
		System.out.println("Terop:" + terop + "--- endteop");
	}

	private void fillRandomImages() {
		File fp = new File("randomImages");
		String[] files = fp.list();
		// the directory may be missing or unreadable
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			// The match is case-sensitive, so ".JPG" files are skipped; paths come out like
			// randomImages/a.jpg.
			if (files[i].endsWith(".jpg")) {
				String path = fp.toString() + "/" + files[i];
				images.add(path);
			}
		}
	}

}
