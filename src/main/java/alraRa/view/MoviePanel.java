/*
 * Full-screen undecorated AWT frame that shows the player's component on black, centred and scaled
 * to keep the movie's aspect ratio. The component is added when the window opens and removed
 * through removeMovie when the owning GraphViewPanel closes the frame. Any mouse release or key
 * press asks that owner to close it.
 */
package alraRa.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.Timer;

/**
 * 画面いっぱいの全画面表示のフレームを開きます。
 * 適当なタイミングでの close に対応できるように。
 * 通常はクリックイベントを取得して、消します。
 *
 */
public class MoviePanel extends Frame implements
	WindowListener,  MouseListener, KeyListener
{

	// アニメーションするコンポート
	private Component movie;
	// 自分を生成したオブジェクト
	private GraphViewPanel boss;
	// original movie's dimension
	private Dimension msize;

	// コンストラクタ ... GraphViewPanelのクラスobjectを登録するようにして、
	// 閉じる際に通知する
	public MoviePanel(Component movie, GraphViewPanel boss, GraphicsConfiguration gc ){
		super(gc);
		this.movie=movie;
		this.boss=boss;
		// Movie size read once here; all later scaling uses it.
		msize =MyMoviePlayer.getInstance().getSize() ;
		this.addMouseListener(this);
		this.addWindowListener(this);
		this.addKeyListener(this);
	}
	
			
	public void actionPerformed(ActionEvent e) {
	}
	
	
	/**
	 * Example: a 1920x1080 frame and a 640x480 movie give ratio min(3, 2.25) = 2.25, so 1440x1080.
	 */
	private Dimension adjustMovieSize(Dimension d){
		Dimension size=msize;
		
		double minratio=Math.min((double)d.width/size.width, 
									(double)d.height/size.height);
		return new Dimension((int)(size.width*minratio),
								(int)(size.height*minratio));	
	}

	public void removeMovie(){
		this.remove(movie);
	}


	public void mouseReleased(MouseEvent e) {
		// Only a release closes the frame; press and click merely print.
		boss.requestMoviePanelClose();
	}
	public void mouseEntered(MouseEvent e) {System.out.println("me");}
	public void mouseExited(MouseEvent e) {
		}
	public void mousePressed(MouseEvent e) {System.out.println("mp");
	}
	public void mouseClicked(MouseEvent e) {System.out.println("mc");
	}


	public void windowActivated(WindowEvent e) {
		}
	public void windowClosed(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {
		}
	public void windowDeiconified(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {
	}
  public void windowOpened(WindowEvent e) {
  	// Sized in windowOpened, once the frame has its full-screen size.
  	add(movie);
  	Graphics g = getGraphics();
  	g.setColor(Color.black);
  	g.fillRect( 0, 0, this.getWidth(), this.getHeight() );
		Dimension md =adjustMovieSize( new Dimension( this.getWidth(), this.getHeight()) );
		movie.setSize(md);
		// Example: 1920 wide and a 1440-wide movie gives a left offset of 240; height 1080 gives
		// no top offset.
		int dx=(this.getWidth()-md.width)/2;
		int dy=(this.getHeight()-md.height)/2;
		movie.setLocation( dx, dy );
		ActionListener taskPerformer = new ActionListener() {
		    public void actionPerformed(ActionEvent evt) {
		    	pasteMovie();
		    }
		};
		// One-shot 100 ms Swing timer that calls pasteMovie on the event thread.
		Timer timer=new Timer(100,taskPerformer );
		timer.setRepeats(false);
		timer.start();
  }
  
  public void pasteMovie(){
   	// Paints the whole frame black straight through getGraphics, outside paint.
   	Graphics g = getGraphics();
  	g.setColor(Color.black);
  	g.fillRect( 0, 0, this.getWidth(), this.getHeight() );
  	
  }

  
  public void keyPressed(KeyEvent e) {
  	// Any key closes the frame.
  	boss.requestMoviePanelClose();
  }
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
	}
	
}
