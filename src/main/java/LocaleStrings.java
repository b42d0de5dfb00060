/*
 * Loads a language resource into static tables and serves text from them by numeric id. loadLocale
 * must run before any getter or formatter, since the tables stay null until then. Plain strings,
 * prefix and suffix pairs, templates, string arrays and nested arrays are read in that fixed
 * order. Nested arrays hold references to the string arrays already read. The date and decimal
 * helpers build their output from these tables.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public final class LocaleStrings {
	public static String language = "en";

	private static String[] strings;
	private static String[][] stringPairs;

	private static byte[][] byteIndexes;
	private static String[][] fragments;
	private static String[][] stringArrays;
	private static String[][][] nestedArrays;
	private static boolean loaded = false;

	public static final String getString(int id) {
		return strings[id];
	}

	public static final String formatPair(int id, String arg) {
		// With the pair ("Day ", "!") and arg "5", the result is "Day 5!".
		return stringPairs[id][0] + arg + stringPairs[id][1];
	}

	/**
	 * fragments[id] holds one more part than byteIndexes[id]. Each index picks which args element
	 * goes between two parts. For example, parts {"", ".", ".", ""} with indexes {0, 1, 2} and
	 * args {"05", "03", "2010"} give "05.03.2010".
	 */
	public static final String formatTemplate(int id, String[] args) {
		byte[] ids = byteIndexes[id];
		String[] parts = fragments[id];
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			buffer.append(parts[i]);
			buffer.append(args[ids[i]]);
		}
		buffer.append(parts[parts.length - 1]);
		return buffer.toString();
	}

	public static final String[] getStringArray(int id) {
		return stringArrays[id];
	}

	public static final String[][] getNestedArray(int id) {
		return nestedArrays[id];
	}

	public static void loadLocale(String lang) throws IOException {
		// loaded stays false unless readLocaleData gets through every section.
		loaded = false;

		String locale_path = "/" + lang + '.' + "tx2";
		InputStream stream = null;
		if ((stream = lang.getClass().getResourceAsStream(locale_path)) == null)
			throw new IOException("locale file \"" + locale_path
					+ "\" was not found!");
		DataInputStream input = new DataInputStream(stream);
		try {
			readLocaleData(input);
		} finally {
			input.close();
		}
	}

	private static void readLocaleData(DataInputStream stream)
			throws IOException {
		int i;
		// Each section starts with an int count. Per-entry lengths are bytes for templates and
		// shorts for string arrays and nested arrays.
		strings = new String[i = stream.readInt()];
		for (int j = 0; j < i; j++)
			strings[j] = stream.readUTF();

		stringPairs = new String[i = stream.readInt()][2];
		for (int j = 0; j < i; j++) {
			stringPairs[j][0] = stream.readUTF();
			stringPairs[j][1] = stream.readUTF();
		}

		fragments = new String[i = stream.readInt()][];
		byteIndexes = new byte[i][];
		for (int k = 0; k < i; k++) {
			int j = stream.readByte();
			byteIndexes[k] = new byte[j];

			for (int l = 0; l < j; l++)
				byteIndexes[k][l] = stream.readByte();

			j = stream.readByte();
			fragments[k] = new String[j];
			for (int l = 0; l < j; l++) {
				fragments[k][l] = stream.readUTF();
			}
		}
		stringArrays = new String[i = stream.readInt()][];
		for (int j = 0; j < i; j++) {
			int k = stream.readShort();
			stringArrays[j] = new String[k];

			for (int l = 0; l < k; l++) {
				stringArrays[j][l] = stream.readUTF();
			}
		}
		nestedArrays = new String[i = stream.readInt()][][];
		for (int j = 0; j < i; j++) {
			int k = stream.readShort();
			nestedArrays[j] = new String[k][];
			for (int l = 0; l < k; l++) {
				int index = stream.readShort();
				// The index must refer to a string array read earlier in this method.
				nestedArrays[j][l] = stringArrays[index];
			}
		}
		loaded = true;
	}

	private LocaleStrings() {
	}

	public static String formatMoonDate(MoonDate date, int format) {
		switch (format) {
		case 0:
			// Format 0 zero-pads day and month and uses template 0. Format 1 uses template 1 with
			// the month name from string array 0. Any other format returns null.
			return formatTemplate(0,
					new String[] { (date.day < 10 ? "0" : "") + date.day,
							(date.month < 10 ? "0" : "") + date.month,
							String.valueOf(date.year) });
		case 1:
			return formatTemplate(1,
					new String[] { (date.day < 10 ? "0" : "") + date.day,
							stringArrays[0][date.month - 1],
							String.valueOf(date.year) });
		}
		return null;
	}

	public static String formatCalendarDate(Calendar calendar, int format) {
		MoonDate date = new MoonDate(calendar);
		return formatMoonDate(date, format);
	}

	public static String formatMoonDateEntry(MoonDate date,
			int format) {
		return formatMoonDate(date, format);
	}

	public static String[] getMonthNames(boolean abbreviated) {
		return stringArrays[0];
	}

	public static String[] getSecondaryNames(boolean abbreviated) {
		return stringArrays[2];
	}

	public static String formatDecimal(int value, int precision, int flags) {
		String plain = String.valueOf(value);
		String frac = "";
		String whole;
		// The last two digits become the fraction. For example, 1234 gives "12", the separator
		// strings[0] and "34", while 42 gives "0" and "42". A single digit is kept whole, so 5
		// gives "5" and "00".
		if (plain.length() == 1) {
			whole = plain;
			frac = "0";
		} else {
			if (plain.length() - 2 > 0) {
				whole = plain.substring(0, plain.length() - 2);
				frac = plain.substring(plain.length() - 2);
			} else {
				whole = "0";
				frac = "";
				int zero = Math.abs(plain.length() - 2);
				int len = 0;
				for (; (len < zero) && (frac.length() < 2); len++)
					frac = frac + "0";
				int i = 0;
				for (; frac.length() < 2; i++)
					frac = frac + plain.charAt(i);
			}
		}
		while (frac.length() < 2)
			frac = frac + "0";
		return whole + strings[0] + frac;
	}
}
