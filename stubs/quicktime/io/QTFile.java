/*
 * Stand-in for QuickTime for Java's QTFile: a java.io.File of a movie.
 */
package quicktime.io;

import java.io.File;

public class QTFile extends File {
	private static final long serialVersionUID = 1L;

	public QTFile(File file) {
		super(file.getPath());
	}

	public QTFile(String path) {
		super(path);
	}
}
