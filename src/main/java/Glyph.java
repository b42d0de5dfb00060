/**
 * Place and width of one character in a font's glyph image; the height is the font's line height.
 */
public final class Glyph
{
	public final int x;
	public final int y;
	public final int width;

	/**
	 * The font is taken but not kept; only the position and the width are stored.
	 */
	public Glyph (Font font, int x, int y, int width)
	{
		this.x = x;
		this.y = y;
		this.width = width;
	}
}
