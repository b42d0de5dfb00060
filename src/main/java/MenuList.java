/*
 * Keeps a popup menu of labels paired with command ids, sized to the widest label and anchored to
 * the bottom of ScreenHost's view area. layout must run after the items are added and before
 * handleKey or paintMenu, because it creates the ScrollWindow both of them read. handleKey turns
 * fresh KeyInput presses into selection moves or commands sent to ScreenHost. paintMenu draws into
 * BaseCanvas.graphics, so it only works during a paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuList
{
  private Font labelFont = Theme.fontNormal;
  private int itemX;
  private int itemY;
  private int itemWidth;
  private int itemHeight;
  private int itemSpacing;
  private int maxLabelWidth;
  private ScrollWindow window = null;
  private Vector labels = new Vector();
  private Vector commandIds = new Vector();
  /**
   * This command is sent to ScreenHost on the right soft key and before the chosen command on
   * select. It is -5 by default and -103 from the int constructor.
   */
  private int softKey = -5;
  
  public MenuList() {
  }
  
  public MenuList(int specialSoftKey) {
	  softKey = -103;
  }
  
  /**
   * Adds an item to the end of the item list of this MenuList
   * 
   * @param label
   * @param commandId
   */
  public final void addItem(String label, int commandId) {
	  // An id that is already present makes the call do nothing, so its label is not added either.
	  Integer key = new Integer(commandId);
	  if(this.commandIds.indexOf(key) == -1) {
		  this.labels.addElement(label);
		  this.commandIds.addElement(key);
	  }
  }
  
  public final void addFirstItem(String label, int commandId, int ignore) {
	  // The front item is stored under command id -4, so at most one exists and removeFirstItem
	  // can find it by that id.
	  Integer key = new Integer(-4);
	  if(this.commandIds.indexOf(key) == -1) {
		  this.labels.insertElementAt(label, 0);
		  this.commandIds.insertElementAt(key, 0);
	  }
  }
  
  public final void removeFirstItem(int ignore) {
	  int index = this.commandIds.indexOf(new Integer(-4));
	  if(index >= 0) {
		  this.labels.removeElementAt(index);
	      this.commandIds.removeElementAt(index);
	  }
  }

  public final void layout() {
    this.itemSpacing = labelFont.lineHeight + Theme.textGap;
    int lblCount = this.labels.size();
    for(int i = 0; i < lblCount; i++) {
      int requiredWidth = labelFont.stringWidth( (String)this.labels.elementAt(i) );
      if(requiredWidth > maxLabelWidth) {
        maxLabelWidth = requiredWidth;
      }
    }
	// With itemPadding 2, textGap 1 and lineHeight 10, the spacing is 11, and three labels give a
	// height of 4 + 1 + 33 = 38.
	this.itemHeight = (Theme.itemPadding * 2) + Theme.textGap + (this.labels.size() * this.itemSpacing);
	this.itemWidth = maxLabelWidth + ((Theme.itemPadding + Theme.textGap) * 2);
	this.itemX = ScreenHost.originX;
	// Places the bottom edge of the menu on the bottom edge of the view.
	this.itemY = ScreenHost.originY + ScreenHost.viewHeight - this.itemHeight;
	this.window = new ScrollWindow(this.labels.size(), this.labels.size() );
    ScreenHost.setSoftKeys( ScreenHost.labelSelect, ScreenHost.labelCancel );
  }

  public final void handleKey() {
    // key indices: 2 up, 3 down, 4 fire, 9 left soft key, 10 right soft key
    if (KeyInput.isHeld(2)) {
    	this.window.moveUp();
    } else if ( KeyInput.isHeld(3) ) {
    	this.window.moveDown();
    } else if( KeyInput.isHeld(10) ) {
      ScreenHost.handleCommand( softKey, null );
      ScreenHost.redrawBackground = true;
    } else if( KeyInput.isHeld(9) || KeyInput.isHeld(4)) {
      // The selected id is read before the soft-key command is sent, then the selected command is
      // sent after it.
      int cmdId = ((Integer)this.commandIds.elementAt( window.selected )).intValue();
      ScreenHost.handleCommand( softKey, null );
      ScreenHost.redrawBackground = true;
      ScreenHost.handleCommand( cmdId, null );
    }
  }
  
	public final void paintMenu() {
	    
	    int x = itemX;
	    int y = itemY;
	    
	    // draw top menu frame
	    Theme.drawFrame(itemX, y, itemWidth, itemHeight);
	    
	    // Text is inset from the frame by padding plus gap on both axes.
	    int textX = x + ( Theme.itemPadding + Theme.textGap );
	    int textY = y + ( Theme.itemPadding + Theme.textGap );
	    
	    for (int i = this.window.top; i < this.window.top + this.window.visibleItems; i++) {
	        if (this.window.selected == i) {
	        	int sizeX = this.itemWidth - (2 * Theme.itemPadding);
	        	int sizeY = this.labelFont.lineHeight + (2 * Theme.textGap);
	        	// The highlight starts one gap above the text, spans lineHeight plus two gaps, and
	        	// is inset by the padding on each side.
	        	Theme.drawSelection(this.itemX + Theme.itemPadding, textY - Theme.textGap, sizeX, sizeY);
	            Theme.fontHighlight.drawString( BaseCanvas.graphics, (String)this.labels.elementAt( i ), textX, textY, Graphics.LEFT | Graphics.TOP );
	        } else {
	        	this.labelFont.drawString( BaseCanvas.graphics, (String)this.labels.elementAt( i ), textX, textY, Graphics.LEFT | Graphics.TOP );
	        }
	        // Each following row moves down by lineHeight plus textGap.
	        textY += this.itemSpacing;
	      }
	}
}
