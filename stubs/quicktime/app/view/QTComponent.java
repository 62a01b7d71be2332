/*
 * Stand-in for QuickTime for Java's QTComponent: an AWT component that shows a movie.
 */
package quicktime.app.view;

import java.awt.Component;

import quicktime.QTException;
import quicktime.std.movies.MovieController;

public interface QTComponent {
	Component asComponent();

	void setMovieController(MovieController mc) throws QTException;
}
