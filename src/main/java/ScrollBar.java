/**
 * Sizes a scroll thumb as ceil(len * focusedCnt / total), so len 100, total 30 and focusedCnt 10
 * gives 34. It offsets the thumb by pos * len / total, so total must be nonzero.
 */
public final class ScrollBar
{ 
	private int x;
	private int y;
	private int length;
	private final int scaledLength;
	private final int total;
	
	public ScrollBar (int x, int y, int len, int total, int focusedCnt)
	{
		this.x = x; this.y = y;
		this.length = len;
		this.total = total;
		scaledLength = (this.length * focusedCnt + total-1) / total;
	}
	
	public final void drawThumb (int dy, int pos)
	{
		int sy = (pos * length) / total;
		
		// Draw lines with highlight
		Theme.drawScrollbar(x, y+dy, length, false);
		Theme.drawScrollbar(x, y+dy+sy, scaledLength, true);
	}
}
