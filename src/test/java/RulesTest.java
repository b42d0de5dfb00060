/*
 * Checks the rules that the screens' helper classes keep, all against one host started for the
 * whole class. KeyInput, RecentList, ScrollWindow and Command are called directly. Classes that
 * read resources, such as LocaleStrings, MoonData, Theme and ScreenHost, are reached by reflection
 * through Host.type, Host.call and Host.get inside the running MIDlet. The tests share that
 * MIDlet's static state: the comparison test empties the person lists it fills, and the time-zone
 * change is undone in a finally block.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the screens rest on. Classes that read resources are reached in the running MIDlet. */
public class RulesTest {

    /**
     * One start serves every test, so each test finds the main menu and the static data already
     * loaded.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    @Test
    public void keypadMultiTapModeChangeAndBackspace() {
        // Each KeyInput.update call here advances 150 ms, so the timing of taps and pauses is
        // fixed.
        BaseCanvas.frameMillis = 150;
        KeyInput.start("", 128, 4, true, true);
        key('2');
        key('2');
        // The second tap on '2' makes "B" the pending character; it is not in the text yet.
        assertEquals("B", KeyInput.getPendingChar()); // second tap, upper case at a word's start
        // idle runs eight frames, 8 × 150 = 1200 ms without a key. That is long enough for the
        // pending letter to be taken, as the next check shows.
        idle();
        assertEquals("B", KeyInput.getText());
        key('2');
        // '0' commits the pending "a" and adds a space, so the text becomes "Ba ".
        key('0'); // another key takes the pending "a"
        idle();
        assertEquals("Ba ", KeyInput.getText());
        // After '#' switches the input mode, '5' shows at once as a digit, with no pending step.
        key('#'); // next input mode: 123
        idle();
        key('5');
        assertEquals("Ba 5", KeyInput.getText());
        // These two key codes together shorten "Ba 5" to "Ba", and takeText returns that text.
        key(-7);
        key(-8);
        assertEquals("Ba", KeyInput.takeText());

        KeyInput.start("", 128, 4, true, true);
        KeyInput.modeIndex = 3; // "abc"
        key('2');
        key('#'); // within the tap time: past the mode labels into the key's characters
        key('#');
        idle();
        assertEquals("B", KeyInput.getText());
        key('3');
        key('#');
        assertEquals("B", KeyInput.takeText()); // the open mode row holds no character
    }

    /**
     * Press, one frame of update, release and then updateHolds copy the order of a key that is
     * pressed and released within one frame.
     */
    private static void key(int code) {
        KeyInput.onPress(code);
        KeyInput.update(BaseCanvas.frameMillis);
        KeyInput.onRelease(code);
        KeyInput.updateHolds();
    }

    /**
     * Eight frames with no key at frameMillis each; no key state changes between them.
     */
    private static void idle() {
        for (int k = 0; k < 8; k++) {
            KeyInput.update(BaseCanvas.frameMillis);
            KeyInput.updateHolds();
        }
    }

    @Test
    public void recentListPutsTheNewestFirstWithoutDuplicatesUpToItsSize() {
        // Capacity 3. After a, b, c and d the list holds d, c, b, newest first, and a is dropped.
        // A new "c" with the same id and text but another payload counts as a duplicate: it goes
        // to the front and its older copy is removed, giving c, d, b. The null is ignored.
        RecentList list = new RecentList(3);
        for (String name : new String[] { "a", "b", "c", "d" }) {
            list.addRecent(new Command(5, null, name));
        }
        list.addRecent(new Command(5, "other payload", "c"));
        list.addRecent(null);
        assertEquals("[c, d, b]", names(list));

        // Capacity 0 keeps everything. Twenty commands with the same text but different ids all
        // stay, so equal text alone does not make a duplicate.
        RecentList unlimited = new RecentList(0);
        for (int k = 0; k < 20; k++) {
            unlimited.addRecent(new Command(k, null, "x"));
        }
        assertEquals(20, unlimited.items.size());
    }

    /**
     * Gathers each item's text into a Vector, whose toString gives the "[c, d, b]" form compared
     * above.
     */
    private static String names(RecentList list) {
        Vector<String> names = new Vector<>();
        for (int k = 0; k < list.items.size(); k++) {
            names.add(((Command) list.items.elementAt(k)).text);
        }
        return names.toString();
    }

    @Test
    public void scrollWindowWrapsAndPages() {
        // Ten rows with four visible. Moving up from row 0 wraps to row 9, with top 6 = 10 − 4, so
        // the last page is full. Moving down from row 9 wraps back to 0. Two page-downs stop at
        // top 6 instead of running past the end. A page-up then moves both the selection and top
        // by four, from 6 to 2.
        ScrollWindow window = new ScrollWindow(10, 4);
        window.moveUp(); // from the first row to the last page
        assertEquals(9, window.selected);
        assertEquals(6, window.top);
        window.moveDown();
        assertEquals(0, window.selected);
        assertEquals(0, window.top);
        window.pageDown();
        window.pageDown(); // the last page stays full
        assertEquals(6, window.selected);
        assertEquals(6, window.top);
        window.pageUp();
        assertEquals(2, window.selected);
        assertEquals(2, window.top);
    }

    @Test
    public void localeFormatsDecimalsAndTemplates() throws Exception {
        Class<?> strings = Host.type("LocaleStrings");
        // The value is counted in hundredths: 1234 gives "12.34", 7 gives "7.00", and 42 keeps a
        // leading zero as "0.42".
        assertEquals("12.34", Host.call(strings, "formatDecimal", 1234, 2, 2));
        assertEquals("7.00", Host.call(strings, "formatDecimal", 7, 2, 2));
        assertEquals("0.42", Host.call(strings, "formatDecimal", 42, 2, 2));
        // Template 0 from the string table has fragments "", ".", ".", "" around arguments 0, 1
        // and 2, which yields "05.03.2026".
        assertEquals("05.03.2026", Host.call(strings, "formatTemplate", 0, new String[] { "05", "03", "2026" }));
        // formatMoonDate with 1 gives the form of template 1, whose fragments ". " and " " put the
        // month name between day and year.
        assertEquals("05. March 2026", Host.call(strings, "formatMoonDate", Host.date(2026, 3, 5), 1));
    }

    /**
     * The data files start every 400 days from 01.07.2024, so the second one starts on 05.08.2025.
     * August 2025 therefore takes days 1 to 4 from the first file and days 5 to 31 from the
     * second. readMonth must join them into 31 entries in date order. readEntry must agree with it
     * on 3 August, read from the first file, and on 21 August, read from the second.
     */
    @Test
    public void moonDataReadsAMonthAcrossTwoDataFiles() throws Exception {
        Class<?> data = Host.type("MoonData");
        Object[] indexDates = (Object[]) Host.get(data, "indexDates");
        assertEquals("05.08.2025", indexDates[1].toString()); // the second file starts mid-month
        Object[] month = (Object[]) Host.call(data, "readMonth", Host.date(2025, 8, 1));
        Host.call(Host.type("ScreenHost"), "hidePopup"); // the loading message that RatesScreen hides
        assertEquals(31, month.length);
        for (int d = 0; d < month.length; d++) {
            assertEquals(String.format("%02d.08.2025", d + 1), Host.get(month[d], "date").toString());
        }
        for (int d : new int[] { 2, 20 }) {
            Object entry = Host.call(data, "readEntry", Host.date(2025, 8, d + 1));
            assertEquals(Host.get(month[d], "phaseIndex"), Host.get(entry, "phaseIndex"));
            assertEquals(Host.get(month[d], "signIndex"), Host.get(entry, "signIndex"));
        }

        TimeZone zone = TimeZone.getDefault();
        // Under this zone the date 01.12.2024 must still resolve to itself. The old default comes
        // back in finally, so later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney")); // the first file starts in winter there
        try {
            Object entry = Host.call(data, "readEntry", Host.date(2024, 12, 1));
            assertEquals("01.12.2024", Host.get(entry, "date").toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test(timeout = 10000)
    public void fontTakesColourCodesAndTruncatesToAnyWidth() throws Exception {
        Object font = Host.staticField("Theme", "fontNormal");
        assertEquals(Host.call(font, "stringWidth", "ab"), Host.call(font, "stringWidth", "\u00a71ab"));
        Host.call(font, "drawString", Image.createImage(100, 20).getGraphics(), "\u00a71ab", 0, 0, 20);
        assertEquals("...", Host.call(font, "truncate", "Moon calendar", 1, false));
    }

    @Test
    public void backWalksAHistoryThatHoldsAScreenTwice() throws Exception {
        // The four pushes place a screen in the history twice. Each right soft key must step back
        // exactly one entry, ending at the main menu.
        Class<?> host = Host.type("ScreenHost");
        Object[] states = (Object[]) Host.get(host, "states");
        Host.call(host, "pushState", Host.type("LocationListMenu").getConstructor().newInstance());
        Host.call(host, "pushState", Host.type("UpdateScreen").getConstructor(boolean.class).newInstance(true));
        Host.call(host, "pushState", states[6]);
        Host.call(host, "pushState", states[2]);
        for (String back : new String[] { "LocationListMenu", "UpdateScreen", "LocationListMenu", "MainMenu" }) {
            Host.press(Host.SOFT_RIGHT);
            assertEquals(back, Host.screenName());
        }
    }

    /**
     * In the generated data, phases 15 to 27 are the waxing ones. The expected icon is 5 + (phase
     * − 15) × 3 / 13: phase 15 gives icon 5, phase 21 gives 5 + 18/13 = 6, and phase 27 gives 5 +
     * 36/13 = 7. The count check makes sure December 2026 held more than ten such days, so the
     * loop tested something.
     */
    @Test
    public void waxingPhasesShowTheWaxingPictures() throws Exception {
        Class<?> data = Host.type("MoonData");
        int checked = 0;
        for (int d = 1; d <= 31; d++) {
            Object day = Host.call(data, "readEntry", Host.date(2026, 12, d));
            int phase = (Byte) Host.get(day, "phaseIndex");
            if (phase < 15) {
                continue;
            }
            Object tabs = Host.call(day, "buildScreen");
            Object phaseItem = ((Vector<?>) Host.get(Host.get(tabs, "current"), "items")).elementAt(2);
            Object[] icons = (Object[]) Host.staticField("DayInfo", "phaseIcons");
            assertSame(icons[5 + (phase - 15) * 3 / 13], ((Object[]) Host.get(phaseItem, "images"))[0]);
            checked++;
        }
        assertTrue(checked > 10);
    }

    /**
     * Two birth dates 30 days apart must give exactly these four scores and text lines. The lists
     * are cleared afterwards because other tests and screens read the same static vectors.
     */
    @Test
    public void comparisonScoresTwoBirthDates() throws Exception {
        ((Vector<Object>) Host.staticField("MoonCanvas", "personNames")).addAll(Arrays.asList("Al", "Bo"));
        ((Vector<Object>) Host.staticField("MoonCanvas", "birthDates")).addAll(
                Arrays.asList(Host.date(2000, 1, 1), Host.date(2000, 1, 31)));
        Object screen = Host.type("CompatibilityScreen").getConstructor().newInstance();
        assertEquals(Arrays.asList("Al (01.01.2000)", "Bo (31.01.2000)", "COMPATIBILITY", "Physical: 39.13%",
                "Emotional: 85.71%", "Intellectual: 81.82%", "Overall: 68.88%",
                "The values compare the biorhythms of both persons."), Host.texts(Host.get(screen, "display")));
        ((Vector<?>) Host.staticField("MoonCanvas", "personNames")).clear();
        ((Vector<?>) Host.staticField("MoonCanvas", "birthDates")).clear();
    }

    @Test
    public void dayInformationRefusesDatesBeforeAndAfterTheData() throws Exception {
        // One day before the first date and one day after the last must both be refused with
        // template 2. The popup is hidden each time, and the screen has to stay on the main menu.
        Object picker = Host.call(Host.type("DatePickerScreen"), "createRangePicker");
        for (Object date : new Object[] { Host.date(2024, 6, 30), Host.date(2028, 1, 1) }) {
            Host.call(picker, "handleCommand", 0, date);
            assertEquals("Moon data exist from 01.07.2024 to 31.12.2027 only.", Host.popupText());
            Host.call(Host.type("ScreenHost"), "hidePopup");
        }
        assertEquals("MainMenu", Host.screenName());
    }

    @Test
    public void screenStacksItsWidgetsDownwards() throws Exception {
        // Each widget's top must equal the previous widget's top plus its height, and its left
        // must equal the display's boundsX. The main menu's display has no options menu.
        Object display = Host.get(Host.screen(), "display");
        Vector<?> items = (Vector<?>) Host.get(display, "items");
        for (int k = 1; k < items.size(); k++) {
            Object above = items.elementAt(k - 1);
            int top = (Integer) Host.get(above, "top") + (Integer) Host.get(above, "height");
            assertEquals(top, Host.get(items.elementAt(k), "top"));
            assertEquals(Host.get(display, "boundsX"), Host.get(items.elementAt(k), "left"));
        }
        assertNull(Host.get(display, "menu"));
    }
}
