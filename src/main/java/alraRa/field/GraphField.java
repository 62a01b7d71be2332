/*
 * Holds the graph's node sets in copy-on-write lists: related words, category words, selected
 * nodes, summaries and history aliases. It routes clicks, search results and per-frame updates
 * through them. A click goes through notifyNodeClicked into addSelectedNode, which rebuilds the
 * selection, clears the summaries and lets the subclass place nodes through setSelectedNodeTarget.
 * Once every selected node has stopped moving, notifyReached calls selectedNodeListModified, which
 * makes them blink and runs the evaluation. notifySearchResult then fills the summaries and
 * recomputes related words from the selection and those summaries.
 */
package alraRa.field;

import alraRa.eval.EvalGate;
import alraRa.key.KeyAnalyzer;
import alraRa.main.CruiseControl;
import alraRa.pref.GProp;
import alraRa.search.SearchResult;
import alraRa.svm.Chooser;
import alraRa.undo.UndoEventType;
import alraRa.undo.UndoManager;
import alraRa.view.ClickGraphViewPanel;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mbrowser.sengine.text.MyWordHash;

/**
 * グラフを構成するGNodeの集合を管理するクラス。 <br>
 * GWordNodeのリストをrelatedWordList、GSummaryNodeのリストをsummaryListとして管理する。
 */
public abstract class GraphField {
	/**
	 * Countdown length used by insertCM. An existing CM summary also restarts the countdown.
	 */
	public static final int CM_FREQ = 4;
	protected List<GWordNode> relatedWordList;
	/***
	 * タグクラウド
	 */
	protected List<GWordNode> categoryWordList;
	protected List<GNode> selectedNodeList;
	/**
	 * Target number of unheld nodes kept after a word node is selected. Held nodes are never
	 * trimmed.
	 */
	private static final int selectedNodeSize = 2;
	protected List<GSummaryNode> summaryList;
	protected List<GAliasNode> historyList;

	protected GraphField() {
		// Copy-on-write lists let the loops here iterate over a snapshot while other calls add or
		// remove nodes. The cost is a full copy on every change.
		this.selectedNodeList = new CopyOnWriteArrayList<GNode>();
		this.categoryWordList = new CopyOnWriteArrayList<GWordNode>();
		this.relatedWordList = new CopyOnWriteArrayList<GWordNode>();
		this.summaryList = new CopyOnWriteArrayList<GSummaryNode>();
		this.historyList = new CopyOnWriteArrayList<GAliasNode>();
	}

	/**
	 * Returns a new list: related words first, then selected nodes whose class is exactly
	 * GWordNode.
	 */
	public ArrayList<GWordNode> getWordNodeList() {
		ArrayList<GWordNode> tempList = new ArrayList<GWordNode>();
		tempList.addAll(this.relatedWordList);
		for (GNode node : this.selectedNodeList) {
			if (node.getClass() == GWordNode.class) {
				tempList.add((GWordNode) node);
			}
		}
		return tempList;
	}

	public List<GSummaryNode> getSummaryList() {
		return this.summaryList;
	}

	/**
	 * Each selected summary is inserted at index 0, which reverses the selection order. Selection
	 * [A, B] with summaries [s] yields [B, A, s].
	 */
	public ArrayList<GSummaryNode> getAllSummaryNodeList() {
		ArrayList<GSummaryNode> ret = new ArrayList<GSummaryNode>();
		ret.addAll(this.summaryList);
		for (final GNode node : this.selectedNodeList) {
			if (GSummaryNode.class.isInstance(node)) {
				ret.add(0, (GSummaryNode) node);
			}
		}
		return ret;
	}

	public List<GAliasNode> getHistoryList() {
		return this.historyList;
	}

	/**
	 * Unwraps each history alias into its linked summary, keeping history order.
	 */
	public ArrayList<GSummaryNode> getHistorySummaryList() {
		ArrayList<GSummaryNode> ret = new ArrayList<GSummaryNode>();
		for (final GAliasNode node : historyList) {
			ret.add(node.getLinkedNode());
		}
		return ret;
	}

	public List<GNode> getSelectedNodeList() {
		return this.selectedNodeList;
	}

	public GNode findWordNodeAt(double x, double y) {
		// Returns the first hit in list order, so related words win over selected words when they
		// overlap.
		for (GWordNode node : getWordNodeList()) {
			if (node.contains(new Point2D.Double(x, y))) {
				return node;
			}
		}
		return null;
	}

	public GSummaryNode findSummaryNodeAt(double x, double y) {
		// Selected summaries come first in that list, so they win over plain summaries at the same
		// point.
		for (final GSummaryNode node : getAllSummaryNodeList()) {
			if (node.contains(new Point2D.Double(x, y))) {
				return node;
			}
		}
		return null;
	}

	public GAliasNode findHistoryNodeAt(double x, double y) {
		for (final GAliasNode node : getHistoryList()) {
			if (node.contains(new Point2D.Double(x, y))) {
				return node;
			}
		}
		return null;

	}

	public boolean isSelectedNode(GNode node) {
		return this.selectedNodeList.contains(node);
	}

	public void initData() {
		showCategoryWord();
	}

	/**
	 * 関連単語のリストを設定する。
	 * 
	 * @param words
	 *            　設定する単語のリスト
	 */
	public void setRelatedWords(ArrayList<String> words) {
		// Replaces every related word with a fresh, dimmed node. Existing positions and states are
		// discarded.
		this.relatedWordList.clear();
		for (String word : words) {
			GWordNode nnode = new GWordNode(word);
			this.relatedWordList.add(nnode);
			nnode.setAlphaDim();
		}
	}

	abstract protected void adjustHistoryList();

	private void addSelectedNode(GNode nnode) {
		// Clearing the target sets the node's target position to null.
		nnode.setTargetPos(null);
		final Class<? extends GNode> nclass = nnode.getClass();
		boolean firstNodeSpecFlag = false;
		// Clicking an already selected video does nothing. Any other reselected node empties the
		// selection and becomes the only selected node.
		if (this.selectedNodeList.contains(nnode)) {
			if (nclass == GVideoNode.class) {
				return;
			}
			this.selectedNodeList.clear();
		}
		// The summaries are always cleared, because a new selection calls for a new search.
		this.summaryList.clear();
		Class firstNodeClass = null;
		if (this.selectedNodeList.size() > 0) {
			firstNodeClass = this.selectedNodeList.get(0).getClass();
		}
		// A selected video that is being replaced moves into history as an alias at the front. Its
		// playback start second is recorded, the subclass trims the history, and the video returns
		// to normal display.
		if (firstNodeClass == GVideoNode.class) {
			final GVideoNode hnode = (GVideoNode) this.selectedNodeList.get(0);
			historyList.add(0, new GAliasNode(hnode));
			hnode.setMovieStartSec();
			adjustHistoryList();
			hnode.setDispMode(GSummaryNode.NORMAL);
		} else if (firstNodeClass != null
				&& SpecWord.isSpecWord(selectedNodeList.get(0).getWord())) {
			// Records whether the current first selection is a special word, for the clearing rule
			// below.
			firstNodeSpecFlag = true;
		}
		if (GSummaryNode.class.isInstance(nnode)) {
			nnode.setDispMode(GSummaryNode.EXPAND);
		}
		// The new node replaces the whole selection when its class differs from the first node's
		// class, when it is a summary, or when both it and the first node are special words. Only
		// ordinary words of the same class accumulate.
		if (firstNodeClass != nclass || GSummaryNode.class.isInstance(nnode)
				|| (firstNodeSpecFlag && (SpecWord.isSpecWord(nnode.getWord())))) {
			this.selectedNodeList.clear();
		}
		this.selectedNodeList.add(0, nnode);
		// 数量調整
		if (nclass == GWordNode.class) {
			// Only nodes beyond selectedNodeSize are removed, starting from the oldest end and
			// skipping held nodes. Four unheld words shrink to the two newest, but held nodes can
			// leave more than two.
			int wordNodeCount = this.selectedNodeList.size();
			wordNodeCount -= selectedNodeSize;
			for (int i = this.selectedNodeList.size() - 1; i >= 0
					&& wordNodeCount > 0; i--) {
				GNode node = this.selectedNodeList.get(i);
				if (!node.getHoldedFlag()) {
					this.selectedNodeList.remove(i);
					wordNodeCount--;
				}
			}
		}

		// Clears the view panel's movie, then lets the subclass move the new selection to its
		// targets.
		ClickGraphViewPanel.getInstance().clearMovie();
		this.setSelectedNodeTarget();
	}

	/**
	 * Posts a PICK event, sets every selected node to BLINK, which makes isSearching true, and
	 * passes the selection to EvalGate.
	 */
	public void selectedNodeListModified() {
		PickEventQueue.getInstance().putEvent(
				new PickEvent(null, PickEvent.Type.PICK));
		for (GNode node : this.selectedNodeList) {
			node.setViewState(GNode.ViewState.BLINK);
		}

		EvalGate.evaluate(this.selectedNodeList);
		
			CruiseControl.getInstance().notifyReset();

	}

	/**
	 * GSummaryNode以外の要素のみが選択されたならtrueを返す。
	 * 
	 * @return
	 */
	public boolean isWordOnlySelected() {
		for (GNode snode : this.selectedNodeList) {
			if (snode.getClass() == GSummaryNode.class) {
				return false;
			}
		}
		return true;
	}

	private void delSelectedNode(GNode nnode) {
		// Posts a DROP event and passes the whole selection to Chooser. The node is not removed
		// from the list here.
		PickEventQueue.getInstance().putEvent(
				new PickEvent(nnode, PickEvent.Type.DROP));
		Chooser.getInstance().choose(selectedNodeList, Chooser.SIMPLE, true,
				false);
	}

	abstract protected void setSelectedNodeTarget();

	public void setSummaryNodes(ArrayList<GSummaryNode> summaryNodes) {
		// Takes at most getSearchSummaryNo entries. Entries that are already selected are skipped
		// but still count toward that cap: with a cap of 10 and 2 selected among the first 10, 8
		// summaries are added.
		summaryList.clear();
		for (int i = 0; i < GProp.instance().getSearchSummaryNo()
				&& i < summaryNodes.size(); i++) {
			GSummaryNode gnode = summaryNodes.get(i);
			gnode.setPrevNode(null);
			if (!this.selectedNodeList.contains(gnode)) {
				summaryList.add(gnode);
				gnode.setDispMode(GSummaryNode.NORMAL);
			}
		}
		if (GProp.instance().getCMInsert()) {
			insertCM();
		}
	}

	private void insertCM() {
		// Candidate CMs are the database's CM list minus anything already shown, selected or in
		// history.
		LinkedList<GSummaryNode> clist = new LinkedList<GSummaryNode>();

		clist.addAll(SummaryDB.getInstance().getCMList());
		clist.removeAll(getAllSummaryNodeList());
		for (final GAliasNode anode : this.historyList) {
			clist.remove(anode.getLinkedNode());
		}
		int index = 0;
		int cmcount = 0;
		final ArrayList<Integer> indexList = new ArrayList<Integer>();
		// Slots are found on the list before any insertion. With a countdown starting at 0 and ten
		// plain summaries, slots 0, 4 and 8 are collected. The list may get one slot more than
		// there are CMs.
		for (int i = 0; i < summaryList.size(); i++) {
			GSummaryNode snode = summaryList.get(i);
			if (snode.isCM()) {
				index = GraphField.CM_FREQ;
			} else {
				index--;
			}
			if (index <= 0) {
				indexList.add(new Integer(i));
				cmcount++;
				if (cmcount > clist.size()) {
					break;
				}
				index = CM_FREQ;
			}
		}
		int cmindex = 0;
		// Inserts in ascending order, so each insert shifts the later ones. Slots 0, 4, 8 leave
		// three summaries between CMs. Insertion stops when the CMs run out.
		for (Integer ival : indexList) {
			final int i = ival;
			if (cmindex >= clist.size()) {
				break;
			}
			GSummaryNode cnode = clist.get(cmindex);
			cmindex++;
			summaryList.add(i, cnode);
		}
	}

	/**
	 * 選択されたノードが移動し終わったことを通知する。<br>
	 * 選択されたノードがすべて停止していればselectedNodeListModifiedを呼ぶ。
	 * 
	 * @param node
	 */
	public void notifyReached(GNode node) {
		// Movement of unselected nodes is ignored. The callback fires only after the last selected
		// node reaches IDLE.
		if (selectedNodeList.contains(node)) {

			boolean flag = true;
			for (GNode snode : selectedNodeList) {
				if (snode.getState() != GNode.MoveState.IDLE) {
					flag = false;
					break;
				}
			}
			if (flag) {
				selectedNodeListModified();
			}
		}
	}

	public void update() {
		// Word nodes update before summaries on each call.
		updateNodes();
		updateSummaries();
	}

	private void updateNodes() {
		for (GNode node : getWordNodeList()) {
			if (node == null) {
				continue;
			}
			node.update();
		}
	}

	protected void updateSummaries() {
		for (final GSummaryNode node : getAllSummaryNodeList()) {
			node.update();
		}
	}

	public void notifyNodeClicked(GNode node, boolean holdFlag, boolean throwFlag) {
		// A null node means a click on empty space. Otherwise throwFlag chooses between adding the
		// node and dropping it.
		if (node == null) {
			handleNullSelection();
		} else if (throwFlag == false) {
			// addする
			if (node.getClass() == GSummaryNode.class && node.getWidth() == 0) {
				((GSummaryNode) node)
						.setWidth((int) GraphViewField.getInstance()
								.getSummaryWidth());
			}
			// The undo step is registered before the selection changes, so it is recorded before
			// the change.
			UndoManager.getInstance().register(UndoEventType.SL_SELECT);
			this.addSelectedNode(node);
		} else {
			this.delSelectedNode(node);
		}
	}

	private void handleNullSelection() {
		if (GProp.instance().getUseComm()) {
			// When online with no related words, a random four-digit string such as "0371" is
			// searched, and leading zeros are kept. Otherwise a random related word is clicked.
			// When offline with no selection, the category words are shown again.
			if (this.relatedWordList.size() == 0) {
				String str = "";
				for (int i = 0; i < 4; i++) {
					str += (int) (Math.random() * 10);
				}
				setSearchWord(str);
				return;
			}
			final int index = (int) (Math.random() * this.relatedWordList.size());
			this.notifyNodeClicked(this.relatedWordList.get(index), false, false);
		} else if (this.selectedNodeList.size() == 0) {
			this.initData();
		}
	}

	public void notifySearchResult(SearchResult result) {
		// Summaries must be set first, because expandRelatedWord reads summaryList.
		this.setSummaryNodes(result.getSummaries());
		this.expandRelatedWord();
		System.out.println("rw expanded");
	}

	/**
	 * 単語ノードとサマリノードから重要な単語を抽出し関連単語として設定する。
	 */
	public void expandRelatedWord() {
		ArrayList<String> searchStrings = new ArrayList<String>();
		for (GNode node : this.selectedNodeList) {
			// Resetting BLINK to NORMAL here ends the state that isSearching reports.
			node.setViewState(GNode.ViewState.NORMAL);
			if (node.getClass() == GWordNode.class) {
				searchStrings.add(node.getWord());
			}
		}
		ArrayList<MyWordHash> hashs = new ArrayList<MyWordHash>();
		for (GSummaryNode snode : this.summaryList) {
			hashs.add(snode.getRelatedWords());
		}
		ArrayList<String> rwords = new KeyAnalyzer().extractKeyWords(
				searchStrings, hashs, GProp.instance().getWordNo());
		ArrayList<String> ret = new ArrayList<String>();
		// Caps the extracted keywords at getWordNo, even if the analyzer returns more.
		for (int i = 0; i < GProp.instance().getWordNo() && i < rwords.size(); i++) {
			ret.add(rwords.get(i));
		}
		setRelatedWords(ret);
	}

	public void showCategoryWord() {
		// Only offline. Each special word is inserted at index 0, so special words [a, b] come
		// before the category words as [b, a, ...].
		if (!GProp.instance().getUseComm()) {
			ArrayList<String> clist = SummaryDB.getInstance()
					.getCategoryWords();
			String[] swords = SpecWord.getSpecWords();
			for (int i = 0; i < swords.length; i++) {
				clist.add(0, swords[i]);
			}
			setRelatedWords(clist);
		}
	}

	public void setSearchWord(String str) {
		// Wipes all lists and the undo history, then makes the new word the only selection.
		this.clear();
		GWordNode gn = new GWordNode(str);
		addSelectedNode(gn);
	}

	public boolean isSearching() {
		// True only when something is selected and every selected node is blinking, which holds
		// from selectedNodeListModified until expandRelatedWord resets them.
		if (this.selectedNodeList.size() == 0) {
			return false;
		} else {
			boolean ret = true;
			for (GNode node : this.selectedNodeList) {
				if (node.getViewState() != GNode.ViewState.BLINK) {
					ret = false;
					break;
				}
			}
			return ret;
		}
	}

	public void clear() {
		// categoryWordList is not cleared, and the undo history is cleared along with the node
		// lists.
		this.relatedWordList.clear();
		this.selectedNodeList.clear();
		this.summaryList.clear();
		this.historyList.clear();
		UndoManager.getInstance().clear();
	}
}
