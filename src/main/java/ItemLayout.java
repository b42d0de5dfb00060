public final class ItemLayout extends Widget
{
  protected final void prepare() {
	  // Origin is three quarters of firstYear in y and the selected value of CompatibilityScreen
	  // in x.
	  originX = CompatibilityScreen.selected;
	  originY = MoonData.firstYear * 3/4;
  }	

  protected final void draw() { }
}
