/**
 * Picks a rating group, then one of its activities, and opens the activity calendar of this month
 * for it.
 */
public final class SettingsScreen extends Screen {

	/** The chosen group, or -1 while the groups are listed. */
	private int group = -1;

	public SettingsScreen() {
		super(10);
		build();
	}

	private void build() {
		String[] names;
		if (group < 0) {
			display = new ScrollScreen(LocaleStrings.getString(76));
			names = LocaleStrings.getStringArray(9);
		} else {
			// The back key of the activity list returns to the groups.
			display = new ScrollScreen(LocaleStrings.getStringArray(9)[group], 1, ScreenHost.labelBack);
			names = LocaleStrings.getNestedArray(0)[group];
		}
		for (int i = 0; i < names.length; i++) {
			// Command 0 picks a group and command 2 an activity; the Integer carries the row
			// index.
			display.addItem(new MenuEntry(names[i], ScreenHost.labelSelect, group < 0 ? 0 : 2, new Integer(i), 0));
		}
		// The new display still has to be laid out before it is painted.
		laidOut = false;
	}

	public final void handleCommand(int cmd, Object data) {
		switch (cmd) {
		case 0:
			group = ((Integer) data).intValue();
			build();
			ScreenHost.activateState(this, true);
			break;
		case 1:
			group = -1;
			build();
			ScreenHost.activateState(this, true);
			break;
		case 2:
			// The 1st of the current month.
			MoonDate first = new MoonDate();
			first.day = 1;
			// group still holds the chosen group, since command 2 comes only from entries of the
			// activity list.
			new OpenResultTask(this, group, ((Integer) data).intValue(), first).run();
			break;
		}
	}
}
