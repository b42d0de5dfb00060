import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One month as a grid of weeks starting on Monday, each day with its number and picture. The keys
 * move a day cursor; moving into another month within the range asks the screen for that month
 * with command 0 and the month's first day. The right soft key goes back.
 */
public final class MonthCalendar extends Widget {

	/** Days of each month; February gets its leap day from the caller. */
	public static final int[] daysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	public int mode;

	private final MoonDate month;
	private int day;
	private final Image[] icons = new Image[31];
	private MoonDate min = null;
	private MoonDate max = null;
	private int cellWidth;
	private int cellHeight;

	/**
	 * The two numbers are accepted but not used.
	 */
	public MonthCalendar(MoonDate date, int columns, int rows) {
		month = new MoonDate(date);
		// day is 0-based (the 1st is index 0), and the month copy stays on its first day.
		day = date.day - 1;
		month.day = 1;
		focusable = true;
		clickOnShow = true;
		label = null;
		id = 0;
	}

	public final void setRange(MoonDate min, MoonDate max) {
		this.min = min;
		this.max = max;
	}

	public final void setDayIcon(int day, Image icon) {
		icons[day] = icon;
	}

	protected final void prepare() {
		width = owner.boundsWidth;
		height = owner.boundsHeight;
		cellWidth = width / 7;
		// Six rows hold any month: 31 days starting in column 6 need 37 cells, which is six weeks.
		cellHeight = (height - font.lineHeight - 2 * Theme.textGap) / 6;
	}

	protected final void draw() {
		int y = top + owner.scrollY;
		font.drawString(BaseCanvas.graphics, LocaleStrings.getMonthNames(false)[month.month - 1] + " "
				+ month.year, left + width / 2, y + Theme.textGap, Graphics.TOP | Graphics.HCENTER);
		y += font.lineHeight + 2 * Theme.textGap;

		int column = firstColumn();
		for (int d = 0; d < length(); d++) {
			// Cells are counted from the grid's first cell. With the 1st in column 3, day index 5
			// is cell 8: row 1, column 1.
			int x = left + ((column + d) % 7) * cellWidth;
			int cellY = y + ((column + d) / 7) * cellHeight;
			if (d == day) {
				Theme.drawSelection(x, cellY, cellWidth, cellHeight);
			}
			Theme.fontSmall.drawString(BaseCanvas.graphics, String.valueOf(d + 1), x + cellWidth / 2, cellY,
					Graphics.TOP | Graphics.HCENTER);
			if (icons[d] != null) {
				BaseCanvas.graphics.drawImage(icons[d], x + cellWidth / 2, cellY + Theme.fontSmall.lineHeight,
						Graphics.TOP | Graphics.HCENTER);
			}
		}
	}

	public final void onClick() {
		active = true;
	}

	protected final void handleKey() {
		if (KeyInput.isHeld(0)) {
			moveDay(-1);
		} else if (KeyInput.isHeld(1)) {
			moveDay(1);
		} else if (KeyInput.isHeld(2)) {
			moveDay(-7);
		} else if (KeyInput.isHeld(3)) {
			moveDay(7);
		} else if (KeyInput.isHeld(10)) {
			ScreenHost.handleCommand(owner.backCommand, null);
		}
	}

	private void moveDay(int delta) {
		int target = day + delta;
		if (target >= 0 && target < length()) {
			day = target;
			return;
		}
		MoonDate other = new MoonDate(month);
		// Any step out of the month lands in the next or previous month only, since a step is at
		// most 7 days.
		other.month += (target < 0) ? -1 : 1;
		if (other.month < 1) {
			other.month = 12;
			other.year--;
		} else if (other.month > 12) {
			other.month = 1;
			other.year++;
		}
		// The minimum is compared as its month's 1st, so the month holding min stays reachable
		// even when min falls mid-month.
		MoonDate minMonth = new MoonDate(min);
		minMonth.day = 1;
		if (other.isBefore(minMonth) || max.isBefore(other)) {
			return;
		}
		// Taken before the month changes, because length() follows the current month.
		int oldLength = length();
		month.month = other.month;
		month.year = other.year;
		// The overshoot carries into the new month. Going back, -3 in a 31-day month gives 28 (the
		// 29th). Going forward, 33 from a 30-day month gives 3 (the 4th).
		day = (target < 0) ? target + length() : target - oldLength;
		ScreenHost.handleCommand(0, new MoonDate(month));
	}

	private int length() {
		return daysIn(month.month, month.year);
	}

	/** Days of a month, February's leap day included. */
	static int daysIn(int month, int year) {
		return daysInMonth[month - 1] + ((month == 2 && MoonDate.isLeapYear(year)) ? 1 : 0);
	}

	/** Column of the first day, Monday being column 0. */
	private int firstColumn() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); adding 5 mod 7 maps Monday (2) to 0
		// and Sunday (1) to 6.
		return (month.toCalendar().get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}
}
