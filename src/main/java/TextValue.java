/**
 * Wraps a text string; the kind argument is not stored.
 */
public final class TextValue {
	public String text;

	private TextValue(int kind, String text) {
		this.text = text;
	}

	public static TextValue create(String text) {
		return new TextValue(0, text);
	}
}
