/*
 * Singleton view that turns mouse and arrow-key input into actions on GraphViewField, UndoManager
 * and the movie display. A press records the node under the pointer, whether it hit the movie
 * area, and starts a one-second timer that marks the press as a hold if the same press is still
 * down. The release then either plays the movie or reports the click, with its hold flag, to
 * GraphViewField and optionally logs it. The press, release and timer callbacks share
 * mousePressedEvent, pressedNode, pressedAlias, holdFlag and movieClickedFlag. Mouse moves and
 * every key press notify CruiseControl of user input.
 */
package alraRa.view;

import alraRa.field.GAliasNode;
import alraRa.field.GNode;
import alraRa.field.GSummaryNode;
import alraRa.field.GraphViewField;
import alraRa.main.CruiseControl;
import alraRa.main.GFileUtil;
import alraRa.pref.GProp;
import alraRa.undo.UndoManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.Timer;

/**
 * マウスとキー操作を受け付ける graph view です。
 */
public class ClickGraphViewPanel extends GraphViewPanel implements MouseListener, MouseMotionListener, KeyListener{

	// シングルトン型
	private static ClickGraphViewPanel myself=new ClickGraphViewPanel("Goromi-TV");
	public static ClickGraphViewPanel getInstance(){return myself;}

	// コンストラクタ
	private ClickGraphViewPanel(String title){
		super(title);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);
		holdFlag=false;
		movieClickedFlag=false;
	}
	
	// serial version UID
	private static final long serialVersionUID = 1L;

	// mouse state
	private MouseEvent mousePressedEvent;
	/**
	 * True once the hold timer fired for the current press; reset on every press.
	 */
	private boolean holdFlag;
	
	/**
	 * Word node, or failing that summary node, under the press point; null over empty space.
	 */
	private GNode pressedNode;
	/**
	 * Linked summary node of the history entry under the press point, used only when pressedNode
	 * is null.
	 */
	private GNode pressedAlias;
	/**
	 * Set when the press landed inside movieLocInfo, the rectangle where the movie is painted.
	 */
	private boolean movieClickedFlag;

	
	public void mouseClicked(MouseEvent e) {}
	
	/**
	 * Each press starts its own one-shot timer, and earlier ones are never stopped. A timer acts
	 * only while its own press is still held: mouseReleased nulls mousePressedEvent, and a later
	 * press replaces it.
	 */
	public void mousePressed(final MouseEvent e) {
		
		// movieLocInfo is null while no movie region is set, so no press counts as a movie click
		// then.
		if( movieLocInfo!=null && movieLocInfo.contains( e.getPoint() ) ){
			movieClickedFlag=true;
		}
		else{
			movieClickedFlag=false;
		}		
		pressedNode = findNode(e);
		pressedAlias = findAliasNode(e);
		mousePressedEvent=e;

		// hold action のためのtimer設定
		ActionListener taskPerformer = new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	if( mousePressedEvent==e ){ holdTimerFired(); }
		    }
		};
		// A Swing timer fires on the event thread, the same thread as the mouse callbacks, so the
		// shared fields are read without locking.
		Timer tm=new Timer(1000,taskPerformer );
		tm.setRepeats(false);
		tm.start();

		// Safe to clear after start, as the timer cannot fire before this handler returns.
		holdFlag=false;
		
	}
	private void holdTimerFired(){
		if( mousePressedEvent==null){return;}
		holdFlag=true;
		if(movieClickedFlag){
			// A held press on the movie is consumed here: with the flag cleared, the release is
			// handled as an ordinary click, not as playback.
			movieClickedFlag=false;
			return;
		}
		if( pressedNode!=null){
			pressedNode.setViewState( GNode.ViewState.FOCUSED );
			pressedNode.toggleHoldedFlag( );
		}
	}

	
	public void mouseReleased(MouseEvent e) {
		if( pressedNode==null && movieClickedFlag ){ 
			//　画像が選択されてのQT 再生
			if( timer!=null ){
				setMovie();				
			}
			movieClickedFlag=false;
		}
		else if( mousePressedEvent !=null ){
			long deltaT = e.getWhen() - mousePressedEvent.getWhen();
			double deltaPos = mousePressedEvent.getPoint().distance( e.getPoint() );
			
			if(pressedNode==null){// ヒストリリストのノードも選択可能にする
				// Example: a press on empty space over a history entry gives pressedNode null and
				// pressedAlias the linked summary node, so that node is reported.
				pressedNode=pressedAlias;
			}

			boolean throwFlag = false;
			// pressedNode may still be null here and is reported as such.
			GraphViewField.getInstance().notifyNodeClicked(pressedNode, holdFlag,
					throwFlag);
			

			
			
			if( GProp.instance().getRecordLog() ){
				ArrayList<String> lines=new ArrayList<String>();
				String nodeName;
				if(pressedNode!=null){nodeName=pressedNode.getWord();}
				else{nodeName="Null";}
				lines.add( nodeName +" picked" );
				System.out.println( nodeName +" picked" );
				if( pressedNode!=null ){ // もし.summarynodeなら　getpath して 書き込み
					// Exact class comparisons; a subclass of either type logs only the picked
					// line.
					if( pressedNode.getClass() == GSummaryNode.class ){ //summaryListからnodeがセレクトされたとき
						lines.add( ((GSummaryNode)pressedNode).getPath() );
					}else if ( pressedNode.getClass() == GAliasNode.class ){//historylistからnodeがセレクトされたとき
						GSummaryNode lnode=((GAliasNode)pressedNode).getLinkedNode();
						lines.add( "alias to "+ lnode.getPath() );
					}
				}
				GFileUtil.writeToLog( lines );
			}
			// Cleared so a later release cannot reuse this press's nodes.
			pressedNode = null;
			pressedAlias = null;
		}
	
				
		// Cleared on every release, so a hold timer still pending for this press finds a different
		// event and does nothing.
		mousePressedEvent = null;
		// Takes keyboard focus back so keyPressed keeps receiving the arrow keys.
		requestFocus();
    
	}
	
	
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }

	// find node from a pair of x, y coordinates in view
	private GNode findNode(MouseEvent e){
		// A word node wins over a summary node at the same point.
		GNode wnode=GraphViewField.getInstance().findWordNodeAt(e.getX(), e.getY() );
		if ( wnode != null ){
			return wnode;
		}
		else{
			return GraphViewField.getInstance().findSummaryNodeAt( e.getX(), e.getY() );
		}
		
	}

	private GNode findAliasNode ( MouseEvent e){
		GAliasNode anode=GraphViewField.getInstance().findHistoryNodeAt( e.getX(), e.getY() );
		if( anode != null ){
			// The linked summary node is returned, not the alias.
			return anode.getLinkedNode();
		}
		return anode;
	}

	public void mouseMoved(MouseEvent e) {
		CruiseControl.getInstance().notifyInput();
	}
	public void mouseDragged(MouseEvent e) {}

	
	// key stroke functions here ... 
	public void keyPressed(KeyEvent e) {
		// Right or numpad 6 runs otherAction(false), left or numpad 4 undoes, down or numpad 2
		// runs moreAction, and up or numpad 8 shows category words; other keys do nothing but
		// still count as input.
		if( e.getKeyCode() == KeyEvent.VK_RIGHT || e.getKeyCode() == KeyEvent.VK_NUMPAD6  ){
			if( GProp.instance().getRecordLog() ){
				GFileUtil.writeToLog("Other selected");
			}
			GraphViewField.getInstance().otherAction(false);
		}
		else if( e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_NUMPAD2 ){
			GraphViewField.getInstance().moreAction();
			if( GProp.instance().getRecordLog() ){
				GFileUtil.writeToLog("More selected");
			}
		}
		else if( e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_NUMPAD4  ){
			UndoManager.getInstance().undo();
		}
		else if( e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_NUMPAD8 ){
			GraphViewField.getInstance().showCategoryWord();
		}
		CruiseControl.getInstance().notifyInput();
	}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {
		System.out.println("key typed");
	}
	

	/**
	 * this function launches quicktime player to play recent selected node's movie.
	 * this is OS dependent; only Windows and Mac OS are supported.
	 */
	private void launchQuickTimePlayer(String path){
		String osstr  = System.getProperties().getProperty("os.name") ;
	    try { 
	        if (osstr.indexOf("Windows") != -1){ 
				Runtime.getRuntime().exec("C:\\program Files\\QuickTime\\QuickTimePlayer.exe " +
					path );
			}
	        else if (osstr.indexOf("Mac") != -1){
				Runtime.getRuntime().exec("open " + path );
	        } }
		catch ( Exception e ){ System.err.println(e); }
	}

}
