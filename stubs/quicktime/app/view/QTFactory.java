/*
 * Stand-in for QuickTime for Java's QTFactory. Plain on-screen player: its components are sized
 * to the movie and paint the movie's frame at its current time, repainting while they are shown.
 */
package quicktime.app.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.Timer;

import quicktime.std.movies.Movie;
import quicktime.std.movies.MovieController;

public class QTFactory {
	public static QTJComponent makeQTJComponent(MoviePlayer player) {
		return new MovieComponent(player.getMovie());
	}

	public static QTComponent makeQTComponent(MovieController mc) {
		return new MovieComponent(mc.getMovie());
	}

	private static class MovieComponent extends JComponent implements QTComponent, QTJComponent {
		private static final long serialVersionUID = 1L;
		private Movie movie;
		/**
		 * Frames come from repainting every 100 ms, where QuickTime drew the movie natively.
		 */
		private final Timer repaintTimer = new Timer(100, e -> repaint());

		MovieComponent(Movie _movie) {
			setMovie(_movie);
		}

		private void setMovie(Movie _movie) {
			movie = _movie;
			Dimension size = new Dimension(movie.getBounds().getWidth(), movie.getBounds().getHeight());
			setPreferredSize(size);
			setSize(size);
		}

		public Component asComponent() {
			return this;
		}

		public JComponent asJComponent() {
			return this;
		}

		/**
		 * Only the movie is swapped and the component resized; no controller bar is shown, unlike
		 * QuickTime.
		 */
		public void setMovieController(MovieController mc) {
			setMovie(mc.getMovie());
		}

		public void addNotify() {
			super.addNotify();
			repaintTimer.start();
		}

		public void removeNotify() {
			repaintTimer.stop();
			super.removeNotify();
		}

		public void paint(Graphics g) {
			g.drawImage(movie.currentFrame(), 0, 0, getWidth(), getHeight(), null);
		}
	}
}
