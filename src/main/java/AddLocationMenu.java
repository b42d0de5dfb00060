/**
 * Form screen that shows a fixed birth date and takes a name. On the add command it appends the
 * name and date to the parallel person vectors in MoonCanvas, unless that exact pair is already
 * stored, then replaces itself with a newly built LocationListMenu.
 */
public final class AddLocationMenu extends Screen {
		private MoonDate birthDate;
		private EditBox nameInput;

		public AddLocationMenu(MoonDate date) {
			super(7);
			birthDate = date;
			display = new ScrollScreen(LocaleStrings.formatPair(1,
					LocaleStrings.getString(59)));

			TextItem dateItem = new TextItem(LocaleStrings
					.getString(60)
					+ "\\" + LocaleStrings.formatMoonDateEntry(birthDate, 1));
			display.addItem(dateItem);

			nameInput = new EditBox(LocaleStrings.getString(61), -1);
			display.addItem(nameInput);

			MenuEntry add = new MenuEntry(LocaleStrings.getString(62),
					ScreenHost.labelSelect, 24);
			display.addItem(add);
		}

		public final void handleCommand(int cmd, Object data) {
			switch (cmd) {
			case 1:
				// Command 1 moves focus to the name box and opens it for editing.
				display.setFocus(nameInput);
				nameInput.onClick();
				break;
			case 24:
				// A null or empty name shows a timed popup and leaves both the lists and the
				// current screen unchanged.
				if ((nameInput.getText() == null)||(nameInput.getText().length()<= 0)) {
					ScreenHost.showTimedPopup(LocaleStrings
							.getString(63), 1, null,
							-1);
					return;
				}

				boolean exists = false;
				String name=nameInput.getText();
				for (int i = 0; i < MoonCanvas.personNames.size(); i++) {
					String savedName = (String) MoonCanvas.personNames
							.elementAt(i);
					MoonDate savedDate = (MoonDate) MoonCanvas.birthDates
							.elementAt(i);
					// A person is a duplicate only when both the name and the birth date match;
					// either alone may repeat.
					if (savedName.equals(name)&& savedDate.equals(birthDate)) {
						exists = true;
						break;
					}
				}

				if (!exists) {
					MoonCanvas.personNames.addElement(name);
					MoonCanvas.birthDates.addElement(birthDate);
				}

				// Reached for both new and duplicate pairs, so adding a duplicate just returns to
				// the refreshed list.
				ScreenHost.activateState(new LocationListMenu(),
						true);
				break;
			}
		}
	}
