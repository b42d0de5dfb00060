/**
 * Focusable text item that, when clicked, passes its id and payload to ScreenHost.handleCommand.
 * It has two looks. The plain kind gets theme button padding and draws a button when selected. The
 * highlighted kind keeps the default padding, fills its text area when selected and underlines
 * each text line otherwise. The text itself is drawn by TextItem after the background.
 */
public final class MenuEntry extends TextItem {
	private Object payload;
	private boolean highlighted;

	public MenuEntry(String text, String hotkey, int id) {
		super(text);
		highlighted = false;
		focusable = true;
		topPadding = Theme.buttonPaddingTop;
		bottomPadding = Theme.buttonPaddingBottom;
		leftIndent = Theme.buttonPaddingLeft;
		rightIndent = Theme.buttonPaddingRight;
		label = hotkey;
		this.id = id;
	}

	public MenuEntry(String text, String hotkey, int id, Object payload,
			int align) {
		super(text, align);
		this.highlighted = false;

		// bit 0x10 of the alignment switches to highlighted drawing
		this.highlighted = (align & 0x10) != 0;
		focusable = true;
		if (!highlighted) {
			topPadding = Theme.buttonPaddingTop;
			bottomPadding = Theme.buttonPaddingBottom;
			leftIndent = Theme.buttonPaddingLeft;
			rightIndent = Theme.buttonPaddingRight;
		}

		label = hotkey;
		this.id = id;
		this.payload = payload;
	}

	public final Object getData() {
		return this.payload;
	}

	protected final void prepare() {
		super.prepare();
	}

	/**
	 * For wrapped text the first line starts at wrapWidth, middle lines span width, and the last
	 * line spans lastLineWidth.
	 */
	protected final void draw() {
		// top is relative to the owner, so adding the scroll offset gives the drawing position.
		int localY = top + owner.scrollY;
		int localX = this.left;
		int yOff;
		
		if (getSelected()) {
			if (highlighted) {
				BaseCanvas.graphics.setColor(Theme.entryHighlightColor);
				// A single line runs from wrapWidth to lastLineWidth, so the fill width is their
				// difference.
				if (lines.size() == 1) {
					BaseCanvas.graphics.fillRect(localX + wrapWidth, localY,
							lastLineWidth - wrapWidth, font.lineHeight);
				} else {
					BaseCanvas.graphics.fillRect(localX + wrapWidth, localY,
							width - wrapWidth, font.lineHeight);
					// Middle lines exist only with three or more lines; the block covers height
					// minus the first and last line heights.
					if (lines.size() > 2) {
						BaseCanvas.graphics.fillRect(localX, localY
								+ font.lineHeight, width, height - 2
								* font.lineHeight);
					}
					BaseCanvas.graphics.fillRect(localX, localY + height
							- font.lineHeight, lastLineWidth, font.lineHeight);
				}
			} else {
				Theme.drawButton(localX, localY, width, height,
						false);
			}
		} else {
			if (highlighted) {
				BaseCanvas.graphics.setColor(Theme.entryHighlightColor);
				// Each underline sits on the last pixel row of its line, lineHeight minus one
				// below the line top.
				yOff = localY + (font.lineHeight - 1);
				if (lines.size() == 1) {
					BaseCanvas.graphics.drawLine(localX + wrapWidth, yOff,
							localX + lastLineWidth - 1, yOff);
				} else {
					BaseCanvas.graphics.drawLine(localX + wrapWidth, yOff,
							localX + width - 1, yOff);
					yOff = yOff + font.lineHeight;
					// Middle lines get full-width underlines; with exactly two lines this loop
					// does nothing.
					for (int i = 1; i < lines.size() - 1; i++) {
						BaseCanvas.graphics.drawLine(localX, yOff, localX
								+ width - 1, yOff);
						yOff += font.lineHeight;
					}
					BaseCanvas.graphics.drawLine(localX, yOff, localX
							+ lastLineWidth - 1, yOff);
				}
			}
		}
		// Called last so the text is painted over the fill or the underline.
		super.draw();
	}

	public final void onClick() {
		// The payload reaches the handler as its data argument, such as a person's list index.
		ScreenHost.handleCommand(id, payload);
	}

	public final void setSelected(boolean selected) {
		super.setSelected(selected);
	}
}
