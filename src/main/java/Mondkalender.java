import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the single MoonCanvas screen and drives it from its own thread, which repaints at most
 * about once every 150 ms.
 */
public class Mondkalender extends MIDlet implements Runnable {
	
	private final MoonCanvas menuScreen = new MoonCanvas(this);
	
	private Thread thread;
	/**
	 * Clearing this flag makes the loop in run exit, and run then calls destroyApp.
	 */
	public static boolean running = true;
	private static Display display;
	
	/**
	 * Constructor
	 */	
	public Mondkalender() {};
	
	/**
	 * Startet das MIDlet.
	 */
	protected void startApp() {

	  	// The Display is cached statically, so a restart after pauseApp reuses it.
	  	if( display == null) {
	  		display = Display.getDisplay( this );
	  	}  		
	  	if( display != null) {
	  		display.setCurrent( this.menuScreen );
	  	}
	  	
	  	/** Starte Thread */
	  	if( thread == null) {
	  	  // The thread is created only once; a later startApp after a pause only sets the current
	  	  // screen again.
	  	  thread = new Thread( this );
	  	  thread.start();
	  	}

	}
	
	/**
	 * Suspendiere das MIDlet
	 */
	protected void pauseApp() {
		notifyPaused();
	}
	
	/**
	 * Zerstört das MIDlet.
	 */
	protected void destroyApp(boolean argument0) {
		// Settings are saved before notifyDestroyed, since nothing runs after it.
		MoonCanvas.saveMoonData();
		notifyDestroyed();
	}
	
	public void run() {
		/** enter MVC game loop. */
		boolean wasShown = false;
		long then = System.currentTimeMillis();
		try {
			while( running ) {
				// While hidden the loop only yields and keeps spinning, without sleeping, until
				// the canvas is shown again.
				if( !this.menuScreen.isShown() ) {
					// no animations needed, save CPU time
					wasShown = false;
					Thread.yield();
					// The hidden flag makes the garbage collection run once per hide, not on every
					// pass.
					if( BaseCanvas.hidden != true ) {
						BaseCanvas.collectGarbage();
						BaseCanvas.hidden = true;
					} 
					continue;
				}
				Thread.yield();
				long now = System.currentTimeMillis();
				// Time since the previous frame start, e.g. 150 ms when the last frame slept its
				// full budget.
				BaseCanvas.frameMillis = (int) (now - then);
                        // A redraw is requested only on the first visible frame after being
                        // hidden.
                        if ( !wasShown ) { // we just got visible, request a redraw
                                ScreenHost.requestRedraw();
                                wasShown = true;
                        }
                        then = System.currentTimeMillis();

                        // we just came back from being hidden, release memory first
                        if ( BaseCanvas.hidden ) {
                            // The first frame after a hide reports 1 ms so the hidden period does
                            // not count as frame time.
                            BaseCanvas.frameMillis = 1;
                            this.menuScreen.releaseMemory();
                            BaseCanvas.hidden = false;
                        }
                        
						// A non-null graphics means paint is still drawing, so input and logic are
						// skipped for this frame.
						if(BaseCanvas.graphics == null) {
			                // busy keeps paint from drawing while input and logic run.
			                BaseCanvas.busy = true;
			                // read key presses for user input
			                this.menuScreen.pollInput();
			                
			                // update the game logic
			                this.menuScreen.tick();
			                BaseCanvas.busy = false;
						}
						this.menuScreen.repaint();
						this.menuScreen.serviceRepaints();
						// Frame budget is 150 ms: a 40 ms frame sleeps 110 ms, and a frame over
						// 150 ms still sleeps 1 ms.
						long busy = System.currentTimeMillis() - then;
						try {
		                        Thread.sleep( Math.max( 1L, 150L - busy) );
		                } catch (Exception e) { }
		
				}
			} catch( Exception error ) {
				// leave the loop on any error
			}
			// Reached when running is cleared or any exception leaves the loop.
			destroyApp( false );
	};
}
