/*
 * Holds one day's record read from a data stream and builds a tabbed panel for it. The record
 * holds the date, a sign index, a moon phase index and four groups of rating flags. read consumes
 * the fields in a fixed order, including two time values it discards. buildScreen loads the shared
 * icon arrays on first use. It then creates a summary tab with the sign, the phase and six
 * sign-specific detail rows, plus one tab per flag group that lists labels by rating.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class DayInfo {
	public MoonDate date;
	private byte signIndex;
	private byte phaseIndex;
	private byte[] gardenFlags = new byte[14];
	private byte[] effectFlags = new byte[13];
	private byte[] healthFlags = new byte[9];
	private byte[] householdFlags = new byte[14];
	/**
	 * Groups are kept in tab order: effects, health, household, garden. The stream order differs.
	 */
	public byte[][] flagGroups;
	public static MoonDate firstDate;
	public static MoonDate lastDate;
	private static final String[] ratingImagePaths = {
		"/rating_very_good.png",
		"/rating_good.png",
		"/rating_bad.png",
		"/rating_very_bad.png" };
	private static final String[] signImagePaths = {
		"/signs/aries.png",
		"/signs/taurus.png",
		"/signs/gemini.png",
		"/signs/cancer.png",
		"/signs/leo.png",
		"/signs/virgo.png",
		"/signs/libra.png",
		"/signs/scorpio.png",
		"/signs/saggitarius.png",
		"/signs/capricorn.png",
		"/signs/aquarius.png",
		"/signs/pisces.png" };
	private static final String[] phaseImagePaths = {
		"/dayinfo/moon_a0.png",
		"/dayinfo/moon_a1.png",
		"/dayinfo/moon_a2.png",
		"/dayinfo/moon_full.png",
		"/dayinfo/moon_new.png",
		"/dayinfo/moon_z0.png",
		"/dayinfo/moon_z1.png",
		"/dayinfo/moon_z2.png" };
	private static final String[] tabImagePaths = {
		"/dayinfo/tab_icon_effects.png",
		"/dayinfo/tab_icon_health.png",
		"/dayinfo/tab_icon_household.png",
		"/dayinfo/tab_icon_garden.png",
		"/dayinfo/tab_icon_housefix.png" };
	/**
	 * Shared by all instances and loaded lazily by buildScreen; an image that fails to load stays
	 * null.
	 */
	private static Image[] tabIcons;
	private static Image[] signIcons;
	private static Image[] ratingIcons;
	private static Image[] phaseIcons;

	public static DayInfo read(DataInputStream stream) throws IOException {
		DayInfo info = new DayInfo();
		info.date = MoonDate.read(stream);
		info.signIndex = stream.readByte();
		info.phaseIndex = stream.readByte();

		// Two time values are read only to move the stream past them; the results are dropped.
		TimeOfDay.read(stream);
		TimeOfDay.read(stream);

		// Stream order is health, garden, effects, household. Each count must match the resource
		// exactly, or every later field shifts.
		info.healthFlags = readFlags(9, stream);
		info.gardenFlags = readFlags(14, stream);
		info.effectFlags = readFlags(13, stream);
		info.householdFlags = readFlags(14, stream);
		info.flagGroups = new byte[][] { info.effectFlags, info.healthFlags,
				info.householdFlags, info.gardenFlags };
		return info;
	}

	private static byte[] readFlags(int count, DataInputStream stream)
			throws IOException {
		byte[] flags = new byte[count];
		for (int i = 0; i < flags.length; i++)
			flags[i] = stream.readByte();
		return flags;
	}

	public final TabPanel buildScreen() {
		if (tabIcons == null) {
			tabIcons = loadImages(tabImagePaths);
		}

		if (signIcons == null) {
			signIcons = loadImages(signImagePaths);
		}

		if (ratingIcons == null) {
			ratingIcons = loadImages(ratingImagePaths);
		}

		if (phaseIcons == null) {
			phaseIcons = loadImages(phaseImagePaths);
		}

		TabPanel panel = new TabPanel();
		ScrollScreen screen = new ScrollScreen(""
				+ LocaleStrings.formatMoonDateEntry(date, 0));
		// signIndex is 1-based, so sign 1 uses entry 0 of both the name array and the icon array.
		TextItem signItem = new TextItem((LocaleStrings.getStringArray(4))[(signIndex - 1)]);

		signItem.setImage(signIcons[(signIndex - 1)], 4);
		screen.addItem(signItem);
		screen.addItem(new ItemLayout());

		// Phase labels: 0 to 12 use string 17, 13 uses string 18, 14 uses string 19, and anything
		// above 14 uses string 20.
		TextItem phaseItem = new TextItem(
				LocaleStrings
						.formatPair(
								0,
								this.phaseIndex <= 12 ? LocaleStrings
										.getString(17) : this.phaseIndex == 13 ? LocaleStrings
										.getString(18)
										: this.phaseIndex == 14 ? LocaleStrings
												.getString(19)
												: LocaleStrings
														.getString(20)));

		// Phase 13 uses the new-moon image and 14 the full-moon image; 0 to 12 map to images 0 to
		// 2 (12*3/13 = 2), and from 15 on to 5 plus a share, e.g. 27 gives 5+12*3/13 = 7.
		phaseItem.setImage(this.phaseIndex == 13 ? phaseIcons[4]
				: this.phaseIndex == 14 ? phaseIcons[3]
						: this.phaseIndex <= 12 ? phaseIcons[(this.phaseIndex
								* 3 / 13)]
								: this.phaseIndex >= 15 ? phaseIcons[(5 + (this.phaseIndex - 15)
										* 3 / 13)]
										: null,

				4);

		screen.addItem(phaseItem);
		// Icon 0 belongs to the summary tab; the four flag tabs use icons 1 to 4.
		panel.addTab(screen, tabIcons[0]);
		addDetailRows(screen);

		String[][] types = LocaleStrings.getNestedArray(0);
		byte[][] items = {effectFlags, healthFlags, householdFlags, gardenFlags};

		// Tab i takes its title from name array entry i, its labels from types[i] and its icon
		// from i+1, so the label sets must follow the same group order.
		for (int i = 0; i < items.length; i++) {
			ScrollScreen levelScreen = new ScrollScreen(LocaleStrings
					.getStringArray(9)[i]
					+ " (" + LocaleStrings.formatMoonDateEntry(date, 0) + ")");
			addFlagSection(types[i], items[i], levelScreen);
			panel.addTab(levelScreen, tabIcons[(i + 1)]);
		}

		return panel;
	}

	private static Image[] loadImages(String[] paths) {
		Image[] images = new Image[paths.length];
		// Each path is tried on its own, so one missing image doesn't stop the rest from loading.
		for (int i = 0; i < images.length; ++i)
			try {
				images[i] = Image.createImage(paths[i]);
			} catch (Exception ex) {
				new StringBuffer().append("Moon.loadImages '").append(paths[i])
						.append("' failed: ").toString();
			}
		return images;
	}

	private void addDetailRows(ScrollScreen screen) {
		// Rows come from nested array 1, indexed by sign. Each row set needs at least six entries,
		// one per label.
		String[] rows = LocaleStrings.getNestedArray(1)[(this.signIndex - 1)];
		String[] labels = { LocaleStrings.getString(21),
				LocaleStrings.getString(22), LocaleStrings.getString(23),
				LocaleStrings.getString(24), LocaleStrings.getString(25),
				LocaleStrings.getString(26)

		};

		for (int i = 0; i < labels.length; i++) {
			screen.addItem(new ItemLayout());
			screen.addItem(new TextItem(labels[i]));
			screen.addItem(new TextItem(rows[i]));
		}
	}

	private static void addFlagSection(String[] labels, byte[] flags,
			ScrollScreen screen) {
		String best = "";
		String good = "";
		String bad = "";
		String worst = "";

		// Flag values 1, 2, 5 and 6 map to best, good, bad and worst; any other value omits the
		// label. For example, with labels a, b, c and flags {1, 6, 1}, best becomes "a, c" and
		// worst becomes "b".
		for (int i = 0; i < flags.length; ++i) {
			switch (flags[i]) {
			case 6:
				worst = worst + (worst.length() > 0 ? ", " : "") + labels[i];
				break;
			case 5:
				bad = bad + (bad.length() > 0 ? ", " : "") + labels[i];
				break;
			case 2:
				good = good + (good.length() > 0 ? ", " : "") + labels[i];
				break;
			case 1:
				best = best + (best.length() > 0 ? ", " : "") + labels[i];
				break;

			}
		}

		// Sections appear in the order best, good, bad, worst, each as a rating icon, the label
		// list and a spacer.
		if (best.length() > 0) {
			screen.addItem(new ImageItem(ratingIcons[0],4));
			screen.addItem(new TextItem(best));
			screen.addItem(new ItemLayout());
		}

		if (good.length() > 0) {
			screen.addItem(new ImageItem(ratingIcons[1],4));
			screen.addItem(new TextItem(good));
			screen.addItem(new ItemLayout());
		}

		if (bad.length() > 0) {
			screen.addItem(new ImageItem(ratingIcons[2],4));
			screen.addItem(new TextItem(bad));
			screen.addItem(new ItemLayout());
		}
		if (worst.length() > 0) {
			screen.addItem(new ImageItem(ratingIcons[3],4));
			screen.addItem(new TextItem(worst));
			screen.addItem(new ItemLayout());
		}

		// The placeholder text appears only when no flag matched any rating.
		if ((best.length() == 0) && (0 == good.length())
				&& (0 == bad.length()) && (0 == worst.length()))
			screen.addItem(new TextItem(LocaleStrings.getString(27)));
	}
}
