import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 1: the title picture, then loading, then the main menu. */
public class StartTest {

    @Test
    public void titleEndsByItselfThenDataAreLoadedAndTheMainMenuShows() throws Exception {
        Host.launch();
        assertEquals(1, Host.get(Host.get(Host.type("BaseCanvas"), "instance"), "state"));
        assertNull(Host.screen());

        Host.await("MainMenu"); // no key: the title ends after about 4.5 s
        assertEquals("Moon calendar", Host.banner());
        assertEquals(java.util.Arrays.asList("Day information", "Activity calendar", "Persons", "Advice lexicon",
                "History", "Favourites", "Help", "About"), Host.texts());
        assertEquals("01.07.2024", Host.staticField("DayInfo", "previousMoon").toString());
        assertEquals("31.12.2027", Host.staticField("DayInfo", "currentMoon").toString());
    }
}
