/*
 * Checks ImageUtil inside the emulator host. loadImage must read the 32x16 sheet and give null for
 * a missing name. drawSprites is checked pixel by pixel, using a 3x1 sheet of red, green and blue
 * drawn at both facings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class ImageUtilTest {

	/**
	 * These are opaque ARGB values as getRGB returns them; W is the white of a fresh mutable
	 * image.
	 */
	private static final int W = 0xFFFFFFFF, R = 0xFFFF0000, G = 0xFF00FF00, B = 0xFF0000FF;

	@Before
	public void startHost() throws Exception {
		GameMIDletTest.host();
	}

	@Test
	public void loadImageReadsTheSheetFromTheJarOrGivesNull() {
		Image sheet = ImageUtil.loadImage("sprite");
		assertEquals(32, sheet.getWidth());
		assertEquals(16, sheet.getHeight());
		assertNull(ImageUtil.loadImage("missing"));
	}

	@Test
	public void drawSpritesPlacesEachPartForBothFacingsAndRestoresTheClip() {
		Image sheet = Image.createImage(3, 1);
		Graphics s = sheet.getGraphics();
		int[] colors = {R, G, B};
		for (int i = 0; i < 3; i++) {
			s.setColor(colors[i]);
			s.fillRect(i, 0, 1, 1);
		}
		// Red and green 2x1 at x offsets 10 and 20; blue 1x1 at x offsets 30 and 40, y offset 2.
		short[] parts = {0, 0, 2, 1, 10, 20, 0, 2, 0, 1, 1, 30, 40, 2};
		// A new mutable image is all white, so W marks pixels that no part covered.
		Image screen = Image.createImage(176, 208);
		Graphics g = screen.getGraphics();
		ImageUtil.drawSprites(g, sheet, 0, 5, parts, false);
		ImageUtil.drawSprites(g, sheet, 0, 5, parts, true);
		// A part's top is offsetY less its height plus its y offset; flipX false mirrors it.
		assertArrayEquals(new int[] {W, R, G, W}, row(screen, 9, 4, 4));
		assertArrayEquals(new int[] {W, G, R, W}, row(screen, 19, 4, 4));
		// Blue lands at x 30 for one facing and at x 40 for the other, with white on either side.
		assertArrayEquals(new int[] {W, W, B, W}, row(screen, 28, 6, 4));
		assertArrayEquals(new int[] {W, B, W}, row(screen, 39, 6, 3));
		// The clip is back to the full 176x208 screen, so drawSprites leaves no part's clip
		// behind.
		assertArrayEquals(new int[] {0, 0, 176, 208},
				new int[] {g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()});
	}

	private static int[] row(Image image, int x, int y, int width) {
		int[] rgb = new int[width];
		image.getRGB(rgb, 0, width, x, y, width, 1);
		return rgb;
	}
}
