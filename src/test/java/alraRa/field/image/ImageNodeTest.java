package alraRa.field.image;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The stills of a summary: which of a node's images is asked for, and how an image is fitted to
 * the node's box.
 */
public class ImageNodeTest {
	@Test
	public void eachRequestTakesTheNextOfTheNodesStills() {
		GImageNode node = new GImageNode(null);
		node.addFilePath("/data/NHK/news0101/image00000.jpg");
		node.addFilePath("/data/NHK/news0101/image00187.jpg");
		node.setSize(40, 30, true);
		node.advImage();
		assertEquals("image00000.jpg", node.getCurrentFilePath());
		node.advImage();
		assertEquals("image00187.jpg", node.getCurrentFilePath());
		node.advImage();
		assertEquals("image00000.jpg", node.getCurrentFilePath());
	}

	@Test
	public void cropToFitKeepsTheMiddleOfTheImageAtTheBoxSize() throws Exception {
		// red, green and blue bands across; the box is twice as wide as high
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.red);
		g.fillRect(0, 0, 300, 75);
		g.setColor(Color.green);
		g.fillRect(0, 75, 300, 150);
		g.setColor(Color.blue);
		g.fillRect(0, 225, 300, 75);
		File file = File.createTempFile("still", ".png");
		ImageIO.write(img, "png", file);
		GImageNode node = new GImageNode(null);
		new ImageGen(node, file.getPath(), 100, 50, true).run();
		BufferedImage fitted = node.getImage();
		assertEquals(100, fitted.getWidth());
		assertEquals(50, fitted.getHeight());
		assertEquals(Color.green.getRGB(), fitted.getRGB(50, 1));
		assertEquals(Color.green.getRGB(), fitted.getRGB(50, 48));
	}
}
