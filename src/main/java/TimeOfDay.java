/*
 * Reads an hour and a minute as two bytes. An hour of -1 prints as "--:--"; otherwise it prints
 * hour:minute without zero padding, as in "9:5".
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class TimeOfDay {

	private int hour=-1;
	private int minute=-1;

	public static TimeOfDay read(DataInputStream stream) throws IOException {
		TimeOfDay t = new TimeOfDay();
		t.hour = stream.readByte();
		t.minute = stream.readByte();
		return t;
	}

	public final String toString() {
		if (hour == -1) {
			return "--:--";
		}
		return "" + hour + ":" + minute;
	}
}
