/*
 * Ranks the stored summaries for display after a selection. It drops duplicate pick events and
 * scores the summaries that were not selected with the chosen evaluator. It then sorts by score,
 * highest first, optionally pushes often-shown summaries down, and shuffles near-equal scores.
 * Finally it removes selected nodes and nodes linked from the view's history, and hands the rest
 * to GraphViewField as a SearchResult. The single instance keeps its pick-event list across calls,
 * and choose writes values into the list returned by SummaryDB and reorders it.
 */
package alraRa.svm;

import alraRa.field.FeatureData;
import alraRa.field.GAliasNode;
import alraRa.field.GNode;
import alraRa.field.GSummaryNode;
import alraRa.field.GWordNode;
import alraRa.field.GraphViewField;
import alraRa.field.PickEvent;
import alraRa.field.SummaryDB;
import alraRa.search.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Chooser extends Thread{
	/**
	 * Values for evalMode; any other value leaves the scores as they were.
	 */
	public static final int RANDOM = 0;
	public static final int SVM = 1;
	public static final int SIMPLE = 2;
	
	/**
	 * Divisor for the display-count shuffle: with 20 summaries the step is 20/4 = 5.
	 */
	private static final int MAX_DISP_COUNT = 4;
	
	private static Chooser myself = new Chooser();
	
	private LinkedList eventList;
	
	public static Chooser getInstance()
	{
		return myself;
	}
	
	private Chooser()
	{
		eventList = new LinkedList();
	}
	
	public void choose(List<GNode> selectedNodeList, int evalMode, boolean pDataFlag, boolean randomFlag)
	{						
		adjustEventList(selectedNodeList);
		
		ArrayList summaryList = SummaryDB.getInstance().getSummaryList();
		
		eval(selectedNodeList, eventList, summaryList, pDataFlag, evalMode);
			
		//descending sort
		Collections.sort(summaryList, new GSComparator());
		
		if(randomFlag){
			scrambleOnDispCount(summaryList);
		}
		
		// Relies on the descending sort so that near-equal values sit next to each other.
		summaryList = scramble(summaryList);
		
		ArrayList ret = new ArrayList();
			
		List<GAliasNode> historyList = GraphViewField.getInstance().getHistoryList();
		// Nodes to hide are the selection plus each history alias's linked node; contains uses
		// equals, so a summary is hidden if it equals any of them.
		ArrayList exlist = new ArrayList();
		exlist.addAll(selectedNodeList);
		Iterator<GAliasNode> iter = historyList.iterator();
		while(iter.hasNext()){
			GAliasNode anode = iter.next();
			exlist.add(anode.getLinkedNode());
		}
			
		Iterator siter = summaryList.iterator();
		while(siter.hasNext()){
			GSummaryNode snode = (GSummaryNode)siter.next();
			
			if(!exlist.contains(snode)){
				ret.add(snode);
			}			
		}		
			
		GraphViewField.getInstance().notifySearchResult(new SearchResult(ret, false, ""));
	}
	
	//pDataFlag: true: use the selected nodes as plus data
	//evalMode: RANDOM, SVM, SIMPLE... 
	public void eval(List<GNode> selectedNodeList, LinkedList events, ArrayList summaryList, boolean pDataFlag, int evalMode)
	{
		ArrayList plusItems = new ArrayList();
		ArrayList negItems = new ArrayList();
		
		ArrayList ntItems = new ArrayList();
	
		//common process
		ntItems.addAll(summaryList);				
											
		boolean nDataFlag = true;
		if(pDataFlag){
			int index = 0;
			Iterator<GNode> iter = selectedNodeList.iterator();
			while(iter.hasNext()){
				GNode node = iter.next();
				// Selected nodes get 1.0, 2.0, … in selection order and are taken out of the items
				// to score, so the evaluators do not overwrite these values.
				node.setValue(1.0+index);
				ntItems.remove(node);

				FeatureData fdata = node.getFeature();
				// A node without a feature adds nothing to the positive examples.
				if(fdata != null){
					plusItems.add(fdata);	
				}else{
					System.out.println("icon");
				}
				
				index++;
			}
			
			Iterator<GNode> iter2 = selectedNodeList.iterator();
			while(iter2.hasNext()){
				GNode node = iter2.next();
				// This is an exact class check, so a subclass of GWordNode does not clear the
				// flag.
				if(node.getClass() == GWordNode.class){
					nDataFlag = false;
					break;
				}
			}	
		}
		
		if(nDataFlag){
			for(int i=0;i<events.size();i++){
				PickEvent pevent = (PickEvent)events.get(i);
				
				if(pevent.getInode() != null){
					pevent.getInode();
				}
			}
		}
		
		System.out.println("+"+plusItems.size()+" -"+negItems.size());
		
		if(evalMode == RANDOM){
			new RandomEval().evalNotTouchedItems(ntItems, plusItems, negItems);
		}else if(evalMode == SVM){
			new SVMEval().evalNotTouchedItems(ntItems, plusItems, negItems);
		}else if(evalMode == SIMPLE){
			new SimpleEval().evalNotTouchedItems(ntItems, plusItems, negItems);	
		}
	}
	
	/**
	 * Builds a new list from runs of items whose value is within 0.01 of the run's first item,
	 * shuffling each run. For example, values 0.90, 0.895 and 0.50 give {0.90, 0.895} in random
	 * order, then {0.50}. The input list is emptied by removeAll as the runs are taken.
	 */
	private ArrayList scramble(ArrayList dlist)
	{
		ArrayList ret = new ArrayList();
		while(dlist.size() > 0){
			double value = ((GSummaryNode)dlist.get(0)).getValue();
			ArrayList tlist = new ArrayList();
			Iterator iter = dlist.iterator();
			while(iter.hasNext()){
				GSummaryNode data = (GSummaryNode)iter.next();
				if(!nearlyEqual(data.getValue(), value)){
					break;
				}
				tlist.add(data);
			}
			
			Collections.shuffle(tlist);
			
			ret.addAll(tlist);
			dlist.removeAll(tlist);
		}
		
		return ret;
	}
	
	private boolean nearlyEqual(double val0, double val1)
	{
		// The test is strict, so a gap of exactly 0.01 counts as different.
		if(Math.abs(val0-val1) < 0.01){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Moves each summary later by a random offset below delta times its display count, clamped to
	 * the last slot. For example, 20 summaries, delta 5 and a display count of 2 give an offset of
	 * 0 to 9. With fewer than 4 summaries delta is 0 and nothing moves. tlist keeps the original
	 * order so each node is visited once.
	 */
	private void scrambleOnDispCount(ArrayList summaryList)
	{
		ArrayList tlist = new ArrayList();
		tlist.addAll(summaryList);
		
		int delta = summaryList.size()/MAX_DISP_COUNT;
		for(int i=0;i<tlist.size();i++){
			GSummaryNode node = (GSummaryNode)tlist.get(i);
			
			int newIndex = i+(int)(Math.random() * delta * node.getDispCount());
			
			if(newIndex != i){
				if(newIndex>summaryList.size()-1){
					newIndex = summaryList.size()-1;
				}
				
				summaryList.remove(node);
				summaryList.add(newIndex, node);
			}
		}	
	}
	
	/**
	 * Keeps only the latest event for each getInode value. Walking from the end, it collects every
	 * earlier event with the same node, compared by identity, and then removes them.
	 */
	private void adjustEventList(List<GNode> selectedNodeList)
	{		
		ArrayList toBeRemovedList = new ArrayList();
		
		for(int i=eventList.size()-1;i>=0;i--){
			PickEvent pevent = (PickEvent)eventList.get(i);
			for(int j=i-1;j>=0;j--){
				PickEvent oevent = (PickEvent)eventList.get(j);
				if(pevent.getInode() == oevent.getInode()){
					toBeRemovedList.add(oevent);
				}
			}
		}
		
		Iterator iter = toBeRemovedList.iterator();
		while(iter.hasNext()){
			eventList.remove(iter.next());
		}
	}
}
