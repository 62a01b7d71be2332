/*
 * Singleton wrapper around one reused MoviePlayerCore. setData loads and starts a movie by calling
 * the core's run directly on the caller's thread, and the other methods pass straight to the core.
 */
package alraRa.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;

public class MyMoviePlayer_bit {
	private static MyMoviePlayer_bit myself = new MyMoviePlayer_bit();
	private MoviePlayerCore core;

	public static MyMoviePlayer_bit getInstance() {
		return myself;
	}

	private MyMoviePlayer_bit() {
		core = new MoviePlayerCore();
	}

	/**
	 * Blocks until the core has loaded and started the movie; the core prints its own load
	 * failures.
	 */
	public void setData(String movieFilePath, int sec) {
		try {
			core.setData(movieFilePath, sec);
			core.run();
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public void stop() {
		core.stop();
	}

	public int getMovieSec() {
		return core.getMovieSec();
	}

	public Component getComponent() {
		return core.getComponent();
	}

	public Image getCurrentImage() {
		if (core != null) {
			return core.getCurrentImage();
		}
		return null;
	}

	public String getMovieFilePath() {
		return core.getMovieFilePath();
	}

	public Dimension getSize() {
		return new Dimension(core.getWidth(), core.getHeight());
	}
}
