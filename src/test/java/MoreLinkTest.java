/*
 * Writes a properties JAD that switches on the "more" entry with a URL, starts the app with it,
 * and checks that the eighth main-menu entry reads "More". Selecting that entry must hand the URL
 * to the phone and show a failure popup. The phone's refusal is made up by a proxy around the
 * current MicroEmulator: it records each platformRequest argument and throws, and it forwards
 * every other call to the real emulator.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** The "more" entry from the application properties asks the phone to open its URL. */
public class MoreLinkTest {

    @Test
    public void moreEntryRequestsTheUrlAndShowsAFailure() throws Exception {
        // The file sits under target, and its path goes to Host.start through the --propertiesjad
        // option.
        File jad = new File("target/more.jad");
        try (FileWriter out = new FileWriter(jad)) {
            out.write("XozMoreEnable: true\nXozMoreURL: http://localhost/more\n");
        }
        Host.start("--propertiesjad", jad.getPath());
        assertEquals("More", Host.texts().get(7));

        // the phone refuses the request
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        final List<String> requested = new ArrayList<>();
        // The proxy wraps the emulator that Host.start installed, so it has to be set after the
        // start; otherwise there is no emulator to forward to.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { MicroEmulator.class }, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        requested.add((String) args[0]);
                        throw new IllegalStateException("no browser");
                    }
                    return method.invoke(emulator, args);
                }));
        // Seven DOWN presses move the focus from entry 0 to entry 7, the "More" entry checked
        // above.
        for (int k = 0; k < 7; k++) {
            Host.press(Host.DOWN);
        }
        Host.press(Host.FIRE);
        assertEquals("[http://localhost/more]", requested.toString());
        assertEquals("The link could not be opened.", Host.popupText());
    }
}
