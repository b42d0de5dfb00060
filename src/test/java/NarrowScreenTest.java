import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.Test;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/** Job 10: on a screen that is not 240 wide the app draws a hint arrow instead of its screens. */
public class NarrowScreenTest {

    @Test
    public void drawsTheHintArrow() throws Exception {
        Headless.main(new String[] { "--resizableDevice", "176", "208", "Mondkalender" });
        Thread.sleep(1000);
        Host.press(Host.FIRE);
        Host.await("MainMenu");
        Host.frames(3);
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        BufferedImage image = (BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage();
        assertEquals(0xFFFFFF, image.getRGB(88 + 10, 104) & 0xFFFFFF); // the arrow's shaft
        assertEquals(0x000000, image.getRGB(20, 10) & 0xFFFFFF); // no title bar
        assertEquals(0x000000, image.getRGB(20, 40) & 0xFFFFFF); // no menu
    }
}
