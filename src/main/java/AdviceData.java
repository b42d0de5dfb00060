/*
 * Static holder for advice text read from bundled resources. loadIndex fills the title list from
 * the index resource. loadAdvice reads one numbered resource into the category, the subtitle and
 * the parallel key and value arrays.
 */
import java.io.DataInputStream;

public final class AdviceData {
	public static String[] adviceTitles;
	public static String[] adviceValues;
	public static String[] adviceKeys;
	public static String adviceCategory;
	public static String adviceSubtitle;

	public static int loadedIndex = -3;

	public static void loadIndex() {
		try {
			DataInputStream stream = new DataInputStream(new Object().getClass()
					.getResourceAsStream("/advice_data" + "_index"));

			// The title count is a signed byte, so the index resource can describe at most 127
			// titles.
			adviceTitles = new String[stream.readByte()];

			for (int i = 0; i < adviceTitles.length; i++)
				adviceTitles[i] = stream.readUTF();
			stream.readByte();
			stream.close();
		} catch (Exception ex) {
		}
	}

	public static void loadAdvice(int index) {
		try {
			String path = new StringBuffer().append("/advice_data").append(
					index + 1).toString();

			DataInputStream stream = new DataInputStream(new Object()
					.getClass().getResourceAsStream(path));

			stream.skip(0L);

			adviceCategory = stream.readUTF();
			adviceSubtitle = stream.readUTF();

			adviceKeys = new String[stream.readByte()];
			adviceValues = new String[adviceKeys.length];

			for (int i = 0; i < adviceKeys.length; i++)
				adviceKeys[i] = stream.readUTF();

			for (int i = 0; i < adviceKeys.length; i++)
				adviceValues[i] = stream.readUTF();

			// Set only after every key and value was read, so loadedIndex changes only on a
			// complete load.
			loadedIndex = index;
			stream.close();
		} catch (Exception ex) {
		}
	}
}
