/*
 * Shows one image across the owner's width, with the button top padding above and below it, placed
 * by an alignment anchor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem extends Widget {

	private Image image;
	private int alignment;

	public ImageItem(Image image, int style) {
		this.image = image;
		// The style is a Graphics anchor: 4 LEFT, 1 HCENTER or 8 RIGHT.
		this.alignment = style;
	}

	protected final void prepare() {
		width = owner.boundsWidth;
		height = image.getHeight() + 2 * Theme.buttonPaddingTop;
	}

	protected final void draw() {
		int drawX = left;

		if (alignment == 1) {
			// The x becomes the anchor point for the alignment: the middle for HCENTER, the right
			// edge for RIGHT.
			drawX = left + width / 2;
		} else if (alignment == 8) {
			drawX = left + width;
		}

		BaseCanvas.graphics.drawImage(image, drawX, top + owner.scrollY + Theme.buttonPaddingTop,
				alignment | Graphics.TOP);
	}
}
