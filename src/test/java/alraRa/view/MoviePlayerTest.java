/*
 * Gives an empty temp .mp4 to both frame player singletons at position 0 and expects neither to
 * have a current image.
 */
package alraRa.view;

import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/**
 * The frame players over a movie that does not load.
 */
public class MoviePlayerTest {
	@Test
	public void aMovieThatFailsToLoadGivesNoFrame() throws Exception {
		File broken = File.createTempFile("broken", ".mp4");
		MyMoviePlayer_ip.getInstance().setData(broken.getPath(), 0);
		assertNull(MyMoviePlayer_ip.getInstance().getCurrentImage());
		MyMoviePlayer_bit.getInstance().setData(broken.getPath(), 0);
		assertNull(MyMoviePlayer_bit.getInstance().getCurrentImage());
	}
}
