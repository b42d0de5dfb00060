import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the MIDlet in MicroEmulator's headless host inside the test JVM, presses its keys as a user
 * does and reads its state through the MIDlet's class loader.
 */
public class Host {
    /**
     * Negative key codes for the direction, fire and soft keys, passed to keyPressed as they
     * stand.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Starts the MIDlet at 240x320 and waits for its title picture. */
    public static void launch(String... extra) throws Exception {
        // The caller's options go first, then the device size and the MIDlet name.
        String[] args = new String[extra.length + 4];
        System.arraycopy(extra, 0, args, 0, extra.length);
        System.arraycopy(new String[] { "--resizableDevice", "240", "320", "Mondkalender" }, 0, args, extra.length, 4);
        Object before = MIDletBridge.getCurrentMIDlet();
        Headless.main(args);
        // Waits up to 5 s (100 x 50 ms) for a MIDlet other than one left from an earlier start.
        for (int k = 0; k < 100 && (MIDletBridge.getCurrentMIDlet() == before || MIDletBridge.getCurrentMIDlet() == null); k++) {
            Thread.sleep(50);
        }
        frames(2);
    }

    /** Starts the MIDlet, leaves the title picture with a key and waits for the main menu. */
    public static void start(String... extra) throws Exception {
        launch(extra);
        press(FIRE);
        await("MainMenu");
    }

    /** Waits up to 8 s for the named screen, then checks that it is shown. */
    public static void await(String name) throws Exception {
        // 80 x 100 ms gives the 8 s; on timeout the assertion reports the screen actually shown.
        for (int k = 0; k < 80 && (screen() == null || !screenName().equals(name)); k++) {
            Thread.sleep(100);
        }
        frames(1);
        org.junit.Assert.assertEquals(name, screen() == null ? null : screenName());
    }

    /** The screen body that takes the keys: a TabPanel's current tab, else the screen's display. */
    public static Object body() throws Exception {
        Object display = get(screen(), "display");
        // Compared by name because the class lives in the MIDlet's loader, not the test's.
        return display.getClass().getName().equals("TabPanel") ? get(display, "current") : display;
    }

    /** The texts of the body's TextItems and MenuEntries, in order. */
    public static java.util.List<String> texts() throws Exception {
        return texts(body());
    }

    public static java.util.List<String> texts(Object scrollScreen) throws Exception {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (Object item : (java.util.Vector<?>) get(scrollScreen, "items")) {
            if (type("TextItem").isInstance(item)) {
                texts.add((String) get(item, "text"));
            }
        }
        return texts;
    }

    public static Object focused() throws Exception {
        return get(body(), "focused");
    }

    public static String banner() throws Exception {
        return (String) get(staticField("ScreenHost", "banner"), "text");
    }

    /** A MoonDate of the MIDlet's loader. */
    public static Object date(int year, int month, int day) throws Exception {
        // A default MoonDate, with its three fields then overwritten.
        Object date = type("MoonDate").getConstructor().newInstance();
        set(date, "year", year);
        set(date, "month", month);
        set(date, "day", day);
        return date;
    }

    public static void set(Object owner, String field, Object value) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, value);
    }

    public static Class<?> type(String name) throws Exception {
        // Classes must come from the MIDlet's loader; the test's own copies would be different
        // types to the app.
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(name);
    }

    public static Object get(Object owner, String field) throws Exception {
        // A Class stands for its static fields, which are read with a null receiver.
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        // Walks up the superclasses, since a field such as top or items may be declared in a base
        // class.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(owner instanceof Class ? null : owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    public static Object staticField(String type, String field) throws Exception {
        return get(type(type), field);
    }

    public static Object call(Object owner, String method, Object... args) throws Exception {
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Matches by name and argument count only, so the first such method found is the
                // one invoked.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof Class ? null : owner, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** The screen shown, or null before the main menu. */
    public static Object screen() throws Exception {
        return MIDletBridge.getCurrentMIDlet() == null ? null : staticField("ScreenHost", "currentState");
    }

    public static String screenName() throws Exception {
        return screen().getClass().getName();
    }

    public static boolean popupVisible() throws Exception {
        return ((Boolean) staticField("ScreenHost", "popupVisible")).booleanValue();
    }

    public static String popupText() throws Exception {
        return (String) staticField("ScreenHost", "popupText");
    }

    public static void press(int... codes) throws Exception {
        for (int code : codes) {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
            // A short hold between press and release so the app sees the key held.
            Thread.sleep(20);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
            // the app clears a key's state at the end of the frame that handled it
            int[] states = (int[]) staticField("KeyInput", "keyStates");
            // Waits up to 2 s until every key state is back to zero.
            for (int k = 0; k < 100 && !java.util.Arrays.equals(states, new int[states.length]); k++) {
                Thread.sleep(20);
            }
            frames(1);
        }
    }

    public static void frames(int count) throws InterruptedException {
        // One frame is taken as 160 ms.
        Thread.sleep(160L * count);
    }

    /** The colour of a pixel on the phone's screen. */
    public static int pixel(int x, int y) {
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
        // Alpha is masked off so the result compares with a plain RGB value.
        return ((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage()).getRGB(x, y) & 0xFFFFFF;
    }
}
