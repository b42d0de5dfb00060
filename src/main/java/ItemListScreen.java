/*
 * Lists the commands held in a RecentList and lets the user open or delete them. refresh rebuilds
 * the display from the model each time, one entry per command carrying its index, and adds a menu
 * item for deletion. handleCommand reads the focused entry's index, then opens that command
 * according to its id, deletes it, or pushes this screen again.
 */
import java.util.Vector;

public final class ItemListScreen extends Screen {

    private final RecentList model;
    private String title;

    public ItemListScreen(RecentList model, int screenId) {
        super(screenId);
        this.model = model;
        // Screen id 3 takes string 64 as the title; any other id takes 65.
        this.title = (screenId == 3) ? LocaleStrings.getString(64) : LocaleStrings.getString(65);
    }

    public final boolean refresh() {
        RecentList list;
        Vector entries;
        MenuList menu;
        MenuEntry entry;
        Command    command;

        display = new ScrollScreen(title);

        list = model;
        entries = new Vector();

        // Each entry sends command 2 with its position as an Integer, which handleCommand reads
        // back from the focused entry.
        for (int k = 0, cnt = list.items.size(); k < cnt; k++) {
            command = (Command) list.items.elementAt(k);
            entries.addElement(entry = new MenuEntry(command.text, ScreenHost.labelSelect, 2, new Integer(k), 0));
        }

        Vector entryList = entries;

        for (int k = 0; k < entryList.size(); k++) {
            display.addItem((MenuEntry) entryList.elementAt(k));
        }

        menu = new MenuList();
        menu.addItem(LocaleStrings.getString(66), 1);
        display.setListener(menu);

        return true;
    }

    public final void handleCommand(int commandId, Object arg) {
        RecentList          list;
        Command      command;
        Object[]             o;
        // The position is read before the switch, so every command, including 3, expects a focused
        // MenuEntry.
        MenuEntry focused        = (MenuEntry) display.getFocused();
        int                  pos        = ((Integer) focused.getData()).intValue();

        switch (commandId) {
            case 2:
                list       = model;

                command = (pos >= 0 && pos < list.items.size()) ? (Command) list.items.elementAt(pos) : null;

                // An entry the list no longer holds is ignored.
                if (command == null) {
                    break;
                }

                // Command id 5 opens a day with a MoonDate payload. Id 9 carries an
                // Object[] holding menu and item Integers.
                switch (command.commandId) {
                    case 5:
                        ItemScreen.openDay((MoonDate) command.payload);

                        break;

                    case 9:
                        o = (Object[]) command.payload;
                        int menu = ((Integer) o[0]).intValue();
                        int item = ((Integer) o[1]).intValue();

                        ScreenHost.pushState(new DayMenu(menu, item));

                        break;
                }

                // The popup is hidden after any open, including ids other than 5 and 9.
                ScreenHost.hidePopup();

                break;

            case 1:
                list = model;
                // Deleting shifts later items down, but the display keeps its old indexes until
                // refresh rebuilds it.
                list.items.removeElementAt(pos);

                list = model;
                // Popup type 3 when items remain and -3 when the list is now empty.
                ScreenHost.showPopup(LocaleStrings.getString(67), (list.items.size() > 0) ? 3 : -3, null);

                break;

            case 3:
                ScreenHost.pushState(this);

                break;
        }
    }
}
