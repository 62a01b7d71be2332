/*
 * Runs the automatic cruise with singleton timers. When a movie finishes and auto cruise is on, a
 * timer picks another summary node after 30 seconds. If the movie panel was open, or the external
 * player is in use, a second timer opens a movie 20 seconds after that pick. Any user input
 * cancels both timers and pauses summary rotation, which resumes 5 seconds later. A separate
 * rotation count calls notifyNodeClicked with no node after a set number of rotations.
 */
package alraRa.main;

import alraRa.field.GSummaryNode;
import alraRa.field.GraphViewField;
import alraRa.field.SummaryDB;
import alraRa.pref.GProp;
import alraRa.view.ClickGraphViewPanel;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CruiseControl {

	private static CruiseControl myself = new CruiseControl();
	
	public final static int RANDOM = 0;
	public final static int REPEAT = 1;
	public final static int NEAR = 2;
	private Timer acTimer;
	private final int AC_INTERVAL = 30000;
	private boolean fsFlag = false;
	private Timer movieOpenTimer;
	private final int MO_INTERVAL = 20000;
	private Timer summaryRotateTimer;
	private final int SUMMARY_INTERVAL = 5000;
	
	private int rotateCount;
	
	public static CruiseControl getInstance() {
		return myself;
	}
	
	private CruiseControl() {
		startSRTimer();
	}
	
	private void startSRTimer() {
		summaryRotateTimer = new Timer("SRTimer");
		summaryRotateTimer.schedule( new TimerTask() {
			public void run() {
				checkSummaryRotate();
			}
		}, this.SUMMARY_INTERVAL);
	}
	
	public void notifyInput() {

		this.cancelMoviePickTimer();
		this.suspendSummaryRotate();
		this.cancelMovieOpenTimer();
		
	}

	/**
	 * Each input restarts the one-shot 5 second timer, so rotation stays off until 5 seconds pass
	 * with no further input.
	 */
	private void suspendSummaryRotate() {
		
		GraphViewField.getInstance().setSummaryRotate(false);
		if( summaryRotateTimer != null )
			summaryRotateTimer.cancel();
		summaryRotateTimer = null;
		startSRTimer();
		
	}
	
	public void checkSummaryRotate() {
		
		GraphViewField.getInstance().setSummaryRotate(true);
		
	}
	
	public void notifyMovieFinished() {
		
		if( !GProp.instance().getAutoCruise() )
			return;
		
		this.cancelMovieOpenTimer();
		// fsFlag records whether a movie should be opened after the next pick; it is read here,
		// before the panel is closed below.
		if( GProp.instance().getQTPlayerUse() )
			this.fsFlag = true;
		else
			this.fsFlag = ClickGraphViewPanel.getInstance().isMoviePanelOpened();
		ClickGraphViewPanel.getInstance().requestMoviePanelClose();
		this.cancelMoviePickTimer();
		this.acTimer = new Timer( "ACTimer" );
		acTimer.schedule( new TimerTask() {
			public void run() {
				pickMovie();
			}
		}, this.AC_INTERVAL );
	}
	
	public void pickMovie() {
		
		GSummaryNode selectedNode = null;
		ArrayList<GSummaryNode> summaryList;
		// RANDOM draws from every stored summary and NEAR from the nodes on screen; REPEAT or any
		// other value picks nothing. Nodes already in the history or already selected are removed
		// before the draw.
		if( GProp.instance().getMovieFinishedProc() == RANDOM ) {
			summaryList = SummaryDB.getInstance().getSummaryList();
		} else if( GProp.instance().getMovieFinishedProc() == NEAR ) {
			summaryList = GraphViewField.getInstance().getDisplayedSummaryNodeList();
		} else {
			summaryList = null;
		}
		if( summaryList == null )
			return;
		summaryList.removeAll( GraphViewField.getInstance().getHistorySummaryList() );
		summaryList.removeAll( GraphViewField.getInstance().getSelectedNodeList() );
		if( summaryList.isEmpty() )
			return;
		// Math.random is always below 1, so the index stays in range: with 4 candidates, 0.99
		// gives index 3.
		selectedNode = summaryList.get( (int)(summaryList.size()*Math.random()));
		
		if( selectedNode == null ) {
			return;
		}
		
		GraphViewField.getInstance().notifyNodeClicked(selectedNode, false, false);
		if( GProp.instance().getRecordLog() ) {
			ArrayList<String> lines = new ArrayList<String>();
			lines.add( selectedNode.getWord()+" picked" );
			// The path is logged only for nodes whose class is exactly GSummaryNode, not for
			// subclasses.
			if( selectedNode.getClass() == GSummaryNode.class )
				lines.add( selectedNode.getPath() );
			GFileUtil.writeToLog( lines );
		}
		this.cancelMoviePickTimer();
		
		if( this.fsFlag ) {
			movieOpenTimer = new Timer( "MOTimer" );
			movieOpenTimer.schedule( new TimerTask() {
				public void run(  ) {
					requestMovieOpen();
				}
			}, this.MO_INTERVAL );
		}
		
	}
	
	public void requestMovieOpen() {
		
		ClickGraphViewPanel.getInstance().setMovie();
		cancelMovieOpenTimer();
	}
	
	private void cancelMoviePickTimer() {
		if( acTimer != null ) {
			acTimer.cancel();
			acTimer = null;
		}
	}
	
	private void cancelMovieOpenTimer() {
		if( movieOpenTimer != null ) {
			movieOpenTimer.cancel();
			movieOpenTimer = null;
		}
	}
	
	public void notifyReset() {
		this.rotateCount = 0;
	}
	
	public void notifyRotation() {
		
		if( !GProp.instance().getUseComm() )
			return;
		if( !GProp.instance().getAutoCruise() )
			return;

		// counts down rotations and triggers a new search when it reaches zero
		this.rotateCount--;
		System.out.println("rot = "+this.rotateCount );
		// Example with a search summary number of 3: starting from 0, the first call goes to -1
		// and resets to 6, then six more calls reach 0 and trigger, so a trigger comes every
		// seventh call; a number of 0 triggers on every call.
		if( this.rotateCount < 0 )
			this.rotateCount = GProp.instance().getSearchSummaryNo() * 2;
		if( this.rotateCount == 0 )
			GraphViewField.getInstance().notifyNodeClicked(null, false, false);
	
	}
}
