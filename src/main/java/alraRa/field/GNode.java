/*
 * Base for nodes placed on the graph field. It keeps a centre position, an optional target, alpha,
 * font, view and move states. setTargetPos starts a move, and each update call covers a tenth of
 * the remaining distance, so motion slows as it nears the target. Once within 5 pixels it stops,
 * clears the target and notifies the GraphViewField singleton through processReached. Subclasses
 * supply size, hit testing, word, feature and drawing.
 */
package alraRa.field;

import alraRa.pref.GProp;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

public abstract class GNode {
	public static enum ViewState {NORMAL, BLINK, FOCUSED };
	public static enum MoveState {IDLE, MOVING };
	public static final float ALPHA_MAX = 1f;
	public static final float ALPHA_DIM = 0.8f;
	public static final float ALPHA_GOUT = 0.3f;
	/**
	 * Divisor for each update step: a gap of 100 pixels closes by 10, then 9, and so on.
	 */
	protected final int step = 10;
	/**
	 * Distance in pixels at which a move counts as finished.
	 */
	protected final float margin = 5;
	protected Point2D.Double pos;
	protected Point2D.Double targetPos;
	protected float alpha;
	protected Font font;
	protected MoveState state;
	protected ViewState viewState = ViewState.NORMAL;
	protected boolean holdedFlag;
	protected double value;

	protected int dispCount;
	public GNode(){
		state = MoveState.IDLE;
		alpha = 1;
		dispCount = 0;
		pos = new Point2D.Double();
		holdedFlag = false;
	}
	public void setPos(double _x, double _y) { pos.x = _x; pos.y = _y; }
	public Point2D.Double getPos(){ return pos; }
	public Point2D.Double getTargetPos(){ return targetPos; }
	/**
	 * Positions are centres, so the lower edge is y plus half the height, using integer halving.
	 */
	public double getLowerYPos(){ return pos.y + getHeight() / 2; }
	public double getUpperYPos(){ return pos.y - getHeight() / 2; }
	public boolean getHoldedFlag(){ return holdedFlag; }
	
	public void toggleHoldedFlag(){
		if(holdedFlag == true) holdedFlag = false;
		else holdedFlag = true;
	}
	public abstract int getWidth();
	public abstract int getHeight();
	public abstract FeatureData getFeature();
	public int getDispCount(){ return dispCount; }
	/**
	 * Box around the target if one is set, otherwise around the current position.
	 */
	public Rectangle getTargetRect(){

		int width = getWidth(), height = getHeight();
		Point2D.Double cpos = targetPos;
		if(cpos == null) cpos = pos;
		return new Rectangle((int)(cpos.getX() - width / 2), (int)(cpos.getY() - height / 2), width, height);
	}
	public void setTargetPos(Point2D.Double newTargetPos) {
		if(newTargetPos == null) {
			targetPos = null;
			state = MoveState.IDLE;
		}else{
			// Counts only moves started from rest; retargeting a node that is already moving does
			// not add to the count.
			if(targetPos == null)
				dispCount ++;
			targetPos = new Point2D.Double(newTargetPos.x, newTargetPos.y);
			state = MoveState.MOVING;
		}
	}
	public void setFont(){ 
		GProp defaults = GProp.instance();
		font = new Font(defaults.getWordFontName(), defaults.getWordFontStyle(), defaults.getWordFontSize());
	}	
	public Font getFont(){ return font; }
	public double getAlpha(){ return alpha; }
	protected void setAlpha(double val){ alpha = (float)val; }
	public void setAlphaMax(){ setAlpha(ALPHA_MAX); }
	public void setAlphaDim(){ setAlpha(ALPHA_DIM); }
	public void setAlphaGrayOut(){ setAlpha(ALPHA_GOUT); }
	public void setViewState(ViewState val){ 
		viewState = val;
		// Only NORMAL restores full alpha; other states keep whatever alpha was last set.
		if(viewState == ViewState.NORMAL){
			setAlphaMax();
		}
	}
	public ViewState getViewState(){ return viewState; }
	public abstract boolean contains(Point2D.Double pt); 
	public abstract String getWord();
	public abstract void render(Graphics2D image); 
	public MoveState getState(){ return state; }
	public void update() { 
		if(targetPos == null || pos == null) return;
		double	xDelta = (targetPos.getX() - pos.getX()) / step,
			yDelta = (targetPos.getY() - pos.getY()) / step;
		// The final step is zeroed, so the node stops within margin of the target rather than
		// snapping onto it.
		if(pos.distance(targetPos) < margin && state == MoveState.MOVING){
			xDelta = 0; yDelta = 0;
			state = MoveState.IDLE;
			processReached();
		}
		shiftPos(xDelta, yDelta);
		
	}
	protected void processReached(){
		setTargetPos(null);
		GraphViewField.getInstance().notifyReached(this);
	}
	protected void shiftPos(double xDelta, double yDelta){
		// Replaces the point instead of editing it, so a point taken earlier from getPos keeps the
		// old coordinates; setPos, by contrast, edits in place.
		pos = new Point2D.Double( pos.getX() + xDelta,
					  pos.getY() + yDelta);
	}
	public double getValue(){ return value; }
	public void setValue(double _value){ value = _value; }
	public abstract void setDispMode(int mode);

}
