/*
 * Saves today's day as favourite and adds a person, exits through the confirmation, starts a new
 * MIDlet on the same on-disk record stores and checks both survived.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit through the confirmation; favourites and persons are there after the next start. */
public class ExitRestartTest {

    @Test
    public void keepsFavouritesAndPersonsAcrossARestart() throws Exception {
        // record stores on disk, in a folder of this test
        System.setProperty("user.home", Files.createTempDirectory("restart-home").toString());
        // With file record stores the second start reads what the first one wrote.
        Host.start("--rms", "file");
        Host.press(Host.FIRE, Host.FIRE);
        Host.await("ItemScreen");
        // Options, save, dismiss the popup, then back out twice to the main menu.
        Host.press(Host.SOFT_LEFT, Host.FIRE, Host.FIRE, Host.SOFT_RIGHT, Host.SOFT_RIGHT);
        Host.await("MainMenu");
        ((Vector<Object>) Host.staticField("MoonCanvas", "personNames")).addElement("Al");
        ((Vector<Object>) Host.staticField("MoonCanvas", "birthDates")).addElement(Host.date(1990, 5, 17));

        // The first instance is kept to prove that the second start creates a new one and that the
        // first stopped running.
        Object first = MIDletBridge.getCurrentMIDlet();
        Host.press(Host.SOFT_RIGHT);
        assertEquals("Exit the moon calendar?", Host.popupText());
        Host.press(Host.SOFT_LEFT);
        // Waits three frames so the app can clear its running flag before it is read.
        Host.frames(3);
        assertEquals(false, Host.get(first.getClass(), "running"));

        Host.start("--rms", "file");
        assertNotSame(first, MIDletBridge.getCurrentMIDlet());
        Vector<?> saved = (Vector<?>) Host.get(Host.staticField("MoonCanvas", "favourites"), "items");
        assertEquals(1, saved.size());
        Object today = Host.type("MoonDate").getConstructor().newInstance();
        assertEquals(today.toString(), Host.get(saved.elementAt(0), "payload").toString());
        assertEquals("[Al]", Host.staticField("MoonCanvas", "personNames").toString());
        assertEquals("[17.05.1990]", Host.staticField("MoonCanvas", "birthDates").toString());
    }
}
