/*
 * Walks from the main menu into the advice lexicon, down two list levels to an entry, saves it
 * from the options menu and backs out with the right soft key, checking each banner and that the
 * entries list gets its focus back.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** The advice lexicon from the index down to an entry, saved, and back through the history. */
public class AdviceLexiconTest {

    @Test
    public void opensAnEntrySavesItAndStepsBack() throws Exception {
        Host.start();
        Host.press(Host.DOWN, Host.DOWN, Host.DOWN, Host.FIRE);
        Host.await("DayMenu");
        assertEquals("Advice lexicon", Host.banner());
        Host.press(Host.DOWN, Host.FIRE);
        assertEquals("Garden - Entries", Host.banner());
        Host.press(Host.DOWN, Host.FIRE);
        assertEquals("Sowing", Host.banner());
        assertEquals("Sow above-ground plants while the moon is waxing.", Host.texts().get(1));

        Host.press(Host.SOFT_LEFT, Host.FIRE); // options: save as favourite
        Vector<?> saved = (Vector<?>) Host.get(Host.staticField("MoonCanvas", "favourites"), "items");
        assertEquals("Garden - Sowing", Host.get(saved.elementAt(0), "text"));
        // The popup that confirms the save is dismissed before going back.
        Host.press(Host.FIRE); // the popup

        Host.press(Host.SOFT_RIGHT);
        assertEquals("Garden - Entries", Host.banner());
        // Index 1 is the entry picked by the single DOWN before FIRE.
        assertEquals(1, Host.call(Host.get(Host.screen(), "display"), "getFocusIndex"));
        Host.press(Host.SOFT_RIGHT);
        assertEquals("Advice lexicon", Host.banner());
        Host.press(Host.SOFT_RIGHT);
        Host.await("MainMenu");
    }
}
