/*
 * Generates every resource the MIDlet reads, writing each binary file through a DataOutputStream
 * in the order its reader expects. The outputs are the string table en.tx2, the theme metrics and
 * images, the bitmap fonts with their .xfont metrics, single-colour pictures, the moon data split
 * into 400-day files plus an index file, and the advice index with one file per category. main
 * runs the five writers one after another; none depends on another's output. All files go through
 * file or write, which create the missing folders under OUT, and the relative paths need the
 * project root as working directory.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the MIDlet's resources into src/main/resources: the English strings, the theme with its
 * fonts (drawn from DejaVu Sans), plain placeholder pictures, the moon data and the advice data.
 * Run from the project root: java tools/Generate.java
 */
public class Generate {
    /**
     * This path is relative, so it resolves against the working directory.
     */
    static final File OUT = new File("src/main/resources");
    /**
     * A fixed absolute path: createFont fails with an IOException when the font is not installed
     * there.
     */
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

    public static void main(String[] args) throws Exception {
        strings();
        theme();
        pictures();
        moonData();
        adviceData();
    }

    // ---- strings: the sections in LocaleStrings.readLocaleData's order ----

    static final String[] SIGNS = { "Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra",
            "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces" };

    static void strings() throws IOException {
        // There are 86 slots, indexes 0 to 85. Every slot starts as "" so the gaps that put leaves
        // write as empty strings; writeUTF would throw a NullPointerException on null.
        String[] s = new String[86];
        java.util.Arrays.fill(s, "");
        // These 34 values fill indexes 0 to 33, and indexes 34 to 38 stay empty.
        put(s, 0, ".", "More", "", "Select", "Edit", "Back", "OK", "Cancel", "Delete", "Options", "Close",
                "Exit", "", "", "The link could not be opened.", "Loading...", "",
                "Waning moon", "New moon", "Full moon", "Waxing moon",
                "Element:", "Ruling planet:", "Body zone:", "Plant part:", "Colour:", "Quality:",
                "No special ratings on this day.", "Today", "Pick a date", "Legend",
                "Physical", "Emotional", "Intellectual");
        // These 32 values fill indexes 39 to 70, and indexes 71 to 73 stay empty.
        put(s, 39, "Advice lexicon", "Entries", "About this category", "Info", "Save as favourite",
                "Back to the index", "Close the lexicon", "Saved as favourite.", "Overview", "Persons",
                "Add person", "Compare", "Delete person", "Comparison", "Compatibility", "Physical",
                "Emotional", "Intellectual", "Overall", "The values compare the biorhythms of both persons.",
                "Add person", "Birth date:", "Name", "Add", "Please enter a name.", "Favourites", "History",
                "Delete entry", "Entry deleted.", "Birth date", "Choose a date",
                "The birth date must not lie in the future.");
        // These twelve values fill indexes 74 to 85. Index 84 is the help text and 85 the about
        // text, which PagesTest compares. Both hold literal backslashes between their paragraphs.
        put(s, 74, "Moon calendar", "Day information", "Activity calendar", "Persons", "Advice lexicon",
                "Help", "About", "Today lies outside the moon data.", "Exit the moon calendar?",
                "The list is empty.",
                "Day information: pick a date with the arrow keys, left and right choose day, month or "
                        + "year.\\Activity calendar: pick a group and an activity to see the rating of each "
                        + "day of the month.\\Persons: add a name and birth date to see the biorhythm, or "
                        + "compare two persons.\\Soft keys: left opens the options, right goes back.",
                "Mondkalender 1.0.1\\A moon calendar with day information, activity ratings, an advice "
                        + "lexicon and biorhythms.\\The moon data follow a simple rule and serve as an "
                        + "example only.");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: an int count, then each string as modified UTF-8 with a two-byte length prefix.
        out.writeInt(s.length);
        for (String t : s) out.writeUTF(t);

        // Four prefix and suffix pairs follow, each written as two UTF strings after an int count.
        String[][] pairs = { { "Phase: ", "" }, { "Biorhythm: ", "" }, { "Choose person ", "" }, { "Day: ", "" } };
        out.writeInt(pairs.length);
        for (String[] p : pairs) { out.writeUTF(p[0]); out.writeUTF(p[1]); }

        // templates: argument indexes, then the fragments around them
        Object[][] templates = { { new int[] { 0, 1, 2 }, new String[] { "", ".", ".", "" } },
                { new int[] { 0, 1, 2 }, new String[] { "", ". ", " ", "" } },
                { new int[] { 0, 1 }, new String[] { "Moon data exist from ", " to ", " only." } } };
        // Each template is written as a byte count of argument indexes, the indexes as bytes, a
        // byte count of fragments, then the fragments. There is one fragment more than there are
        // indexes, so the fragments surround the arguments: "05", "03", "2026" in template 0 yield
        // "05.03.2026".
        out.writeInt(templates.length);
        for (Object[] t : templates) {
            int[] ids = (int[]) t[0];
            String[] parts = (String[]) t[1];
            out.writeByte(ids.length);
            for (int id : ids) out.writeByte(id);
            out.writeByte(parts.length);
            for (String part : parts) out.writeUTF(part);
        }

        // The list positions matter: 0 is the months, 1 to 3 are empty, 4 is the signs, 5 to 8 are
        // empty, 9 is the four groups, 10 to 13 are each group's activities and 14 to 25 are the
        // detail rows of the twelve signs.
        List<String[]> arrays = new ArrayList<>();
        arrays.add(new String[] { "January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December" });
        arrays.add(new String[0]);
        arrays.add(new String[0]);
        arrays.add(new String[0]);
        arrays.add(SIGNS);
        for (int k = 5; k < 9; k++) arrays.add(new String[0]);
        arrays.add(new String[] { "Effects", "Health", "Household", "Garden" });
        // activities of each group: as many as DayInfo reads flags (13, 9, 14, 14)
        arrays.add(new String[] { "Haircut", "Cutting nails", "Skin care", "Massage", "Starting a diet",
                "Detox", "Operations", "Dentist", "Sauna", "Sports", "Sleep", "Travel", "Decisions" });
        arrays.add(new String[] { "Foot care", "Hair wash", "Facial", "Exercise", "Tooth care", "Fasting",
                "Medicine", "Vaccination", "Blood donation" });
        arrays.add(new String[] { "Washing", "Window cleaning", "Ironing", "Airing", "Baking", "Preserving",
                "Painting", "Cutting wood", "Floor cleaning", "Shoe care", "Polishing silver",
                "Removing mould", "Moving house", "Storing supplies" });
        arrays.add(new String[] { "Sowing", "Planting", "Pruning", "Weeding", "Watering", "Fertilising",
                "Harvest", "Mowing the lawn", "Repotting", "Grafting", "Composting", "Pest control",
                "Felling trees", "Picking flowers" });
        // six detail rows for each sign
        String[] details = { "Fire Mars Head Fruit Red Cardinal", "Earth Venus Neck Root Green Fixed",
                "Air Mercury Shoulders Flower Yellow Mutable", "Water Moon Chest Leaf Silver Cardinal",
                "Fire Sun Heart Fruit Gold Fixed", "Earth Mercury Belly Root Brown Mutable",
                "Air Venus Hips Flower Blue Cardinal", "Water Mars Pelvis Leaf Crimson Fixed",
                "Fire Jupiter Thighs Fruit Purple Mutable", "Earth Saturn Knees Root Black Cardinal",
                "Air Saturn Calves Flower Turquoise Fixed", "Water Jupiter Feet Leaf Sea-green Mutable" };
        // Splitting on spaces gives six rows per sign; "Sea-green" uses a hyphen so that it stays
        // one row.
        for (String d : details) arrays.add(d.split(" "));
        out.writeInt(arrays.size());
        for (String[] a : arrays) {
            // Each array is a short length followed by its strings.
            out.writeShort(a.length);
            for (String t : a) out.writeUTF(t);
        }

        // The two index lists point into the arrays above: 10 to 13 are the activity arrays of the
        // four groups, and 14 to 25 are the detail arrays in SIGNS order.
        int[][] nested = { { 10, 11, 12, 13 }, { 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25 } };
        out.writeInt(nested.length);
        for (int[] n : nested) {
            out.writeShort(n.length);
            for (int index : n) out.writeShort(index);
        }
        write("en.tx2", bytes.toByteArray());
    }

    /**
     * Copies the values into s starting at from. Running past index 85 throws
     * ArrayIndexOutOfBoundsException.
     */
    static void put(String[] s, int from, String... values) {
        System.arraycopy(values, 0, s, from, values.length);
    }

    // ---- theme: metrics in Theme.loadTheme's order, images, fonts ----

    static void theme() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // insets of button, selection, frame, scrollbar cap; margins top, bottom, left, right; button paddings
        // top, bottom, left, right; item padding, text gap
        for (int b : new int[] { 4, 3, 4, 3, 2, 2, 2, 2, 3, 3, 6, 10, 3, 2 }) out.writeByte(b);
        // stripe, highlight, underline, tab line, entry highlight colours, two unused, show border
        for (int c : new int[] { 0x203050, 0x3060C0, 0x8090B0, 0x8090B0, 0xFFE060, 0, 0 }) out.writeInt(c);
        out.writeBoolean(true);
        // The theme file holds 14 metric bytes, then seven ints, then the flag.
        write("theme/theme.dat", bytes.toByteArray());

        // Each picture is a fill with a one-pixel border; equal colours give a plain area. The
        // full-width pictures are 240 pixels wide, the width the app's screens are drawn for, as
        // NarrowScreenTest shows.
        box("theme/bg_title.png", 240, 26, 0x182848, 0x182848);
        box("theme/bg_page.png", 240, 320, 0x101C30, 0x101C30);
        box("theme/bg_softkeys.png", 240, 24, 0x283040, 0x283040);
        box("theme/button_normal.png", 240, 24, 0x1C3050, 0x506890);
        box("theme/button_highlighted.png", 240, 24, 0x2C5090, 0xFFE060);
        box("theme/frame.png", 240, 24, 0x202C44, 0x8090B0);
        box("theme/selection.png", 240, 20, 0x3060C0, 0x3060C0);
        box("theme/scrollbar_bg.png", 6, 20, 0x283040, 0x283040);
        box("theme/scrollbar_bar.png", 6, 20, 0x8090B0, 0x8090B0);
        box("theme/tab_normal.png", 36, 24, 0x1C3050, 0x506890);
        box("theme/tab_selected.png", 36, 24, 0x2C5090, 0xFFE060);
        box("theme/edit.png", 10, 12, 0xFFE060, 0xFFE060);
        // Two 8×12 triangles; the left one has its tip at (0, 6), the right one at (8, 6).
        arrow("theme/arrow_left.png", true);
        arrow("theme/arrow_right.png", false);

        // Each font gets its own sheet because the glyphs are drawn in one baked-in colour; the
        // sizes are in points.
        font("theme/font_normal", 13f, 0xFFFFFF);
        font("theme/font_highlight", 13f, 0xFFE060);
        font("theme/font_small", 11f, 0xD0D8E8);
        font("theme/font_large", 16f, 0xFFFFFF);
    }

    /** A glyph sheet and its .xfont: line height, characters, one range (prefix 0), widths, spacing. */
    static void font(String name, float size, int rgb) throws Exception {
        // The TrueType file is read once per font and then scaled with deriveFont.
        java.awt.Font awt = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, new File(DEJAVU)).deriveFont(size);
        StringBuilder chars = new StringBuilder();
        // Codes 32 to 126 and 160 to 255 make 95 + 96 = 191 characters; the control codes between
        // them are left out.
        for (char c = 32; c < 127; c++) chars.append(c);
        for (char c = 160; c < 256; c++) chars.append(c);
        // The 1×1 image only supplies a Graphics from which to take font metrics.
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = scratch.createGraphics().getFontMetrics(awt);
        int lineHeight = fm.getHeight();
        int sheetWidth = 256;
        int[] widths = new int[chars.length()];
        int x = 0, y = 0;
        int[][] places = new int[chars.length()][];
        for (int j = 0; j < chars.length(); j++) {
            widths[j] = fm.charWidth(chars.charAt(j));
            // the same line breaks as the Font class computes when it reads the sheet
            if (x + widths[j] > sheetWidth) { x = 0; y += lineHeight; }
            places[j] = new int[] { x, y };
            x += widths[j];
        }
        // The sheet is tall enough for the last row: its y plus one line height.
        BufferedImage sheet = new BufferedImage(sheetWidth, y + lineHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(awt);
        g.setColor(new Color(rgb));
        for (int j = 0; j < chars.length(); j++) {
            // drawString places the baseline, so adding the ascent puts each glyph's top at its
            // row's y.
            g.drawString(String.valueOf(chars.charAt(j)), places[j][0], places[j][1] + fm.getAscent());
        }
        ImageIO.write(sheet, "png", file(name + ".png"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout of the .xfont: line height, the character string, a range count of 1, the range
        // bytes, one width byte per character in the same order, then spacing 0.
        out.writeByte(lineHeight);
        out.writeUTF(chars.toString());
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(255);
        for (int w : widths) out.writeByte(w);
        out.writeByte(0);
        write(name + ".xfont", bytes.toByteArray());
    }

    // ---- plain single-colour pictures ----

    static void pictures() throws IOException {
        // The title picture covers the full 240×320 screen.
        box("title.png", 240, 320, 0x182848, 0x182848);
        String[] signFiles = { "aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra", "scorpio",
                "saggitarius", "capricorn", "aquarius", "pisces" };
        // Twelve sign pictures, named in SIGNS order.
        for (String f : signFiles) box("signs/" + f + ".png", 32, 32, 0x8090B0, 0x8090B0);
        // Eight moon pictures: "new" has a dark fill with a light border, and the others are light
        // throughout.
        for (String f : new String[] { "a0", "a1", "a2", "full", "new", "z0", "z1", "z2" })
            box("dayinfo/moon_" + f + ".png", 32, 32, f.equals("new") ? 0x303840 : 0xE0E0D0, 0xE0E0D0);
        for (String f : new String[] { "effects", "health", "household", "garden", "housefix" })
            box("dayinfo/tab_icon_" + f + ".png", 20, 20, 0xFFE060, 0xFFE060);
        // A zero colour marks a rating with no picture, so ratings 3 and 4 are skipped. Each of
        // the others is written twice, once by name and once numbered k + 1: rate_1, rate_2,
        // rate_5 and rate_6.
        int[] ratingColours = { 0x20C040, 0x90D040, 0, 0, 0xE09030, 0xE03030 };
        String[] ratingNames = { "very_good", "good", "", "", "bad", "very_bad" };
        for (int k = 0; k < 6; k++) {
            if (ratingColours[k] == 0) continue;
            box("rating_" + ratingNames[k] + ".png", 16, 16, ratingColours[k], ratingColours[k]);
            box("dayinfo/rate_" + (k + 1) + ".png", 16, 16, ratingColours[k], ratingColours[k]);
        }
    }

    /**
     * TYPE_INT_RGB has no alpha, so every pixel is opaque. drawRect needs w − 1 and h − 1 to keep
     * the border inside the image.
     */
    static void box(String name, int w, int h, int fill, int border) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(fill));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(border));
        g.drawRect(0, 0, w - 1, h - 1);
        ImageIO.write(image, "png", file(name));
    }

    static void arrow(String name, boolean left) throws IOException {
        // ARGB keeps the pixels outside the triangle transparent.
        BufferedImage image = new BufferedImage(8, 12, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFE060));
        g.fillPolygon(left ? new int[] { 8, 0, 8 } : new int[] { 0, 8, 0 }, new int[] { 0, 6, 12 }, 3);
        ImageIO.write(image, "png", file(name));
    }

    // ---- moon data: 59 bytes a day, files of 400 days, then the index ----

    static final LocalDate FIRST = LocalDate.of(2024, 7, 1);
    /**
     * The data cover 01.07.2024 to 31.12.2027, the range the app names when it refuses a date.
     */
    static final LocalDate LAST = LocalDate.of(2027, 12, 31);

    /**
     * The files start on 2024-07-01, 2025-08-05, 2026-09-09 and 2027-10-14; the next start would
     * fall after LAST. The last file therefore holds only the 79 days up to 31.12.2027.
     */
    static void moonData() throws IOException {
        List<LocalDate> starts = new ArrayList<>();
        for (LocalDate start = FIRST; !start.isAfter(LAST); start = start.plusDays(400)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (LocalDate d = start; d.isBefore(start.plusDays(400)) && !d.isAfter(LAST); d = d.plusDays(1)) {
                day(out, d);
            }
            // The name uses the count before the add, so the files are numbered moon_data0 to
            // moon_data3 in date order.
            write("moon_data" + starts.size(), bytes.toByteArray());
            starts.add(start);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The index is a short count, each file's start date, FIRST, LAST and the record size. The
        // record size is 59: a 3-byte date, sign, phase, four filler bytes and 50 flags.
        out.writeShort(starts.size());
        for (LocalDate d : starts) date(out, d);
        date(out, FIRST);
        date(out, LAST);
        out.writeByte(59);
        write("moon_data_indices", bytes.toByteArray());
    }

    /**
     * Phase from the mean synodic month counted from the new moon of 2000-01-06 18:14 UTC; sign from
     * the moon's mean longitude; each flag 1..6 from sign, phase, group and activity.
     */
    static void day(DataOutputStream out, LocalDate d) throws IOException {
        // Days from 2000-01-01 to noon of d.
        double days = d.toEpochDay() + 0.5 - LocalDate.of(2000, 1, 1).toEpochDay();
        // The second modulo keeps the age within 0 to 29.53 days, even for dates before the
        // reference.
        double age = ((days - 5.26) % 29.530589 + 29.530589) % 29.530589;
        int phase;
        // New moon is phase 13, full moon is 14, waning is 0 to 12 and waxing is 15 to 27. For
        // example, age 7.375 gives (6.625 × 13 / 13.25) = 6.5, cut to 6, so phase 21. Math.min
        // caps both ranges at 12, so age 13.99 gives 27.
        if (age < 0.75 || age >= 28.78) phase = 13;
        else if (age < 14.0) phase = 15 + Math.min(12, (int) ((age - 0.75) * 13 / 13.25));
        else if (age < 15.5) phase = 14;
        else phase = Math.min(12, (int) ((age - 15.5) * 13 / 13.28));
        // The mean longitude is taken at midnight of d and kept within 0 to 360 degrees. Each
        // 30-degree slice is one sign, from 1 to 12; for example, 45° gives sign 2.
        double longitude = ((218.316 + 13.176396 * (days - 0.5)) % 360 + 360) % 360;
        int sign = (int) (longitude / 30) + 1;
        date(out, d);
        out.writeByte(sign);
        out.writeByte(phase);
        // Four filler bytes, each written as 0xFF.
        out.writeByte(-1); out.writeByte(-1); out.writeByte(-1); out.writeByte(-1);
        int group = 0;
        for (int count : new int[] { 9, 14, 13, 14 }) {
            // Every flag lies in 1 to 6 through % 6 + 1. The groups are written in the order 9,
            // 14, 13, 14, which totals 50 flags a day.
            for (int i = 0; i < count; i++) out.writeByte(1 + (sign * 5 + i * 7 + group * 3 + phase / 7) % 6);
            group++;
        }
    }

    static void date(DataOutputStream out, LocalDate d) throws IOException {
        // Three bytes: year − 1900, then the day, then the month. writeByte keeps only the low
        // eight bits, and 2027 gives 127, the largest positive signed byte.
        out.writeByte(d.getYear() - 1900);
        out.writeByte(d.getDayOfMonth());
        out.writeByte(d.getMonthValue());
    }

    // ---- advice data: the index of titles, then one file a category ----

    static void adviceData() throws IOException {
        // Each row holds a category title, its intro, then pairs of entry title and text.
        String[][] categories = {
                { "Hair care", "Hair grows back faster or slower with the moon.",
                        "Cutting", "Cut hair while the moon is waxing for fuller growth.",
                        "Washing", "Wash hair on days of the air signs.",
                        "Colouring", "Colour hair when the moon is in Leo or Virgo." },
                { "Garden", "Plants take up water and strength with the moon.",
                        "Sowing", "Sow above-ground plants while the moon is waxing.",
                        "Pruning", "Prune trees while the moon is waning.",
                        "Watering", "Water on days of the water signs." },
                { "Household", "Chores go easier on the right days.",
                        "Window cleaning", "Clean windows while the moon is waning.",
                        "Washing", "Wash on days of the water signs, with less powder.",
                        "Airing", "Air the rooms on days of the air signs." },
                { "Health", "The body zones follow the signs.",
                        "Operations", "Avoid operations on the body zone of the day's sign.",
                        "Fasting", "Start fasting while the moon is waning.",
                        "Foot care", "Care for the feet when the moon is in Pisces." } };
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(index);
        // The index is a byte count, the titles, then a closing 0 byte.
        out.writeByte(categories.length);
        for (String[] c : categories) out.writeUTF(c[0]);
        out.writeByte(0);
        write("advice_data_index", index.toByteArray());
        for (int k = 0; k < categories.length; k++) {
            String[] c = categories[k];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream file = new DataOutputStream(bytes);
            file.writeUTF(c[0]);
            file.writeUTF(c[1]);
            // Eight strings give (8 − 2) / 2 = 3 entries. All entry titles are written first, then
            // all texts, in the same order.
            int entries = (c.length - 2) / 2;
            file.writeByte(entries);
            for (int i = 0; i < entries; i++) file.writeUTF(c[2 + 2 * i]);
            for (int i = 0; i < entries; i++) file.writeUTF(c[3 + 2 * i]);
            // Advice files are numbered from 1, while the moon files start at 0.
            write("advice_data" + (k + 1), bytes.toByteArray());
        }
    }

    // ---- files ----

    static File file(String name) {
        File f = new File(OUT, name);
        // mkdirs creates theme, signs and dayinfo under OUT on first use.
        f.getParentFile().mkdirs();
        return f;
    }

    static void write(String name, byte[] data) throws IOException {
        // try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(data);
        }
    }
}
