/*
 * A form field with a title line and a value line. On click it hands its text to KeyInput and
 * places an input box below or above itself. While active, each frame's handleKey feeds keys to
 * KeyInput; when editing ends, the text is copied back, the owner updated and a command carrying
 * the text and the box sent to ScreenHost. While editing, draw shows the current key's characters
 * (or mode labels when KeyInput.multiTapActive is set), then the live text clipped, scrolled so
 * its end stays visible, with a cursor. When idle it shows an edit icon and the stored text.
 */
import javax.microedition.lcdui.Graphics;

public final class EditBox extends Widget {

	/**
	 * The committed value; it changes only when editing ends in handleKey, and during editing the
	 * live text comes from KeyInput.
	 */
	private String text;

	public EditBox(String title, int style) {
		this.title = title;
		id = -1;
		label = ScreenHost.labelEdit;
		focusable = true;

		this.text = "";
		// Every box starts in input mode 4, which onClick passes on to KeyInput.
		this.inputMode = 4;
	}

	private String hint = null;
	private int boxHeight = 0;
	/**
	 * Top of the input box in content coordinates; draw adds owner.scrollY.
	 */
	private int posY = 0;
	private int editSlot = 0;
	private boolean suggestActive = false;
	private int inputMode = 0;
	private boolean isActive = false;
	private String title;
	/**
	 * Width left after the left and right button padding; used as the clip width of the value
	 * line.
	 */
	private int clipWidth;
	private boolean focused = false;

	protected final void prepare() {
		width = owner.boundsWidth;
		// Height holds the title line and the value line, plus top and bottom padding.
		height = Theme.buttonPaddingTop + 2 * font.lineHeight + Theme.buttonPaddingBottom;
		clipWidth = width - (Theme.buttonPaddingLeft + Theme.buttonPaddingRight);
		// The input box holds one text line, with item padding and text gap on each side.
		boxHeight = font.lineHeight + 2 * (Theme.itemPadding + Theme.textGap);
	}

	public final void onClick() {
		// Editing starts from the committed text, with 128, the same number draw compares the text
		// length with.
		KeyInput.start(text, 128, inputMode, true, true);
		active = true;
		ScreenHost.setSoftKeys(ScreenHost.labelOk, ScreenHost.labelDelete);
		// The box goes above the field when putting it below would pass the bottom of the owner's
		// bounds. With top 100, height 30, scrollY 0, box 20 and bounds ending at 140: 150 > 140,
		// so posY becomes 80.
		if (top + height + owner.scrollY
				+ boxHeight > owner.boundsY + owner.boundsHeight) {
			posY = top - boxHeight;
		} else {
			posY = top + height;
		}
	}

	protected final void handleKey() {
		// The frame's key goes to the text input first; a key it does not take ends the editing
		// when it is key 9 or key 4, other keys leave the text unchanged.
		if (!KeyInput.update(BaseCanvas.frameMillis)) {
			if (KeyInput.isHeld(9) || KeyInput.isHeld(4)) {
				// The text is copied back only here, and the owner is updated before the command
				// is sent.
				text = KeyInput.takeText();
				active = false;
				ScreenHost.requestRedraw();
				owner.update();
				ScreenHost.handleCommand(id, new Object[] { text, this });
			}
		}
	}

	protected final void onFocusLost() {
		// Both flags are set, so the body is repainted once focus leaves.
		ScreenHost.redrawBody = true;
		ScreenHost.repaintNeeded = true;
	}

	protected final void draw() {
		int y = top + owner.scrollY;
		// The button background is drawn only when the field is selected, in its highlighted look
		// while editing.
		if (getSelected()) {
			Theme.drawButton(left, y, width, height, active);
		}
		int titleY = y + Theme.buttonPaddingTop;
		int textX = left + Theme.buttonPaddingLeft;
		(active ? Theme.fontHighlight : font).drawString(BaseCanvas.graphics, title, textX, titleY, Graphics.TOP | Graphics.LEFT);
		int textY = titleY + font.lineHeight;
		if (active) {
			Theme.drawFrame(left, posY + owner.scrollY, width, boxHeight);
			int padding = Theme.itemPadding + Theme.textGap;
			int boxY = posY + owner.scrollY + padding;
			if (!KeyInput.multiTapActive) {
				String keyChars = KeyInput.getCurrentChar();
				if (keyChars != null) {
					char[] chars = keyChars.toCharArray();
					int cycle = KeyInput.getCycleIndex();
					// Characters plus padding are centred on the field. With left 0, width 100,
					// characters 30 wide and padding 5: 50 - 20 + 5 gives x 35.
					int boxX = left + width / 2 - (font.stringWidth(keyChars) + 2 * padding) / 2 + padding;
					font.drawString(BaseCanvas.graphics, keyChars, boxX, boxY, Graphics.TOP | Graphics.LEFT);
					int charX = boxX;
					// The highlighted character starts after the summed widths of the characters
					// before the cycle index.
					for (int i = 0; i < cycle; i++) {
						charX += font.charWidth(chars[i]);
					}
					BaseCanvas.graphics.setColor(Theme.highlightColor);
					BaseCanvas.graphics.fillRect(charX, boxY, font.charWidth(chars[cycle]), font.lineHeight);
					font.drawString(BaseCanvas.graphics, String.valueOf(chars[cycle]), charX, boxY, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				String keyChars = KeyInput.getCurrentChar();
				char[] chars = null;
				int charCount = 0;
				if (keyChars != null) {
					chars = keyChars.toCharArray();
					charCount = chars.length;
				}
				int rowWidth = 0;
				// The first pass only measures the total width, label spaces included, so the
				// second pass can centre the row.
				for (int i = 0; i < KeyInput.modeLabels.length + charCount; i++) {
					if (i < KeyInput.modeLabels.length) {
						rowWidth += font.stringWidth(KeyInput.modeLabels[i] + " ");
					} else {
						rowWidth += font.charWidth(chars[i - KeyInput.modeLabels.length]);
					}
				}
				// Centred the same way as the single-key row, using the measured rowWidth.
				int x = left + width / 2 - (rowWidth + 2 * padding) / 2 + padding;
				for (int i = 0; i < KeyInput.modeLabels.length + charCount; i++) {
					if (i < KeyInput.modeLabels.length) {
						font.drawString(BaseCanvas.graphics, KeyInput.modeLabels[i], x, boxY, Graphics.TOP | Graphics.LEFT);
						if (i == KeyInput.modeIndex) {
							BaseCanvas.graphics.setColor(Theme.highlightColor);
							BaseCanvas.graphics.fillRect(x, boxY, font.stringWidth(KeyInput.modeLabels[i]), font.lineHeight);
							font.drawString(BaseCanvas.graphics, KeyInput.modeLabels[i], x, boxY, Graphics.TOP | Graphics.LEFT);
						}
						x += font.stringWidth(KeyInput.modeLabels[i] + " ");
					} else {
						char c = chars[i - KeyInput.modeLabels.length];
						font.drawString(BaseCanvas.graphics, String.valueOf(c), x, boxY, Graphics.TOP | Graphics.LEFT);
						if (i == KeyInput.modeIndex) {
							BaseCanvas.graphics.setColor(Theme.highlightColor);
							BaseCanvas.graphics.fillRect(x, boxY, font.charWidth(c), font.lineHeight);
							font.drawString(BaseCanvas.graphics, String.valueOf(c), x, boxY, Graphics.TOP | Graphics.LEFT);
						}
						x += font.charWidth(c);
					}
				}
			}
			int clipY = textY;
			// The clip top is kept below the title bar, so a field scrolled up does not draw over
			// it.
			if (textY < Theme.titleHeight) {
				clipY = Theme.titleHeight;
			}
			BaseCanvas.graphics.setClip(textX, clipY, clipWidth, font.lineHeight);
			String text = KeyInput.getText();
			// The font's trailing spacing is taken off, and the width is floored at 0 for empty
			// text.
			int textWidth = Math.max(0, Theme.fontHighlight.stringWidth(text) - Theme.fontHighlight.spacing);
			// When text plus cursor overflow the clip, the start shifts left so the end stays
			// visible. With text 100, cursor 4 and clip 90, x moves left by 14.
			if (textWidth + Theme.fontHighlight.stringWidth("|") > clipWidth) {
				textX -= textWidth + Theme.fontHighlight.stringWidth("|") - clipWidth;
			}
			// At 128 characters with a pending character, the last character is left out here,
			// because the pending one is drawn in its place below.
			if (text.length() < 128 || KeyInput.getPendingChar() == null) {
				Theme.fontHighlight.drawString(BaseCanvas.graphics, text, textX, textY, Graphics.TOP | Graphics.LEFT);
			} else {
				Theme.fontHighlight.drawString(BaseCanvas.graphics, text.substring(0, text.length() - 1), textX, textY, Graphics.TOP | Graphics.LEFT);
			}
			if (KeyInput.getPendingChar() != null) {
				String lastChar = "";
				if (text.length() > 0) {
					lastChar += text.charAt(text.length() - 1);
				}
				if (!KeyInput.multiTapActive) {
					// The pending character goes after the text, or over its last character when
					// the text is at 128.
					Theme.fontHighlight.drawString(BaseCanvas.graphics, KeyInput.getPendingChar(), text.length() < 128 ? textX
							+ Theme.fontHighlight.stringWidth(text) : textX + Theme.fontHighlight.stringWidth(text)
							- Theme.fontHighlight.stringWidth(lastChar), textY, Graphics.TOP | Graphics.LEFT);
				}
			} else if (ScreenHost.frameCounter < 5) {
				Theme.fontHighlight.drawString(BaseCanvas.graphics, "|", textX
						+ Theme.fontHighlight.stringWidth(text), textY, Graphics.TOP | Graphics.LEFT);
			}
			BaseCanvas.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
		} else {
			int clipY = textY;
			if (textY < Theme.titleHeight) {
				clipY = Theme.titleHeight;
			}
			BaseCanvas.graphics.setClip(textX, clipY, clipWidth, font.lineHeight);
			// The icon is centred vertically on the value line, and the text starts after it plus
			// the text gap.
			BaseCanvas.graphics.drawImage(Theme.editImage, textX, textY + font.lineHeight / 2, Graphics.VCENTER | Graphics.LEFT);
			font.drawString(BaseCanvas.graphics, text, textX + Theme.editImage.getWidth() + Theme.textGap, textY, Graphics.TOP | Graphics.LEFT);
			BaseCanvas.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
		}
	}

	public final String getText() {
		return text;
	}
}
