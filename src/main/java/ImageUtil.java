import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageUtil {

	private final static int SCREEN_WIDTH = 176 ;
	private final static int SCREEN_HEIGHT = 208 ;
	
	/**
     * No instances.
     */
	private ImageUtil() {
	}
	
	static Image loadImage(String name) {
		try {
			return Image.createImage(new StringBuffer()
			.append("/res/")
			.append(name)
			.append(".png").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	static final void drawSprites(Graphics g, Image sheet, int offsetX, int offsetY,
			short[] parts, boolean flipX) {
		if (flipX) {
			// parts holds seven shorts per part: source x, y, width, height, an x offset for each
			// facing, and a y offset. A length that is not a multiple of 7 overruns the array.
			for (int i = 0; i < parts.length; i += 7) {
				// Subtracting the height makes offsetY the bottom edge of each part.
				drawFrame(g, sheet, offsetX + parts[i + 4], offsetY - parts[i + 3] + parts[i + 6],
						parts[i], parts[i + 1], parts[i + 2], parts[i + 3]);
			}
		} else {
			for (int i = 0; i < parts.length; i += 7) {
				drawMirroredRegion(g, sheet, offsetX + parts[i + 5], offsetY - parts[i + 3] + parts[i + 6],
						parts[i], parts[i + 1], parts[i + 2], parts[i + 3]);
			}
		}	
	}
	
	static final void drawFrame(Graphics g, Image img, int offsetX, int offsetY,
	        int xSrc, int ySrc, int width, int height) {
		// The clip limits drawing to the target rectangle. Shifting the whole image by the source
		// position puts that region there: offsetX 10 with xSrc 32 draws the image at x -22.
		g.setClip(offsetX, offsetY, width, height);
		g.drawImage(img, offsetX - xSrc, offsetY - ySrc, 0);
		// Restore the full-screen clip
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}
	
	// Draws a mirrored region of the sheet
	static final void drawMirroredRegion(Graphics g, Image sheet
	        ,int x, int y, int srcX, int srcY, int width, int height) {
		g.drawRegion(sheet, srcX, srcY, width, height, Sprite.TRANS_MIRROR,
				x, y, 0) ;
	}
}
