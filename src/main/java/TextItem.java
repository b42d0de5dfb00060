/*
 * A widget that wraps its text to the owner's width, with optional images beside it and an
 * optional underline. placeAfter positions it under the previous widget. With wrapping on and a
 * TextItem before it, placeAfter instead puts it on that item's last line and sets wrapWidth to
 * the width already used there. prepare then wraps using that indent and works out the height and
 * the width of the last line, which the next item reads. placeAfter must therefore run before
 * prepare for the indent to apply.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class TextItem extends Widget {
    private String  text            = null;
    protected Vector lines           = new Vector();
    private boolean underlined        = false;
    private boolean wrapEnabled      = false;
    private boolean singleLine        = false;
    private Image[]  images           = null;
    private int     imageAlign       = 0;
    /**
     * 20 is Graphics.TOP | Graphics.LEFT; draw tests bit 1 (HCENTER) and bit 8 (RIGHT).
     */
    private int     textAlign     = 20;

    protected int topPadding        = 0;
    protected int bottomPadding     = 0;
    protected int leftIndent           = 0;
    protected int rightIndent          = 0;
    /**
     * wrapWidth is the first-line indent when continuing another item's last line; lastLineWidth
     * is this item's last line width, which the next item reads.
     */
    protected int wrapWidth           = 0;
    protected int lastLineWidth      = 0;

    public TextItem(String text) {
        this.text = text;
    }

    public TextItem(String text, int flags) {
        // Flag 1 upper-cases the text and underlines it, 2 lets the text continue the previous
        // item's last line, and 4 stretches an image indent to a depth of 10000 px.
        if ((flags & 1) != 0) {
            this.text  = text.toUpperCase();
            underlined  = true;
        } else {
            this.text  = text;
            underlined  = false;
        }

        wrapEnabled = (flags & 2) != 0;
        singleLine   = (flags & 4) != 0;
    }

    public final void setImage(Image image, int align) {
        images     = new Image[] { image };
        imageAlign = align;
    }

    protected void draw() {
        int x;
        int y;

        y = top + owner.scrollY + topPadding;

        if (images != null) {
            // imageAlign 4 (Graphics.LEFT) puts images at the left indent; any other value aligns
            // them to the right edge.
            x = (imageAlign == 4)
                ? left + leftIndent
                : left + width - imagesWidth() - rightIndent;

            for (int k = 0; k < images.length; k++) {
                BaseCanvas.graphics.drawImage(images[k], x, y, 20);
                x += images[k].getWidth() + Theme.textGap;
            }
        }

        x = left + leftIndent;

        // horizontally centred
        if ((textAlign & 1) != 0) {
            x = left + (width >> 1);
        // right aligned
        } else if ((textAlign & 8) != 0) {
            x = left + width - rightIndent;
        }

        int size = lines.size();
        // Lines are drawn only between the title and the soft keys, widened by one line each way
        // so lines cut by an edge still show.
        int limitTop = Theme.titleHeight - font.lineHeight;
        int limitBottom = BaseCanvas.screenHeight - Theme.softkeysHeight + font.lineHeight;

        for (int k = 0; k < size; k++) {
            if (y >= limitTop && y < limitBottom) {
                font.drawString(BaseCanvas.graphics, (String) lines.elementAt(k), x, y, textAlign);
            }

            y += font.lineHeight;
        }

        if (underlined) {
            BaseCanvas.graphics.setColor(Theme.underlineColor);
            // The underline sits in the Theme.textGap strip that prepare added to the bottom of
            // height.
            y = top + owner.scrollY + height - Theme.textGap;
            BaseCanvas.graphics.drawLine(left, y, left + width, y);
        }
    }

    protected final void placeAfter(Widget previous) {
        if (!wrapEnabled || previous == null || !(previous instanceof TextItem)) {
            top = (previous != null) ? previous.top + previous.height : owner.boundsY;
        } else {
            TextItem prev = (TextItem) previous;
            int      space;
            int      dash;
            int      slash;

            wrapWidth = prev.lastLineWidth;

            // Searching from index 1 skips a leading space; the first word is then cut at a dash
            // or backslash after its start.
            space = text.indexOf(' ', 1);

            String word = (space > 0) ? text.substring(0, space) : text;

            if ((dash = word.indexOf('-')) > 0) {
                word = word.substring(0, dash);
            }

            if ((slash = word.indexOf('\\')) > 0) {
                word = word.substring(0, slash);
            }

            // continue on the previous text's last line if the first word still fits there
            if (font.stringWidth(word) > (owner.boundsWidth - wrapWidth)) {
                wrapWidth  = 0;
                top = prev.top + prev.height;
            } else {
                // Moving up one line puts this item's first line on the previous item's last line.
                top = (prev.top + prev.height) - font.lineHeight;
            }
        }

        left = owner.boundsX;
    }

    protected void prepare() {
        width = owner.boundsWidth;

        if (images != null) {
            int wi = imagesWidth();
            int hi = imagesHeight();

            // Lines beside the images are indented by their width plus a gap, for a depth of their
            // height plus a gap, or 10000 px when singleLine is set.
            lines = font.wrapWithIndent(
                    text
                    , width - (leftIndent + rightIndent)
                    , wi + Theme.textGap
                    , (singleLine) ? 10000 : hi + Theme.textGap
                    , imageAlign
                    );
        } else if (wrapEnabled) {
            // The first line is indented by wrapWidth for one line height, which leaves room for
            // the previous item's last line.
            lines = font.wrapWithIndent(text, width - (leftIndent + rightIndent), wrapWidth, font.lineHeight, 4);
        } else {
            lines = font.wrap(text, width - (leftIndent + rightIndent));
        }

        height = topPadding + (lines.size() * font.lineHeight) + bottomPadding;

        int h;

        // Images taller than the text set the height instead.
        if ((images != null) && ((h = topPadding + imagesHeight() + bottomPadding) > height)) {
            height = h;
        }

        if (underlined) {
            height += Theme.textGap;
        }

        // The next TextItem's placeAfter uses this as its wrapWidth.
        lastLineWidth = font.stringWidth((String) lines.lastElement());
    }

    private int imagesWidth() {
        int r = 0;

        for (int k = 0; k < images.length; k++) {
            r += images[k].getWidth();
        }

        // Example: two 16 px images with a 2 px gap give 34.
        r += (images.length - 1) * Theme.textGap;

        return r;
    }

    private int imagesHeight() {
        int t = 0;
        int h;

        for (int k = 0; k < images.length; k++) {
            if ((h = images[k].getHeight()) > t) {
                t = h;
            }
        }

        // The tallest image plus one gap; prepare adds another gap when it computes the indent
        // depth.
        return t + Theme.textGap;
    }

    public String toString() {
        return "Text " + text;
    }
}
