/*
 * Stand-in for QuickTime for Java's MoviePlayer: plays a movie; QTFactory makes its component.
 */
package quicktime.app.view;

import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.movies.Movie;

public class MoviePlayer {
	private final Movie movie;

	public MoviePlayer(Movie _movie) {
		movie = _movie;
	}

	public void setTime(int time) {
		movie.setTimeValue(time);
	}

	public void setGWorld(QDGraphics graphics) {
	}

	public QDRect getDisplayBounds() {
		return movie.getBounds();
	}

	public Movie getMovie() {
		return movie;
	}
}
