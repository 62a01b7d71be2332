/*
 * A singleton that builds data in two stages over the same set of directories under the configured
 * data path. startDataGen scans the tree, queues directories for a VideoCutter that is given this
 * object, and starts it. notifyVideoFinished rescans the same list and hands each directory's
 * comment file to a SearchEngineUpdater, with this object as its monitor. notifySEFinished only
 * logs the end. startDataGen must run before notifyVideoFinished, because the second stage reuses
 * the list that the first stage stores.
 */
package mbrowser.main;

import alraRa.pref.GProp;

import java.util.ArrayList;
import java.util.Iterator;

import mbrowser.sengine.MySearchEngine;
import mbrowser.sengine.SearchEngineUpdater;
import mbrowser.video.VideoCutter;

// VideoCutter VC のラッパー
// 全体の流れ
// 1. startDataGen -> VC.addCandPath を繰り返して初期化 -> VCスタート
// 2. notifyVideoFinished -> SearchEngineUpdater スタート
// 3. notifySEFinished -> データ作成完了
public class DataGen
{
    private static DataGen myself = new DataGen();
    
    public static DataGen getInstance()
    {
        return myself;
    }
    
	/**
	 * Directory paths stored by startDataGen and scanned again by notifyVideoFinished. It stays
	 * null until startDataGen has run.
	 */
	private ArrayList dirPathList;

	private DataGen()
	{
	    
	}
	
    public void startDataGen()
    {
    	System.out.println("startGen");
    	dirPathList = FileUtil.listLeafDirs(GProp.instance().getDataPath());
    	
    	System.out.println("pathlist _ " + dirPathList.size());
    	
    	Iterator iter = dirPathList.iterator();
    	VideoCutter vc = new VideoCutter(this);
    	
    	while(iter.hasNext()){
    		String path = (String)iter.next();
    		
    		// Only directories that have an info file but no image*.jpg yet are queued, so
    		// directories that already have images are skipped.
    		if(!FileUtil.hasImageFile(path) &&
    				FileUtil.hasProgramInfo(path) != null ){
    			vc.addCandPath(path);
    		}
    	}
    	
    	// vc.start() is called only after every candidate has been added.
    	vc.start();
    }
    
    public void notifyVideoFinished()
    {
    	System.out.println("notify finshed");
    	
    	Iterator iter = dirPathList.iterator();
    	SearchEngineUpdater seu = new SearchEngineUpdater();
    	
    	while(iter.hasNext()){
    		String path = (String)iter.next();
    		
    		// コメントファイルがあり、画像ファイルもあるもの
    		String commentPath;
    		if((commentPath = FileUtil.hasComment(path)) != null
    				&& FileUtil.hasImageFile(path)){
    			seu.addCommentFiles(commentPath);
    		}
    	}

    	seu.setMonitor(this);
    	
    	// SearchEngine に Entry 追加
    	seu.start();
    }
    

    public void notifySEFinished(MySearchEngine se)
    {
    	System.out.println("Data Generation Finished");
    }
    
}
