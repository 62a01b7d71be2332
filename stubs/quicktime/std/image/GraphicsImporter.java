/*
 * Stand-in for QuickTime for Java's GraphicsImporter: reads a picture file's bytes (a 512-byte
 * header, then the picture) with javax.imageio.
 */
package quicktime.std.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import quicktime.QTException;
import quicktime.qd.QDRect;
import quicktime.std.movies.media.DataRef;

public class GraphicsImporter {
	private static final int HEADER_SIZE = 512;
	private BufferedImage image;

	/**
	 * The file type is ignored here, where QuickTime chose its importer by it; any format
	 * javax.imageio reads is decoded.
	 */
	public GraphicsImporter(int fileType) throws QTException {
	}

	public void setDataReference(DataRef ref) throws QTException {
		byte[] bytes = ref.getPict().getBytes();
		try {
			image = ImageIO.read(new ByteArrayInputStream(bytes, HEADER_SIZE, bytes.length - HEADER_SIZE));
		} catch (Exception e) {
			throw new QTException(e.toString());
		}
		if (image == null) {
			throw new QTException("unknown picture format");
		}
	}

	public QDRect getSourceRect() {
		return new QDRect(0, 0, image.getWidth(), image.getHeight());
	}

	public BufferedImage getImage() {
		return image;
	}
}
