/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg.JPEGCodec (removed from the JDK). Decoding
 * is handed to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.InputStream;

public class JPEGCodec {
	public static JPEGImageDecoder createJPEGDecoder(InputStream in) {
		return new JPEGImageDecoder(in);
	}
}
