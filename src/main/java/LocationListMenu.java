/**
 * Lists saved locations, then an add entry and, with two or more locations, a manage entry.
 */
public final class LocationListMenu extends Screen {

	private MenuEntry addLocationItem;
	private MenuEntry manageItem;

	public LocationListMenu() {
		super(6);
		display = new ScrollScreen(LocaleStrings.formatPair(1,
				LocaleStrings.getString(48)));

		for (int i = 0; i < MoonCanvas.locationNames.size(); ++i) {
			String name = (String) MoonCanvas.locationNames.elementAt(i);
			MoonDate location = (MoonDate) MoonCanvas.locationPlaces
					.elementAt(i);
			// Each location entry carries its list index as payload, which handleCommand uses to
			// look up both parallel vectors.
			MenuEntry locationItem = new MenuEntry(name + " \\ (*"
					+ location + ")", ScreenHost.labelSelect, 2, new Integer(i),
					0);
			display.addItem(locationItem);
		}

		addLocationItem = new MenuEntry(LocaleStrings
				.getString(49),
				ScreenHost.labelSelect, 1);
		display.addItem(addLocationItem);

		if (MoonCanvas.locationNames.size() >= 2) {
			manageItem = new MenuEntry(LocaleStrings
					.getString(50),
					ScreenHost.labelSelect, 5);
			display.addItem(manageItem);
		}

		MenuList softkeys = new MenuList();
		softkeys.addItem(
				LocaleStrings.getString(51), 3);
		display.setListener(softkeys);
	}

	public final void handleCommand(int cmd, Object ptr) {

		if (cmd == 2) {
			int index = ((Integer) ptr).intValue();
			String name = (String) MoonCanvas.locationNames.elementAt(index);
			MoonDate location = (MoonDate) MoonCanvas.locationPlaces
					.elementAt(index);
			ScreenHost.pushState(new DateEntryScreen(name,
					location));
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
			if ((display.getFocused() == addLocationItem)
					|| (display.getFocused() == manageItem)) {
				return;
			}
			Object payload = ((MenuEntry) display.getFocused()).getData();
			int i = ((Integer) payload).intValue();
			String name = (String) MoonCanvas.locationNames.elementAt(i);
			MoonDate location = (MoonDate) MoonCanvas.locationPlaces
					.elementAt(i);
			ScreenHost.showDialog(ScreenHost.labelDelete + "\\" + name + "\\("
					+ location + ")", 4, -1, ScreenHost.labelDelete,
					ScreenHost.labelCancel, payload);
			return;
		}

		// Removes from both vectors at the same index to keep names and places aligned, then
		// rebuilds the list so indexes match again.
		if (cmd == 4) {
			int i = ((Integer) ptr).intValue();
			MoonCanvas.locationNames.removeElementAt(i);
			MoonCanvas.locationPlaces.removeElementAt(i);
			ScreenHost.activateState(new LocationListMenu(),
					true);
			return;
		}

		if (cmd == 5) {
			ScreenHost.pushState(new CompatibilityScreen());
		}
	}
}
