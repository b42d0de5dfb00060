/**
 * Scrolls one line of text sideways within a fixed width when it is wider than that width plus one
 * pixel. update runs three phases per call: wait 10 calls, move the offset one space width per
 * call until the end shows, wait 10 more, then jump back to 0. It returns true on each moving step
 * and on the jump back. paint clips to the width and restores the caller's clip. setText and
 * setWidth restart the cycle.
 */
public final class Marquee {

	private int step;
	private boolean scrolling;
	private int width;
	private String text = null;
	private int textWidth;
	private int phase;
	private int offset;
	private int counter;
	private Font font;

	public Marquee(Font font, int width) {
		this.font = font;
		this.step = font.charWidth(' ');
		this.width = width;
	}

	public final void setText(String text) {
		this.text = text;
		textWidth = font.stringWidth(text);
		scrolling = textWidth > width + 1;
		offset = 0;
		counter = 0;
		phase = 0;
	}

	public final boolean update() {
		if (scrolling) {
			if (phase == 0) {
				counter++;
				if (counter >= 10) {
					phase = 1;
					counter = 0;
				}
			} else {
				if (phase == 1) {
					if (textWidth - offset <= width) {
						phase = 2;
					}
					offset = Math.min(offset + step, textWidth - width);
					return true;
				}
				if (phase == 2) {
					counter++;
					if (counter >= 10) {
						phase = 0;
						counter = 0;
						offset = 0;
						return true;
					}
				}
			}
		}
		return false;
	}

	public final void paint(int x, int y) {
		int clipX = BaseCanvas.graphics.getClipX();
		int clipY = BaseCanvas.graphics.getClipY();
		int clipW = BaseCanvas.graphics.getClipWidth();
		int clipH = BaseCanvas.graphics.getClipHeight();

		BaseCanvas.graphics.setClip(x, y, width, font.lineHeight);
		font.drawString(BaseCanvas.graphics, text, x - offset, y, 20);
		BaseCanvas.graphics.setClip(clipX, clipY, clipW, clipH);
	}

	public final int getHeight() {
		return font.lineHeight;
	}

	public final void setWidth(int width) {
		this.width = width;
		if (text != null) {
			setText(text);
		}
	}
}
