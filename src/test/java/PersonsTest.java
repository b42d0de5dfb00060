/*
 * Drives the Persons screens by key presses only. It adds two persons through the date picker and
 * the multi-tap name box, checks the shared static name list, steps Al's biorhythm view by days
 * and months, opens the comparison and deletes Al. Each step waits with Host.await for the
 * expected screen class before the next presses, so the keys reach the intended screen. The
 * helpers wrap the repeated year steps, the timed keypad typing and the reading of the view's
 * dayOffset field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** Persons typed with the keypad, their biorhythm, deleting one and comparing two. */
public class PersonsTest {

    @Test
    public void addsPersonsShowsTheBiorhythmComparesAndDeletes() throws Exception {
        Host.start();
        // Two DOWN presses move from the first main-menu entry to Persons, the third entry.
        Host.press(Host.DOWN, Host.DOWN, Host.FIRE);
        Host.await("LocationListMenu");
        Host.press(Host.FIRE);
        Host.await("DatePickerScreen");
        // RIGHT twice reaches the year field, and UP moves the year one ahead of today, so the
        // picker must refuse the date. The popup text is checked before picking again.
        Host.press(Host.RIGHT, Host.RIGHT, Host.UP, Host.FIRE); // next year: refused
        assertEquals("The birth date must not lie in the future.", Host.popupText());
        Host.press(Host.FIRE);
        pickYearsBack(21);
        Host.await("AddLocationMenu");

        // DOWN leaves the empty name box for the Add button, so pressing it tests the missing-name
        // check.
        Host.press(Host.DOWN, Host.FIRE); // "Add" with no name
        assertEquals("Please enter a name.", Host.popupText());
        Host.press(Host.SOFT_LEFT);
        // After SOFT_LEFT the name box has to hold the focus and be active, or the keypad presses
        // below would not reach it.
        Object box = Host.get(Host.screen(), "nameInput");
        assertEquals(box, Host.focused());
        assertTrue((Boolean) Host.get(box, "active"));
        // One tap on '2' gives "A" (upper case at the start of a word). The pause lets the letter
        // be taken, and three taps on '5' then give "l".
        type('2', '-', '5', '5', '5'); // "Al"
        Host.press(Host.FIRE, Host.DOWN, Host.FIRE);
        Host.await("LocationListMenu");

        Host.press(Host.DOWN, Host.FIRE);
        Host.await("DatePickerScreen");
        // The picker opens with the focus on the same field as before, so RIGHT twice again
        // reaches the year field; this time the date is accepted.
        Host.press(Host.RIGHT, Host.RIGHT);
        pickYearsBack(30);
        Host.await("AddLocationMenu");
        Host.press(Host.FIRE);
        type('2', '2', '-', '6', '6', '6'); // "Bo"
        Host.press(Host.FIRE, Host.DOWN, Host.FIRE);
        Host.await("LocationListMenu");
        // personNames is the static list shared by the screens. It must hold both names in the
        // order they were added.
        Vector<?> names = (Vector<?>) Host.staticField("MoonCanvas", "personNames");
        assertEquals(Arrays.asList("Al", "Bo"), names);

        Host.press(Host.FIRE); // Al's biorhythm
        Host.await("DateEntryScreen");
        Object view = Host.focused();
        // The view's offset for today is the baseline. RIGHT adds one day, UP adds 31, and DOWN
        // then LEFT undo both.
        int today = offset(view);
        Host.press(Host.RIGHT);
        assertEquals(today + 1, offset(view));
        Host.press(Host.UP);
        assertEquals(today + 31, offset(view));
        Host.press(Host.DOWN, Host.LEFT);
        assertEquals(today, offset(view));
        Host.press(Host.SOFT_LEFT, Host.DOWN, Host.FIRE); // menu: pick a date
        Host.await("DatePickerScreen");
        Host.press(Host.RIGHT, Host.RIGHT, Host.DOWN, Host.FIRE); // a year earlier
        Host.await("DateEntryScreen");
        // A date picked one year earlier must lie at least 365 days before today. The message
        // carries both offsets and the view's currentDate for a failed run.
        assertTrue(today + " " + offset(view) + " " + Host.get(view, "currentDate"), offset(view) <= today - 365);
        Host.press(Host.SOFT_LEFT, Host.FIRE); // menu: today
        assertEquals(today, offset(view));

        Host.press(Host.SOFT_RIGHT);
        Host.await("LocationListMenu");
        // Three DOWN presses go from the first person past the second to the compare entry.
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE); // compare
        Host.await("CompatibilityScreen");
        // The seventh text line has to give the overall score with exactly two decimals, for
        // example "Overall: 68.88%".
        assertTrue(Host.texts().toString(), Host.texts().get(6).matches("Overall: \\d+\\.\\d\\d%"));

        Host.press(Host.SOFT_RIGHT);
        Host.await("LocationListMenu");
        // UP three times returns to Al, SOFT_LEFT opens the options and FIRE picks delete. The
        // confirmation popup has to name Al, and the SOFT_LEFT below accepts it.
        Host.press(Host.UP, Host.UP, Host.UP, Host.SOFT_LEFT, Host.FIRE); // delete the focused person
        assertTrue(Host.popupText().contains("Al"));
        Host.press(Host.SOFT_LEFT);
        assertEquals(Arrays.asList("Bo"), Host.staticField("MoonCanvas", "personNames"));
    }

    /** Steps the picker's year field back, then takes the date. */
    private static void pickYearsBack(int years) throws Exception {
        // Each DOWN lowers the picker's year by one, so the year field must already have the
        // focus.
        for (int k = 0; k < years; k++) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE);
    }

    /** Keys on the phone keypad; '-' waits until the pending letter is taken. */
    private static void type(char... keys) throws Exception {
        // A char passes to Host.press as its numeric value; '2' is 50, which is the MIDP key code
        // KEY_NUM2.
        for (char key : keys) {
            if (key == '-') {
                // 1300 ms without a key lets the multi-tap timer take the pending letter, so a
                // following tap on the same key starts a new letter.
                Thread.sleep(1300);
            } else {
                Host.press(key);
            }
        }
    }

    /**
     * Host.get reads the view's dayOffset field, and the boxed Integer is unboxed here.
     */
    private static int offset(Object view) throws Exception {
        return (Integer) Host.get(view, "dayOffset");
    }
}
