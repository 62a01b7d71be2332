/*
 * Runs as a background thread that cuts still frames from every candidate program whose recorded
 * time has already passed and whose video file exists. When done, it tells the DataGen monitor it
 * has finished. run reads the candidate list once, in genVCList, so paths added after that are not
 * cut.
 */
package mbrowser.video;

import alraRa.pref.GProp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import mbrowser.main.DataGen;
import mbrowser.sengine.MySearchEngine;
import mbrowser.sengine.ProgramInfo;

import quicktime.QTSession;

public class VideoCutter extends Thread {
	ArrayList<String> candPaths;
	DataGen monitor;
	public VideoCutter(DataGen _monitor){
		monitor = _monitor;
		candPaths = new ArrayList<String>();
	}

	public void addCandPath(String path){
		candPaths.add(path);
	}
	
	public void run(){
		try {
			// One session spans all cuts, and each VCutter is built and runs inside it.
			QTSession.open();
			ArrayList vclist = genVCList();
			System.out.println("file size = "+vclist.size());
			Iterator iter = vclist.iterator();
			while ( iter.hasNext() ){
				VCutter vc = (VCutter)iter.next();
				vc.doCut();
			}
		    QTSession.close();
		}catch (Exception e){
			System.err.println(e);
			// Closed here as well, so a failure in opening the session or building the list still
			// ends with the session closed.
			QTSession.close();
		}
		System.out.println("video finished");
		// Reached on both the normal and the failing path, so the monitor is told once per run.
		monitor.notifyVideoFinished();
	}
	
	private ArrayList genVCList(){
    	ArrayList ret = new ArrayList();

    	/////////////////////////////////////////////////
    	//再生時刻を展開して、現在時刻以降のファイルはカットをスキップします
    	Date now = new Date();
    	
		for (String dpath : candPaths){
			ProgramInfo pinfo = new ProgramInfo( MySearchEngine.getShortPath(dpath) );
			pinfo.readData( GProp.instance().getDataPath() );
			// Programs scheduled after the current time are skipped, as are those with no video
			// path or a missing file.
			if (pinfo.getTime().after( now )){
				//cut対象日時より現在時刻が前の場合は対象としない
			} else {
				String vpath = pinfo.getVideoPath( GProp.instance().getDataPath() );
				if ( vpath != null ){
					File vfp = new File(vpath);
					if ( vfp.exists() ){
						ret.add(new VCutter(vpath, pinfo));
						System.out.println("req cut "+vpath);
					}
				}
			}
		}
		
    	/////////////////////////////////////////////////
		return ret;
	}
	
}
