/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg.JPEGImageDecoder, reading through
 * javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class JPEGImageDecoder {
	private final InputStream in;

	JPEGImageDecoder(InputStream _in) {
		in = _in;
	}

	public BufferedImage decodeAsBufferedImage() throws IOException {
		try {
			// Any format javax.imageio reads is accepted here, where the JDK's decoder took only
			// JPEG.
			BufferedImage img = ImageIO.read(in);
			if (img == null) {
				throw new IOException("not a JPEG image");
			}
			return img;
		} finally {
			in.close();
		}
	}
}
