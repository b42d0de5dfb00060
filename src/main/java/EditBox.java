/**
 * Text field widget that shows a read-only value with an edit icon and opens the key-input editor
 * when clicked.
 */
public final class EditBox extends Widget {

	private String text;

	public EditBox(String title, int style) {
		this.title = title;
		id = -1;
		label = ScreenHost.labelEdit;
		visible = true;

		this.text = "";
		this.inputMode = 4;
	}

	private String hint = null;
	private int boxHeight = 0;
	private int posY = 0;
	private int editSlot = 0;
	private boolean suggestActive = false;
	private int inputMode = 0;
	private boolean isActive = false;
	private String title;
	private int clipWidth;
	private boolean focused = false;

	protected final void prepare() {
		offsetX = owner.boundsWidth;
		offsetY = Theme.buttonPaddingTop + 2 * font.lineHeight + Theme.buttonPaddingBottom;
		clipWidth = offsetX - (Theme.buttonPaddingLeft + Theme.buttonPaddingRight);
		boxHeight = font.lineHeight + 2 * (Theme.itemPadding + Theme.textGap);
	}

	public final void onClick() {
		// Starts key input seeded with the current text, limited to 128 characters; draw() relies
		// on the same 128 limit.
		KeyInput.start(text, 128, inputMode, true, true);
		dirty = true;
		ScreenHost.setSoftKeys(ScreenHost.labelOk, ScreenHost.labelDelete);
		// If the input frame would run past the bottom bound, it is placed above the field instead
		// of below it.
		if (top + offsetY + owner.scrollY
				+ boxHeight > owner.boundsY + owner.boundsHeight) {
			posY = top - boxHeight;
		} else {
			posY = top + offsetY;
		}
	}

	protected final void onFocusGained() {
		boolean held;
		// The frame's key goes to the text input first; a key it does not take ends the editing
		// when it is key 9 or key 4, other keys leave the text unchanged.
		if (!(held = KeyInput.update(BaseCanvas.frameMillis))) {
			if (KeyInput.isHeld(9) || KeyInput.isHeld(4)) {
				text = KeyInput.takeText();
				dirty = false;
				ScreenHost.requestRedraw();
				owner.update();
				// The handler receives the new text and this widget, so one handler can serve
				// several edit boxes.
				ScreenHost.handleCommand(id, new Object[] { text, this });
			}
		}
	}

	protected final void onFocusLost() {
		ScreenHost.redrawBody = true;
		ScreenHost.repaintNeeded = true;
	}

	protected final void draw() {
		int n = top + owner.scrollY;
		if (getSelected()) {
			Theme.drawButton(left, n, offsetX, offsetY, dirty);
		}
		int n2 = n + Theme.buttonPaddingTop;
		int n3 = left + Theme.buttonPaddingLeft;
		(dirty ? Theme.fontHighlight : font).drawString(BaseCanvas.graphics, title, n3, n2, 20);
		int n4 = n2 + font.lineHeight;
		if (dirty) {
			Theme.drawFrame(left, posY + owner.scrollY, offsetX, boxHeight);
			EditBox edw = this;
			// Single-character view: the whole candidate string is centred and the character at
			// the cycle index is overdrawn on a highlight bar.
			if (!KeyInput.multiTapActive) {
				String s;
				if ((s = KeyInput.getCurrentChar()) != null) {
					char[] aC = s.toCharArray();
					int n6 = KeyInput.getCycleIndex();
					int n7 = Theme.itemPadding + Theme.textGap;
					int n8 = edw.font.stringWidth(s) + 2 * n7;
					int n4x = edw.left + edw.offsetX / 2 - n8 / 2;
					int n5 = edw.posY + owner.scrollY;
					int n10 = edw.font.charWidth(aC[n6]);
					edw.font.drawString(BaseCanvas.graphics, s, n4x + n7, n5 + n7, 20);
					int n11 = n4x + n7;
					// The highlight x is the sum of the widths of the characters before the cycle
					// index, for example widths 5 and 6 put index 2 at 11 pixels past the start.
					for (int i = 0; i < n6; i++) {
						n11 += edw.font.charWidth(aC[i]);
					}
					BaseCanvas.graphics.setColor(Theme.highlightColor);
					BaseCanvas.graphics.fillRect(n11, n5 + n7, n10, edw.font.lineHeight);
					edw.font.drawString(BaseCanvas.graphics, String.valueOf(aC[n6]), n11, n5 + n7, 20);
				}
			} else {
				// Multi-tap view: the mode labels come first, then the candidate characters, in
				// one centred row; modeIndex counts across both groups.
				String s2 = KeyInput.getCurrentChar();
				char[] aC2 = null;
				int n12 = 0;
				if (s2 != null) {
					aC2 = s2.toCharArray();
					n12 = aC2.length;
				}
				int n13 = Theme.itemPadding + Theme.textGap;
				int n14 = 0;
				// The first pass only measures the total width, label spaces included, so the
				// second pass can centre the row.
				for (int i = 0; i < KeyInput.modeLabels.length + n12; i++) {
					if (i < KeyInput.modeLabels.length) {
						n14 += edw.font.stringWidth(KeyInput.modeLabels[i] + " ");
					} else {
						n14 += edw.font.charWidth(aC2[i - KeyInput.modeLabels.length]);
					}
				}
				int n15 = edw.left + edw.offsetX / 2 - (n14 + 2 * n13) / 2;
				int n16 = n15 + n13;
				int n17 = edw.posY + owner.scrollY;
				for (int i = 0; i < KeyInput.modeLabels.length + n12; i++) {
					if (i < KeyInput.modeLabels.length) {
						int n18 = i;
						edw.font.drawString(BaseCanvas.graphics, KeyInput.modeLabels[n18], n16, n17 + n13, 20);
						if (i == KeyInput.modeIndex) {
							BaseCanvas.graphics.setColor(Theme.highlightColor);
							BaseCanvas.graphics.fillRect(n16, n17 + n13, edw.font
									.stringWidth(KeyInput.modeLabels[n18]), edw.font.lineHeight);
							edw.font.drawString(BaseCanvas.graphics, KeyInput.modeLabels[n18], n16, n17 + n13, 20);
						}
						// Labels are followed by the width of one space; characters are packed
						// with no gap.
						n16 += edw.font.stringWidth(KeyInput.modeLabels[n18] + " ");
					} else {
						int n19 = i - KeyInput.modeLabels.length;
						edw.font.drawString(BaseCanvas.graphics, String.valueOf(aC2[n19]), n16, n17 + n13, 20);
						if (i == KeyInput.modeIndex) {
							BaseCanvas.graphics.setColor(Theme.highlightColor);
							BaseCanvas.graphics.fillRect(n16, n17 + n13, edw.font.charWidth(aC2[n19]), edw.font.lineHeight);
							edw.font.drawString(BaseCanvas.graphics, String.valueOf(aC2[n19]), n16, n17 + n13, 20);
						}
						n16 += edw.font.charWidth(aC2[n19]);
					}
				}
			}
			int n20 = n4;
			// The clip top is kept at or below the title bar so the text never paints over it.
			if (n4 < Theme.titleHeight) {
				n20 = Theme.titleHeight;
			}
			BaseCanvas.graphics.setClip(n3, n20, clipWidth, font.lineHeight);
			String text = KeyInput.getText();
			int n21;
			// When the text plus caret is wider than the clip, the start x is moved left so the
			// end of the text stays visible.
			if ((n21 = Math.max(0, Theme.fontHighlight.stringWidth(text) - Theme.fontHighlight.spacing))
					+ Theme.fontHighlight.stringWidth("|") > clipWidth) {
				n3 -= n21 + Theme.fontHighlight.stringWidth("|") - clipWidth;
			}
			// At the full 128 characters with a pending character, the last character is left out
			// because the pending one is drawn in its place.
			if (text.length() < 128 || KeyInput.getPendingChar() == null) {
				Theme.fontHighlight.drawString(BaseCanvas.graphics, text, n3, n4, 20);
			} else {
				Theme.fontHighlight.drawString(BaseCanvas.graphics, text.substring(0, text.length() - 1), n3, n4, 20);
			}
			if (KeyInput.getPendingChar() != null) {
				String s3 = "";
				if (text.length() > 0) {
					s3 += text.charAt(text.length() - 1);
				}
				if (!KeyInput.multiTapActive) {
					Theme.fontHighlight.drawString(BaseCanvas.graphics, KeyInput.getPendingChar(), text.length() < 128 ? n3
							+ Theme.fontHighlight.stringWidth(text) : n3 + Theme.fontHighlight.stringWidth(text)
							- Theme.fontHighlight.stringWidth(s3), n4, 20);
				}
			} else if (ScreenHost.frameCounter < 5) {
				Theme.fontHighlight.drawString(BaseCanvas.graphics, "|", n3
						+ Theme.fontHighlight.stringWidth(text), n4, 20);
			}
			// The clip is reset to the full screen because later drawing expects no clip.
			BaseCanvas.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
		} else {
			int n22 = n4;
			if (n4 < Theme.titleHeight) {
				n22 = Theme.titleHeight;
			}
			BaseCanvas.graphics.setClip(n3, n22, clipWidth, font.lineHeight);
			BaseCanvas.graphics.drawImage(Theme.editImage, n3, n4 + font.lineHeight / 2, 6);
			font.drawString(BaseCanvas.graphics, text, n3 + Theme.editImage.getWidth() + Theme.textGap, n4, 20);
			BaseCanvas.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
		}
	}

	public final String getText() {
		return text;
	}
}
