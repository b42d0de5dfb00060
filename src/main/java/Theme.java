import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds the active theme's fonts, images and layout metrics as static state filled by loadTheme.
 */
public final class Theme {
	// Fonts loaded from theme
	public static Font fontNormal = null;
    public static Font fontHighlight = null;
    public static Font fontSmall = null;
    public static Font fontLarge = null;
    // Background/UI images
    private static Image titleBgImage = null;
    private static Image pageBgImage    = null;
    private static Image softkeysImage  = null;
    private static Image pageTileImage   = null;
    private static Image buttonNormalImage  = null;
    private static Image buttonHighlightImage = null;
    private static Image frameImage   = null;
    private static Image selectionImage   = null;
    private static Image scrollbarBgImage   = null;
    private static Image scrollbarBarImage    = null;
    // Widget decoration images
    public  static Image dropdownImage    = null;
    public static Image arrowLeftImage = null;
    public static Image arrowRightImage     = null;
    public  static Image radioOffImage   = null;
    public  static Image radioOnImage    = null;
    public static Image checkboxOffImage  = null;
    public static Image checkboxOnImage = null;
    public static Image editImage     = null;
    // Tab bar images
    public  static Image tabNormalImage      = null;
    public  static Image tabSelectedImage = null;
    // Heights of the fixed top and bottom bands of the stretched images
    private static int buttonInset       = 0;
    private static int selectionInset   = 0;
    private static int frameInset= 0;
    private static int scrollCap = 0;
    // Layout constants (pixels)
    public  static int softkeysHeight = 0;
    public static int titleHeight   = 0;   // height of the title bar image
    public static int marginTop   = 0;
    public static int marginBottom    = 0;
    public  static int marginLeft = 0;
    public static int marginRight        = 0;
    public static int scrollbarWidth   = 0;
    public static int buttonPaddingTop     = 0;
    public static int buttonPaddingBottom  = 0;
    public static int buttonPaddingLeft  = 0;
    public static int buttonPaddingRight   = 0;
    public  static int itemPadding = 0;
    public static int textGap         = 0;
    public  static int stripeColor = 0;
    public static int highlightColor       = 0;
    public static int underlineColor        = 0;
    public  static int tabLineColor       = 0;
    public static int entryHighlightColor = 0;
    public static boolean showBorder = true;

    /**
     * Loads every image and metric from the theme folder; call it before any draw method, because
     * those read these fields directly.
     */
    public static void loadTheme(String themeName) {
        String p = themeName;
        titleBgImage = ImageLoader.loadImage(p + "/bg_title.png");
        pageBgImage    = ImageLoader.loadImage(p + "/bg_page.png");
        softkeysImage  = ImageLoader.loadImage(p + "/bg_softkeys.png");
        pageTileImage   = ImageLoader.loadImage(p + "/bg_page_tile.png");
        buttonNormalImage  = ImageLoader.loadImage(p + "/button_normal.png");
        buttonHighlightImage = ImageLoader.loadImage(p + "/button_highlighted.png");
        frameImage   = ImageLoader.loadImage(p + "/frame.png");
        selectionImage   = ImageLoader.loadImage(p + "/selection.png");
        scrollbarBgImage   = ImageLoader.loadImage(p + "/scrollbar_bg.png");
        scrollbarBarImage    = ImageLoader.loadImage(p + "/scrollbar_bar.png");
        dropdownImage    = ImageLoader.loadImage(p + "/dropdown.png");
        arrowLeftImage = ImageLoader.loadImage(p + "/arrow_left.png");
        arrowRightImage     = ImageLoader.loadImage(p + "/arrow_right.png");
        radioOffImage   = ImageLoader.loadImage(p + "/radio_off.png");
        radioOnImage    = ImageLoader.loadImage(p + "/radio_on.png");
        checkboxOffImage  = ImageLoader.loadImage(p + "/checkbox_off.png");
        checkboxOnImage = ImageLoader.loadImage(p + "/checkbox_on.png");
        editImage     = ImageLoader.loadImage(p + "/edit.png");
        tabNormalImage      = ImageLoader.loadImage(p + "/tab_normal.png");
        tabSelectedImage = ImageLoader.loadImage(p + "/tab_selected.png");
        // scrollbar_bg and bg_softkeys must exist, because their sizes are read with no null
        // check, unlike the title image.
        scrollbarWidth   = scrollbarBgImage.getWidth();
        softkeysHeight = softkeysImage.getHeight();
        titleHeight   = (titleBgImage == null) ? 0 : titleBgImage.getHeight();

        // ---- theme.dat metrics ----
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(
                    new Object().getClass().getResourceAsStream(p + "/theme.dat"));
            // Each read() gives one unsigned byte from 0 to 255, so these metrics are single bytes
            // and the field order must match the file.
            buttonInset        = dis.read();
            selectionInset    = dis.read();
            frameInset = dis.read();
            scrollCap  = dis.read();
            marginTop    = dis.read();
            marginBottom     = dis.read();
            marginLeft  = dis.read();
            marginRight         = dis.read();
            buttonPaddingTop      = dis.read();
            buttonPaddingBottom   = dis.read();
            buttonPaddingLeft   = dis.read();
            buttonPaddingRight    = dis.read();
            itemPadding  = dis.read();
            textGap          = dis.read();
            stripeColor  = dis.readInt();
            highlightColor        = dis.readInt();
            underlineColor         = dis.readInt();
            tabLineColor        = dis.readInt();
            entryHighlightColor  = dis.readInt();
            dis.readInt(); // unused
            dis.readInt(); // unused
            try {
                showBorder = dis.readBoolean();
            } catch (EOFException ignored) { /* optional field: default stays true */ }
        } catch (Exception ignored) { /* keep the values read so far */ }
        // closed also when reading stops early
        try { dis.close(); } catch (Exception ignored) { }

        // ---- Font loading with graceful fallback ----
        try { fontNormal = new Font(p + "/font_normal"); }
        catch (Exception ignored) { /* missing font_normal asset */ }

        // Other fonts fall back to the normal font, which may itself be null if font_normal failed
        // to load.
        try { fontHighlight = new Font(p + "/font_highlight"); }
        catch (Exception ignored) { fontHighlight = fontNormal; }

        try { fontSmall = new Font(p + "/font_small"); }
        catch (Exception ignored) { fontSmall = fontNormal; }

        try { fontLarge = new Font(p + "/font_large"); }
        catch (Exception ignored) {fontLarge = fontNormal; }
    }

    /** Draw the top status / navigation bar image. */
    public static void drawTitleBar() {
        if (titleBgImage != null) {
            BaseCanvas.graphics.drawImage(titleBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draw the tiled page background, then the page background image. */
    public static void drawPageBackground() {
        if (pageTileImage != null) {
            drawTiledImage(pageTileImage, 0, titleHeight,
                    BaseCanvas.screenWidth, BaseCanvas.screenHeight - titleHeight);
        }
        if (pageBgImage != null) {
            BaseCanvas.graphics.drawImage(pageBgImage, 0, titleHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Draw the soft-key bar image at the bottom of the screen. */
    public static void drawSoftkeys() {
        BaseCanvas.graphics.drawImage(softkeysImage,
                0,
                BaseCanvas.screenHeight - softkeysImage.getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }

    /** Draw a button background; use highlight variant when focused. */
    public static void drawButton(int x, int y, int w, int h, boolean active) {
        drawNinePatch(active ? buttonHighlightImage : buttonNormalImage,
                x, y, w, h, buttonInset);
    }

    /** Draw a plain frame / container border. */
    public static void drawFrame(int x, int y, int w, int h) {
        drawNinePatch(frameImage, x, y, w, h, frameInset);
    }

    /** Draw the selection highlight band (falls back to button-highlight). */
    public static void drawSelection(int x, int y, int w, int h) {
        if (selectionImage != null) {
            drawNinePatch(selectionImage, x, y, w, h, selectionInset);
        } else {
            drawNinePatch(buttonHighlightImage, x, y, w, h, buttonInset);
        }
    }

    /** Draw a scrollbar thumb or track; uses capped fixed-height end caps. */
    public static void drawScrollbar(int x, int y, int h, boolean thumb) {
        Image src = thumb ? scrollbarBarImage : scrollbarBgImage;
        // If the track is shorter than two caps, each cap is half its height, so for h=10 with
        // scrollCap 8 the caps are 5.
        int cap = (h < 2 * scrollCap) ? h / 2 : scrollCap;
        drawRegionAt(src, 0,  0, scrollbarWidth, cap, x, y, Graphics.TOP | Graphics.LEFT);
        int midH  = src.getHeight() - 2 * cap;
        int chunk;
        // The middle band of the source is repeated, and the last piece is trimmed to fit above
        // the bottom cap.
        for (int py = y + cap; (chunk = Math.min(midH, y + h - cap - py)) > 0; py += midH) {
            drawRegionAt(src,  0,  cap, scrollbarWidth, chunk, x, py, Graphics.TOP | Graphics.LEFT);
        }
        drawRegionAt(src, 0, cap + midH, scrollbarWidth, cap, x, y + h - cap, Graphics.TOP | Graphics.LEFT);
    }

    // ---- internal helpers ----

    /**
     * Draw a stretchable image into the rectangle (dx, dy, dw, dh).
     * The left and right halves of the rectangle come from the left and right
     * edges of the image; the top and bottom bands of height {@code inset}
     * are drawn once and the middle band is repeated.
     */
    private static void drawNinePatch(Image src, int dx, int dy, int dw, int dh, int inset) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        // Both halves use the rounded-up width, so for an odd width the middle column is drawn
        // twice, for example dw=7 gives halves of 4 and 4.
        int leftWidth = (dw + 1) / 2;
        int rightWidth = (dw + 1) / 2;
        int midH = sh - 2 * inset;

        // Top row
        drawRegionAt(src, 0, 0, leftWidth, inset,
                dx, dy, Graphics.TOP | Graphics.LEFT);
        drawRegionAt(src, sw - rightWidth, 0, rightWidth, inset,
                dx + dw - rightWidth, dy, Graphics.TOP | Graphics.LEFT);

        // Middle strips (side columns)
        int chunk;
        // The side strips repeat the middle band until the bottom band is reached, like the
        // scrollbar.
        for (int py = dy + inset; (chunk = Math.min(midH, dy + dh - inset - py)) > 0; py += midH) {
            drawRegionAt(src, 0, inset, dw - leftWidth, chunk,
                    dx, py, Graphics.TOP | Graphics.LEFT);
            drawRegionAt(src, sw - rightWidth, inset, rightWidth, chunk,
                    dx + dw - rightWidth, py, Graphics.TOP | Graphics.LEFT);
        }

        // Bottom row
        drawRegionAt(src, 0, sh - inset, dw - leftWidth, inset,
                dx, dy + dh - inset, Graphics.TOP | Graphics.LEFT);
        drawRegionAt(src, sw - rightWidth, sh - inset, rightWidth, inset,
                dx + dw - rightWidth, dy + dh - inset, Graphics.TOP | Graphics.LEFT);
    }

    /** Draw a set of 45 ° diagonal stripes inside a clipped rectangle. */
    public static void drawStripes(int x, int y, int w, int h) {
        int cx = BaseCanvas.graphics.getClipX();
        int cy = BaseCanvas.graphics.getClipY();
        int cw = BaseCanvas.graphics.getClipWidth();
        int ch = BaseCanvas.graphics.getClipHeight();
        BaseCanvas.graphics.setClip(x, y, w, h);
        BaseCanvas.graphics.setColor(stripeColor);
        int spacing = 2;
        int stripeWidth = h;
        // Starting at -h makes lines that begin left of the box still cover its left corner once
        // clipped; each line runs down at 45 degrees.
        for (int i = -h; i < w; i += spacing) {
            BaseCanvas.graphics.drawLine(x + i, y, x + i + stripeWidth - 1, y + stripeWidth - 1);
        }
        BaseCanvas.graphics.setClip(cx, cy, cw, ch);
    }

    /**
     * Tile {@code src} across the rectangle (dx, dy, dw, dh),
     * clipped to that rectangle.
     */
    private static void drawTiledImage(Image src,
                                              int dx, int dy, int dw, int dh) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        // The clip is opened to the whole screen again afterwards, as later drawing expects.
        BaseCanvas.graphics.clipRect(dx, dy, dw, dh);
        for (int col = dx; col < dw + dx; col += sw) {
            for (int row = dy; row < dy + dh; row += sh) {
                BaseCanvas.graphics.drawImage(src, col, row, Graphics.TOP | Graphics.LEFT);
            }
        }
        BaseCanvas.graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
    }

    /**
     * Draw a sub-region (sx, sy, sw, sh) of {@code src} at destination
     * (dx, dy) with the given {@code anchor} and no transform.
     */
    private static void drawRegionAt(Image src,
                                            int sx, int sy, int sw, int sh,
                                            int dx, int dy, int anchor) {
        BaseCanvas.graphics.drawRegion(src, sx, sy, sw, sh, 0, dx, dy, anchor);
    }
}
