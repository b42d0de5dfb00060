import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The ratings of an activity for each day of the month, and moving between months. */
public class ActivityCalendarTest {

    @Test
    public void showsEachDaysRatingAndReloadsAnotherMonth() throws Exception {
        Host.start();
        Host.press(Host.DOWN, Host.FIRE);
        Host.await("SettingsScreen");
        assertEquals(java.util.Arrays.asList("Effects", "Health", "Household", "Garden"), Host.texts());
        Host.press(Host.FIRE, Host.DOWN, Host.FIRE); // Effects, Cutting nails
        Host.await("RatesScreen");
        assertEquals("Cutting nails", Host.banner());
        Object today = Host.type("MoonDate").getConstructor().newInstance();
        checkRatings(0, 1, (Integer) Host.get(today, "month"));

        // Six week steps leave the month from any day and land inside the next month.
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN); // past the month's end
        // December wraps to January: 12 % 12 + 1 = 1.
        int next = (Integer) Host.get(today, "month") % 12 + 1;
        checkRatings(0, 1, next);
        // Six week steps back return to today's month.
        Host.press(Host.UP, Host.UP, Host.UP, Host.UP, Host.UP, Host.UP);
        checkRatings(0, 1, (Integer) Host.get(today, "month"));

        Host.press(Host.SOFT_RIGHT);
        Host.await("SettingsScreen");
        Host.press(Host.DOWN, Host.FIRE); // Skin care
        Host.await("RatesScreen");
        checkRatings(0, 2, (Integer) Host.get(today, "month"));

        // a month whose data can't be read shows no pictures, not those of the month before
        Object rates = Host.screen();
        // A month after the data's last year, so its data can't be read.
        Host.call(rates, "handleCommand", 0, Host.date(2028, 1, 1));
        assertNull(Host.get(rates, "monthData"));
        for (Object icon : (Object[]) Host.get(Host.get(rates, "ratePanel"), "icons")) {
            assertNull(icon);
        }
        // The constructor must also take an unreadable month without throwing.
        Host.type("RatesScreen").getConstructor(int.class, int.class, Host.type("MoonDate"))
                .newInstance(0, 1, Host.date(2028, 1, 1));
    }

    /** The calendar shows the month, each day with the picture of its flag for the activity. */
    private static void checkRatings(int group, int activity, int month) throws Exception {
        Object rates = Host.screen();
        Object calendar = Host.get(rates, "ratePanel");
        assertEquals(month, Host.get(Host.get(calendar, "month"), "month"));
        Object[] days = (Object[]) Host.get(rates, "monthData");
        assertEquals(1, Host.get(Host.get(days[0], "date"), "day"));
        assertEquals(month, Host.get(Host.get(days[0], "date"), "month"));
        Object[] icons = (Object[]) Host.get(rates, "rateIcons");
        for (int d = 0; d < days.length; d++) {
            byte flag = ((byte[][]) Host.get(days[d], "flagGroups"))[group][activity];
            // Flags count from 1, so flag n shows rateIcons[n - 1]; assertSame checks for the very
            // same image object.
            assertSame(icons[flag - 1], ((Object[]) Host.get(calendar, "icons"))[d]);
        }
    }
}
