/*
 * Top-level canvas that runs a three-state startup. State 1 shows the title and footer images for
 * 30 updates, cut short when a key is held. State 2 loads data, saved favourites and persons,
 * builds the main menu and moves on. State 3 hands updates and rendering to ScreenHost. Favourites
 * and the person vectors are static and shared with other screens. saveMoonData writes them in the
 * layout that state 2 reads back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MoonCanvas extends ScreenHost implements Callback {
	public static final RecentList history = new RecentList(10);
	public static final RecentList favourites = new RecentList(0);
	/**
	 * Parallel vectors: the name and the birth date at the same index describe one person, so
	 * every add or remove must change both.
	 */
	public static Vector personNames = new Vector();
	public static Vector birthDates = new Vector();
	private int state = 1;
	private int stateTimer = 0;
	private Image titleImage;
	private Image footerImage;

	static {
		BaseCanvas.infoUrl = "http://r.publisher.example/i/?p=moon2010&v=1.0.1&c=pub&g=N6270&j=1";
		BaseCanvas.bgColor = 0x0;
		BaseCanvas.fgColor = 0xFFFFFF;
	}

	public MoonCanvas(MIDlet m) {
		super(m);
	}

	protected final void initScreen() {
		try {
			// A failed title load leaves titleImage null, and a missing footer only skips drawing
			// it. A locale load failure is printed, and setupMoreLink is then skipped.
			titleImage = Image.createImage("/title.png");
		} catch (Exception e) {
		}
		try {
			footerImage = Image.createImage("/footer.png");
		} catch (Exception e) {
			footerImage = null;
		}

		try {
			LocaleStrings.loadLocale(LocaleStrings.language);
			setupMoreLink();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Layout: command count byte, then per command its id, text and an id-specific payload, then a
	 * person count byte and name/date pairs. The count is a byte, so over 127 entries would read
	 * back wrong. Errors are swallowed and nothing is saved.
	 */
	public static void saveMoonData() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(bytes);
			stream.writeByte(favourites.items.size());
			for (int i = 0; i < favourites.items.size(); i++) {
				Command command = (Command) favourites.items.elementAt(i);
				stream.writeInt(command.commandId);
				stream.writeUTF(command.text);

				// Only commands 5 and 9 store a payload: a MoonDate, or two ints. Other commands
				// store just their id and text.
				switch (command.commandId) {
				case 5:
					((MoonDate) command.payload).write(stream);
					break;

				case 9:
					Object object[] = (Object[]) command.payload;
					Integer value = (Integer) object[0];
					Integer temp1 = (Integer) object[1];
					stream.writeInt(value.intValue());
					stream.writeInt(temp1.intValue());
				}

			}

			stream.writeByte(personNames.size());
			for (int i = 0; i < personNames.size(); i++) {
				stream.writeUTF((String) personNames.elementAt(i));
				MoonDate moonDate = (MoonDate) birthDates.elementAt(i);
				moonDate.write(stream);
			}

			RecordEntry.saveRecord("Moondata", bytes.toByteArray());
		}

		catch (Exception e) {

		}
	}

	protected final void render() {
		if (state == 1) {
			BaseCanvas.graphics.drawImage(titleImage, 0, 0, 20);
			if (footerImage != null) {
				BaseCanvas.graphics.drawImage(footerImage, 0, screenHeight
						- footerImage.getHeight(), 20);
			}
		} else if (state == 3) {
			if (ScreenHost.repaintNeeded) {
				super.render();
			}
		}
	}

	public final boolean fitsWidth(int screenW) {
		// Only a screen width of exactly 240 pixels counts as fitting.
		if (screenW == 240) {
			return true;
		}

		return false;
	}

	protected final void updateScreen() {
		if (state == 1) {
			if (KeyInput.anyKeyHeld()) {
				// A held key jumps the timer to 30, so the next update moves on to state 2.
				stateTimer = 30;
			}

		} else if (state == 3) {
			super.updateScreen();
		}
	}

	public final void update() {
		if (state == 1) {

			stateTimer++;

			if (stateTimer >= 30) {
				state = 2;
				return;
			}

		} else if (state == 2) {

			// State 2 runs once. The title and footer images are released because state 1 is over.
			repaint();
			titleImage = null;
			footerImage = null;

			MoonData.load();

			try {
				byte base[];
				if ((base = RecordEntry.loadRecord("Moondata")) != null) {
					DataInputStream stream = new DataInputStream(
							new ByteArrayInputStream(base));
					// Must mirror saveMoonData: a count byte and the commands, then a count byte
					// and the name and date pairs.
					int count = stream.readByte();
					favourites.items = new Vector(count);
					for (int i = 0; i < count; i++) {
						Vector commands = favourites.items;
						DataInputStream temp = stream;
						int commandId = temp.readInt();
						String text = temp.readUTF();
						Object payload = null;
						switch (commandId) {
						case 5:
							payload = MoonDate.read(temp);
							break;

						case 9:
							Object value1[] = new Object[2];
							value1[0] = new Integer(temp.readInt());
							value1[1] = new Integer(temp.readInt());
							payload = ((Object) (value1));
						}
						commands.addElement(new Command(commandId, payload,
								text));
					}

					int i = stream.readByte();
					// Fresh vectors replace the static ones, so loaded persons take the place of
					// any already in memory.
					birthDates = new Vector(i);
					personNames = new Vector(i);
					for (int i1 = 0; i1 < i; i1++) {
						String name = stream.readUTF();
						MoonDate date = MoonDate
								.read(stream);
						personNames.addElement(name);
						birthDates.addElement(date);
					}

				}
			} catch (Exception e) {
			}

			// ScreenHost is set up only after the saved data is read, so MainMenu is built with
			// the loaded lists.
			ScreenHost.initialize(14, "theme");
			ScreenHost.setListener(this);
			MainMenu mainMenu = new MainMenu();
			ScreenHost.activateState(mainMenu,
					true);

			refreshSize();
			// From state 3 on, update, updateScreen and render defer to ScreenHost.
			state = 3;
			return;

		} else if (state == 3) {
			super.update();
		}
	}

	public final void accept(Object newItem) {
		if (newItem != null) {
			history.addRecent((Command) newItem);
		}
	}
}
