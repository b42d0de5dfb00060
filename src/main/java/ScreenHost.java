/*
 * Runs a screen-stack user interface on a MIDP canvas. initialize loads the theme and works out
 * the content rectangle. activateState and popState switch between Screen objects and record ids
 * on a history stack. render paints the title bar, background, the current screen's display, the
 * soft keys and an optional popup. Drawing is driven by static dirty flags: the other methods set
 * them and render consumes them, so nothing is painted until repaintNeeded is set. updateScreen
 * sends key input either to the popup or to the current display, update runs each frame for key
 * auto-repeat, popup timeouts and banner scrolling, and handleCommand turns negative command codes
 * into focus and navigation actions.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class ScreenHost extends BaseCanvas {

    /**
     * Auto-repeat state for one direction key: keyHeld marks it as tracked, keyRepeating turns on
     * once the hold passes 450 ms, keyTime is the last press time and keyCode is the key being
     * repeated.
     */
    private boolean keyHeld = false;
    private boolean keyRepeating = false;
    private long keyTime = 0;
    private int keyCode = 0;
    
    /**
     * Content rectangle between the title bar, the margins and the soft key bar; screens are laid
     * out into it, and width and height are recomputed by onSizeChanged.
     */
    public static int originX;
    public static int originY;
    public static int viewWidth;
    public static int viewHeight;
    
    /**
     * Soft key captions read from LocaleStrings in initialize; they are null until it has run.
     */
    public static String labelSelect;
    public static String labelEdit;
    public static String labelBack;
    public static String labelOk;
    public static String labelCancel;
    public static String labelDelete;
    public static String labelOptions;
    public static String labelClose;
    public static String labelExit;
    
    private static Screen currentState = null; 
    /**
     * Screens indexed by screenId; popState clears the entry of a screen it leaves when that id is
     * no longer in the history.
     */
    protected static Screen[] states;
    private static String leftLabel = null;
    private static String rightLabel = null;
    private static Marquee banner = null;
    public static boolean repaintNeeded = false;
    
    /**
     * Requested redraws per area. render copies them into the matching Pending flags and clears
     * them before painting, so a request made while painting survives to the next pass.
     */
    private static boolean redrawBanner = true;
    public static boolean redrawBackground = true;
    public static boolean redrawBody = true;
    private static boolean redrawSoftKeys = true;
    private static boolean redrawMenu = true;
    
    /**
     * Areas being painted during the current render call; all of them are reset to false when it
     * ends.
     */
    private static boolean redrawBannerPending = true;
    public static boolean redrawBackgroundPending = true;
    private static boolean redrawBodyPending = true;
    private static boolean redrawSoftKeysPending = true;
    public static boolean redrawMenuPending = true;
    
    
    /**
     * Popup state: render draws the wrapped lines, the two commands go to handleCommand on a key
     * or a timeout, popupArg is passed with a key choice, popupTimeout counts down in update (-1
     * means none), and a false popupDismissable makes updateScreen ignore keys.
     */
    private static boolean popupVisible = false;
    private static int popupPositiveCommand;
    private static int popupNegativeCommand;
    private static String popupText;
    private static Vector popupLines;
    private static int popupTimeout;
    private static Object popupArg;
    private static boolean popupDismissable = true;
    
    
    /**
     * Frame-based counters advanced in update.
     */
    private static int animTick = 0;
    public static int frameCounter = 0;
    
    // Ids of previously shown screens, for going back
    private static Vector stateStack = new Vector();

    /**
     * Receives the object that each activated screen builds with buildCommand.
     */
    private static Callback listener;

    
    public ScreenHost(MIDlet midlet) {
        super(midlet);
    }

    /**
     * Must run before any screen is activated, because it sizes the states table and the view that
     * activateState lays screens out in. Example: a 240 by 320 canvas with margins 4, 4, 2 and 2,
     * a title of 24 and a soft key bar of 20 gives viewWidth 232 and viewHeight 320 - 24 - 4 - 20
     * = 272.
     */
    public static void initialize(int screenCount, String path) {
        
        states = new Screen[screenCount];
        
        Theme.loadTheme("/" + path);
        
        originX = Theme.marginLeft;
        originY = Theme.titleHeight + Theme.marginTop;
        viewWidth = BaseCanvas.screenWidth - (Theme.marginLeft + Theme.marginRight);
        viewHeight = BaseCanvas.screenHeight - Theme.titleHeight - (Theme.marginTop + Theme.marginBottom) - Theme.softkeysHeight;
        
        labelSelect = LocaleStrings.getString(3);
        labelEdit = LocaleStrings.getString(4);
        labelBack = LocaleStrings.getString(5);
        labelOk = LocaleStrings.getString(6);
        labelCancel = LocaleStrings.getString(7);
        labelDelete = LocaleStrings.getString(8);
        labelOptions = LocaleStrings.getString(9);
        labelClose = LocaleStrings.getString(10);
        labelExit = LocaleStrings.getString(11);
        
        
        banner = new Marquee(Theme.fontLarge, viewWidth);
        
        // A title height of 0 from the theme is replaced by the banner height, which render uses
        // to centre the banner and onSizeChanged uses when recomputing viewHeight.
        if(Theme.titleHeight == 0) {
            Theme.titleHeight = banner.getHeight();
        }
        
        BaseCanvas.defaultFont = Theme.fontNormal;
    }
    
    
    public static void setListener(Callback listener) {
        ScreenHost.listener = listener;
    }
    
    /**
     * Activates a screen and records the one it replaces in the history, unless both have the same
     * id.
     */
    public static void pushState(Screen screen) {
        activateState(screen, false);
    }
    
    
    /**
     * pop is true when returning through the history, which keeps the screen being left from being
     * pushed again. The steps run in a fixed order: notify the listener, lay out if needed, call
     * onShow, update the history, then flag a full redraw.
     */
    public static void activateState(Screen screen, boolean pop) {
        
        if(listener != null && screen != null) {
            Object cmd = screen.buildCommand();
            if(cmd != null) {
                listener.accept(cmd);
            }
        }
        
        // Screens that refresh are laid out again on every activation; other screens only on first
        // activation.
        if(screen.refresh()) {
            screen.laidOut = false;
        }
        
        if(!screen.laidOut) {
            screen.display.setBounds(originX, originY, viewWidth, viewHeight);
            screen.display.layout();
            
            screen.laidOut = true;
        }
        
        screen.display.onShow();
        
        // Activating the screen already shown adds no entry. For example, with id 2 current,
        // pushing id 5 adds 2 to the stack, and pushing id 5 again adds nothing.
        if(!pop && currentState != null && currentState.screenId != screen.screenId) {
            stateStack.addElement(new Integer(currentState.screenId));
        }
        currentState = screen;
        
        requestRedraw();
    }
    
    /**
     * Only the banner area is flagged; the new text shows once another call sets repaintNeeded.
     */
    protected static void showBanner(String str) {
        ScreenHost.banner.setText(str);
        ScreenHost.redrawBanner = true;
    }
    
    /**
     * A null label leaves that side blank in render. Like showBanner, this does not set
     * repaintNeeded.
     */
    public static void setSoftKeys(String left, String right) {
        
        leftLabel = left;
        rightLabel = right;
        
        redrawSoftKeys = true;
    }
    
    /**
     * Flags every area except the menu; render then repaints the whole screen, because the body is
     * painted when either the body or the menu is flagged.
     */
    public static void requestRedraw() {
        ScreenHost.redrawBanner = true;
        ScreenHost.redrawBackground = true;
        ScreenHost.redrawBody = true;
        ScreenHost.redrawSoftKeys = true;
        ScreenHost.repaintNeeded = true;
    }
    
    
    /**
     * Paints only when repaintNeeded is set, back to front so that later layers overlap earlier
     * ones: title bar and banner, page background, current display, soft keys, then the popup. A
     * screen must be active whenever the body is flagged.
     */
    protected void render() {
        
        if(repaintNeeded) {
            repaintNeeded = false;
            
            redrawBannerPending = redrawBanner;
            redrawMenuPending = redrawMenu;
            redrawBodyPending = redrawBody;
            redrawBackgroundPending = redrawBackground;
            redrawSoftKeysPending = redrawSoftKeys;
            
            redrawBanner = false;
            redrawBackground = false;
            redrawBody = false;
            redrawSoftKeys = false;
            redrawMenu = false;
            

            graphics.setClip(0, 0, BaseCanvas.screenWidth, screenHeight);
                
            if(redrawBannerPending) {
                
                Theme.drawTitleBar();
                
                // Centres the banner vertically in the title bar; for example, a title of 24 and a
                // line height of 16 give y = 4.
                banner.paint(Theme.marginLeft, 
                        (Theme.titleHeight - Theme.fontLarge.lineHeight) / 2);
            }
            
            if(redrawBackgroundPending) {
                
                Theme.drawPageBackground();
                
            }
            
            if(redrawBodyPending || redrawMenuPending) {
                
                currentState.display.paint();
            }
            
            // Soft keys are redrawn together with the background as well as on their own request.
            if(redrawSoftKeysPending || redrawBackgroundPending) {
                
                Theme.drawSoftkeys();
                
                String left = leftLabel;
                String right = rightLabel;
                
                if(left != null) {
                    // With a bordered theme the labels are centred at one quarter and three
                    // quarters of the width; otherwise they are aligned to the left and right
                    // margins.
                    if(Theme.showBorder) {
                        Theme.fontHighlight.drawString(graphics, 
                                left, screenWidth / 4, 
                                screenHeight - Theme.softkeysHeight / 2, 
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                    else {
                        Theme.fontHighlight.drawString(graphics, 
                                left, Theme.marginLeft, 
                                screenHeight - Theme.softkeysHeight / 2, 
                                Graphics.VCENTER | Graphics.LEFT);
                    }
                }
                
                
                if(right != null) {
                    if(Theme.showBorder) {
                        Theme.fontHighlight.drawString(graphics, 
                                right, screenWidth * 3 / 4, 
                                screenHeight - Theme.softkeysHeight / 2, 
                                Graphics.VCENTER | Graphics.HCENTER);
                    }
                    else {
                        Theme.fontHighlight.drawString(graphics, 
                                right, screenWidth - Theme.marginRight, 
                                screenHeight - Theme.softkeysHeight / 2, 
                                Graphics.VCENTER | Graphics.RIGHT);
                    }
                }
        
            }
            
            Vector lines;
            if(popupVisible && (lines = popupLines) != null) {
                int w = viewWidth;
                
                // The height is the text height, but at least four lines, plus padding on both
                // sides. E.g. line height 16, 2 lines, itemPadding 4 and textGap 2 give max(64,
                // 32) + 12 = 76.
                int h = Math.max(4 * Theme.fontNormal.lineHeight, Theme.fontNormal.lineHeight * (lines.size())) + (Theme.itemPadding + Theme.textGap) * 2;
              
                // The popup frame sits at the bottom of the view
                int y = originY + viewHeight - h;
                
                
                // The whole view is covered with stripes before the frame is drawn on top of them.
                Theme.drawStripes(originX, originY, viewWidth, viewHeight);
                
                Theme.drawFrame(originX, y, w, h);
                
                // Centres the text block in the frame; with the example above, y moves down (76 -
                // 32) / 2 = 22.
                y += (h - (Theme.fontNormal.lineHeight * lines.size())) / 2;
                
                for(int n = 0; n < lines.size(); ++n) {
                    
                    String text = (String)lines.elementAt(n);
                    Theme.fontNormal.drawString(graphics, text, originX + viewWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                    y += Theme.fontNormal.lineHeight;
                }
            }
            
            redrawBannerPending = false;
            redrawBackgroundPending = false;
            redrawBodyPending = false;
            redrawSoftKeysPending = false;
            redrawMenuPending = false;
        }
        
    }
    
    
    /**
     * showTimedPopup passes positiveCommand as the negative command as well, so the OK key and the
     * timeout both lead to it. The default timeout of 1800 is counted down by frameMillis in
     * update.
     */
    public static void showPopup(String text, int positiveCommand, Object command) {
        showTimedPopup(text, positiveCommand, command, 1800);
    }
    
    
    /**
     * popupArg and the timeout are set after layoutPopup because it resets both of them.
     */
    public static void showTimedPopup(String text, int positiveCommand, Object command, int timeout) {
        
        layoutPopup(text, positiveCommand, labelOk, positiveCommand, null);
        
        popupArg = command;
        
        popupTimeout = timeout;
    }
    
    
    /**
     * The message can't be dismissed by keys and has no timeout or soft keys, so it stays until
     * hidePopup is called. repaint followed by serviceRepaints paints it before this method
     * returns rather than on a later frame.
     */
    public static void showMessageNow(String text) {
        
        layoutPopup(text, -1, null, -1, null);
        
        popupDismissable = false;
        
        instance.repaint();
        instance.serviceRepaints();
    }
    
    
    public static void showDialog(String text, int positiveCommand, int negativeCommand, String positiveLabel, String negativeLabel, Object command) {
       
        layoutPopup(text, positiveCommand, positiveLabel, negativeCommand, negativeLabel);
        
        popupArg = command;
    }
    
    
    /**
     * Common setup for every popup: it wraps the text to the view width minus padding on both
     * sides, sets the soft keys, and resets popupArg, the timeout and popupDismissable to
     * defaults, so callers change those after calling it.
     */
    private static void layoutPopup(String text, int positiveCommand, String positiveLabel, int negativeCommand, String negativeLabel) {
        int maxWidth = viewWidth - (Theme.itemPadding + Theme.textGap) * 2;

        
        popupText = text;
        popupLines = Theme.fontNormal.wrap(popupText, maxWidth);
        popupPositiveCommand = positiveCommand;
        popupNegativeCommand = negativeCommand;
        
        
        setSoftKeys(positiveLabel, negativeLabel);
        popupArg = null;
        
        popupTimeout = -1;
        
        popupDismissable = true;
        
        popupVisible = true;
        
        repaintNeeded = true;
    }
    
    
    /**
     * The soft keys repaint through the background flag. The method needs a current screen,
     * because it calls display.update on it.
     */
    public static void hidePopup() {
        popupVisible = false;
        popupText = null;
        popupLines = null;
        
        currentState.display.update();
        
        redrawBackground = true;
        redrawBody = true;
        redrawBanner = true;
        repaintNeeded = true;
    }
    
   
    public boolean fitsWidth(int width) {
        return true;
    }
    
    
    public final void releaseMemory() {
        System.gc();
        
        requestRedraw();
    }
    
    
    /**
     * While a popup is shown, keys reach only the popup: KeyInput.isHeld(10) picks the negative
     * command and 9 or 4 the positive one, and only when the popup is dismissable. The popup is
     * hidden before the command runs, so a command that opens a new popup does not have it
     * cleared. Otherwise the current display handles the key and reports whether anything changed.
     */
    protected void updateScreen() {
       
        boolean changed = false;
        
        
        if(popupVisible) {
            
            if(popupDismissable &&
                    KeyInput.isHeld(10)) {
                hidePopup();
                changed = true;
                handleCommand(popupNegativeCommand, popupArg);
            }
            else if(popupDismissable && (
                    KeyInput.isHeld(9) ||
                    KeyInput.isHeld(4))) {
                hidePopup();
                changed = true;
                handleCommand(popupPositiveCommand, popupArg);
            }
        }
        else {
            changed = currentState.display.handleKey();
            
            if(currentState != null && !changed) {
                changed = false;
            }
        }
        
        
        // Any change schedules a repaint of whichever areas are already flagged.
        if(changed) {
            repaintNeeded = true;
            instance.repaint();
        }
        
    }
    
    
    /**
     * Called once per frame. A tracked direction key starts repeating once it has been held for
     * more than 450 ms, then calls keyPressed every frame until release; e.g. pressed at 1000, a
     * frame at 1460 turns repeat on.
     */
    protected void update() {
        
        // Key auto-repeat after a hold of 450 ms
        if(keyHeld) {
            long t = System.currentTimeMillis();
            long dt = t - keyTime;
            
            if(keyRepeating) {
                keyPressed(keyCode);
            }
            else if(dt > 450) {
                keyRepeating = true;
                keyPressed(keyCode);
            }
            
        }
        
        
        // Each frame adds frameMillis to animTick, which stays in 0 to 999, and frameCounter
        // cycles 0 to 9.
        animTick = (int)(animTick + frameMillis) % 1000;
        ++frameCounter;
        
        if(frameCounter >= 10) frameCounter = 0;
        
        
        if(popupVisible) {
            
            // A timed popup expires by frame time; for example, 1800 at 50 per frame closes it on
            // the 36th frame. On expiry the negative command runs with null data rather than
            // popupArg.
            if(popupTimeout != -1) {
                popupTimeout -= frameMillis;
                
                if(popupTimeout <= 0) {
                    hidePopup();
                    handleCommand(popupNegativeCommand, null);
                }
            }
            
        }
        else if(currentState != null) {
            
            // Focus actions and banner scrolling pause while a popup is shown.
            currentState.display.onFocusAction();
            
            if(banner.update()) {
                redrawBanner = true;
                repaintNeeded = true;
            }
            
        }
        
    }
    
    
    /**
     * Order matters: the specific codes -4, -2, -3, -5 and -6 are tested before the general case
     * below -1, which forwards any other negative code, such as -7, to the focused widget's onKey.
     * -1 does nothing, and 0 or above goes to the current screen's own handleCommand.
     */
    public static void handleCommand(int command, Object data) {
        
        if(command == -4) {
            if(currentState.display.focused != null) {
                currentState.display.focused.onClick();
            }
            
            redrawBody = true;
        }
        else if(command == -2) {
            currentState.display.focusNext();
        }
        else if(command == -3) {
            popState();
        }
        else if(command == -5) {
            currentState.display.resetFocus();
        }
        else if(command == -6) {
            // -6 is the command makeMoreEntry gives its entry.
            instance.openUrl(moreUrl);
        }
        else if(command < -1) {
            Widget focus = currentState.display.getFocused();
            if(focus != null) {
                focus.onKey(command);
            }
        }
        else if(command != -1) {
            currentState.handleCommand(command, data);
        }
    }
    
    
    protected final void onUrlFailed() {
        // Uses command -1, so dismissing the popup or letting it time out does nothing further.
        showPopup(LocaleStrings.getString(14), -1, labelOk);
    }
    
    
    /**
     * Recomputes the view size, lays out only the current screen again, re-wraps an open popup's
     * text to the new width, and requests a full redraw.
     */
    protected final void onSizeChanged() {
        
        viewWidth = BaseCanvas.screenWidth - (Theme.marginLeft + Theme.marginRight);
        viewHeight = BaseCanvas.screenHeight - Theme.titleHeight - (Theme.marginTop + Theme.marginBottom) - Theme.softkeysHeight;
        
        if(banner != null) {
            ScreenHost.banner.setWidth(viewWidth);
        }
        
        if(currentState != null && currentState.display != null) {
            currentState.display.setBounds(originX, originY, viewWidth, viewHeight);
            currentState.display.layout();
            currentState.laidOut = true;
        }
        
        if(popupVisible) {
            int maxWidth = viewWidth - (Theme.itemPadding + Theme.textGap) * 2;
            popupLines = Theme.fontNormal.wrap(popupText, maxWidth);
        }
        
        requestRedraw();
    }
    
   
    /**
     * Returns null when there is no moreLabel, so callers must allow for a missing entry.
     */
    public static MenuEntry makeMoreEntry() {
        if(moreLabel == null) return null;
        
        return new MenuEntry(moreLabel.text, ScreenHost.labelSelect, -6);
    }
    
    
    /**
     * Does nothing when the history is empty. Example: with stack [1, 2] and screen 3 current, 3
     * is not in the stack so states[3] is cleared, then 2 is removed and activated with pop true,
     * leaving [1].
     */
    public static void popState() {
        if(stateStack.size() > 0) {
            // The screen being left is dropped from the table, so it is rebuilt if it is pushed
            // again; it stays while the history still leads back to it.
            if(!stateStack.contains(new Integer(currentState.screenId))) {
                states[currentState.screenId] = null;
            }
            int id = ((Integer)stateStack.lastElement()).intValue();
            stateStack.removeElementAt(stateStack.size() - 1);
            
            activateState(ScreenHost.states[id], true);
        }
        
    }
    
    
    /**
     * getGameAction may throw for a code with no game action, which is then treated as 0. Only a
     * direction key starts repeat tracking, and only when it is not already the tracked key and
     * KeyInput.getHeld() returns -1. Every call, repeats included, records keyTime and passes the
     * code to KeyInput.
     */
    protected void keyPressed(int code) {
        
        int action;
        
        try {
            action = getGameAction(code);
        } catch(Exception e) {
            action = 0;
        }
        
        keyTime = System.currentTimeMillis();
        
        if((!keyHeld || code != keyCode) && (action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP || action == Canvas.DOWN) &&
                KeyInput.getHeld() == -1) {
            
            keyHeld = true;
            keyCode = code;
        }
        
        KeyInput.onPress(code);
        
    }
    
    
    /**
     * Any release stops auto-repeat, even the release of a key other than the tracked one.
     */
    protected void keyReleased(int code) {
        
        keyHeld = false;
        keyRepeating = false;
        
        KeyInput.onRelease(code);
        
    }
   
}
