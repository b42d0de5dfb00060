/**
 * Shows one day's entry: the constructor shows a loading message, reads the date's entry through
 * MoonData and uses the screen DayInfo builds, with a one-item menu. Command 0 adds buildCommand's
 * Command (screen id, date, formatted label) to the favourites and confirms with a popup.
 */
public final class ItemScreen extends Screen {

	private final MoonDate date;
	private DayInfo day;

	public ItemScreen(MoonDate moonDate) {
		super(5);
		ScreenHost.showMessageNow(LocaleStrings.getString(15));
		date = moonDate;
		day = MoonData.readEntry(date);

		MenuList menu = new MenuList();
		menu.addItem(LocaleStrings.getString(43), 0);
		display = day.buildScreen();
		display.setListener(menu);
	}

	public final void handleCommand(int cmdId, Object payload) {
		if (cmdId == 0) {
			MoonCanvas.favourites.addRecent((Command)buildCommand());
			ScreenHost.showPopup(LocaleStrings.getString(46), -1, null);
		}
	}

	public final Object buildCommand() {
		return new Command(screenId, date,
				LocaleStrings.formatPair(3, LocaleStrings.formatMoonDateEntry(date, 1)));
	}

	public static void openDay(MoonDate date) {
		new InitTask(date).run();
	}
}
