/*
 * Checks the popup for an empty favourites list, saves today's day, reopens it from the history,
 * then deletes it from the favourites, after which the empty list closes to the main menu.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** History and favourites: an empty list, reopening an entry, deleting one. */
public class ListsTest {

    @Test
    public void listsReopenAndDeleteEntries() throws Exception {
        Host.start();
        for (int k = 0; k < 5; k++) {
            // Five DOWN presses reach the sixth main-menu entry.
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE); // favourites, still empty
        assertEquals("The list is empty.", Host.popupText());
        Host.press(Host.FIRE);

        Host.press(Host.UP, Host.UP, Host.UP, Host.UP, Host.UP, Host.FIRE, Host.FIRE); // a day ...
        Host.await("ItemScreen");
        Host.press(Host.SOFT_LEFT, Host.FIRE, Host.FIRE, Host.SOFT_RIGHT, Host.SOFT_RIGHT); // ... saved
        Host.await("MainMenu");

        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE); // history
        Host.await("ItemListScreen");
        assertEquals("History", Host.banner());
        String day = Host.texts().get(0);
        assertEquals(true, day.startsWith("Day: "));
        Host.press(Host.FIRE);
        Host.await("ItemScreen");
        Host.press(Host.SOFT_RIGHT);
        Host.await("ItemListScreen");

        // The first right soft key leaves the history for the main menu, where focus still sits on
        // history, so one DOWN reaches favourites.
        Host.press(Host.SOFT_RIGHT, Host.DOWN, Host.FIRE); // favourites
        Host.await("ItemListScreen");
        assertEquals("Favourites", Host.banner());
        // The favourites hold only the day saved above, with the same text as in the history.
        assertEquals(java.util.Arrays.asList(day), Host.texts());
        Host.press(Host.SOFT_LEFT, Host.FIRE); // options: delete
        assertEquals("Entry deleted.", Host.popupText());
        Vector<?> saved = (Vector<?>) Host.get(Host.staticField("MoonCanvas", "favourites"), "items");
        assertEquals(0, saved.size());
        Host.press(Host.FIRE); // the list closes when empty
        Host.await("MainMenu");
    }
}
