import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Font
{	 
	/** Height of a line in this font, in pixels */
	public final int lineHeight;

	/** Spacing to use between letters */
	public final int spacing;

	/** Sub-fonts */
	private Font[] subFonts = null;
	
	/** Unused scratch values */
	private int scratchPos = 0;
	private int scratchLen = 0;
	private int scratchVal = 0;
	private int scratchCount = 0;
	
	/** Image containing all glyphs */
	private Image glyphImage = null;
	
	/** Number of ranges */
	private int rangeCount = 0;
	
	/** Table of range prefixes */
	private int[] rangeChars = null;
	
	/** Glyph table */
	private Glyph[][] glyphs = null;
	
	/** Fallback for missing characters */
	private Glyph fallbackGlyph = null;

	public Font (String name) throws IOException
	{
		// Try to locate file
		this (name, Image.createImage (name + ".png"));
	}

	private Font (String name, Image img) throws IOException
	{
		glyphImage = img;
				
		// Open file
		InputStream stream = getClass().getResourceAsStream(name + ".xfont");
		
		// No such file
		if (stream == null)
			throw new IOException("file \"" + name + "\" not found!");
		
		DataInputStream input = new DataInputStream(stream);
		
		// Read data
		lineHeight = input.read();
		
		// Read chars
		String chars = input.readUTF();
		
		// Create ranges
		rangeCount = input.read();
		rangeChars = new int[rangeCount];
		glyphs = new Glyph[rangeCount][];
		
		// Read ranges
		for (int j=0; j < rangeCount; j++)
		{
			// Read prefix
			rangeChars[j] = input.read();
			
			// Create glyph table
			glyphs[j] = new Glyph[input.read()+1];
		}
		
		// Read glyph widths and create glyph store
		int curX = 0;
		int curY = 0;
		
		int charCount = chars.length();
		int imageWidth = glyphImage.getWidth();
		
		for (int j=0; j < charCount; j++)
		{
			// Read glyph info
			int width = input.read();
			
			// Break line
			if (curX + width > imageWidth)
			{
				curX = 0;
				curY += lineHeight;
			}
			
			// Set glyph
			char c = chars.charAt(j);
			// Characters are split into high byte (range) and low byte (slot); 'é' (0x00E9) goes
			// to range 0, slot 233.
			int chP = (c >> 8) & 0xff;
			int chS = c & 0xff;
			
			// Find range
			for (int r=0; r < rangeCount; r++)
			{
				if (rangeChars[r] != chP)
					continue;
				
				// Create glyph
				glyphs[r][chS] = new Glyph (this, curX, curY, width);
				
				// Check fallback glyph
				if (c == '?')
					fallbackGlyph = glyphs[r][chS];
				
				break;
			}
			
			// Advance position
			curX += width;
		}
		
		// Read spacing
		int spaceRead = 0;
		
		try
		{
			// Spacing is optional; a file that ends here gives 0.
			spaceRead = (int)input.readByte();
		}
		catch (Exception e) { }
		
		spacing = spaceRead;
		
		// Close file
		input.close();
	}
	
	/** Retrieves the width of a single char. Returns the fallback width, or 0, if not found */
	public final int charWidth (char c)
	{
		// Fix chars
		if (c == (char)160) c = ' ';
		
		// Get range and glyph
		int rangePrefix = (c >> 8) & 0xff;
		int rangeSuffix = c & 0xff;
				
		try
		{
			// Find range
			for (int r=0; r < rangeCount; r++)
			{
				if (rangeChars[r] != rangePrefix)
					continue;
				
				// Return width
				return glyphs[r][rangeSuffix].width;
			}
		}
		catch (Exception e)
		{
			if (fallbackGlyph != null)
				return fallbackGlyph.width;
			else
				return 0;
		}
		
		// Glyph not found
			
		// Return fallback
		if (fallbackGlyph != null)
			return fallbackGlyph.width;
		else
			return 0;
	}
	
	/** Measures how long the text would be */
	public final int stringWidth (String text)
	{
		int curLen = 0;
		Font charFont = null;
		
		int len = text.length();
		if (len > 0)
		{
			int j = 0;
			charFont = this;
			while (true)
			{
				if (j >= len)
					break;
				
				char character = text.charAt(j);
				
				// Switch class
				if (character == '§')
				{
					// Go to next
					j++;
					
					// Update font: no sub-fonts are loaded, so every colour code keeps this font
					charFont = this;
						
					// Skip current char
					j++;
					continue;
				}
				
				// Each glyph adds its width minus spacing, and the spacing is added back once at
				// the end, so widths overlap by spacing.
				curLen += charFont.charWidth(character) - charFont.spacing;
							
				// Add next letter
				j++;
			}
			
			// Adjust (remove previous spacing)
			curLen += charFont.spacing;
		}
		
		// Return command length
		return curLen;
	}
	
	/** Measures until the given char */
	private int measureWidth (String text, int off, int end)
	{
		int curLen = 0;
		Font charFont = null;
		
		int len = 0+end;
		if (len > 0)
		{
			int j = 0;
			charFont = this;
			while (true)
			{
				if (j >= len)
					break;
				
				char character = text.charAt(j);
	
				// Switch class
				if (character == '§')
				{
					// Go to next
					j++;
					
					// Update font
					int tablePos = text.charAt(j) - 48;
					charFont = this;
					
					/* Skip current char */
					j++;
					continue;
				}
				
				// Skip tilde
				if (character == '~')
				{
					j++;
					continue;
				}
				
				curLen += charFont.charWidth(character) - charFont.spacing;
							
				// Add next letter
				j++;
			}
			
			// Adjust (remove previous spacing)
			curLen += charFont.spacing;
		}
		
		// Return command length
		return curLen;
	}
	
	/** Truncates a string to fit in the width with ellipsis */
	public final String truncate (String source, int width, boolean reversed)
	{
		int stringLen = measureWidth(source, 0, source.length());
					
		// Does not need to be truncated?
		if (stringLen <= width)
			return source;
	
		// Register beginning
		int widthG = 0;
		widthG += width;
		// The room left is the width minus three dots.
		widthG -= (this.charWidth('.') * 3);
		
		// Truncate from left
		if (reversed)
		{
			// Find the first suffix that fits; at the end only the dots are left
			int truncPos1 = 1;
			while (truncPos1 < source.length() && measureWidth(source.substring(truncPos1), 0, source.length() - truncPos1) > widthG)
				truncPos1++;
			
			return "..." + source.substring(truncPos1);
		}
		
		// Truncate from right
		{
			// Find where the string must be truncated
			int truncPos2 = source.length()-1;
			while (truncPos2 > 0 && measureWidth(source, 0, truncPos2) > widthG)
				truncPos2--;
		
			// Cutting stops at the first prefix that fits, or at none when not even the dots fit.
			// Measuring always starts at 0, so off is ignored.
			return source.substring(0, truncPos2) + "...";
		}
	}
	
	/** Draws a string */
	public final void drawString (Graphics g, String text, int x, int y, int anchor)
	{
		// Align horizontal
		int stringWidth = this.stringWidth(text);
		
		if ((anchor & Graphics.HCENTER) != 0) x -= (stringWidth >> 1);
		else if ((anchor & Graphics.RIGHT) != 0) x -= stringWidth;

		// Align vertical
		if ((anchor & Graphics.VCENTER) != 0) y -= (this.lineHeight >> 1);
		else if ((anchor & Graphics.BOTTOM) != 0) y -= this.lineHeight;
		
		int len = text.length();
		Font charFont = this;

		for (int j=0; j < len; j++)
		{
			char c = text.charAt(j);
			
			// Fix chars
			if (c == (char)160) c = ' ';

			// Switch class
			if (c == '§')
			{
				// Go to next
				j++;
				
				// Update font: no sub-fonts are loaded, so every colour code keeps this font
				charFont = this;
				
				continue;
			}

			// Get range and glyph
			int rangePrefix = (c >> 8) & 0xff;
			int rangeSuffix = c & 0xff;
				
			// Obtain glyph
			Glyph glyph = null;
				
			try
			{
				// Find range (the last matching range wins)
				ROMSearch1:
				{
					// There is no break, so a later range with the same prefix overrides an
					// earlier one.
					for (int r=0; r < charFont.rangeCount; r++)
					{
						if (charFont.rangeChars[r] != rangePrefix)
							continue;
						
						// Obtain glyph
						glyph = charFont.glyphs[r][rangeSuffix];
					}
				}
			}
			catch (Exception e) { }
			
			// Glyph not found
			if (glyph == null)
			{
				// Use fallback
				glyph = charFont.fallbackGlyph;
			}
			if (glyph != null)
				g.drawRegion(charFont.glyphImage, glyph.x, glyph.y, glyph.width, charFont.lineHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
			
			// Advance position
			if (glyph != null)
				x += glyph.width - charFont.spacing; 
		}
	}
		
	/** Detects tilde skipping for wrapping */
	private static String substringSkipTilde (String text, int begin, int end)
	{
		int firstTilde = -1;
		
		// Find first tilde
		if (true)
		{
			int tildePos = text.indexOf('~', begin);
			
			if (tildePos != -1 && tildePos < end)
				firstTilde = tildePos;
		}
		
		// Has no tildes
		if (firstTilde == -1)
		{
			// Just substring
			return text.substring(begin, end);
		}
		// Has tildes
		else
		{
			StringBuffer result = new StringBuffer(end-begin);
			
			int writePos = begin;
			
			while (writePos < end)
			{
				if (text.charAt(writePos) != '~')
					result.append(text.charAt(writePos));
				
				writePos++;
			}
			
			// A line that ends at a soft break shows a hyphen.
			if (text.charAt(end-1) == '~')
				result.append('-');
				
			return result.toString();
		}
	}

	/** Obtain strings embedded in a string */
	public final Vector wrap (String text, int width)
	{
		return wrapLines(text, width, width, 0);
	}
	
	/** Obtain strings embedded in a word and excess on others */ 
	private Vector wrapLines (String text, int firstWidth, int width, int max)
	{
		// Create stack
		Vector parts = new Vector();
		
		int tail = 0;
	
		// Recalculate
		int curLen = 0;
		int cutPos = -1;
	
		// Wrap type
		int type = 0;
		
		// Colors: current, at the start of the line and at the last cut
		int currentCol = 0;
		int lineCol = 0;
		int nextCol = 0;
		Font charFont = this;
		
		widthInner:
		{
			int len = text.length();
			
			// When max > 0 the first max lines use firstWidth and the later ones use width.
			int curMaxWid = (max > 0) ? firstWidth : width;
			
			// Search for cut indices
			for (int j=0; j < len; j++)
			{
				char nextCh = text.charAt(j);
	
				// Switch class
				if (nextCh == '§')
				{
					// Go to next
					j++;
					
					// Update font
					int tablePos = text.charAt(j) - 48;
					charFont = this;
					
					// Register tag
					currentCol = tablePos;
					
					continue;
				}
				
				if (nextCh != '~')
					curLen += charFont.charWidth(nextCh) - spacing;
				int lenCopy = curLen + spacing;
				
				if (nextCh == ' ')
					lenCopy -= charFont.charWidth(' ');
				else if (nextCh == '~')
					lenCopy += charFont.charWidth('-') - spacing;
	
				// Check
				if (lenCopy <= curMaxWid && nextCh != '\\')
				{
					if (nextCh == ' ')
					{
						// Copy values
						cutPos = j;
						type = 0;
						nextCol = currentCol;
					}
					else if (nextCh == '-' || nextCh == '~')
					{
						// Copy values
						cutPos = j;
						type = 1;
						nextCol = currentCol;
					}
				}
				else
				{
					// Copy values
					if (nextCh == '\\')
					{
						// Copy values
						cutPos = j;
						type = 0;
						nextCol = currentCol;
					}
					// No good cut found? Do over-flow
					else if (cutPos < tail)
					{
						// Copy values
						cutPos = j-1;
						type = 1;
						nextCol = currentCol;
					}
	
					String partSub = Font.substringSkipTilde(text, tail, cutPos+type);						
					if (lineCol > 0)
						partSub = '§' + String.valueOf(lineCol) + partSub;
	
					parts.addElement(partSub);
	
					// Stop looking if got enough parts
					if (parts.size() == max)
						curMaxWid = width;
	
					// Reset length
					curLen = 0;
	
					// Reset
					tail = cutPos + 1;
					// The loop increments j, so the scan resumes just after the cut.
					j = cutPos;
					lineCol = nextCol;
				}
			}
		}
	
		// End of string, extract
		String partSub = Font.substringSkipTilde(text, tail, text.length());
		if (lineCol > 0)
			partSub = '§' + String.valueOf(lineCol) + partSub;
		parts.addElement(partSub);
	
		return parts;
	}
	
	/** Wraps text leaving room for an indent on the lines within the given height */
	public final Vector wrapWithIndent (String text, int width, int indent, int height, int mode)
	{
		// Obtain line count
		int linesHeight = (height + lineHeight - 1) / lineHeight;
		
		// Find cut positions
		Vector lines = wrapLines(text, width-indent, width, linesHeight);
		
		// Add space
		if (mode == 4)
		{
			// The number of spaces is rounded up so they cover the indent.
			int addSpaces = (indent + charWidth(' ') - 1) / charWidth(' ');
			
			StringBuffer space = new StringBuffer();
			for (int j=0; j < addSpaces; j++)
				space.append(" ");
			String spaceS = space.toString();
			
			for (int j=0; j < linesHeight; j++)
			{
				// Stop if there are fewer lines
				if (j == lines.size())
					break;
				
				String strF = (String)lines.elementAt(j);
				
				// Append
				lines.setElementAt(spaceS + strF, j);
			}
		}
		
		return lines;
	}
	
	/** Setup special characters for upper case */
	private final static char[] lowerAccents = {'ç', 'ñ', 'ê'};
	private final static char[] upperAccents = {'Ç', 'Ñ', 'Ê'};
	
	/** Convert display string to upper case hand-picking */
	public static String toUpperAccented (String text)
	{
		StringBuffer als = new StringBuffer(text);
		
		// Pass through accent characters hand-wise
		for (int j=0; j < als.length(); j++)
		{
			char c = als.charAt(j);
			char newC = Character.toUpperCase(c);
			
			if (newC != c)
			{
				als.setCharAt(j, newC);
				continue;
			}
			
			// Accented characters left unchanged by toUpperCase
			for (int k=0; k < lowerAccents.length; k++)
			{
				if (c == lowerAccents[k])
					als.setCharAt(j, upperAccents[k]);
			}
		}
		
		return als.toString();
	}
}
