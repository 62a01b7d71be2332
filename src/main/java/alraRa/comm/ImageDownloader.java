/*
 * Runs on its own thread. It downloads the node's page into the page cache and scans the saved
 * HTML for img src values. It then downloads image-like sources until four have succeeded, passing
 * each saved file's path to the node as it arrives. A failure on the page ends the run; a failure
 * on one image only skips that image.
 */
package alraRa.comm;

import alraRa.field.GWebNode;
import alraRa.main.GFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches a web node's page into the page cache, then up to four of its images, and hands each
 * local image path to the node.
 */
public class ImageDownloader implements Runnable {
	private static final int MAX_IMAGES = 4;
	/**
	 * Captures the src value up to a quote, whitespace or '>', whether quoted or not; matching
	 * ignores case.
	 */
	private static final Pattern IMG_SRC = Pattern.compile(
			"<img\\s[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
	private GWebNode node;

	public ImageDownloader(GWebNode _node) {
		this.node = _node;
	}

	public void run() {
		try {
			URL page = new URL(node.getUrlString());
			File pageFile = download(page, ".html");
			Matcher matcher = IMG_SRC.matcher(new String(Files.readAllBytes(pageFile.toPath()), "UTF-8"));
			int count = 0;
			while (count < MAX_IMAGES && matcher.find()) {
				String src = matcher.group(1);
				if (!GFileUtil.isImageFile(src)) {
					// Non-image sources are skipped and do not count toward the four.
					continue;
				}
				try {
					// Relative sources resolve against the page URL.
					File imageFile = download(new URL(page, src), GFileUtil.getPathExtension(src));
					node.notifyImagePath(imageFile.getPath());
					count++;
				} catch (IOException e) {
					System.err.println(e);
				}
			}
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	private File download(URL url, String suffix) throws IOException {
		// The file is named by the hex hash of the URL string plus the suffix, so fetching the
		// same URL again overwrites the earlier copy.
		File file = new File(GFileUtil.PageDir, Integer.toHexString(url.toString().hashCode()) + suffix);
		try (InputStream in = url.openStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}
}
