/*
 * Provides a full-screen Canvas base that reads application properties to build an info URL and an
 * optional "more" link, applies screen size changes between frames, and passes painting, per-frame
 * logic and key events to abstract hooks. sizeChanged only stores the new size as pending. The
 * next paint applies it if fitsWidth accepts the width; otherwise paint draws an arrow hint
 * instead of calling render. The static graphics field holds the paint Graphics only while paint
 * runs, and paint does nothing while busy is set. tick keeps the backlight on in steps of 5000 ms
 * while the canvas is visible, then calls update.
 */
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Base class for the MIDP-Display abstraction layer.
 */
public abstract class BaseCanvas
  extends Canvas
{
  public static int bgColor = 0x666666;
  public static int fgColor = 0xFFFFFF;
  public static String infoUrl;
  public static String moreUrl;
  public static Graphics graphics;
  public static boolean busy = false;
  public static long frameMillis = 1;
  public static MIDlet midlet;
  public static BaseCanvas instance = null;
  public static boolean hidden = false;
  public static Font defaultFont;
  protected static TextValue moreLabel = null;
  public static int screenWidth = 240;
  public static int screenHeight = 320;
  /**
   * Computed from the initial 240x320 size, giving 120 and 160; paint recomputes both whenever it
   * accepts a new size.
   */
  private static int halfWidth = screenWidth / 2;
  private static int halfHeight = screenHeight / 2;
  private static boolean needsRelayout = false;
  private static int pendingWidth = 0;
  private static int pendingHeight = 0;
  
  private static boolean loaded = false;
  private static int sizeAttempts = 1;
  private static int frameCount = 0;
  
  /**
   * The time the next backlight refresh in tick is due. It is set at construction and moved
   * forward 5000 ms per refresh.
   */
  private static long startTime = 0;
    
  /**
   * Constructor
   */
  public BaseCanvas(MIDlet application) {
    midlet = application;
    instance = this;
    this.setFullScreenMode(true);

    // KeyInput needs this canvas to map key codes to game actions, so it is registered before any
    // key event can arrive.
    KeyInput.setCanvas(this);
    String property = midlet.getAppProperty("MIDlet-Info-URL");
    if(property != null) {
      // The suffix is added only when the property exists; otherwise infoUrl stays null.
      infoUrl = property + "&j=1";
    }

    property = midlet.getAppProperty("XozAffiliate");
    if (property != null)
            infoUrl += ("&a=" + property);

    property = midlet.getAppProperty("XozNoPlatformRequest");		
    if(null == property) {
    	// check http property
    	property = midlet.getAppProperty("XozNoPlatformRequestHttp");
    }
      // check mobi property
      property = midlet.getAppProperty("XozNoMobi");

    startTime = System.currentTimeMillis();
    // Configure the screen
    this.initScreen();
  }
  
  /**
   * This runs at the end of the superclass constructor, so subclass field initializers have not
   * run yet when it is called.
   */
  protected abstract void initScreen();

  /**
   * Shows the link when XozMoreEnable is "true" in any case and XozMoreFMD is absent, or when
   * XozMoreFMD and XozMoreURL are both set and the URL is not "GMGL". The label comes from the
   * localized property, then XozMoreLabel, then locale string 1.
   */
  protected final void setupMoreLink()
  {
    // setup more button
    boolean showMore = ( ( (midlet.getAppProperty("XozMoreEnable") != null && midlet.getAppProperty("XozMoreFMD") == null) && (midlet.getAppProperty("XozMoreEnable").toLowerCase().equals("true")) )
      || ( (midlet.getAppProperty("XozMoreFMD") != null && midlet.getAppProperty("XozMoreURL") != null) && (!midlet.getAppProperty("XozMoreURL").equals("GMGL")) ) );
    if( showMore ) {
      if( midlet.getAppProperty( "XozMoreLocLabel_" + LocaleStrings.language ) != null ) {
        // Localized custom "more" label
        moreLabel = TextValue.create(midlet.getAppProperty( "XozMoreLocLabel_" + LocaleStrings.language ) );
      } else if( midlet.getAppProperty("XozMoreLabel") != null ) {
        moreLabel = TextValue.create(midlet.getAppProperty("XozMoreLabel") );
      } else {
        moreLabel = TextValue.create( LocaleStrings.getString( 1 ) );
      }
      
      if( midlet.getAppProperty("XozMoreURL") != null ) {
        moreUrl = midlet.getAppProperty("XozMoreURL");
      } else if( midlet.getAppProperty("XozMorePURL") != null ) {
        // XozMorePURL names another property whose value is the URL. If that property is absent,
        // the URL falls back to the info URL; for language "de" it becomes infoUrl +
        // "&m=1&purl=0&l=de".
        moreUrl = (midlet.getAppProperty(midlet.getAppProperty("XozMorePURL")));
        if( moreUrl == null ) {
          moreUrl = infoUrl + "&m=1&purl=0&l=" + LocaleStrings.language;
        }
      } else {
        moreUrl = infoUrl + "&m=1&l=" + LocaleStrings.language;
      } 
    }
  }
  
  public void paint(Graphics g) {
	  // While a paint is already under way or the main loop is busy, this call draws nothing.
	  if(graphics == null && !busy) {
		  // A non-zero pending height marks a size change. A change reported with height 0 is
		  // ignored.
		  if (pendingHeight != 0) {
		      needsRelayout = !fitsWidth(pendingWidth);
		      if (!needsRelayout) {
		    	  screenWidth = pendingWidth;
		    	  screenHeight = pendingHeight;
		    	  // For example, 240x320 gives halves of 120 and 160.
		    	  halfHeight = screenHeight >> 1;
		    	  halfWidth = screenWidth >> 1;
		    	  onSizeChanged();
		      }
		      // The pending size is cleared whether or not it was accepted. A rejected width keeps
		      // needsRelayout true until a later sizeChanged reports one that fits.
		      pendingWidth = 0;
		      pendingHeight = 0;
		  }
		  if (needsRelayout) {
		      // the screen size is not supported, draw a hint arrow
			  BaseCanvas.graphics = g;
		      Canvas canvas = this;
		      graphics.setColor(bgColor);
		      graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		      graphics.setColor( fgColor );
		      // On a 240x320 canvas the centre is (120,160). The arrow runs along the bottom and
		      // the right side of a 20-pixel square, with its head at (130,150) pointing up.
		      int centerX = canvas.getWidth() >> 1;
		      int centerY = canvas.getHeight() >> 1;
		      graphics.drawLine(centerX - 10, centerY + 10, centerX + 10, centerY + 10);
		      graphics.drawLine(centerX + 10, centerY + 10, centerX + 10, centerY - 10);
		      graphics.drawLine(centerX + 10, centerY - 10, centerX + 4, centerY - 4);
		      graphics.drawLine(centerX + 10, centerY - 10, centerX + 16, centerY - 4);
              // Reset before returning so that the main loop does not see a paint in progress.
              BaseCanvas.graphics = null;
		      return;
		  } else {
	      // draw regular graphics
			  BaseCanvas.graphics = g;
			try {
				render();
			} catch(Throwable t) {
				t.printStackTrace();
			}
			// Cleared even when render throws, so later frames still run logic and paint.
			BaseCanvas.graphics = null;
		  }
	  }
  }

  protected abstract void render();

  public final void tick() {
    // The refresh happens only while the canvas is not hidden. Failures of the Nokia light call
    // are swallowed.
    if( System.currentTimeMillis() > startTime ) {
		if(!hidden) {
			startTime += 5000;
			try {
				DeviceControl.setLights( 0, 100 );
			} catch( Throwable t ) { }
		}
    }
    update();
  }

  protected abstract void update();

  protected void sizeChanged(int w, int h) {
	  // Only recorded here; the next paint that runs while not busy applies it.
	  pendingWidth = w;
	  pendingHeight = h;
  }
  
  public final void refreshSize() {
	  // Re-reads the current canvas size through the same pending path as a platform size change.
	  sizeChanged(getWidth(), getHeight());
  }

  public abstract boolean fitsWidth(int width);

  protected void onSizeChanged() {
  }
 
  protected void hideNotify() {
      // be aggressive on hide
      System.gc();
      super.hideNotify();
  };

  public static void collectGarbage() {
	  System.gc();
  }

  public void releaseMemory() {
      System.gc();
  }

  public final void pollInput() {
	  // While the size is unsupported, screen updates are skipped, but key states still advance so
	  // presses do not stay fresh.
	  if(needsRelayout) {
		  KeyInput.updateHolds();
		  return;
	  }
	  updateScreen();
	  // updateHolds runs after updateScreen, so a new press reads as held (state 1) for exactly
	  // one frame before it is counted up.
	  KeyInput.updateHolds();
	  
  }
  
  protected abstract void updateScreen();
  
  /**
   * Called when a key is pressed.
   */
  protected void keyPressed(int keyCode) {
      KeyInput.onPress( keyCode );
  }

  /**
   * Called when a key is released.
   */
  protected void keyReleased(int keyCode) {
      KeyInput.onRelease( keyCode );
  }

  public final void openUrl(String url) {
      try {
          // If the request throws, onUrlFailed is called instead; the boolean that platformRequest
          // returns is ignored.
          midlet.platformRequest(url);
      }
      catch(Exception ex) {
          onUrlFailed();
      }
  }
  protected abstract void onUrlFailed();
}
