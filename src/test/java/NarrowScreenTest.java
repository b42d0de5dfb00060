import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.app.Headless;

/** On a screen that is not 240 wide the app draws a hint arrow instead of its screens. */
public class NarrowScreenTest {

    @Test
    public void drawsTheHintArrow() throws Exception {
        Headless.main(new String[] { "--resizableDevice", "176", "208", "Mondkalender" });
        Thread.sleep(1000);
        Host.press(Host.FIRE);
        Host.await("MainMenu");
        Host.frames(3);
        // 88 and 104 are the centre of the 176 by 208 screen; the shaft is checked 10 pixels right
        // of it.
        assertEquals(0xFFFFFF, Host.pixel(88 + 10, 104)); // the arrow's shaft
        assertEquals(0x000000, Host.pixel(20, 10)); // no title bar
        assertEquals(0x000000, Host.pixel(20, 40)); // no menu
    }
}
