/*
 * Walks the user through picking two people from the stored names and birth dates, then shows how
 * three periodic scores compare for them. State 0 lists the first pick, state 1 the second, and
 * state 2 builds the result page. Each pick pushes a new screen one state further, which shares
 * the same selected array so later states see the earlier picks.
 */
import java.util.Calendar;

public final class CompatibilityScreen extends Screen {
    /**
     * Score tables of 23, 28 and 33 entries, indexed by the day gap modulo their length; each
     * starts at 10000, so equal birth dates score 100% on all three.
     */
    private static final int[] physicalScores = {
        10000, 9130, 8261, 7391, 6522, 5652, 4783, 3913, 3043, 2174, 1304, 435, 435, 1304, 2174, 3043, 3913, 4783, 5652, 6522, 7391, 8261, 9130
    };
    private static final int[] emotionalScores = {
        10000, 9286, 8571, 7857, 7143, 6429, 5714, 5000, 4286, 3571, 2857, 2143, 1429, 714, 0, 714, 1429, 2143, 2857, 3571, 4286, 5000, 5714, 6429, 7143, 7857, 8571, 9286
    };
    private static final int[] intellectualScores = {
        10000, 9394, 8788, 8182, 7576, 6970, 6364, 5758, 5152, 4545, 3939, 3333, 2727, 2121, 1515, 909, 303, 303, 909, 1515, 2121, 2727, 3333, 3939, 4545, 5152, 5758, 6364, 6970, 7576, 8182, 8788, 9394
    };

    /**
     * personNames indexes of the first and second pick; -1 until chosen.
     */
    private int[] selected = {-1, -1};
    private int state = 0;

    public CompatibilityScreen() {
        super(13);
        // Exactly two people skip both picks and go straight to the result. Any other count,
        // including zero or one, starts at state 0.
        if (MoonCanvas.personNames.isEmpty() || MoonCanvas.personNames.size() <= 2) {
            if (MoonCanvas.personNames.size() == 2) {
                state = 2;
                selected[0] = 0;
                selected[1] = 1;
            }
        } else {
            state = 0;
        }

        buildPage();
    }

    private CompatibilityScreen(int state, int[] selected) {
        super(13);
        this.state = state;
        // Keeps the caller's array instead of a new one, so earlier picks carry forward.
        this.selected = selected;

        buildPage();
    }

    private void buildPage() {
        switch (state) {
            case (0):
                display = new ScrollScreen(LocaleStrings.formatPair(2, "1"));
                addOtherChoices(-1);
                break;
            case (1):
                display = new ScrollScreen(LocaleStrings.formatPair(2, "2"));
                addOtherChoices(selected[0]);
                break;

            case (2):
                display = new ScrollScreen(LocaleStrings.getString(52));
                MoonDate first = (MoonDate) MoonCanvas.birthDates.elementAt(selected[0]);
                MoonDate second = (MoonDate) MoonCanvas.birthDates.elementAt(selected[1]);
                // Whole days between the two birth dates, truncated and then made positive, so the
                // order of the picks doesn't change the scores.
                int days = (int) ((first.toCalendar().getTime().getTime() - second.toCalendar().getTime().getTime()) / (24L * 60 * 60 * 1000));
                days = Math.abs(days);
                daysSince(first);
                daysSince(second);

                // Example: 30 days gives 3913, 8571 and 8182 (physical, emotional, intellectual). The mean is 20666 /
                // 3 = 6888, shown as 68.88%.
                int value = (physicalScores[days % physicalScores.length] + emotionalScores[days % emotionalScores.length] + intellectualScores[days % intellectualScores.length]) / 3;
                display.addItem(new TextItem(MoonCanvas.personNames.elementAt(selected[0]) + " ("
                        + LocaleStrings.formatMoonDateEntry((MoonDate) MoonCanvas.birthDates.elementAt(selected[0]), 0) + ")"));
                display.addItem(new TextItem(MoonCanvas.personNames.elementAt(selected[1]) + " ("
                        + LocaleStrings.formatMoonDateEntry((MoonDate) MoonCanvas.birthDates.elementAt(selected[1]), 0) + ")"));
                display.addItem(new ItemLayout());
                display.addItem(new TextItem(LocaleStrings.getString(53), 1));
                display.addItem(new TextItem(LocaleStrings.getString(54) + ": "
                        + LocaleStrings.formatDecimal(physicalScores[days % physicalScores.length], 2, 2) + "%"));
                display.addItem(new TextItem(LocaleStrings.getString(55) + ": "
                        + LocaleStrings.formatDecimal(emotionalScores[days % emotionalScores.length], 2, 2) + "%"));
                display.addItem(new TextItem(LocaleStrings.getString(56) + ": "
                        + LocaleStrings.formatDecimal(intellectualScores[days % intellectualScores.length], 2, 2) + "%"));
                display.addItem(new ItemLayout());
                display.addItem(new TextItem(LocaleStrings.getString(57) + ": " + LocaleStrings.formatDecimal(value, 2, 2) + "%"));
                display.addItem(new ItemLayout());
                display.addItem(new TextItem(LocaleStrings.getString(58)));
                break;
            default:
                // Only states 0 to 2 build a page; any other state throws.
                throw new RuntimeException(" failed - unknown state: " + state);
        }
    }

    private static int daysSince(MoonDate day) {
        return (int) (((Calendar.getInstance().getTime().getTime() - day.toCalendar().getTime().getTime())) / (24L * 60 * 60 * 1000));
    }

    /**
     * Lists every person except index current, each sending command 0 with its index as an
     * Integer, so the second pick can't repeat the first.
     */
    private void addOtherChoices(int current) {
        for (int k = 0; k < MoonCanvas.personNames.size(); k++) {
            if (k != current) {
                String title = MoonCanvas.personNames.elementAt(k) + " ("
                        + LocaleStrings.formatMoonDateEntry((MoonDate) MoonCanvas.birthDates.elementAt(k), 0) + ")";
                MenuEntry entry = new MenuEntry(title, ScreenHost.labelSelect, 0, new Integer(k), 0);

                display.addItem(entry);
            }
        }
    }

    public final void handleCommand(int commandId, Object arg) {
        switch (commandId) {
            case 0:
                // arg is the Integer set in addOtherChoices; it fills the slot for this state
                // before the next state's screen is pushed.
                selected[state] = ((Integer) arg).intValue();

                ScreenHost.pushState(new CompatibilityScreen(state + 1, selected));

                break;
        }
    }
}
