/*
 * Stand-in for QuickTime for Java's MovieDrawingComplete callback.
 */
package quicktime.std.movies;

public interface MovieDrawingComplete {
	int execute(Movie movie);
}
