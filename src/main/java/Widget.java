/**
 * Base for items placed in a ScrollScreen: placeAfter stacks each widget below the one before it,
 * subclasses supply prepare and draw, and the key, click and focus hooks do nothing unless
 * overridden.
 */
public abstract class Widget {

    public ScrollScreen owner = null;

    public int top = 0;
    public int left = 0;
    public int width = 0;
    public int height = 0;

    public boolean focusable = false;
    private boolean selected = false;
    protected boolean active = false;
    public boolean enabled = true;
    public boolean clickOnShow = false;
    /**
     * The font and label defaults are read when the widget is created, so ScreenHost.initialize
     * must have run for label to be non-null.
     */
    public Font font = Theme.fontNormal;
    protected String label = ScreenHost.labelSelect;
    public int id = -1;

    protected boolean selectable = false;

    
    protected void placeAfter(Widget previous) {
        // top (y) follows previous.top plus previous.height, or the owner's boundsY for the first
        // widget, and left (x) comes from the owner's boundsX.
        top = previous != null
            ? (previous.top + previous.height)
            : owner.boundsY;

        left = owner.boundsX;
    }

    protected abstract void prepare();
    protected abstract void draw();

    protected void handleKey() {
    }

    protected void onFocusLost() {
    }

    public void onClick() {
    }

    public void onKey(int type) {
    }


    public void setSelected(boolean value) {
        selected = value;
    }

    public final boolean getSelected() {
        return selected;
    }

    public String toString() {
        return "Widget " + id;
    }
}
