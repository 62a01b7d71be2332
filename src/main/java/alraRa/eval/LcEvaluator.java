package alraRa.eval;

import alraRa.field.GAliasNode;
import alraRa.field.GNode;
import alraRa.field.GSummaryNode;
import alraRa.field.GraphViewField;
import alraRa.field.PickEvent;
import alraRa.field.PickEventQueue;
import alraRa.field.SpecWord;
import alraRa.field.SummaryDB;
import alraRa.pref.GProp;
import alraRa.search.SearchResult;
import alraRa.svm.GSAddDateComparator;
import alraRa.svm.GSComparator;
import alraRa.svm.GSDateComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LcEvaluator implements Runnable{

	private static LcEvaluator myself = new LcEvaluator();
	
	public static LcEvaluator getInstance(){
		return myself;
	}
	
	/**
	 * One worker thread runs the evaluations in the order they were asked for, so two of them
	 * never share the instance's lists and scores at once.
	 */
	private static final ExecutorService ex = Executors.newSingleThreadExecutor();

	/**
	 * Stores the list on the shared instance and runs eval, both on the worker thread.
	 */
	public static void evaluate(final List<GNode> _selectedNodeList){
		ex.submit(new Runnable(){
			public void run(){
				getInstance().setSelectedNodeList(_selectedNodeList);
				getInstance().run();
			}
		});
	}
	
	/***
	 * Definition and initialization of instance variables.
	 */
	
	/**
	 * The maximum number of node lists kept from events other than pick
	 */
	private final int MAX_OTHER_COUNT = 30;
	
	/**
	 * Nodes actively selected by field
	 */
	private List<GNode> selectedNodeList;
	
	/**
	 * Nodes selected by events other than pick
	 */
	private CopyOnWriteArrayList<ArrayList> otherNodeListList = new CopyOnWriteArrayList<ArrayList>();
	
	public static final boolean ShuffleFlag = false;
	
	/*** 
	 * Definition of Constructor. 
	 */
	private LcEvaluator(){
		
	}
	
	public CopyOnWriteArrayList<ArrayList> getOtherNodeListList(){
		return this.otherNodeListList;
	}
	
	public void setSelectedNodeList(List<GNode> _selectedNodeList){
		this.selectedNodeList = _selectedNodeList;
	}
	
	public void run() {
		/**
		 * Execute evaluation.
		 */
		eval();
	}

	private void eval(){
		/**
		 * Get nodes to evaluate. Nodes with which evaluation is done are excluded.
		 */
		ArrayList<GSummaryNode> slist = getNodeListToEvaluate(selectedNodeList);

		
		/**
		 * ret is the result of search. 
		 */
		ArrayList<GSummaryNode> ret = new ArrayList<GSummaryNode>();
		
		/**
		 * Get the events recently added to PickEventQueue.
		 */
		ArrayList<PickEvent> eventlist = PickEventQueue.getInstance().getEvents();
		
		/**
		 * if eventlist.size() == 0, an earlier evaluation has taken the events and pushed their
		 * result, so nothing is pushed.
		 */
		if(eventlist.size()>0){
				ret = evaluate(selectedNodeList, eventlist, slist);
				GraphViewField.getInstance().notifySearchResult(new SearchResult(ret, false, ""));
		}
	}
	
	private ArrayList<GSummaryNode> evaluate(List<GNode> selectedNodeList,
			ArrayList<PickEvent> eventlist, ArrayList<GSummaryNode> slist) {
		/**
		 * Since PickEventQueue can consist of multiple events, 
		 * only the front event is taken as the source of the search, as a model.
		 */
		PickEvent.Type type = eventlist.get(0).getType();
		// The copy goes to divSpecWord and evalForSpec. The caller's list still goes to
		// evalForPick.
		ArrayList<GNode> _selectedNodeList =  new ArrayList<GNode>();
		_selectedNodeList.addAll(selectedNodeList);
		// Scores are reset first. evalForSpec with no selected nodes never sets a value, so it
		// returns these zeros.
		for(GSummaryNode snode : slist){
			snode.setValue(0);
		}
		
		if(type==PickEvent.Type.PICK){
			/**
			 * When spec word is included.
			 */
			ArrayList<GNode> swlist = SpecWord.divSpecWord(_selectedNodeList);
			if(swlist.size()>0){
				return evalForSpec(swlist,_selectedNodeList,slist);
			}else{
				return evalForPick(selectedNodeList, slist);
			}
			
		}else{
			/**
			 * For events other than pick, evaluate with the nodes of the events.
			 */
			ArrayList<GSummaryNode> olist = new ArrayList<GSummaryNode>();
			for(PickEvent event : eventlist){
				// Every event node here is cast to GSummaryNode. Any other type throws
				// ClassCastException.
				olist.add((GSummaryNode) event.getInode());
			}
			return evalForOther(olist, slist);
		}
	
	}

	/**
	 * When a pick event occurs. Main search method.
	 * 
	 * @param selectedNodeList
	 * @param slist
	 */
	private ArrayList<GSummaryNode> evalForPick(List<GNode> selectedNodeList, ArrayList<GSummaryNode> slist){
		ArrayList<GSummaryNode> matchedNodes = new ArrayList<GSummaryNode>();
		ArrayList<GSummaryNode> notMatchedNodes = new ArrayList<GSummaryNode>();
		for(GSummaryNode snode : slist){
			/**
			 * TODO: Revise linear summation
			 */
			double ratio = 0.5;
			double value = 0;
			// The weight halves with each position: the first selected node counts 1, the second
			// 0.5, the third 0.25. For example, matches of 4, 2 and 2 give 4 + 1 + 0.5 = 5.5.
			for(int i=0; i<selectedNodeList.size(); i++){
				GNode enode = selectedNodeList.get(i);
				value += enode.getFeature().countMatch(snode.getFeature()) * Math.pow(ratio, i);
			}
			snode.setValue(value);
			if(value==0){
				notMatchedNodes.add(snode);
			}else{
				matchedNodes.add(snode);
			}
		}

		/**
		 * TODO: This can be a separate parameter. 
		 * eval For Neighbor Process.
		 */
		ArrayList<GSummaryNode> elist = new ArrayList<GSummaryNode>();
		// Up to 10 matched nodes, taken in slist order before any sorting, act as references for
		// the unmatched ones.
		for(int i=0; i<10 && i<matchedNodes.size(); i++){
			elist.add(matchedNodes.get(i));
		}
		for(GSummaryNode snode : notMatchedNodes){
			// Unmatched nodes get a plain, unweighted match sum against those references. The two
			// lists are sorted separately and then joined, so every matched node comes before
			// every unmatched one, whatever the values.
			snode.setValue(evalWithGNodes(snode, elist));
		}

		/**
		 * Sort
		 */
		GSComparator comparator = new GSComparator();
		Collections.sort(matchedNodes, comparator);
		matchedNodes = scramble(matchedNodes);
		
		Collections.sort(notMatchedNodes, comparator);
		notMatchedNodes = scramble(notMatchedNodes);
		
	
		/**
		 * Returns the concatenation of two lists.
		 */
		matchedNodes.addAll(notMatchedNodes);
		return matchedNodes;
	}

	/**
	 * When some event other than pick occurs.
	 * TODO: various methods exist
	 * @param olist: PickEvents's node list
	 * @param slist: Nodes to evaluate
	 */
	private ArrayList<GSummaryNode> evalForOther(ArrayList<GSummaryNode> olist, ArrayList<GSummaryNode> slist){
		ArrayList<GSummaryNode> ret = new ArrayList<GSummaryNode>();
		ArrayList<GSummaryNode> exlist = new ArrayList<GSummaryNode>();

		// The newest event list goes to the front. Past MAX_OTHER_COUNT (30) the oldest list is
		// dropped.
		otherNodeListList.add(0, olist);
		if(otherNodeListList.size()>MAX_OTHER_COUNT){
			otherNodeListList.remove(otherNodeListList.size()-1);
		}
		
		ret.addAll(slist);
		for(ArrayList<GSummaryNode> partlist : otherNodeListList){
			exlist.addAll(partlist);
		}
		// Nodes in any kept event list are left out of scoring. They are appended unsorted at the
		// end, each once, at its first place in the kept lists.
		ret.removeAll(exlist);
	
		String keystr = GProp.instance().getOtherMethod();
		// Any other method name leaves ret unscored and in slist order.
		if(keystr.equals("Vector")){
			evalOtherVector(ret);
			Collections.sort(ret, new GSComparator());
		}else if(keystr.equals("Random")){
			evalOtherRandom(ret);
			Collections.sort(ret, new GSComparator());
		}else if(keystr.equals("RW")){
			ret = evalForRandomWalk(ret);
			/**
			 * evalForRandomWalk returns already sorted list.
			 */
		}

		ret.addAll(new LinkedHashSet<GSummaryNode>(exlist));
		
		return ret;
		
	}
	private void evalOtherVector(ArrayList<GSummaryNode> slist){
		System.out.println("Other vector");
		for(GSummaryNode snode : slist){
			double ratio = 0.7;
			double val = 0;
			for(ArrayList<GSummaryNode> partlist : otherNodeListList){
				val += evalWithGNodes(snode, partlist) * ratio;
				// The ratio is squared on each step, so the weights run 0.7, 0.49, 0.2401, then
				// about 0.058. Older lists add almost nothing.
				ratio = ratio * ratio;
			}
			// The value is negated, so the more a node matches the kept lists, the lower its
			// value.
			snode.setValue(val * -1);
		}
	}
	private void evalOtherRandom(ArrayList<GSummaryNode> slist){
		System.out.println("Other random");
		for(GSummaryNode snode : slist){
			snode.setValue(Math.random());
		}
	}
	private ArrayList<GSummaryNode> evalForRandomWalk(ArrayList<GSummaryNode> olist){
		System.out.println("other rw");
		ArrayList<GNode> slist = new ArrayList<GNode>();
		// There is one sample per ten candidates, with at least 1. For example, 25 nodes give 2
		// samples. An empty list is clamped to 0 samples.
		int sampleCount = olist.size()/10;
		if(sampleCount==0){
			sampleCount=1;
		}
		if(sampleCount > olist.size()){
			sampleCount = olist.size();
		}
		for(int i=0; i<sampleCount; i++){
			// Samples are drawn with replacement, so the same node can appear twice. The index
			// stays below size because Math.random() is below 1.
			int index = (int)(olist.size()*Math.random());
			slist.add(olist.get(index));
		}
		
		ArrayList<GSummaryNode> exlist = new ArrayList<GSummaryNode>();
		for(ArrayList<GSummaryNode> partlist : otherNodeListList){
			exlist.addAll(partlist);
		}
		for(GNode snode : slist){
			snode.setValue(evalWithGNodes((GSummaryNode) snode, exlist));
		}
		
		GSComparator comparator = new GSComparator();
		Collections.sort(slist, comparator);
		ArrayList<GNode> elist = new ArrayList<GNode>();
		// The last two nodes in GSComparator order become the seeds for evalForPick. They are
		// weighted 1 and 0.5 there.
		for(int i=0; i<2 && i<slist.size(); i++){
			GSummaryNode snode = (GSummaryNode) slist.get(slist.size()-1-i);
			System.out.println(snode.getWord());
			elist.add(snode);
		}
		
		// evalForPick scores and sorts olist itself.
		return evalForPick(elist, olist);		
	}
	
	/**
	 * Sums the feature matches of enode against each node in nodelist.
	 * @param enode node
	 * @param nodelist list
	 */
	private double evalWithGNodes(GSummaryNode enode, ArrayList<GSummaryNode> nodelist){
		double ret=0;
		for(GSummaryNode snode : nodelist){
			ret += enode.getFeature().countMatch(snode.getFeature());
		}
		return ret;
	}
	private void semiShuffle(ArrayList<GSummaryNode> slist){
		int no = slist.size()/10;
		ArrayList<ArrayList> sslist = new ArrayList<ArrayList>();
		for(int start=0; start<slist.size(); start+=no){
			ArrayList<GSummaryNode> plist = new ArrayList<GSummaryNode>();
			for(int i=start; i<start+no && i<slist.size(); i++){
				plist.add(slist.get(i));
			}
			Collections.shuffle(plist);
			sslist.add(plist);
		}
		slist.clear();
		for(ArrayList<GSummaryNode> plist : sslist){
			slist.addAll(plist);
		}		
	}
	
	//////////////////////////////
	// Utils
	//////////////////////////////
	
	/**
	 * Get the list of summary nodes to evaluate,
	 * excluding selected summary nodes and nodes in the history.
	 * @param selectedNodeList
	 */
	private ArrayList<GSummaryNode> getNodeListToEvaluate(List<GNode> selectedNodeList){
		ArrayList<GSummaryNode> slist = new ArrayList<GSummaryNode>();
		ArrayList<GNode> exlist = new ArrayList<GNode>();//excluded
		for(GNode node : selectedNodeList){
			// This is an exact class test, so subclasses of GSummaryNode among the selected nodes
			// are not excluded.
			if(node.getClass()==GSummaryNode.class)
				exlist.add(node);
		}
		List<GAliasNode> historyList = GraphViewField.getInstance().getHistoryList();
		for(GAliasNode anode : historyList){
			exlist.add(anode.getLinkedNode());
		}
		
		for(GSummaryNode node : SummaryDB.getInstance().getSummaryList()){
			if(!exlist.contains(node)){
				slist.add(node);
			}				
		}
		return slist;
	}
	
	private ArrayList<GSummaryNode> scramble(ArrayList<GSummaryNode> dlist){

		return dlist;
	}

	private boolean nearlyEqual(double val0, double val1){
		if(Math.abs(val0-val1)<0.01)
			return true;
		else
			return false;
	}
	
	//////////////////////////////
	// For Spec
	//////////////////////////////
	private ArrayList<GSummaryNode> evalForSpec(List<GNode> specWordList, List<GNode> selectedNodeList,ArrayList<GSummaryNode> slist) {
		ArrayList<GSummaryNode> matchedNodes = new ArrayList<GSummaryNode>();
		// With no selected nodes, every candidate is kept without a score. Otherwise only nodes
		// with a positive weighted score are kept.
		if(selectedNodeList.size()>0){
			for(GSummaryNode snode : slist){
				double ratio = 0.5;
				double value = 0;
				for(int i=0; i<selectedNodeList.size(); i++){
					GNode enode = selectedNodeList.get(i);
					value += enode.getFeature().countMatch(snode.getFeature()) * Math.pow(ratio, i);
				}
				snode.setValue(value);
				if(value>0){
					matchedNodes.add(snode);
				}
			}
		} else{
			matchedNodes.addAll(slist);
		}

		// RECENT takes precedence over ADDED_RECENT. With neither, matches keep slist order.
		if(SpecWord.hasSpecWord(specWordList, SpecWord.SpecType.RECENT)){
			Collections.sort(matchedNodes, new GSDateComparator());
		}else if(SpecWord.hasSpecWord(specWordList, SpecWord.SpecType.ADDED_RECENT)){
			Collections.sort(matchedNodes, new GSAddDateComparator());
		}
	
		return matchedNodes;
	}	
}
