/**
 * Lists saved persons, then an add entry and, with two or more persons, a compare entry.
 */
public final class LocationListMenu extends Screen {

	private MenuEntry addPersonItem;
	private MenuEntry compareItem;

	public LocationListMenu() {
		super(6);
		display = new ScrollScreen(LocaleStrings.formatPair(1,
				LocaleStrings.getString(48)));

		for (int i = 0; i < MoonCanvas.personNames.size(); ++i) {
			String name = (String) MoonCanvas.personNames.elementAt(i);
			MoonDate birthDate = (MoonDate) MoonCanvas.birthDates
					.elementAt(i);
			// Each person's entry carries its list index as payload, which handleCommand uses to
			// look up both parallel vectors.
			MenuEntry personItem = new MenuEntry(name + " \\ (*"
					+ birthDate + ")", ScreenHost.labelSelect, 2, new Integer(i),
					0);
			display.addItem(personItem);
		}

		addPersonItem = new MenuEntry(LocaleStrings
				.getString(49),
				ScreenHost.labelSelect, 1);
		display.addItem(addPersonItem);

		if (MoonCanvas.personNames.size() >= 2) {
			compareItem = new MenuEntry(LocaleStrings
					.getString(50),
					ScreenHost.labelSelect, 5);
			display.addItem(compareItem);
		}

		MenuList menu = new MenuList();
		menu.addItem(
				LocaleStrings.getString(51), 3);
		display.setListener(menu);
	}

	public final void handleCommand(int cmd, Object data) {

		if (cmd == 2) {
			int index = ((Integer) data).intValue();
			String name = (String) MoonCanvas.personNames.elementAt(index);
			MoonDate birthDate = (MoonDate) MoonCanvas.birthDates
					.elementAt(index);
			ScreenHost.pushState(new DateEntryScreen(name,
					birthDate));
			return;
		}

		if (cmd == 1) {
			ScreenHost.activateState(DatePickerScreen
					.createTodayPicker(), true);
			return;
		}

		// The softkey acts on the focused entry; the two fixed entries carry no index and are
		// ignored.
		if (cmd == 3) {
			if ((display.getFocused() == addPersonItem)
					|| (display.getFocused() == compareItem)) {
				return;
			}
			Object payload = ((MenuEntry) display.getFocused()).getData();
			int i = ((Integer) payload).intValue();
			String name = (String) MoonCanvas.personNames.elementAt(i);
			MoonDate birthDate = (MoonDate) MoonCanvas.birthDates
					.elementAt(i);
			ScreenHost.showDialog(ScreenHost.labelDelete + "\\" + name + "\\("
					+ birthDate + ")", 4, -1, ScreenHost.labelDelete,
					ScreenHost.labelCancel, payload);
			return;
		}

		// Removes from both vectors at the same index to keep names and birth dates aligned, then
		// rebuilds the list so indexes match again.
		if (cmd == 4) {
			int i = ((Integer) data).intValue();
			MoonCanvas.personNames.removeElementAt(i);
			MoonCanvas.birthDates.removeElementAt(i);
			ScreenHost.activateState(new LocationListMenu(),
					true);
			return;
		}

		if (cmd == 5) {
			ScreenHost.pushState(new CompatibilityScreen());
		}
	}
}
