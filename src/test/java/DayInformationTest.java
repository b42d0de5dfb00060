/*
 * Opens today's date through the picker, checks the sign text and the second tab's rating pictures
 * against the drawn screen, saves the day as favourite, then steers the picker to a March before
 * the data's start and expects a refusal.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A day's information from the date picker, saved as a favourite; a date outside the data. */
public class DayInformationTest {

    @Test
    public void showsTheDayInTabsSavesItAndRefusesADateOutsideTheData() throws Exception {
        Host.start();
        Host.press(Host.FIRE);
        Host.await("DatePickerScreen");
        Host.press(Host.FIRE);
        Host.await("ItemScreen");

        Object today = Host.type("MoonDate").getConstructor().newInstance();
        Object day = Host.get(Host.screen(), "day");
        assertEquals(today.toString(), Host.get(day, "date").toString());
        // signIndex counts from 1, so 1 is subtracted to index string array 4.
        String sign = ((String[]) Host.call(Host.type("LocaleStrings"), "getStringArray", 4))[
                ((Byte) Host.get(day, "signIndex")).intValue() - 1];
        assertEquals(sign, Host.texts().get(0));

        Host.press(Host.RIGHT);
        assertEquals(1, Host.get(Host.get(Host.screen(), "display"), "index"));
        assertTrue(Host.banner().startsWith("Effects ("));
        for (Object item : (Vector<?>) Host.get(Host.body(), "items")) {
            if (Host.type("ImageItem").isInstance(item)) { // a rating picture, drawn where its item is
                int[] colour = new int[1];
                ((Image) Host.get(item, "image")).getRGB(colour, 0, 1, 0, 0, 1, 1);
                // The image's top-left pixel must appear one pixel right of the item's left and
                // one below its top plus the button's top padding, compared as RGB only.
                int y = (Integer) Host.get(item, "top") + (Integer) Host.staticField("Theme", "buttonPaddingTop") + 1;
                assertEquals(colour[0] & 0xFFFFFF, Host.pixel((Integer) Host.get(item, "left") + 1, y));
            }
        }

        Host.press(Host.SOFT_LEFT, Host.FIRE); // options: save
        assertEquals("Saved as favourite.", Host.popupText());
        Vector<?> saved = (Vector<?>) Host.get(Host.staticField("MoonCanvas", "favourites"), "items");
        assertEquals(1, saved.size());
        assertEquals(today.toString(), Host.get(saved.elementAt(0), "payload").toString());

        Host.press(Host.FIRE, Host.SOFT_RIGHT);
        Host.await("DatePickerScreen");
        Object picked = Host.get(Host.get(Host.screen(), "picker"), "date");
        // LEFT steps the field back by one, so from the day it wraps to the year; the DOWN presses
        // then lower the year until the range's first year holds it.
        Host.press(Host.LEFT); // the year stops at the data's first year
        for (int k = 0; k < 5; k++) {
            Host.press(Host.DOWN);
        }
        // LEFT again moves to the month, which DOWN steps back, wrapping, until it reaches 3, with
        // at most 12 presses.
        Host.press(Host.LEFT);
        for (int k = 0; k < 12 && ((Integer) Host.get(picked, "month")).intValue() != 3; k++) {
            Host.press(Host.DOWN);
        }
        assertEquals(2024, Host.get(picked, "year"));
        Host.press(Host.FIRE);
        assertEquals("Moon data exist from 01.07.2024 to 31.12.2027 only.", Host.popupText());
        assertEquals("DatePickerScreen", Host.screenName());
    }
}
