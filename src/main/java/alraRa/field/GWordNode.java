/*
 * Draws a selectable word as a text bitmap. On its first render the node builds a bitmap that fits
 * the word exactly. Each render then draws a half-transparent white backdrop, the bitmap at the
 * node's alpha, and a gray border when the node is focused or held. pos is the centre of the
 * bitmap, so getRect, getPosOrigin and contains all shift it by half the bitmap size. getFeature
 * builds a feature from the word's index on first use. update makes a blinking node cycle its
 * alpha.
 */
package alraRa.field;

import alraRa.search.SEGate;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class GWordNode extends GNode {
	private FeatureData feature;
	private BufferedImage img;
	private String word;

	public GWordNode(String word) {
		super();
		this.word = word;
		this.pos = new Point2D.Double();
		// The node starts at the origin, and its target is set to that same position.
		this.setTargetPos(pos);
		this.setFont();
		this.viewState = ViewState.NORMAL;
	}

	@Override
	public String getWord() {
		return this.word;
	}

	@Override
	public int getWidth() {
		// Returns 0 until the first render builds the bitmap, so size-based layout and hit tests
		// see an empty node before then.
		if (this.img != null) {
			return this.img.getWidth();
		} else {
			return 0;
		}
	}

	@Override
	public int getHeight() {
		if (this.img != null) {
			return this.img.getHeight();
		} else {
			return 0;
		}
	}

	/**
	 * WordNodeの背景を描画する。
	 * 
	 * @param image
	 */
	private void drawBackGround(Graphics2D image) {
		// Paints white at 50% opacity under the text. On the first render the bitmap does not
		// exist yet, so this backdrop has zero size.
		AlphaComposite ac = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, 0.5f);
		image.setComposite(ac);
		Point rupt = getPosOrigin();
		image.setColor(Color.white);
		image.fillRect((int) rupt.getX(), (int) (rupt.getY()), getWidth(),
				getHeight());
	}

	@Override
	public void render(Graphics2D image) {
		drawBackGround(image);
		image.setFont(getFont());
		float alphaValue = (float) this.getAlpha();
		AlphaComposite ac = AlphaComposite.getInstance(
				AlphaComposite.SRC_OVER, alphaValue);
		image.setComposite(ac);

		// The bitmap is built lazily because it needs the font. GraphViewField is then asked to
		// set this node's target position, now that the node has a real width and height.
		if (this.img == null) {
			setImg(image);
			GraphViewField.getInstance().setTargetPosition(this);
		}
		Point rupt = getPosOrigin();
		int x = (int) (rupt.getX());
		int y = (int) (rupt.getY());
		image.drawImage(this.img, x, y, null);

		// もし選択されていたら枠を付け加える
		if (viewState == ViewState.FOCUSED || this.holdedFlag) {
			// FOCUSED状態
			GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			// Traces the bitmap's outline as a closed rectangle for the focus or hold border.
			gp.moveTo(x, y);
			gp.lineTo(x + getWidth(), y);
			gp.lineTo(x + getWidth(), y + getHeight());
			gp.lineTo(x, y + getHeight());
			gp.lineTo(x, y);
			image.setColor(Color.gray);
			image.draw(gp);
		}
	}

	/**
	 * A 1x1 scratch image supplies FontMetrics before the real bitmap exists. The width comes from
	 * stringWidth and the height from ascent plus descent.
	 */
	private void setImg(Graphics2D image) {
		// テキストの情報取得のための画像
		BufferedImage _img = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR);
		// 情報取得用image用Graphicsの作成
		Graphics2D g2 = _img.createGraphics();
		g2.setFont(getFont());
		g2.setColor(Color.black);
		FontMetrics fm = g2.getFontMetrics();
		int fwidth = fm.stringWidth(getWord());
		// An empty word measures 0 wide. BufferedImage rejects a zero width, so the width is
		// forced to 1.
		if (fwidth == 0) {
			System.out.println("0 width " + getWord());
			fwidth = 1;
		}

		// テキストの画像の作成
		this.img = new BufferedImage(fwidth, fm.getAscent()
				+ fm.getDescent(),
				BufferedImage.TYPE_4BYTE_ABGR);
		// 表示用Graphicsを新規に取得
		g2 = img.createGraphics();
		g2.setFont(getFont());
		g2.setColor(Color.black);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// The baseline sits at the ascent, so the tallest glyphs touch the top edge of the bitmap.
		g2.drawString(getWord(), 0, fm.getAscent());

	}

	public Rectangle getRect() {
		// Before the first render this is an empty rectangle, so contains returns false.
		if (this.img == null) {
			return new Rectangle();
		}
		final int width = getWidth();
		final int height = getHeight();
		// Centres the rectangle on pos. For example, pos (100, 50) with a 40x10 bitmap gives
		// Rectangle(80, 45, 40, 10).
		return new Rectangle((int) (pos.getX() - width / 2),
				(int) (pos.getY() - height / 2), width, height);
	}

	public Point getPosOrigin() {
		// Integer halving drops the odd pixel. A width of 41 shifts by 20.
		return new Point((int) (this.pos.getX() - getWidth() / 2),
				(int) (this.pos.getY() - getHeight() / 2));
	}

	@Override
	public boolean contains(Point2D.Double pt) {
		return getRect().contains(pt);
	}

	@Override
	public FeatureData getFeature() {
		// Built once and cached. If SEGate returns a negative index (the word is unknown to it),
		// no bit is set and the feature stays empty.
		if (this.feature == null) {
			this.feature = new FeatureData(null);
			final int windex = SEGate.getInstance().getWordIndex(this.word);
			if (windex >= 0) {
				this.feature.setWordIndexBit(windex);
			}
		}
		return this.feature;
	}

	@Override
	public void setDispMode(int mode) {
	}

	@Override
	public void update() {
		super.update();
		if (viewState == ViewState.BLINK) {
			changeAlpha();
		}
	}
	
	public void changeAlpha() {
		// Each update raises alpha by 0.05 and drops it back to 0.2 once it passes ALPHA_MAX. The
		// result is a repeating fade-in pulse while the node blinks.
		alpha += 0.05f;
		if ( alpha > ALPHA_MAX) {
			alpha = 0.2f;
		}
	}
}
