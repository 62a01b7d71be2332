/*
 * Draws one text string centred in a small white panel, using a font built on each paint from the
 * stored name, style and size. The setters for those three repaint at once, while setDisplayText
 * only stores the text, which appears at the next repaint.
 */
package alraRa.pref;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

class FontGraphicsPanel extends JPanel {

	private String displayText;
	private String currentFontName;
	private int currentFontSize;
	private int currentStyle;
	
	public FontGraphicsPanel() {
		setPreferredSize( new Dimension(100,70));
		setBackground( Color.white);
		setForeground( Color.black);
	}
	   public void paintComponent(Graphics g) {
	    	super.paintComponent(g);
	    	Font f = new Font( currentFontName, currentStyle, currentFontSize);
	    	g.setFont( f);
	    	FontMetrics fm = g.getFontMetrics(f);
	    	Rectangle2D rect = fm.getStringBounds( displayText, g);
	    	int textHeight = (int)(rect.getHeight());
	    	int textWidth = (int)(rect.getWidth());
	    	int panelHeight = this.getHeight();
	    	int panelWidth = this.getWidth();
	    	// Centres the string's bounding box, then adds the ascent because drawString takes the
	    	// baseline, not the top: a 100x70 panel with a 40x20 string of ascent 15 gives x=30
	    	// and y=25+15=40.
	    	int x = (panelWidth - textWidth)/2;
	    	int y = (panelHeight-textHeight)/2 + fm.getAscent();
	    	g.drawString( displayText, x, y);
	    }
	public void setFontName( String fontName) {
		currentFontName = fontName;
		repaint();
	}
	public void setFontSize( int size) {
		currentFontSize = size;
		repaint();
	}
	public void setFontStyle( int style) {
		currentStyle = style;
		repaint();
	}
	public void setDisplayText( String text) {
		displayText=text;
	}
}
