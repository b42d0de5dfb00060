/**
 * Runnable that calls compute, hides the popup, then pushes nextScreen.
 */
public class BackgroundTask implements Runnable {

	public Screen nextScreen;

	public void compute(){}

	public void run() {
		try {
			compute();
		} catch (Exception e) {
		}
		ScreenHost.hidePopup();
		ScreenHost.pushState(nextScreen);
	}
}
