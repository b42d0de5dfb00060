/*
 * Draws a scrolling day-by-day chart of three periodic curves around currentDate, with a
 * day-number row, a date line with arrows and a legend of bars for the current day. Each curve is
 * a pair of tables indexed by the day count since baseDate modulo the table length, so the 23-,
 * 28- and 33-entry tables repeat on those periods. prepare has to run before draw, because it sets
 * the column width, graph height and row positions that draw reads. Key handling moves currentDate
 * and dayOffset together, and the options menu can return to today, open a date picker or show the
 * legend as an overlay.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public final class CalendarView extends Widget {

    private int graphHeight;
    /**
     * Number of day columns that fit across the width; stays -1 until prepare runs.
     */
    private int dayCount = -1;
    /**
     * y of the date row below the day labels; bottom is the y of the first legend row, and midY is
     * the graph's zero line.
     */
    private int top2;
    private int bottom;
    private int midY;

    /**
     * Curve values lie within -94..94. An up value plots at a day's tick and its down value half a
     * column later; scale maps 98 to half the graph height.
     */
    private static final int[] redCurveUp = {
        0, 14, 27, 40, 53, 64, 73, 81, 87, 92, 94, 69, -7, -21, -35, -47, -59, -69, -78, -85, -90, -93, -94
    };

    private static final int[] redCurveDown = {
        7, 21, 35, 47, 59, 69, 78, 85, 90, 93, 94, 0, -14, -27, -40, -53, -64, -73, -81, -87, -92, -94, -69
    };

    private static final int[] blueCurveUp = {
        0, 12, 23, 32, 44, 53, 62, 70, 77, 84, 88, 91, 92, 94, 0, -12, -23, -32, -44, -53, -62, -70, -77, -84, -88, -91, -92, -94
    };

    private static final int[] blueCurveDown = {
        6, 18, 28, 40, 49, 59, 67, 74, 80, 85, 90, 92, 94, 64, -6, -18, -28, -40, -49, -59, -67, -74, -80, -85, -90, -92, -94, -64
    };

    private static final int[] greenCurveUp = {
        0, 14, 24, 33, 41, 50, 58, 65, 71, 77, 83, 86, 90, 92, 94, 94, 68, -9, -18, -28, -36, -45, -53, -61, -68, -74, -79, -84, -88, -90, -93, -94, -94
    };

    private static final int[] greenCurveDown = {
        9, 18, 28, 36, 45, 53, 61, 68, 74, 79, 84, 88, 90, 93, 94, 94, 0, -14, -24, -33, -41, -50, -58, -65, -71, -77, -83, -86, -90, -92, -94, -94, -68
    };


    private int dayWidth;
    /**
     * Whole days from baseDate to currentDate; it picks the curve table entries, and backward
     * moves stop at zero.
     */
    private int dayOffset = 0;

    private Calendar currentDate;
    private Calendar baseDate;

    /**
     * Static, so the last prepare of any instance sets it for all of them; when true the legend is
     * offered through the menu instead of drawn below the graph.
     */
    private static boolean tightLayout = false;
    private boolean submenuOpen = false;
    private MenuList menu = null;

    private boolean confirmMode = false;
    /**
     * Also static; when true draw uses formatMoonDateEntry instead of formatCalendarDate for the
     * date line.
     */
    private static boolean longLabels = false;

	private String titleText = null;

    public CalendarView(MoonDate md, String title) {
        titleText = title;

        clickOnShow = true;

        try {

            currentDate = Calendar.getInstance();


            baseDate = Calendar.getInstance();
            // Only day, month and year are set, so the base keeps the time of day at which it was
            // created; MoonDate months are 1-based and Calendar months 0-based.
            baseDate.set(Calendar.DAY_OF_MONTH, md.day);
            baseDate.set(Calendar.MONTH, md.month - 1);
            baseDate.set(Calendar.YEAR, md.year);

            computeDayOffset();

            focusable = true;
        } catch (Exception ex) {
        }

        // The menu closes with command -103, and its items send -100 (back to today) and -101
        // (date picker); prepare may add -104 for the legend.
        menu = new MenuList(-103);
        menu.addItem(LocaleStrings.getString(28), -100);
        menu.addItem(LocaleStrings.getString(29), -101);
    }

    public final void onKey(int commandId) {
        if (commandId == -100) {
            currentDate = Calendar.getInstance();
            computeDayOffset();
        } else if (commandId == -101) {
            // The picker gets baseDate as its minimum date.
            ScreenHost.pushState(DatePickerScreen.createMinDatePicker(new MoonDate(baseDate)));
        } else if (commandId == -103) {
            submenuOpen = false;
            ScreenHost.setSoftKeys(ScreenHost.labelOptions, owner.backLabel);
        } else if (commandId == -104) {
            submenuOpen = false;
            // The overlay stays up until the next key, which handleKey uses only to close it.
            confirmMode = true;

            ScreenHost.setSoftKeys(null, ScreenHost.labelClose);
        }
    }

    private void computeDayOffset() {
        // Division truncates toward zero: a difference of 2.5 days gives 2, and -1.5 days gives
        // -1.
        long diff0 = currentDate.getTime().getTime() - baseDate.getTime().getTime();
        diff0 /= (24L * 60 * 60 * 1000);
        dayOffset = (int) diff0;
    }

    protected final void prepare() {
        width = owner.boundsWidth;
        height = owner.boundsHeight;

        // Example: if "00." is 16 px wide and width is 240, dayCount is 15.
        dayWidth = Theme.fontSmall.stringWidth("00.");
        dayCount = width / dayWidth;

        // Height of the date row: the taller of a text line and the arrow image, with a gap above
        // and below.
        int ma = 2 * Theme.textGap + font.lineHeight;
        int mb = 2 * Theme.textGap + Theme.arrowLeftImage.getHeight();
        int min = Math.max(ma, mb);

        int legendHeight = 3 * (Theme.fontSmall.lineHeight + Theme.textGap);
        int reqScaleSpaceHeight = Theme.fontSmall.lineHeight + Theme.textGap;
        int verticalRemaining = legendHeight + min;

        // not enough room for the legend below the graph: offer it via the menu instead
        if (verticalRemaining >= (owner.boundsHeight / 2)) {
            tightLayout = true;
            verticalRemaining = min;
            menu.addItem(LocaleStrings.getString(30), -104);
        }

        // Example: height 200, a bottom area of 60 and a scale row of 14 leave a graph 126 px
        // tall.
        graphHeight = height - verticalRemaining - reqScaleSpaceHeight;
        top2 = top + graphHeight + reqScaleSpaceHeight + Theme.textGap;
        bottom = top2 + min - Theme.textGap;
        midY = top + (graphHeight / 2);

        // Measures the widest "29. <month> 2006" over all 12 month names in the normal font
        // against the space between the two arrows.
        int w = 0;
        int availw = owner.boundsWidth - 2 * Theme.arrowLeftImage.getWidth();

        for (int k = 0; k < 12; k++) {
            w = Math.max(w, font.stringWidth("29. " + LocaleStrings.getMonthNames(false)[k] + " 2006"));
        }

        longLabels = w > availw;
    }

    public final void setDate(MoonDate md) {
        // The time of day comes from now; day, month and year are then replaced.
        currentDate = Calendar.getInstance();
        currentDate.set(Calendar.DAY_OF_MONTH, md.day);
        currentDate.set(Calendar.MONTH, md.month - 1);
        currentDate.set(Calendar.YEAR, md.year);

        computeDayOffset();
    }

    protected final void draw() {
        int x = left;
        int y = top;
        // halfDays columns sit on each side of the current day: with 15 columns halfDays is 7, and
        // the current day is the eighth column.
        int halfDays = dayCount / 2;

        Graphics g = BaseCanvas.graphics;

        int y0 = y;
        int x0 = x;
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime(currentDate.getTime());

		long dl = dayCalendar.getTime().getTime();
        // Steps back halfDays whole days in milliseconds, so in that example the first column
        // shows currentDate minus 7 days.
        dl -= (((long) halfDays) * 86400000L);
        dayCalendar.setTime(new Date(dl));

        g.setColor(0x999999);
        g.drawLine(left, midY, left + width, midY);

        int dx = left;

        for (int dayIdx = 0; dayIdx < dayCount; dayIdx++) {
            g.setColor(0x999999);
            g.drawLine(dx + (dayWidth / 2), y0, dx + (dayWidth / 2), y0 + graphHeight);

            // The current day's column gets a white line that reaches through the label row in
            // place of its number.
            if (dayCalendar.get(Calendar.DAY_OF_MONTH) == currentDate.get(Calendar.DAY_OF_MONTH)) {
                g.setColor(0xffffff);
                g.drawLine(dx + (dayWidth / 2), y0, dx + (dayWidth / 2), y0 + graphHeight + Theme.textGap + Theme.fontSmall.lineHeight);
            } else {
                Theme.fontSmall.drawString(g, String.valueOf(dayCalendar.get(Calendar.DAY_OF_MONTH)), dx + (dayWidth / 2), y0 + graphHeight, Graphics.HCENTER | Graphics.TOP);
            }

			dl += 86400000L;
            dayCalendar.setTime(new Date(dl));
            dx += dayWidth;
        }

        // curves
        int workY0 = left - (dayWidth / 2);
        int graphY = y + (graphHeight / 2);

        // Iteration j draws day dayBegin + j starting at x = left - dayWidth/2 + j*dayWidth. Each
        // day's up value therefore falls on its own column tick and its down value on the boundary
        // with the next column. The extra day before the first column lets the line enter from the
        // left edge. Days before the base date (idx < 0) are skipped, but x still advances.
        int dayBegin = dayOffset - halfDays - 1;
        int dayEnd = dayOffset + halfDays + 1;

        for (int idx = dayBegin; idx < dayEnd; idx++) {
            if (idx >= 0) {
                drawCurves(g, idx, workY0, graphY, 0xff0000, redCurveUp, redCurveDown);
                drawCurves(g, idx, workY0, graphY, 0x4499ff, blueCurveUp, blueCurveDown);
                drawCurves(g, idx, workY0, graphY, 0x00ff00, greenCurveUp, greenCurveDown);
            }

            workY0 += dayWidth;
        }

        x0 = left;
        y0 = top2;

        // The back arrow appears only when dayOffset is positive, matching the zero limit kept by
        // stepDay and shiftDays.
        if (dayOffset > 0) {
            g.drawImage(Theme.arrowLeftImage, left, y0 + (font.lineHeight / 2), Graphics.LEFT | (Graphics.VCENTER));
        }

        g.drawImage(Theme.arrowRightImage, left + width - Theme.arrowRightImage.getWidth(), y0 + (font.lineHeight / 2), Graphics.LEFT | (Graphics.VCENTER));

        String s;
        int x1 = left + (width / 2);
        int y1 = y0;

        if (longLabels) {
            s = LocaleStrings.formatMoonDateEntry(new MoonDate(currentDate), 0);
        } else {
            s = LocaleStrings.formatCalendarDate(currentDate, 1);
        }

        font.drawString(g, s, x1, y1, Graphics.HCENTER | Graphics.TOP);

        // x0 and y0 both start at the first legend row's y; drawCurveRow returns the next row's y,
        // and x1 is where the bars begin, just right of the first legend label.
        x0 = bottom;
        y0 = x0;
        x1 = left + Theme.fontSmall.stringWidth(LocaleStrings.getString(31)) + Theme.textGap;

        if (!tightLayout) {
            x0 = drawCurveRow(BaseCanvas.graphics, left, x0, LocaleStrings.getString(31), 0xff0000, redCurveUp, x1);
            x0 = drawCurveRow(BaseCanvas.graphics, left, x0, LocaleStrings.getString(32), 0x4499ff, blueCurveUp, x1);
            drawCurveRow(BaseCanvas.graphics, left, x0, LocaleStrings.getString(33), 0x00ff00, greenCurveUp, x1);
        }

        if (confirmMode) {
            // Overlay height: three text rows plus padding and a gap above and below, placed at
            // the bottom of the widget.
            int h = 3 * Theme.fontSmall.lineHeight + 2 * (Theme.itemPadding + Theme.textGap);
            x0 = left + Theme.itemPadding + Theme.textGap;
            y = top + height - h;
            Theme.drawFrame(left, y, width, height);

            y0 = y + (Theme.itemPadding + Theme.textGap);
            y0 = drawCurveRow(BaseCanvas.graphics, x0, y0, LocaleStrings.getString(31), 0xff0000, redCurveUp, x1);
            y0 = drawCurveRow(BaseCanvas.graphics, x0, y0, LocaleStrings.getString(32), 0x4499ff, blueCurveUp, x1);
            drawCurveRow(BaseCanvas.graphics, x0, y0, LocaleStrings.getString(33), 0x00ff00, greenCurveUp, x1);
        }

        if (submenuOpen) {
            menu.paintMenu();
        }
    }

    /**
     * Draws one legend row: the label, an outline bar from labelWidth to the right side, and a
     * fill whose length shows the curve's up value at the current day. It returns the y for the
     * next row.
     */
    private int drawCurveRow(Graphics g, int x, int y, String label, int color, int[] curve, int labelWidth) {
        Theme.fontSmall.drawString(g, label, x, y, Graphics.LEFT | Graphics.TOP);
        int w = width - (labelWidth + left);
        g.setColor(color);
        g.drawRect(labelWidth, y, w, Theme.fontSmall.lineHeight);
        // Both dates are reduced to whole-day counts since the epoch before subtracting, unlike
        // computeDayOffset, which divides their difference.
        long dv = (currentDate.getTime().getTime() / (1000L * 60 * 60 * 24));
        dv -= (baseDate.getTime().getTime() / (1000L * 60 * 60 * 24));
        int value = (int) (dv % curve.length);
        value = curve[value];
        int perc = 50;

        // Maps -94..94 to a fill percentage: 94 gives 19200 / 196 = 97, -94 gives 50 - 47 = 3, and
        // 0 stays at 50.
        if (value < 0) {
            perc = 50 - (Math.abs(value) * 100 / 196);
        } else if (value != 0) {
            perc = (value + 98) * 100 / 196;
        }

        g.fillRect(labelWidth, y, (w * perc) / 100, Theme.fontSmall.lineHeight);

        return y + Theme.fontSmall.lineHeight + Theme.textGap;
    }

    /**
     * Draws one day as two straight segments: from up to down over the first half column, then
     * from down to the next day's up over the second half, so consecutive days meet at x +
     * dayWidth.
     */
    private void drawCurves(Graphics g, int dayOrdinal, int x, int centerY, int color, int[] upValues, int[] downValues) {
        int value0 = upValues[dayOrdinal % upValues.length];
        int value1 = downValues[dayOrdinal % downValues.length];

        // Negated because screen y grows downward, so positive values plot above the centre line.
        value0 = -scale(value0);
        value1 = -scale(value1);

        int y0 = centerY + value0;
        int y1 = centerY + value1;

        g.setColor(color);
        g.drawLine(x, y0, x + (dayWidth / 2), y1);

        value0 = downValues[dayOrdinal % downValues.length];
        value1 = upValues[(dayOrdinal + 1) % upValues.length];

        value0 = -scale(value0);
        value1 = -scale(value1);
        y0 = centerY + (value0);
        y1 = centerY + (value1);

        g.setColor(color);
        g.drawLine(x + (dayWidth / 2), y0, x + dayWidth, y1);
    }

    /**
     * Example: graphHeight 126 gives hh 63, so 94 maps to 63 * 94 / 98 = 60 px, leaving a small
     * margin at the top and bottom.
     */
    private int scale(int valueInCurve) {
        int hh = (graphHeight / 2);

        return (hh * valueInCurve) / 98;
    }

    protected final void onFocusLost() {
    }

    public final void onClick() {
        active = true;

        ScreenHost.setSoftKeys(ScreenHost.labelOptions, owner.backLabel);
    }

    protected final void handleKey() {
        // An open menu takes every key. If the menu is closed, an open legend overlay closes on
        // any key. Otherwise the first held key code among those checked decides the action, and
        // the background is redrawn after every key.
        if (submenuOpen) {
            menu.handleKey();
        } else if (confirmMode) {
            confirmMode = false;
            submenuOpen = false;
            ScreenHost.setSoftKeys(ScreenHost.labelOptions, owner.backLabel);
        } else if (KeyInput.isHeld(0)) {
            stepDay(2);
        } else if (KeyInput.isHeld(1)) {
            stepDay(5);
        } else if (KeyInput.isHeld(2)) {
            shiftDays(1);
        } else if (KeyInput.isHeld(3)) {
            shiftDays(6);
        } else if (KeyInput.isHeld(10)) {
            ScreenHost.handleCommand(owner.backCommand, (Object) null);
        } else if (KeyInput.isHeld(9) || KeyInput.isHeld(4)) {
            submenuOpen = true;
            menu.layout();
        }

        ScreenHost.redrawBackground = true;
    }

    private void shiftDays(int direction) {
        int delta;

        // backwards stops at the base date
        if (direction == 6) {
            // Example: with dayOffset 12, delta is max(-30, -12) = -12, which lands on the base
            // date.
            delta = Math.max(-30, -dayOffset);
        } else {
            delta = 30;
        }

        // currentDate and dayOffset move by the same delta, so the chart centre and the curve
        // index stay in step.
        currentDate.setTime(new Date(currentDate.getTime().getTime() + delta * 86400000L));
        dayOffset += delta;

        ScreenHost.redrawBackground = true;
    }

    private void stepDay(int direction) {
        int delta = 0;

        if (direction == 2) {
            // At the base date the backward step is 0, so this method never takes dayOffset below
            // zero.
            delta = (dayOffset > 0) ? -1 : 0;
        } else if (direction == 5) {
            delta = 1;
        }

        dayOffset += delta;
        currentDate.setTime(new Date(currentDate.getTime().getTime() + delta * 86400000L));
        ScreenHost.redrawBackground = true;
    }
}
