/*
 * Stand-in for QuickTime for Java's MovieController: the movie that a QTComponent shows.
 */
package quicktime.std.movies;

public class MovieController {
	private final Movie movie;

	public MovieController(Movie _movie) {
		movie = _movie;
	}

	public Movie getMovie() {
		return movie;
	}
}
