/*
 * Stand-in for QuickTime for Java's DataRef: a reference to movie data by URL, or to picture
 * bytes held in memory.
 */
package quicktime.std.movies.media;

import quicktime.qd.Pict;

public class DataRef {
	private String url;
	private Pict pict;

	public DataRef(String _url) {
		url = _url;
	}

	public DataRef(Pict _pict, int dataRefType, String extension) {
		pict = _pict;
	}

	public String getURL() {
		return url;
	}

	public Pict getPict() {
		return pict;
	}
}
