import javax.microedition.lcdui.Graphics;

/**
 * Shows a date as day, month and year; left and right pick the field, up and down change it. With
 * a range set the year stays within the range's years. Fire or the left soft key hands the date to
 * the screen, the right soft key goes back.
 */
public final class DatePicker extends Widget {

	private final MoonDate date;
	private int field = 0;
	private MoonDate min = null;
	private MoonDate max = null;

	/**
	 * The style is accepted but not used.
	 */
	public DatePicker(MoonDate date, int style) {
		// Its own instance, so stepping the fields never touches the caller's object.
		this.date = new MoonDate(date);
		focusable = true;
		clickOnShow = true;
		id = 0;
	}

	/** Selects the field under the cursor: 0 day, 1 month, 2 year. */
	public final void setMode(int mode) {
		field = mode;
	}

	public final void setRange(MoonDate min, MoonDate max) {
		this.min = min;
		this.max = max;
		// A step of zero changes nothing itself; it only pulls the year into the new range and
		// caps the day.
		change(0);
	}

	protected final void prepare() {
		width = owner.boundsWidth;
		height = font.lineHeight + 2 * (Theme.itemPadding + Theme.textGap);
	}

	protected final void draw() {
		int y = top + owner.scrollY;
		Theme.drawButton(left, y, width, height, active);
		String[] parts = { String.valueOf(date.day), LocaleStrings.getMonthNames(false)[date.month - 1],
				String.valueOf(date.year) };
		int gap = Theme.itemPadding + Theme.textGap;
		int total = 0;
		for (int i = 0; i < parts.length; i++) {
			total += Theme.fontHighlight.stringWidth(parts[i]) + 2 * gap;
		}
		int x = left + (width - total) / 2;
		for (int i = 0; i < parts.length; i++) {
			int w = Theme.fontHighlight.stringWidth(parts[i]) + 2 * gap;
			if (i == field) {
				Theme.drawSelection(x, y + Theme.itemPadding, w, height - 2 * Theme.itemPadding);
			}
			(i == field ? Theme.fontHighlight : font).drawString(BaseCanvas.graphics, parts[i], x + w / 2,
					y + gap, Graphics.TOP | Graphics.HCENTER);
			x += w;
		}
	}

	public final void onClick() {
		active = true;
	}

	protected final void handleKey() {
		if (KeyInput.isHeld(0)) {
			// Adding 2 before the modulo moves one field left without going negative: day (0)
			// wraps to year (2).
			field = (field + 2) % 3;
		} else if (KeyInput.isHeld(1)) {
			field = (field + 1) % 3;
		} else if (KeyInput.isHeld(2)) {
			change(1);
		} else if (KeyInput.isHeld(3)) {
			change(-1);
		} else if (KeyInput.isHeld(4) || KeyInput.isHeld(9)) {
			// A separate MoonDate, so later steps in the picker don't change the date the screen
			// received.
			ScreenHost.handleCommand(id, new MoonDate(date));
		} else if (KeyInput.isHeld(10)) {
			ScreenHost.handleCommand(owner.backCommand, null);
		}
	}

	/** Steps the field under the cursor; day and month wrap around, the year stops at the range. */
	private void change(int delta) {
		if (field == 0) {
			// Shifted to 0-based so the modulo wraps, and daysIn() is added so -1 stays
			// non-negative. For the 1st of a 30-day month stepped down: (0 - 1 + 30) % 30 + 1 =
			// 30.
			date.day = (date.day - 1 + delta + daysIn()) % daysIn() + 1;
		} else if (field == 1) {
			date.month = (date.month - 1 + delta + 12) % 12 + 1;
		} else {
			date.year += delta;
		}
		if (min != null) {
			// Only the year is held to the range. max is read whenever min is set, so a range
			// needs both ends.
			date.year = Math.max(min.year, Math.min(max.year, date.year));
		}
		// A month or year step can leave the day too large. For example, 31 in April becomes 30,
		// and 29 February becomes 28 in a common year.
		date.day = Math.min(date.day, daysIn());
	}

	private int daysIn() {
		return MonthCalendar.daysIn(date.month, date.year);
	}
}
