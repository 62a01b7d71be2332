/*
 * Stand-in for QuickTime for Java's OpenMovieFile: a movie file opened for reading.
 */
package quicktime.io;

import quicktime.QTException;

public class OpenMovieFile {
	private final QTFile file;

	private OpenMovieFile(QTFile _file) {
		file = _file;
	}

	public static OpenMovieFile asRead(QTFile file) throws QTException {
		if (!file.canRead()) {
			throw new QTException("cannot read " + file);
		}
		return new OpenMovieFile(file);
	}

	public QTFile getFile() {
		return file;
	}
}
