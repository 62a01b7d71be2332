/*
 * Holds one program's metadata in memory; its directory is the data path plus the short path.
 * readData fills the fields from the info file, the comment file and the image file names.
 * saveInfoToDataPath writes the fields back in the form readData parses. Air time lives in one
 * Calendar, which the setters change field by field.
 */
package mbrowser.sengine;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import mbrowser.main.FileUtil;

/**
 * 番組情報。データフォルダ以下の番組ディレクトリにある info.txt と comment.txt を読み書きする。<br>
 * info.txt は一行に一項目の "key=value" で、station, date (yyyy/MM/dd HH:mm), runTime (分),
 * title, videoPath, added (yyyy/MM/dd HH:mm) を持つ。
 */
public class ProgramInfo {
	private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm";
	private String shortPath;
	private String station = "";
	private String title = "";
	private String comment = "";
	private String videoPath;
	private double runTime;
	private Calendar time = Calendar.getInstance();
	private Date addedTime = new Date();
	private ArrayList<String> images = new ArrayList<String>();

	public ProgramInfo(String _shortPath) {
		shortPath = _shortPath;
	}

	public void readData(String dataPath) {
		String dir = dataPath + shortPath;
		File infoFile = new File(dir, FileUtil.InfoFileName);
		// Without date or added lines, both times fall back to the info file's modification time
		// (0, the epoch, when the file is missing).
		addedTime = new Date(infoFile.lastModified());
		time.setTime(addedTime);
		ArrayList<String> lines = new ArrayList<String>();
		FileUtil.readFileToListUTF8(infoFile.getPath(), lines);
		for (String line : lines) {
			int index = line.indexOf('=');
			if (index < 0) continue;
			String key = line.substring(0, index).trim();
			// Splits at the first '=', so a value may itself contain '='; lines without one are
			// skipped.
			String value = line.substring(index + 1).trim();
			if (key.equals("station")) {
				station = value;
			} else if (key.equals("title")) {
				title = value;
			} else if (key.equals("videoPath")) {
				// An empty value means no video was given, matching how saveInfoToDataPath writes
				// null.
				videoPath = value.length() > 0 ? value : null;
			} else if (key.equals("runTime")) {
				// A value that is not a number throws NumberFormatException out of readData.
				runTime = Double.parseDouble(value);
			} else if (key.equals("date")) {
				time.setTime(parseDate(value, time.getTime()));
			} else if (key.equals("added")) {
				addedTime = parseDate(value, addedTime);
			}
		}
		ArrayList<String> clines = new ArrayList<String>();
		FileUtil.readFileToListUTF8(dir + "/" + FileUtil.CommentFileName, clines);
		// Lines are joined with newlines and outer whitespace is trimmed.
		comment = String.join("\n", clines).trim();
		images.clear();
		String[] files = new File(dir).list();
		if (files != null) {
			// Sorted by name so the stills keep a stable order; File.list gives null when the
			// directory is missing or unreadable.
			Arrays.sort(files);
			for (String name : files) {
				if (name.startsWith(FileUtil.ImagePre) && name.endsWith(".jpg")) {
					images.add(shortPath + "/" + name);
				}
			}
		}
	}

	private static Date parseDate(String value, Date def) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(value);
		} catch (ParseException e) {
			System.err.println("bad date " + value);
			// A malformed date is logged, and the earlier value is kept.
			return def;
		}
	}

	public void saveInfoToDataPath(String dataPath) {
		String dir = dataPath + shortPath;
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		ArrayList<String> lines = new ArrayList<String>();
		lines.add("station=" + station);
		lines.add("date=" + format.format(time.getTime()));
		// A double prints with a decimal point: 30 minutes becomes "runTime=30.0", which
		// Double.parseDouble reads back.
		lines.add("runTime=" + runTime);
		lines.add("title=" + title);
		lines.add("videoPath=" + (videoPath == null ? "" : videoPath));
		lines.add("added=" + format.format(addedTime));
		FileUtil.writeListToFile(lines, dir + "/" + FileUtil.InfoFileName);
		// The comment is written as a single element, with any newlines it contains.
		FileUtil.writeListToFile(new ArrayList<String>(Arrays.asList(comment)), dir + "/" + FileUtil.CommentFileName);
	}

	public String getShortPath() { return shortPath; }
	public String getTitle() { return title; }
	public String getComment() { return comment; }
	public String getStation() { return station; }
	public Date getTime() { return time.getTime(); }
	public Date getAddedTime() { return addedTime; }
	public double getRunTime() { return runTime; }
	public ArrayList<String> getImages() { return images; }
	public String getSpecifiedVideoPath() { return videoPath; }

	/**
	 * 開始時刻（0時からの分）
	 */
	public int getStart() {
		// Example: 21:30 gives 21 * 60 + 30 = 1290.
		return time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE);
	}

	/**
	 * 指定されたビデオ、なければ番組ディレクトリ内のビデオ
	 */
	public String getVideoPath(String dataPath) {
		if (videoPath != null) return videoPath;
		return FileUtil.getVideoFile(dataPath + shortPath);
	}

	public void setStation(String val) { station = val; }
	public void setTitle(String val) { title = val; }
	public void setComment(String val) { comment = val; }
	public void setYear(int val) { time.set(Calendar.YEAR, val); }
	/**
	 * Takes a 1-based month; Calendar counts January as 0.
	 */
	public void setMonth(int val) { time.set(Calendar.MONTH, val - 1); }
	public void setDay(int val) { time.set(Calendar.DAY_OF_MONTH, val); }
	public void setRunTime(double val) { runTime = val; }
	public void setVideoPath(String val) { videoPath = val; }

	public void setStart(int minutes) {
		// Inverse of getStart: 1290 sets hour 1290 / 60 = 21 and minute 1290 % 60 = 30.
		time.set(Calendar.HOUR_OF_DAY, minutes / 60);
		time.set(Calendar.MINUTE, minutes % 60);
	}
}
