/*
 * Goes down six main-menu entries to Help, opens it and compares its banner and first text with
 * LocaleStrings string 84. It then goes back with the right soft key, moves one entry down to
 * About and checks string 85 the same way.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The help and about pages. */
public class PagesTest {

    @Test
    public void showsHelpAndAbout() throws Exception {
        Host.start();
        for (int k = 0; k < 6; k++) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE);
        Host.await("UpdateScreen");
        assertEquals("Help", Host.banner());
        assertEquals(Host.call(Host.type("LocaleStrings"), "getString", 84), Host.texts().get(0));

        Host.press(Host.SOFT_RIGHT, Host.DOWN, Host.FIRE);
        Host.await("UpdateScreen");
        assertEquals("About", Host.banner());
        assertEquals(Host.call(Host.type("LocaleStrings"), "getString", 85), Host.texts().get(0));
    }
}
