/**
 * Shows the stored day information for one date and lets the user save that date to the remembered
 * list.
 */
public final class ItemScreen extends Screen {

	private final MoonDate profile;
	private DayInfo events;

	public ItemScreen(MoonDate moonDate) {
		super(5);
		ScreenHost.showMessageNow(LocaleStrings.getString(15));
		profile = moonDate;
		// The message is shown first because reading the entry may take a moment.
		events = MoonData.readEntry(profile);

		MenuList menu;
		(menu = new MenuList()).addItem(LocaleStrings.getString(43), 0);
		display = events.buildScreen();
		display.setListener(menu);
	}

	public final void handleCommand(int cmdId, Object payload) {
		// Command 0 comes from the menu item added in the constructor.
		if (cmdId == 0) {
			MoonCanvas.favourites.addRecent((Command)buildCommand());
			ScreenHost.showPopup(LocaleStrings.getString(46), -1, null);
		}
	}

	public final Object buildCommand() {
		Command cmd;
		return cmd = new Command(screenId, profile,
				LocaleStrings.formatPair(3, LocaleStrings.formatMoonDateEntry(profile, 1)));
	}

	public static void runWizard(MoonDate date) {
		InitTask initializer;
		(initializer = new InitTask(date)).run();
	}
}
