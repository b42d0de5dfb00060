/*
 * Shows several ScrollScreen children as tabs, drawing a bar of tab images, icons and arrows above
 * whichever child is current. addTab appends a child and its icon to parallel vectors. setBounds,
 * layout and setListener reach every child, while painting the body, focus calls, update and key
 * handling go only to the current child. In handleKey two held keys move between tabs unless the
 * current child is using the keys itself. At least one tab must be added before any show, paint or
 * key call, since current is null until then.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TabPanel extends ScrollScreen {
    
    /**
     * Parallel lists: the icon at each index belongs to the screen at the same index, and an icon
     * may be null.
     */
    private Vector screens = new Vector();
    private Vector icons = new Vector();
    private int index = 0;
    private ScrollScreen current = null;
    /**
     * Tab size comes from the theme's normal tab image, so every tab is drawn at that width.
     */
    private int tabWidth = 0;
    private int barHeight = 0;
    
    
    public TabPanel() {
        super(null, -3, null);
        
        tabWidth = Theme.tabNormalImage.getWidth();
        barHeight = Theme.tabNormalImage.getHeight();
    }

    /**
     * Out-of-range indexes are ignored, so tab switching stops at the first and last tab; the
     * newly shown child gets onShow.
     */
    private void selectTab(int newIndex) {
        if(newIndex < 0 || newIndex >= screens.size()) return;
        
        current = (ScrollScreen)screens.elementAt(newIndex);
        index = newIndex;
        
        current.onShow();
    }

    /**
     * The first tab added becomes current, matching the initial index of 0.
     */
    public final void addTab(ScrollScreen screen, Image icon) {
        screens.addElement(screen);
        icons.addElement(icon);
        
        if(screens.size() == 1) {
            current = screen;
        }
    }
    
    
    protected final void setBounds(int x, int y, int width, int height) {
        boundsX = x;
        boundsY = y;
        boundsWidth = width;
        boundsHeight = height;
        
        // Child screens are placed below the tab bar
        int count = screens.size();
        for(int n = 0; n < count; ++n) {
            ScrollScreen list = (ScrollScreen)screens.elementAt(n);
            // Example: y 30, height 200, a bar of 20 and textGap 2 give each child y 52 and height
            // 178.
            list.setBounds(
                    boundsX, 
                    boundsY + barHeight + Theme.textGap, 
                    boundsWidth, 
                    boundsHeight - (barHeight + Theme.textGap));
        }
    }
    
    
    protected final void update() {
        current.update();
    }
    
    
    public final void setListener(MenuList listener) {
        int count = screens.size();
        for(int n = 0; n < count; ++n) {
            ScrollScreen list = (ScrollScreen)screens.elementAt(n);
            list.setListener(listener);
        }
    }
    
    
    protected final void layout() {
        int count = screens.size();
        for(int n = 0; n < count; ++n) {
            ScrollScreen list = (ScrollScreen)screens.elementAt(n);
            list.layout();
        }
    }
    
    
    protected final void onShow() {
        current.onShow();
    }
    
    protected final void resetFocus() {
        current.resetFocus();
    }
    
    
    /**
     * Draws the bar first, then the current child below it. Space for the left arrow is kept even
     * when the arrow is hidden, so the tabs don't move as the index changes.
     */
    protected final void paint() {
        BaseCanvas.graphics.setColor(Theme.tabLineColor);
        BaseCanvas.graphics.drawLine(boundsX, boundsY + barHeight - 1, boundsX + boundsWidth - 1, boundsY + barHeight - 1);
        
        int x = boundsX;
        
        if(index > 0) {
            BaseCanvas.graphics.drawImage(Theme.arrowLeftImage, x, boundsY + barHeight / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        
        x += Theme.arrowLeftImage.getWidth() + Theme.textGap;
        
        for(int n = 0; n < screens.size(); ++n) {
            BaseCanvas.graphics.drawImage((n == index) ? Theme.tabSelectedImage : Theme.tabNormalImage, 
                    x, boundsY, Graphics.TOP | Graphics.LEFT);
            
            Image icon = (Image)icons.elementAt(n);
            
            if(icon != null) {
                // The selected tab's icon is drawn one pixel higher.
                BaseCanvas.graphics.drawImage(icon, 
                        x + tabWidth / 2, boundsY + (n == index ? -1 : 0), Graphics.TOP | Graphics.HCENTER);
            }
            
            x += tabWidth;
        }
        
        x += Theme.textGap;
        
        if(index < screens.size() - 1) {
            BaseCanvas.graphics.drawImage(Theme.arrowRightImage, x, boundsY + barHeight / 2, Graphics.VCENTER | Graphics.LEFT);
        }
        
        
        current.paint();
    }
    
    
    public final void focusNext() {
        current.focusNext();
    }
    
    public final Widget getFocused() {
        return current.getFocused();
    }
    
    public final void setFocus(Widget item) {
        current.setFocus(item);
    }
    
    public final int getFocusIndex() {
        return current.getFocusIndex();
    }
    
    public final void focusIndex(int value) {
        current.focusIndex(value);
    }
    
    
    protected final boolean handleKey() {
        // A child with its options menu open, or with an active focused widget, keeps the keys so
        // left and right reach it instead of switching tabs.
        if((current.focused != null && current.focused.active) || current.menuOpen) {
            return current.handleKey();
        }
        else if(KeyInput.isHeld(0)) {
            // The key is consumed even at the first or last tab, so the child never receives it.
            if(index > 0) {
                selectTab(index - 1);
            }
            return true;
        }
        else if(KeyInput.isHeld(1)) {
            if(index < screens.size() - 1) {
                selectTab(index + 1);
            }
            return true;
        }
        
        return current.handleKey();
    }
    

    protected final void onFocusAction() {
        current.onFocusAction();
    }

}
