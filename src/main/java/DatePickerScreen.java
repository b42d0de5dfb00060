/*
 * Builds one of three date-picker screens through static factories; the private constructor leaves
 * these factories as the only way to make one. Each factory sets the mode, a titled ScrollScreen
 * holding one DatePicker, and, in mode 0, the minimum date. When a date is chosen, handleCommand
 * receives it as its data argument and checks it against the mode's rule. Mode 2 opens
 * AddLocationMenu, mode 0 stores the date in DateEntryScreen.selectedDate and pops the screen, and
 * mode 1 opens the day through ItemScreen.openDay.
 */
import java.util.Calendar;

/**
 * Date picker with three modes. Mode 2 accepts dates not after now, mode 0 clamps to a minimum
 * date, and mode 1 accepts only the firstDate to lastDate range.
 */
public final class DatePickerScreen extends Screen {

	private DatePicker picker;
	/**
	 * Starts at -1, so an instance not set up by a factory matches no branch in handleCommand.
	 */
	private int mode = -1;
	/**
	 * Set and read only in mode 0.
	 */
	private MoonDate minDate;
	private MoonDate selected;

	private DatePickerScreen() {
		super(12);
	}

	public static DatePickerScreen createTodayPicker() {
		DatePickerScreen screen = new DatePickerScreen();
		screen.mode = 2;
		screen.display = new ScrollScreen(LocaleStrings.formatPair(1, LocaleStrings.getString(68)));
		screen.picker = new DatePicker(new MoonDate(Calendar.getInstance()), 2);
		screen.picker.setMode(0);
		screen.display.addItem(screen.picker);
		return screen;
	}

	public static DatePickerScreen createRangePicker() {
		DatePickerScreen screen = new DatePickerScreen();
		screen.mode = 1;
		screen.display = new ScrollScreen(LocaleStrings.getString(69));
		screen.picker = new DatePicker(new MoonDate(), 0);
		screen.picker.setRange(DayInfo.firstDate, DayInfo.lastDate);
		screen.picker.setMode(0);
		screen.display.addItem(screen.picker);
		return screen;
	}

	public static DatePickerScreen createMinDatePicker(MoonDate minimum) {
		DatePickerScreen screen = new DatePickerScreen();
		screen.mode = 0;
		screen.display = new ScrollScreen(LocaleStrings.getString(69));
		screen.picker = new DatePicker(new MoonDate(Calendar.getInstance()), 0);
		// The upper bound is a fixed far date, so this picker is in effect bounded only below.
		screen.picker.setRange(minimum, new MoonDate(3000, 12, 31));
		screen.picker.setMode(0);
		screen.display.addItem(screen.picker);
		screen.minDate = minimum;
		return screen;
	}

	public final void handleCommand(int id, Object data) {
		// The cast requires data to be a MoonDate; any other type throws ClassCastException.
		selected = (MoonDate)data;
		if (mode == 2) {
			Calendar now = Calendar.getInstance();

			// A date equal to the current instant is accepted, since only a strictly later date is
			// refused.
			if (!selected.toCalendar().after(now)) {
				ScreenHost.activateState(new AddLocationMenu(selected), true);
			} else {
				ScreenHost.showPopup(LocaleStrings.getString(70), -1, null);
			}
		} else {
			if (mode == 0) {
				// An earlier date is not refused but replaced by the minimum, so the stored date
				// is never before minDate.
				if (selected.isBefore(minDate)) {
					selected = minDate;
				}
				// The result is placed in the static field before the screen is popped.
				DateEntryScreen.selectedDate = selected;
				ScreenHost.popState();
				return;
			}
			if (mode == 1) {
				MoonDate low = DayInfo.firstDate;
				MoonDate high = DayInfo.lastDate;
				// Both ends are inclusive: the lower test is after or equal, the upper before or
				// equal. With a range of 1 to 31 January, 31 January passes through equals, while
				// 1 February fails both.
				boolean inRange = (selected.toCalendar().after(low.toCalendar())
						|| selected.equals(low))
						&& (selected.isBefore(high) || selected.equals(high));

				if (inRange) {
					ItemScreen.openDay(selected);
				} else {
					// The message names the first and last dates, so the user sees the allowed
					// range.
					ScreenHost.showTimedPopup(LocaleStrings.formatTemplate(
							2, new String[] {
									LocaleStrings.formatMoonDateEntry(DayInfo.firstDate, 0),
									LocaleStrings.formatMoonDateEntry(DayInfo.lastDate, 0) }),
							-1,
							null,
							-1);
				}
			}
		}
	}
}
