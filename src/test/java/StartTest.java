import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** The title picture, then loading, then the main menu. */
public class StartTest {

    @Test
    public void titleEndsByItselfThenDataAreLoadedAndTheMainMenuShows() throws Exception {
        Host.launch();
        // State 1 is the title picture; no screen exists yet.
        assertEquals(1, Host.get(Host.get(Host.type("BaseCanvas"), "instance"), "state"));
        assertNull(Host.screen());

        Host.await("MainMenu"); // no key: the title ends after about 4.5 s
        assertEquals("Moon calendar", Host.banner());
        assertEquals(java.util.Arrays.asList("Day information", "Activity calendar", "Persons", "Advice lexicon",
                "History", "Favourites", "Help", "About"), Host.texts());
        // These are the first and last dates written into moon_data_indices.
        assertEquals("01.07.2024", Host.staticField("DayInfo", "firstDate").toString());
        assertEquals("31.12.2027", Host.staticField("DayInfo", "lastDate").toString());

        // a paint whose drawing fails leaves the screen running
        Graphics failing = new Graphics() {
            public void setClip(int x, int y, int width, int height) {
                throw new IllegalStateException("drawing failed");
            }
        };
        for (int k = 0; k < 5; k++) {
            // Raised before each call, so each of the five paints asks for a redraw.
            Host.type("ScreenHost").getField("repaintNeeded").setBoolean(null, true);
            Host.call(Host.staticField("BaseCanvas", "instance"), "paint", failing);
            Thread.sleep(30);
        }
        // The focus still moving shows that the screen survived the five failed paints.
        Host.press(Host.DOWN);
        Object focused = Host.focused();
        assertEquals("Activity calendar", Host.get(focused, "text"));

        // the focused entry's button is drawn where the entry is, the entry above has none
        Object above = ((java.util.Vector<?>) Host.get(Host.body(), "items")).elementAt(0);
        // Three pixels inside the focused entry's right edge, where its button is drawn.
        int x = (Integer) Host.get(focused, "left") + (Integer) Host.get(focused, "width") - 3;
        assertNotEquals(Host.pixel(x, middle(above)), Host.pixel(x, middle(focused)));
    }

    private static int middle(Object widget) throws Exception {
        return (Integer) Host.get(widget, "top") + (Integer) Host.get(widget, "height") / 2;
    }
}
