/*
 * Lays out the graph view as a singleton. setFieldSize must run first: it splits the width into a
 * summary column and a word area, mirrored by the lefty preference, and fixes centerPos and the
 * column centers that later placement reads. Summary nodes are parked below the bottom edge, and
 * the head is targeted at 20% of the height while each other node follows its predecessor. A head
 * that drifts past the top is rotated to the tail, and word and selected nodes are placed around
 * centerPos so that their target rectangles do not overlap.
 */
package alraRa.field;

import alraRa.eval.EvalGate;
import alraRa.main.CruiseControl;
import alraRa.pref.GProp;
import alraRa.undo.UndoEventType;
import alraRa.undo.UndoManager;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class GraphViewField extends GraphField {
	static private GraphViewField myself = new GraphViewField();

	private double width, height, dwidth, stwidth, swidth;
	private double lcenter, rcenter;

	static public GraphViewField getInstance() {
		return myself;
	}

	private final double ratio = 0.9;
	private final double margin = 5;
	private Point2D.Double centerPos;
	protected final double ROTATE_DELTA = 0.6;
	/**
	 * Upward step applied on each update to a head node that has no target; 0 leaves it still.
	 */
	protected double rotateDelta;
	protected int TIMER_INTERVAL = 3;

	protected GraphViewField() {
		centerPos = new Point2D.Double();
	}

	public void updateFont() {
		updateNodeFont();
		updateSummaryFont();
	}

	private void updateNodeFont() {
		for (GWordNode node : getWordNodeList()) {
			node.setFont();
		}
	}

	private void updateSummaryFont() {
		for (GSummaryNode node : summaryList) {
			node.setFont();
		}
	}

	public void setSummaryRotate(boolean flag) {
		if (flag) {
			rotateDelta = ROTATE_DELTA;
		} else {
			rotateDelta = 0;
		}
	}

	/**
	 * Example with width 1000: dwidth 100, stwidth 900, swidth 430; right-handed gives lcenter 215
	 * and rcenter 665, lefty gives lcenter 320 and rcenter 770, and centerPos.x takes the
	 * word-side center while summaries use the other one.
	 */
	public void setFieldSize(double _width, double _height) {
		width = _width;
		height = _height;
		dwidth = (1 - ratio) * width;
		stwidth = ratio * width;
		swidth = stwidth / 2 - 20;
		if (GProp.instance().getLefty()) {
			lcenter = dwidth + margin + swidth / 2;
			rcenter = dwidth + (stwidth + swidth) / 2 + margin;
			centerPos.x = lcenter;
		} else {
			lcenter = swidth / 2;
			rcenter = swidth + (stwidth - swidth) / 2;
			centerPos.x = rcenter;
		}
		centerPos.y = height / 2;
	}

	public double getSummaryWidth() {
		return swidth;
	}

	@Override
	protected void updateSummaries() {
		boolean rotateFlag = false;
		super.updateSummaries();
		for (int i = 0; i < summaryList.size(); i++) {
			GSummaryNode node = summaryList.get(i);
			node.setWidth((int) swidth);
			if (i == 0) {
				Point2D.Double ppos = node.getPos();
				if (node.getTargetPos() == null) {
					node.setPos(ppos.x, ppos.y - rotateDelta);
				}
				// Once the head's lower edge is above the top it goes to the tail; at most one
				// rotation happens per call.
				if (node.getLowerYPos() < 0) {
					rotateFlag = true;
				}
			} else {
				node.setPosByPrevNode();
			}
		}
		if (rotateFlag && summaryList.size() > 0) {
			rotateSummaryNode();
		}
	}

	/**
	 * Chains the old head after the current last node and parks it below the bottom edge, so
	 * setPosByPrevNode keeps it trailing the column.
	 */
	private void rotateSummaryNode() {
		GSummaryNode firstNode = summaryList.get(0);
		summaryList.remove(0);
		if (summaryList.size() > 0) {
			firstNode.setPrevNode(summaryList.get(summaryList.size() - 1));
		} else {
			firstNode.setPrevNode(null);
		}
		setInitialPosToSumNode(firstNode);
		summaryList.add(firstNode);

		// Without clearing these, the new head would keep trailing the old tail instead of
		// drifting.
		firstNode = summaryList.get(0);
		firstNode.setTargetPos(null);
		firstNode.setPrevNode(null);
		CruiseControl.getInstance().notifyRotation();
	}

	@Override
	public void setRelatedWords(ArrayList<String> words) {
		super.setRelatedWords(words);
		for (GWordNode node : relatedWordList) {
			node.setPos(centerPos.x, centerPos.y);
		}
	}

	@Override
	protected void adjustHistoryList() {
		ArrayList<GAliasNode> toBeRemovedList = new ArrayList<GAliasNode>();
		for (GAliasNode node : historyList) {
			// Nodes whose upper y lies past the field height have left through the bottom and are
			// dropped.
			if (node.getUpperYPos() > height) {
				toBeRemovedList.add(node);
			}
		}
		historyList.removeAll(toBeRemovedList);
	}

	@Override
	protected void setSelectedNodeTarget() {
		double sumh = 0;
		for (GNode node : selectedNodeList) {
			sumh += node.getHeight();
		}
		// n stacked nodes have n-1 gaps of 5; an empty list gives -5, but then no node is placed.
		sumh += 5 * (selectedNodeList.size() - 1);
		// Example with height 600 and nodes 20 and 30 tall: sumh is 55, y starts at 272.5, and the
		// centers land at 282.5 and 322.5.
		double deltah, y = (height - sumh) / 2;
		for (GNode node : selectedNodeList) {
			deltah = node.getHeight() / 2;
			y += deltah;
			node.setTargetPos(new Point2D.Double(centerPos.x, y));
			y += deltah + 5;
		}
	}

	public void setTargetPosition(GNode node) {
		double dist = 0;
		if (isSelectedNode(node) == false) {
			dist = height / 4;
		}
		setTargetPosition(centerPos, node, dist);
	}

	/**
	 * Tries up to 1000 spots on rings around pos, stepping the angle by 0.025π from π/4 to 7π/4,
	 * about 60 per ring, then widens the ring by 20. The first spot clear of other targets wins;
	 * otherwise the last try stays, and angles between -π/4 and π/4 are never tried.
	 */
	private void setTargetPosition(Point2D.Double pos, GNode node, double dist) {
		double ddelta = 20.0;
		double rdelta = Math.PI * 25 / 1000;
		double initRad = Math.PI / 4;
		double rad = initRad;
		for (int i = 0; i < 1000; i++) {
			Point2D.Double targetPos = new Point2D.Double(pos.getX()
					+ Math.cos(rad) * dist, pos.getY() + Math.sin(rad) * dist);
			node.setTargetPos(targetPos);
			if (intersectsTarget(node, 2) == false) {
				break;
			}
			rad += rdelta;
			if (rad > Math.PI * 2 - initRad) {
				rad = initRad;
				dist += ddelta;
			}
		}
	}

	/**
	 * Both rectangles grow by val on each side, so nodes closer than 2*val count as overlapping;
	 * the node itself is skipped by identity.
	 */
	public boolean intersectsTarget(GNode node, int val) {
		Rectangle rect = rectByInsettingRect(node.getTargetRect(), val);
		ArrayList<GNode> nlist = new ArrayList<GNode>();
		nlist.addAll(getWordNodeList());
		nlist.addAll(selectedNodeList);
		for (GNode otherNode : nlist) {
			if (otherNode == node) {
				continue;
			}
			Rectangle crect = rectByInsettingRect(otherNode.getTargetRect(),
					val);
			if (crect.intersects(rect)) {
				return true;
			}
		}
		return false;
	}

	private void setInitialPosToSumNode(GSummaryNode gnode) {
		if (GProp.instance().getLefty()) {
			// Centered half its height plus 2 below the bottom edge, in the summary column
			// opposite the word area.
			gnode.setPos(rcenter, height + 2 + gnode.getHeight() / 2);
		} else {
			gnode.setPos(lcenter, height + 2 + gnode.getHeight() / 2);
		}
	}

	@Override
	public void setSummaryNodes(ArrayList<GSummaryNode> summaryNodes) {
		super.setSummaryNodes(summaryNodes);
		for (GSummaryNode gnode : summaryList) {
			setInitialPosToSumNode(gnode);
		}
		GSummaryNode prevNode = null;
		int i = 0;
		for (GSummaryNode gnode : summaryList) {
			if (i == 0) {
				if (GProp.instance().getLefty()) {
					// Only the first node gets a target, at 20% of the height; the rest trail it
					// through the prev links.
					gnode.setTargetPos(new Point2D.Double(rcenter,
							(int) (height * 0.2)));
				} else {
					gnode.setTargetPos(new Point2D.Double(lcenter,
							(int) (height * 0.2)));
				}
			}
			gnode.setPrevNode(prevNode);
			prevNode = gnode;
			i++;
		}
	}

	public ArrayList<GSummaryNode> getDisplayedSummaryNodeList() {
		ArrayList<GSummaryNode> ret = new ArrayList<GSummaryNode>();
		for (GSummaryNode node : summaryList) {
			if (node.getUpperYPos() < height && node.getLowerYPos() > 0) {
				ret.add(node);
			}
		}
		return ret;
	}

	public void otherAction(boolean reset) {
		UndoManager.getInstance().register(UndoEventType.OTHER);

		ArrayList<GSummaryNode> dlist = getDisplayedSummaryNodeList();
		for (GSummaryNode node : dlist) {
			PickEventQueue.getInstance().putEvent(
					new PickEvent(node, PickEvent.Type.PUT_ASIDE));
		}

		EvalGate.evaluate(selectedNodeList);
	}

	public void moreAction() {
		if (summaryList.size() == 0) {
			return;
		}

		UndoManager.getInstance().register(UndoEventType.MORE);

		ArrayList<GSummaryNode> dlist = getDisplayedSummaryNodeList();
		ArrayList<GSummaryNode> o_summaryList = new ArrayList<GSummaryNode>(
				summaryList);
		// Displayed nodes move to the end in their current order, so A,B,C,D with A,B shown
		// becomes C,D,A,B; setSummaryNodes then re-parks all of them.
		for (GSummaryNode node : dlist) {
			o_summaryList.remove(node);
			o_summaryList.add(node);
		}
		setSummaryNodes(o_summaryList);
	}

	/**
	 * Returns a new rectangle grown by val on each side: (0,0,10,10) with val 2 becomes
	 * (-2,-2,14,14).
	 */
	public Rectangle rectByInsettingRect(Rectangle rect, int val) {
		return new Rectangle((int) rect.getX() - val, (int) rect.getY() - val,
				(int) rect.getWidth() + 2 * val, (int) rect.getHeight() + 2
						* val);
	}

	public void setSummaryList(ArrayList<GSummaryNode> slist) {
		setSummaryNodes(slist);
	}

	public void setSelectedNodeList(List<GNode> slist) {
		selectedNodeList.clear();
		selectedNodeList.addAll(slist);
		selectedNodeListModified();
	}

	public void setHistoryList(List<GAliasNode> hlist) {
		historyList.clear();
		historyList.addAll(hlist);
	}
}
