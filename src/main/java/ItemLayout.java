public final class ItemLayout extends Widget
{
  protected final void prepare() {
	  // A spacer as wide as the owner and three quarters of a line high.
	  width = owner.boundsWidth;
	  height = font.lineHeight * 3/4;
  }	

  protected final void draw() { }
}
