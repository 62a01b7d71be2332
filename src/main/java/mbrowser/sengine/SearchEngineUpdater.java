/*
 * A thread that builds a fresh word index from only the comment files added before start(). For
 * each program it adds the analysed station, the station itself, the analysed title and the
 * analysed comment. It then saves the index to the data folder and hands the engine to the
 * monitor, so setMonitor must be called before start.
 */
package mbrowser.sengine;

import alraRa.pref.GProp;

import java.io.File;
import java.util.ArrayList;

import mbrowser.main.DataGen;
import mbrowser.main.FileUtil;
import mbrowser.sengine.text.MyWord;
import mbrowser.sengine.text.MyWordHash;
import mbrowser.sengine.text.TextAnalyzer;

/**
 * コメントファイルのある番組の放送局・タイトル・コメントを解析して（放送局名はそのままでも）単語インデックスを作り直し、
 * データフォルダに保存してから monitor に通知する。
 */
public class SearchEngineUpdater extends Thread {
	private ArrayList<String> commentFiles = new ArrayList<String>();
	private DataGen monitor;

	public void addCommentFiles(String commentPath) {
		commentFiles.add(commentPath);
	}

	public void setMonitor(DataGen _monitor) {
		monitor = _monitor;
	}

	public void run() {
		String dataPath = GProp.instance().getDataPath();
		// A new engine that is not loaded from disk, so the saved index is replaced by these
		// programs alone.
		MySearchEngine engine = new MySearchEngine(dataPath + "/");
		TextAnalyzer analyzer = TextAnalyzer.getInstance();
		for (String commentPath : commentFiles) {
			// The program directory is the info file's parent; a directory outside the data folder
			// is skipped.
			String dir = new File(FileUtil.getInfoFileNameFromCommentFile(commentPath)).getParent();
			String shortPath = MySearchEngine.getShortPath(dir);
			if (shortPath == null) continue;
			ProgramInfo pinfo = new ProgramInfo(shortPath);
			pinfo.readData(dataPath);
			MyWordHash whash = analyzer.analyzeString(pinfo.getStation());
			// the station as the field shows it, whatever the analysis makes of it
			if (pinfo.getStation().length() > 0) {
				whash.addWord(new MyWord(pinfo.getStation(), pinfo.getStation(), ""));
			}
			whash.addHash(analyzer.analyzeString(pinfo.getTitle()));
			whash.addHash(analyzer.analyzeString(pinfo.getComment()));
			engine.addProgram(shortPath, whash);
		}
		engine.save();
		System.out.println("index saved: " + commentFiles.size() + " programs");
		monitor.notifySEFinished(engine);
	}
}
