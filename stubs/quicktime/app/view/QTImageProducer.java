/*
 * Stand-in for QuickTime for Java's QTImageProducer: an ImageProducer that delivers, at once, the
 * picture of an importer drawer or the current frame of a movie player.
 */
package quicktime.app.view;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.function.Supplier;

import quicktime.QTException;
import quicktime.qd.QDRect;

public class QTImageProducer implements ImageProducer {
	private final Supplier<BufferedImage> picture;
	private ImageProducer source;

	/**
	 * The size argument is ignored in this stub; the picture keeps its own size.
	 */
	public QTImageProducer(GraphicsImporterDrawer drawer, Dimension size) {
		picture = () -> drawer.getImporter().getImage();
	}

	public QTImageProducer(MoviePlayer player, Dimension size) {
		picture = () -> player.getMovie().currentFrame();
	}

	/**
	 * Unlike QuickTime, this pushes nothing to consumers: it only drops the cached source, so the
	 * next consumer call takes a fresh picture.
	 */
	public synchronized void updateConsumers(QDRect rect) throws QTException {
		source = null;
	}

	private synchronized ImageProducer source() {
		if (source == null) {
			source = picture.get().getSource();
		}
		return source;
	}

	public void addConsumer(ImageConsumer ic) {
		source().addConsumer(ic);
	}

	public boolean isConsumer(ImageConsumer ic) {
		return source().isConsumer(ic);
	}

	public void removeConsumer(ImageConsumer ic) {
		source().removeConsumer(ic);
	}

	public void startProduction(ImageConsumer ic) {
		source().startProduction(ic);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		source().requestTopDownLeftRightResend(ic);
	}
}
