/*
 * Runs each request for the selected nodes as a YInterface task on its own single-thread executor,
 * cancelling the previous task first. notifyResult hands the web nodes it receives to the graph
 * field as a search result.
 */
package alraRa.eval;

import alraRa.comm.YInterface;
import alraRa.field.GNode;
import alraRa.field.GSummaryNode;
import alraRa.field.GWebNode;
import alraRa.field.GraphViewField;
import alraRa.search.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WebEvaluator {
	private static WebEvaluator myself = new WebEvaluator();
	
	public static WebEvaluator getInstance(){
		return myself;
	}
	
	private Future<?> ftrResult;
	
	private WebEvaluator(){}

	public void evaluate(List<GNode> _selectedNodeList){
		if(ftrResult!=null){
			// Passing true interrupts the older task if it is still running, so only the newest
			// request is meant to finish.
			ftrResult.cancel(true);
		}
		ExecutorService ex =  Executors.newSingleThreadExecutor();
		ftrResult = ex.submit(new YInterface(_selectedNodeList));
		// Shutdown lets the submitted task finish but accepts nothing more, so the thread ends
		// once the task ends.
		ex.shutdown();
	}
	
	public void notifyResult(ArrayList< GWebNode> _ret){
		ArrayList<GSummaryNode> ret = new ArrayList<GSummaryNode>();
		// A null result sends nothing to the graph field.
		if(_ret==null){
			return;
		}
		for(GSummaryNode node : _ret){
			ret.add(node);
		}
		GraphViewField.getInstance().notifySearchResult(new SearchResult(ret, false, ""));
	}
	
}
