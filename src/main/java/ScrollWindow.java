/**
 * Tracks the selected index and the first visible index (top) over totalItems rows, of which
 * visibleItems show at once. moveUp and moveDown wrap at the ends: going up from 0 selects the
 * last row and shows the last page, and going down past the end returns to row 0. Otherwise top
 * follows the selection just far enough to keep it visible. pageUp and pageDown shift top by a
 * page, clamped to 0..totalItems - visibleItems, and move the selection by the same amount.
 * Example: total 10, visible 4, top 4: pageDown gives top 6 and selected + 2.
 */
public final class ScrollWindow {

    public int selected;
    protected int top;
    protected int visibleItems;
    private int totalItems;

    public ScrollWindow(int totalItems, int visibleItems) {
        this.totalItems = totalItems;
        this.visibleItems = visibleItems;
        selected = 0;
        top = 0;
    }

    public final void moveUp() {
        selected--;

        if (selected < 0) {
            selected = totalItems - 1;
            top = Math.max(totalItems - visibleItems, 0);
        }

        if (selected < top) {
            top = selected;
        }
    }

    public final void moveDown() {
        selected++;

        if (selected > totalItems - 1) {
            selected = 0;
            top = 0;
        }

        if (selected > (top + visibleItems - 1)) {
            top = (selected - visibleItems + 1);
        }
    }

    public final void pageUp() {
        int oldtop = top;
        top = top - visibleItems;

        if (top < 0) {
            top = 0;
        }

        selected -= (oldtop - top);
    }

    public final void pageDown() {
        int oldtop = top;
        top = top + visibleItems;

        if ((top + visibleItems) > totalItems) {
            top = totalItems - visibleItems;

            if (top < 0) {
                top = 0;
            }
        }

        selected += (top - oldtop);
    }

    public final void clampOffset() {
        if (selected < top) {
            top = selected;
        } else if (selected >= (top + visibleItems)) {
            top = selected - visibleItems + 1;

            if (top < 0) {
                top = 0;
            }
        }
    }
}
