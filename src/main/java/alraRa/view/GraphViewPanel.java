/*
 * Abstract triple-buffered canvas repainted by a background java.util.Timer every 30 ms after a
 * one-second delay. Each tick resizes and advances GraphViewField, draws background, history,
 * summaries, any movie and word nodes in that order, then polls for a finished movie load.
 * setMovie(path, sec) loads MyMoviePlayer on a worker thread, and checkMovie collects the
 * resulting component for draw to paint inside movieLocInfo. setMovie() either hands playback to
 * an external player or stops the timer and opens a full-screen MoviePanel; requestMoviePanelClose
 * closes it and restarts the timer. initialize must run once the canvas is displayable, as AWT
 * requires for a buffer strategy.
 */
package alraRa.view;

import alraRa.field.GAliasNode;
import alraRa.field.GSummaryNode;
import alraRa.field.GWordNode;
import alraRa.field.GraphViewField;
import alraRa.main.GFileUtil;
import alraRa.pref.GProp;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferStrategy;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JComponent;

/**
 * タイマーで定期的に再描画する graph view です。
 */
public abstract class GraphViewPanel extends Canvas {

	// constructor ... 
	public GraphViewPanel(String title){}

	
	// serial version UID
	private static final long serialVersionUID = 1L;

	// double buffering properties
	private BufferStrategy bufferStrategy;

	// timer properties
	protected Timer timer;

	// moive properties
	private GraphicsDevice device;
	/**
	 * Full-screen movie frame while open; null otherwise.
	 */
	private MoviePanel mpanel;
	/**
	 * Rectangle, in panel coordinates, where the movie is painted and where presses count as movie
	 * clicks; null when unset.
	 */
	protected Rectangle2D movieLocInfo;
	private JComponent movie;
	/**
	 * Pending background load; null when idle, collected, failed or stopped.
	 */
	protected Future<JComponent> futureMovie;
	
	// init function here.
	public void initialize(){
        // The buffer strategy must exist before startTimer, since draw uses it from the first
        // tick.
        createBufferStrategy(3);
        bufferStrategy = getBufferStrategy();
        
		startTimer(); // start timer
		this.device = GraphicsEnvironment
				.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        
	    this.requestFocus();

	}
	
	// timer関係 
	public void startTimer(){
		// A second call while a timer exists is ignored.
		if(timer!=null){return;} // ほんとは例外投げた方がいい
		timer=new Timer("GraphViewTimer");
		// The task runs on the timer's own thread, not the AWT event thread, which is why the
		// movie fields are guarded or read once.
		timer.schedule(new TimerTask(){
				public void run(){	GraphViewPanel.this.update(); }
					}, 1000, 30);
	}
	public void stopTimer(){
		// Nulled so startTimer can create a fresh timer, since a cancelled one cannot be
		// rescheduled.
		timer.cancel();
		timer=null;
	}


	// update ... パネルの中身の更新、と再描写を促す
	public void update(){
		GraphViewField.getInstance().setFieldSize(getWidth(), getHeight());
		GraphViewField.getInstance().update(); // facadeに次のtickに進むよう指令する
		this.draw(); // view の状態を更新する
		// Runs after draw, so a movie that just finished loading first appears on the next tick.
		checkMovie();
	}
	
	// draw ... パネルの再描写
	public void draw(){
		
		Graphics2D gImage = (Graphics2D) bufferStrategy.getDrawGraphics();
		// With lost contents the frame is skipped, but the graphics object is still disposed.
		if (!bufferStrategy.contentsLost()){
			// anti-aliased drawing setup 
			gImage.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			// draw ... 背景の描画
			drawBackGround(gImage);
			// draw 最終だけの履歴描画
			drawHistory(gImage);
			// draw SummaryNodeとWordNodeを描画
			drawSummaries(gImage);

			// Read once, since clearMovie can null them on the event thread meanwhile.
			JComponent movie = this.movie;
			Rectangle2D movieLocInfo = this.movieLocInfo;
			if (movie!=null && movieLocInfo!=null){
				AffineTransform saf=gImage.getTransform();
				AffineTransform af=new AffineTransform();
				af.translate(movieLocInfo.getX(), movieLocInfo.getY());
				Dimension mdim =MyMoviePlayer.getInstance().getSize() ;
				// Example: a 320x240 movie in a 640x480 region scales by 2 on both axes.
				af.scale( movieLocInfo.getWidth()/mdim.width, movieLocInfo.getHeight()/mdim.height );
				gImage.setTransform(af);
				movie.paint(gImage);
				// Restores the saved transform so word nodes and text are drawn unscaled.
				gImage.setTransform(saf);
			}
			
			// Drawn after the movie, so word nodes stay on top of it.
			drawNodes(gImage);
			
			if(  GProp.instance().getUseComm() && GraphViewField.getInstance().isSearching() ){
				// draw Yaho! logo
				drawYahooLogo( gImage);				
			}

			// 仕上げ
			bufferStrategy.show();

		}
		gImage.dispose();
	}

	
	
	// draw ... 背景の描画
	private void drawBackGround(Graphics2D image){
		image.setColor(Color.white);
		image.fillRect( 0, 0, getWidth(), getHeight() );
	}
	// draw ... ワードノードを描画する。
	// image ... 出力を行うgraphic object 本体。（二重バッファリングによる）
	private void drawNodes(Graphics2D image){
		List<GWordNode> nodelist=GraphViewField.getInstance().getWordNodeList();
		for(GWordNode node : nodelist ){
			node.render(image);
		}
	}

	private void drawSummaries(Graphics2D image){
		List<GSummaryNode> summaryList=GraphViewField.getInstance().getAllSummaryNodeList();
		for( GSummaryNode node : summaryList ){
			// Stops at the first node whose top lies below the panel, so later nodes in the list
			// are not drawn.
			if( node.getUpperYPos() > this.getHeight() ){break;}
				node.render( image );//これがnodeを一枚の絵に描く部分
		}
	
	}

	private void drawHistory(Graphics2D image){
		List<GAliasNode> historyList=GraphViewField.getInstance().getHistoryList();
		// History nodes are stacked from the top on the side set by getLefty; the node that
		// crosses the bottom is still drawn, then the loop stops.
		int y=0;
		for(GAliasNode node : historyList){
			if( GProp.instance().getLefty() ){
				node.setLUPos(0, y);
			}
			else{
				node.setRUPos(0, y);
			}
			node.render(image);
			y+=node.getHeight();
			if( y > this.getHeight() ){break;}
		}
	}



	// FUNCTION FOR quicktime support
	// ... QT support 
	public synchronized void setMovie(String moviePath, int startSec){
		
		System.out.println("req " +moviePath + " ; "+ startSec );
		// Dropped first so draw stops showing the old movie at once.
		movie=null;
    	if( futureMovie!=null && futureMovie.isDone()==false){
			try {
				// cancel(true) interrupts a load still running.
				futureMovie.cancel(true);
			} catch (Exception e) {
				System.err.println(e);
			}    	
    	}
    	if (moviePath==null) {
    		MyMoviePlayer.getInstance().stop();
    		futureMovie=null;
    	}
    	else{
			MyMoviePlayer.getInstance().setData(moviePath, startSec );
	    	// A new single-thread executor per request; shutdown after submit lets its thread end
	    	// once the load finishes.
	    	ExecutorService ex=Executors.newSingleThreadExecutor();
	    	futureMovie=ex.submit( MyMoviePlayer.getInstance() );
	    	ex.shutdown();
    	}
	}
	/**
	 * Synchronized with setMovie so futureMovie cannot be replaced mid-check.
	 */
	private synchronized void checkMovie(){
		if( futureMovie ==null ){return;}
		try {
			// isDone makes get return without blocking; a load that threw is logged and dropped,
			// leaving movie null.
			if( futureMovie.isDone() && futureMovie.isCancelled()==false ){
					movie=futureMovie.get();
					futureMovie=null;
			}
		} catch (Exception e) {
			System.err.println(e);
			e.printStackTrace();
			futureMovie=null;
		}
    	
	}
	public void clearMovie(){
		MyMoviePlayer.getInstance().stop();
			movieLocInfo=null;
			movie=null;
	}
	public void setMovieRegion( Rectangle rect ){
		if( rect!=null ){
	    	try {
				// Example: a 400x400 region and a 320x240 movie give ratio min(1.25, 1.67) = 1.25,
				// so 400x300 placed 50 pixels below the region top.
				Dimension nd=adjustMovieSize(  rect.getSize() );
				movieLocInfo
				=new Rectangle2D.Double(
						rect.x + (rect.width- nd.width)/2,
						rect.y + (rect.height- nd.height)/2, nd.width, nd.height );
			} catch (Exception e) {
				System.err.println(e);
				e.printStackTrace();
			}
		}
	}
  
  /**
   * Largest size that fits d with the movie's aspect ratio; the int casts truncate.
   */
  protected Dimension adjustMovieSize(Dimension d){
  	Dimension size=MyMoviePlayer.getInstance().getSize() ;
		double minratio=Math.min((double)d.width/size.width, 
				(double)d.height/size.height);
		return new Dimension(
				(int)(size.width*minratio),
				(int)(size.height*minratio)
		);
	}
  
  
	// ... QT時のmoviePnel生成
	public void setMovie(){
		if( GProp.instance().getQTPlayerUse() ){
			MyMoviePlayer.getInstance().stop();
			GFileUtil.launchQTPlayer(
					MyMoviePlayer.getInstance().getMovieFilePath(),
					MyMoviePlayer.getInstance().getMovieSec() );
		}
		else{
    	stopTimer(); 
    	GraphicsEnvironment ge =
    		GraphicsEnvironment.getLocalGraphicsEnvironment();
    	try {
    		GraphicsDevice dcs[]=ge.getScreenDevices();
    		// Uses the default screen when there is only one or getOpenOtherDisplay is false;
    		// otherwise the first non-default screen.
    		if( dcs.length==1 || (GProp.instance().getOpenOtherDisplay()==false) ){
    			this.device = ge.getDefaultScreenDevice();
        	}
    		else{
    			for(int i=0; i< dcs.length; i++){
    				if( dcs[i]!=ge.getDefaultScreenDevice()){
    					device=dcs[i];
    					break;
    				}
    			}
    		}
    		
			GraphicsConfiguration gc = device
					.getDefaultConfiguration();
			mpanel = new MoviePanel(
					MyMoviePlayer.getInstance().getComponent(),
					GraphViewPanel.this, gc );
			mpanel.setUndecorated(true);
			mpanel.setIgnoreRepaint(true);
			Rectangle gcBounds=gc.getBounds();
			// The undecorated frame covers the chosen screen's whole bounds.
			mpanel.setBounds(gcBounds.getBounds());
			mpanel.setVisible(true);
		} catch (Exception e) {
			System.err.println(e);
			device.setFullScreenWindow(null);
		}
		}
	}
  
	//  ... QT playが終了してに 畳む
	public void requestMoviePanelClose(){
		// When playback went to the external player no frame was opened, so only the timer is
		// restarted.
		if( GProp.instance().getQTPlayerUse()==false ){
			device.setFullScreenWindow(null);
			if(isMoviePanelOpened() && mpanel!=null ){
					mpanel.dispose();	
					mpanel.removeMovie();
					mpanel=null;
			}
		}
		// Does nothing if the timer is still running, as in external-player mode.
		startTimer();
		this.requestFocus();
	}
	//  ... パネルが開かれているかの bool取得
	public boolean isMoviePanelOpened(){
		if(mpanel==null){return false;}
		if( mpanel.isShowing() == false){return false;}
		return true;
	}
	
  // draw Yaho! logo
	private void drawYahooLogo( Graphics2D image ){
		Font font=new Font("Dialog", Font.PLAIN, 15);
		image.setFont(font);
		image.setColor( Color.gray );
		image.drawString( "powerd by Yahoo! Search", 0, this.getHeight() );
	}
  
}
