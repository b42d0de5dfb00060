public final class AddLocationMenu extends Screen {
		private MoonDate location;
		private EditBox nameInput;

		public AddLocationMenu(MoonDate loc) {
			super(7);
			location = loc;
			display = new ScrollScreen(LocaleStrings.formatPair(1,
					LocaleStrings.getString(59)));

			TextItem currentLocation = new TextItem(LocaleStrings
					.getString(60)
					+ "\\" + LocaleStrings.formatMoonDateEntry(location, 1));
			display.addItem(currentLocation);

			nameInput = new EditBox(LocaleStrings.getString(61), -1);
			display.addItem(nameInput);

			MenuEntry add = new MenuEntry(LocaleStrings.getString(62),
					ScreenHost.labelSelect, 24);
			display.addItem(add);
		}

		public final void handleCommand(int cmd, Object ptr) {
			switch (cmd) {
			case 1:
				display.setFocus(nameInput);
				nameInput.onClick();
				break;
			case 24:
				// An empty name shows a short popup and adds nothing.
				if ((nameInput.getText() == null)||(nameInput.getText().length()<= 0)) {
					ScreenHost.showTimedPopup(LocaleStrings
							.getString(63), 1, null,
							-1);
					return;
				}

				boolean exists = false;
				String name=nameInput.getText();
				MoonDate place=location;
				for (int i = 0; i < MoonCanvas.locationNames.size(); i++) {
					String savedName = (String) MoonCanvas.locationNames
							.elementAt(i);
					MoonDate savedPlace = (MoonDate) MoonCanvas.locationPlaces
							.elementAt(i);
					// A location is a duplicate only when both the name and the place match;
					// either alone may repeat.
					if (savedName.equals(name)&& savedPlace.equals(place)) {
						exists = true;
						break;
					}
				}

				if (!exists) {
					MoonCanvas.locationNames.addElement(name);
					MoonCanvas.locationPlaces.addElement(place);
				}

				// The list screen is rebuilt so it shows the new entry even when nothing was
				// added.
				ScreenHost.activateState(new LocationListMenu(),
						true);
				break;
			}
		}
	}
