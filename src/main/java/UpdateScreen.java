/**
 * A page of text: the help, or with about set, the about page.
 */
public final class UpdateScreen extends Screen {

	public UpdateScreen(boolean about) {
		super(2);
		display = new ScrollScreen(LocaleStrings.getString(about ? 80 : 79));
		// Titles and texts pair up: 79 with 84 for help, 80 with 85 for about.
		display.addItem(new TextItem(LocaleStrings.getString(about ? 85 : 84)));
	}

	public final void handleCommand(int cmd, Object data) {
	}
}
