/*
 * Checks ImageUtils' fit-inside scaling, stretching to an exact size and storing in the format
 * given by the file name's extension.
 */
package net.jalvatec.web.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageUtilsTest {

	@Test
	public void thumbnailScaleStretchAndStore() throws Exception {
		BufferedImage wide = new BufferedImage(412, 108, BufferedImage.TYPE_INT_RGB);
		// Fitting 412x108 into 206x108 takes the smaller ratio, 206/412 = 0.5 against 108/108 = 1,
		// giving 206x54.
		assertArrayEquals(new int[] { 206, 54 }, ImageUtils.getScaleSize(wide, 206, 108));
		// Fitting 100x216 into 206x108 takes 108/216 = 0.5, giving 50x108, so height is the
		// limiting side here.
		assertArrayEquals(new int[] { 50, 108 }, ImageUtils.getScaleSize(new BufferedImage(100, 216, BufferedImage.TYPE_INT_RGB), 206, 108));
		// An image already inside the box keeps its size and is not enlarged.
		assertArrayEquals(new int[] { 100, 50 }, ImageUtils.getScaleSize(new BufferedImage(100, 50, BufferedImage.TYPE_INT_RGB), 206, 108));

		BufferedImage thumbnail = ImageUtils.stratchImg(wide, 206, 54);
		assertEquals(206, thumbnail.getWidth());
		assertEquals(54, thumbnail.getHeight());

		// Each extension must give a stream that ImageIO can read back at the same width.
		for (String name : new String[] { "t.png", "t.jpg", "t.gif" }) {
			assertEquals(206, ImageIO.read(ImageUtils.store(thumbnail, name)).getWidth());
		}
		// a PNG stays a PNG whatever dots its name holds before the extension
		assertEquals(0x89, ImageUtils.store(thumbnail, "t.2024.png").read());
	}
}
