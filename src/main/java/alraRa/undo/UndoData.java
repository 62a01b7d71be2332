/*
 * Records a snapshot of selected shared view and evaluator lists when built, and writes it back on
 * restore(). The event type picks the lists copied: SCROLL and MORE copy the summary list,
 * SL_SELECT and RW_SELECT copy the selection and history lists, and OTHER copies the summary list
 * and the evaluator's other-node lists. Lists not copied stay null, and restore() skips them. Each
 * copy is a new list holding the same node objects, so later changes to the nodes themselves are
 * not undone.
 */
package alraRa.undo;

import alraRa.eval.LcEvaluator;
import alraRa.field.GAliasNode;
import alraRa.field.GNode;
import alraRa.field.GSummaryNode;
import alraRa.field.GVideoNode;
import alraRa.field.GraphViewField;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UndoData {
	private UndoEventType eventType;
	private List<GNode> selectedNodeList;
	private ArrayList<GSummaryNode> summaryList;
	private List<GAliasNode> historyList;
	private ArrayList<ArrayList> otherNodeListList;
	
	public UndoData( UndoEventType type){
		this.eventType=type;
		// The switch is the only place lists get filled, so which fields are non-null is fixed for
		// the object's life.
		switch (eventType){
		case SCROLL:
		case MORE:
			setSummaryList();
			break;
		case SL_SELECT:
		case RW_SELECT:
			setSelectedNodeList();
			setHistoryNodeList();
			break;
		case OTHER:
			setSummaryList();
			setOtherList();
			break;
		}
		
	}
	
	public UndoEventType getType(){
		return this.eventType;
	}
	
	private void setSummaryList(){
		summaryList=new ArrayList<GSummaryNode>();
		summaryList.addAll( GraphViewField.getInstance().getSummaryList() );
	}
	private void setSelectedNodeList(){
		// CopyOnWriteArrayList lets the restored list be iterated while it is changed elsewhere
		// without a ConcurrentModificationException.
		selectedNodeList=new CopyOnWriteArrayList<GNode>();
		selectedNodeList.addAll( GraphViewField.getInstance().getSelectedNodeList() );
	}
	private void setHistoryNodeList(){
		historyList=new CopyOnWriteArrayList<GAliasNode>();
		historyList.addAll( GraphViewField.getInstance().getHistoryList() );		
	}
	
	private void setOtherList(){
		otherNodeListList=new ArrayList<ArrayList>();
		otherNodeListList.addAll( LcEvaluator.getInstance().getOtherNodeListList() );
	}

	
	public void restore(){
//Restore SummaryList.如何に関わらず　Currentは最新にする
	if( summaryList!=null){
	GraphViewField.getInstance().setSummaryList( summaryList );
	//SL_SELECT RW_SELECT OTHER なら　expandする競合があるので、expandの必要性があるかどうかも考慮する必要有り
	if  (this.eventType!=UndoEventType.MORE && this.eventType!=UndoEventType.SCROLL){
		GraphViewField.getInstance().expandRelatedWord();	
	}
	}
			
// restoreSelectedNodeList
	if( selectedNodeList!=null){
		if ( selectedNodeList.size()>0 ) { 
		GNode fnode=selectedNodeList.get(0);
		// Exact class comparison, so subclasses of GVideoNode are not reopened; only the first
		// selected node is checked.
		if ( fnode.getClass() == GVideoNode.class ){
			GVideoNode sfnode=(GVideoNode)fnode;
			sfnode.setDispMode(GSummaryNode.EXPAND);
			sfnode.reqMovie();			
		}
		}
		
		GraphViewField.getInstance().setSelectedNodeList(selectedNodeList);
	
	}
	
// restore historyList
	if( historyList!=null){
		GraphViewField.getInstance().setHistoryList(historyList);
		}

// restore the LcEvaluator's other-node lists
	if( otherNodeListList!=null){
		// The evaluator's list is emptied and refilled rather than replaced.
		LcEvaluator.getInstance().getOtherNodeListList().clear();
		LcEvaluator.getInstance().getOtherNodeListList().addAll(otherNodeListList);
		}
	
 
	}
}
