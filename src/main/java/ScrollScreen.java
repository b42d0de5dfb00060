/*
 * Lays out a column of widgets, scrolls and clips them inside the bounds, and routes each key to
 * the open options menu, to an active focused widget, or to focus movement, click, options and
 * back. layout needs setBounds and all addItem calls done first, since it fixes each widget's top
 * and the content height that scrolling is clamped to. Focus changes go through setFocus, which
 * keeps the widget in view and relabels the soft keys.
 */
import java.util.Vector;

/**
 * Body of a screen: a column of widgets scrolled inside the bounds, one focused widget, the soft
 * keys and an optional options menu. A widget can take the focus when its focusable flag is set.
 */
public class ScrollScreen {

    public int boundsX = 0;
    public int boundsY = 0;
    public int boundsWidth = 0;
    public int boundsHeight = 0;
    /** Added to each widget's top when drawn; 0 or negative. */
    public int scrollY = 0;
    public Widget focused = null;
    /** True while the options menu is open. */
    public boolean menuOpen = false;
    public final int backCommand;
    public final String backLabel;

    private final String title;
    private final Vector items = new Vector();
    private MenuList menu = null;
    private int contentHeight = 0;

    public ScrollScreen(String title) {
        this(title, -3, ScreenHost.labelBack);
    }

    public ScrollScreen(String title, int backCommand, String backLabel) {
        this.title = title;
        this.backCommand = backCommand;
        this.backLabel = backLabel;
    }

    public final void addItem(Widget item) {
        // Each widget needs its owner before layout, as prepare and draw read the owner's bounds
        // width and scroll offset.
        item.owner = this;
        items.addElement(item);
    }

    public final void addText(String text, String heading, int flags) {
        addItem(new TextItem(heading, flags));
        addItem(new TextItem(text));
    }

    public void setListener(MenuList menu) {
        this.menu = menu;
    }

    protected void setBounds(int x, int y, int width, int height) {
        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
    }

    protected void layout() {
        Widget previous = null;
        for (int k = 0; k < items.size(); k++) {
            Widget item = (Widget) items.elementAt(k);
            // TextItem continues on the previous text's last line, so it is placed before prepare.
            item.placeAfter(previous);
            item.prepare();
            previous = item;
        }
        // Content height runs from the bounds' top to the last widget's bottom; e.g. last top 380,
        // height 40 and boundsY 20 give 400.
        contentHeight = (previous == null) ? 0 : previous.top + previous.height - boundsY;

        if (focused == null) {
            for (int k = 0; k < items.size() && focused == null; k++) {
                if (((Widget) items.elementAt(k)).focusable) {
                    setFocus((Widget) items.elementAt(k));
                }
            }
        }
        // Re-clamps the scroll offset to the new content height before the focused widget is
        // brought into view.
        scrollBy(0);
        if (focused != null) {
            showFocused();
        }
    }

    protected void paint() {
        for (int k = 0; k < items.size(); k++) {
            Widget item = (Widget) items.elementAt(k);
            int y = item.top + scrollY;
            if (y < boundsY + boundsHeight && y + item.height > boundsY) {
                BaseCanvas.graphics.setClip(boundsX, boundsY, boundsWidth, boundsHeight);
                item.draw();
            }
        }
        // The clip goes back to the whole screen before the scroll bar and menu are drawn, so they
        // are not held to the bounds.
        BaseCanvas.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);

        // The thumb appears only when the content overflows; -scrollY is the distance scrolled, 0
        // at the top.
        if (contentHeight > boundsHeight) {
            new ScrollBar(boundsX + boundsWidth - Theme.scrollbarWidth, boundsY, boundsHeight,
                    contentHeight, boundsHeight).drawThumb(0, -scrollY);
        }
        if (menuOpen) {
            menu.paintMenu();
        }
    }

    protected boolean handleKey() {
        boolean changed = true;
        if (menuOpen) {
            changed = KeyInput.anyKeyHeld();
            menu.handleKey();
        } else if (focused != null && focused.active) {
            // An active widget takes every key until it ends itself.
            focused.handleKey();
        } else if (KeyInput.isHeld(2)) {
            moveFocus(-1);
        } else if (KeyInput.isHeld(3)) {
            moveFocus(1);
        } else if (KeyInput.isHeld(4)) {
            if (focused != null) {
                focused.onClick();
            }
        } else if (KeyInput.isHeld(9)) {
            // Key 9 opens the options menu when one is set, laying it out first; without a menu it
            // clicks the focused widget as key 4 does.
            if (menu != null) {
                menuOpen = true;
                menu.layout();
            } else if (focused != null) {
                focused.onClick();
            }
        } else if (KeyInput.isHeld(10)) {
            ScreenHost.handleCommand(backCommand, null);
        } else {
            changed = false;
        }

        if (changed) {
            ScreenHost.redrawBackground = true;
            ScreenHost.redrawBody = true;
        }
        return changed;
    }

    protected void onShow() {
        ScreenHost.showBanner(title);
        ScreenHost.redrawBackground = true;
        ScreenHost.redrawBody = true;
        update();
        // Widgets with clickOnShow, such as the date picker and the month calendar, become active
        // at once through onClick and then take every key.
        if (focused != null && focused.clickOnShow) {
            focused.onClick();
        }
    }

    protected void update() {
        ScreenHost.setSoftKeys(menu != null ? ScreenHost.labelOptions
                : (focused != null ? focused.label : null), backLabel);
    }

    protected void resetFocus() {
        menuOpen = false;
        update();
        ScreenHost.redrawBackground = true;
        ScreenHost.redrawBody = true;
    }

    protected void onFocusAction() {
    }

    public void focusNext() {
        moveFocus(1);
    }

    public Widget getFocused() {
        return focused;
    }

    public void setFocus(Widget item) {
        // The old widget is deselected and told it lost focus before the new one is set; item must
        // not be null, since it is dereferenced.
        if (focused != null) {
            focused.setSelected(false);
            focused.onFocusLost();
        }
        focused = item;
        focused.setSelected(true);
        showFocused();
        update();
    }

    public int getFocusIndex() {
        return items.indexOf(focused);
    }

    public void focusIndex(int index) {
        if (index >= 0 && index < items.size()) {
            setFocus((Widget) items.elementAt(index));
        }
    }

    /**
     * Focuses the next focusable widget in the direction; without one the content scrolls by a
     * line instead.
     */
    private void moveFocus(int step) {
        // With nothing focused indexOf gives -1, so the search starts at -1 + step and skips
        // widgets that cannot focus. If it runs off either end, or nothing was focused, the view
        // scrolls one normal text line instead; step 1 scrolls by minus the line height, moving
        // content up.
        int k = items.indexOf(focused) + step;
        while (k >= 0 && k < items.size() && !((Widget) items.elementAt(k)).focusable) {
            k += step;
        }
        if (focused == null || k < 0 || k >= items.size()) {
            scrollBy(-step * Theme.fontNormal.lineHeight);
        } else {
            setFocus((Widget) items.elementAt(k));
        }
    }

    private void scrollBy(int dy) {
        // Keeps scrollY between min(boundsHeight - contentHeight, 0) and 0; e.g. bounds 300 and
        // content 500 allow -200 to 0, so -150 moved by -80 stops at -200. Content shorter than
        // the bounds pins it at 0.
        scrollY = Math.max(Math.min(scrollY + dy, 0), Math.min(boundsHeight - contentHeight, 0));
    }

    private void showFocused() {
        // A widget above the bounds is scrolled down until its top meets the bounds' top, one past
        // the bottom is scrolled up until its bottom meets it; e.g. bounds 20 to 320 and a widget
        // at 300 with height 40 scroll by -20.
        int y = focused.top + scrollY;
        if (y < boundsY) {
            scrollBy(boundsY - y);
        } else if (y + focused.height > boundsY + boundsHeight) {
            scrollBy(boundsY + boundsHeight - (y + focused.height));
        }
    }
}
