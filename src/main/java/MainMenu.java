/*
 * Builds the top menu as a ScrollScreen of MenuEntry items, whose numbers are the command ids
 * handleCommand switches on. Each case pushes a screen, shows a popup or the exit dialog, or stops
 * the application loop. Favourites and history go through openList, which refuses empty lists.
 */
import java.util.Calendar;

public final class MainMenu extends Screen {

	public MainMenu() {
		super(1);
		
		display = new ScrollScreen(LocaleStrings.getString(74), 8, ScreenHost.labelExit);
		display.addItem(new MenuEntry(LocaleStrings.getString(75), ScreenHost.labelSelect, 1));
		display.addItem(new MenuEntry(LocaleStrings.getString(76), ScreenHost.labelSelect, 2));
		display.addItem(new MenuEntry(LocaleStrings.getString(77), ScreenHost.labelSelect, 3));
		display.addItem(new MenuEntry(LocaleStrings.getString(78), ScreenHost.labelSelect, 4));
		display.addItem(new MenuEntry(LocaleStrings.getString(65), ScreenHost.labelSelect, 6));
		display.addItem(new MenuEntry(LocaleStrings.getString(64), ScreenHost.labelSelect, 5));
		display.addItem(new MenuEntry(LocaleStrings.getString(79), ScreenHost.labelSelect, 9));

		MenuEntry moreEntry;
		// The "more" entry is added only when the application properties ask for one.
		if ((moreEntry = ScreenHost.makeMoreEntry()) != null) {
			display.addItem(moreEntry);
		}

		display.addItem(new MenuEntry(LocaleStrings.getString(80), ScreenHost.labelSelect, 10));
	}

	public final void handleCommand(int cmdId, Object arg) {
		switch (cmdId) {
			case 1: {
				ScreenHost.pushState(DatePickerScreen.createRangePicker());
				return;
			}
			case 2: {
				Calendar now;
				// The check is inclusive at both ends: now passes unless it is before the first
				// date or after the last.
				boolean inRange = !(now = Calendar.getInstance()).before(DayInfo.firstDate.toCalendar())
						&& !now.after(DayInfo.lastDate.toCalendar());

				if (inRange) {
					ScreenHost.pushState(new SettingsScreen());
				} else {
					ScreenHost.showPopup(LocaleStrings.getString(81), -1, null);
				}
				return;
			}
			case 3: {
				ScreenHost.pushState(new LocationListMenu());
				return;
			}
			case 4: {
				ScreenHost.pushState(new DayMenu(-2, -3));
				return;
			}
			case 5: {
				openList(MoonCanvas.favourites, 3);
				return;
			}
			case 6: {
				openList(MoonCanvas.history, 4);
				return;
			}
			case 7: {
				// No entry added here carries id 7; the dialog opened in case 8 is given 7.
				Mondkalender.running = false;
				return;
			}
			case 8: {
				// No entry added here carries id 8; the ScrollScreen is created with 8 next to the
				// exit label.
				ScreenHost.showDialog(LocaleStrings.getString(82), 7, -1, ScreenHost.labelExit, ScreenHost.labelCancel, null);
				return;
			}
			case 9: {
				ScreenHost.pushState(new UpdateScreen(false));
				return;
			}
			case 10: {
				ScreenHost.pushState(new UpdateScreen(true));
				return;
			}
			default: {
				return;
			}
		}
	}

	/**
	 * The list screen opens only when the list has items; otherwise a popup is shown. Kind 3 is
	 * passed for favourites and 4 for history.
	 */
	private static void openList(RecentList list, int kind) {
		if (list.items.size() == 0) {
			ScreenHost.showPopup(LocaleStrings.getString(83), -1, null);
			return;
		}
		ScreenHost.pushState(new ItemListScreen(list, kind));
	}
}
