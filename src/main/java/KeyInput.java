import javax.microedition.lcdui.Canvas;

/**
 * This class handles key input.
 */
public final class KeyInput
{
  // The keys to query
  private static final int[] keyCodes = new int[] {
    Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.FIRE, Canvas.GAME_A, Canvas.GAME_B, Canvas.GAME_C, Canvas.GAME_D,
    -6, -7, 998, '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '#', '*', -8
  };
  // The number of keys to query
  private static final int keyCount = keyCodes.length;
  // The state store
  private static int[] keyStates = new int[KeyInput.keyCodes.length];

  public static final String[] modeLabels = { "Abc", "123", "ABC", "abc" };

  // The position of the first soft key in the key list
  private static final int SOFTKEY1 = 9;

  /** The canvas to use in order to query the game action. */
  private static Canvas canvas;

  /** The current text */
  private static String text;

  private static int inputMode = -1;

  private static int pickedIndex = 0;
  
  // commit single-choice keys immediately
  public static boolean autoAdvance = true;

  private static int maxLength;

  /** Replace the last char when the text is full */
  private static boolean textLimited = false;
  private static int lastDigitKey = -1;
  private static int cycleIndex = 0;
  private static String pendingChar;
  private static int pendingTimer = 0;
  private static int currentKey = 0;
  private static int currentKeyState = 0;

  private static int holdTime = 0;
  private static int heldKey = -1;
  public static boolean multiTapActive = false;
  public static int modeIndex = 1;
  
  private static boolean predictive = true;
    
  private static final char[][] T9_CHARS = {
		  { ' ', '0' },
          { '1', ':', '!', '@', '#', '$', '%', '^', '&', '*', '?', '_', '~' },
          { 'A', 'B', 'C', '2', 'Ä', 'À', 'Á', 'Â', 'Ã', 'Å', 'Æ', 'Ç' }, 
          { 'D', 'E', 'F', '3', 'È', 'É', 'Ê', 'Ë' }, 
          { 'G', 'H', 'I', '4', 'Ì', 'Í', 'Î', 'Ï' }, 
          { 'J', 'K', 'L', '5' }, 
          { 'M', 'N', 'O', '6', 'Ö', 'Ò', 'Ó', 'Ô', 'Õ', 'Ñ' },
          { 'P', 'Q', 'R', 'S', '7', 'ß' }, 
          { 'T', 'U', 'V', '8', 'Ü', 'Ù', 'Ú', 'Û' }, 
          { 'W','X','Y', 'Z', '9', 'Ý' }
          };

  
  
  /**
   * Returns true, if the specified key is currently pressed. This method is
   * more suitable for games than the notification system of keyPressed and
   * keyReleased.
   *
   * @param keyCode The index of the key to check
   * @return true, if the key is pressed, otherwise false.
   */
  public static boolean isHeld( int keyCode ) {
    // Bit 30 marks "released this frame"; masking it keeps a key that was pressed and released in
    // one frame reported as held for that frame. A value of 1 means just pressed, so a key counts
    // only on its first frame.
    if (( keyStates[keyCode] & 0xbfffffff ) == 1) return true;
    else return false;
  }

  /** The key code that is down, or -1 while no key is down. */
  public static int getHeld() {
	  return heldKey;
  }

  public static boolean anyKeyHeld() {
	  for( int i = 0, l = keyStates.length; i < l; i++ ) {
	      if (( keyStates[i] & 0xbfffffff ) == 1) return true;
	  }
	  return false;
  }

  /**
   * Call this at the very end of one display frame. This circumvents that the
   * keys remain in the "pressed"-state for a whole display frame in which the
   * user had only pressed them for a small moment.
   */
  public static void updateHolds() {
	  // If a key has been pressed, count up its frames so it is reported only once.
	  // If a key has been released in this frame, remove it from the keyStates
	  for ( int i = 0; i < keyStates.length; i++ ) {
	      // A state goes 1 on press, then 2, 3 and so on each frame; the release bit resets it to
	      // 0 at the end of the next frame.
	      if ( keyStates[i] > 0 ) {
	          // mark key as held, if it hasn't been released already
	          if (( keyStates[i] & 0x40000000 ) == 0) {
	              keyStates[i]++;
	          }
	          else {
	              keyStates[i] = 0;
	          }
	      }
	  }
	  // reset keys for new updates
	  currentKey = 0;
  }

    /**
     * Message that a key has been pressed. The keys are registred internally and the state
     * can be queried via {@link #isHeld( int )}.
     *
     * @param keyCode The key to update
     */
  public static void onPress( int keyCode ) {
	  heldKey = keyCode;
	  // Game-action keys take slots 0 to 8 and literal key codes take slots 9 and up, so one press
	  // can set two slots.
	  int gameKey = mapGameAction(keyCode);
      if (-1 != gameKey) {
    	  currentKeyState = gameKey;
    	  keyStates[gameKey] = 1;
      }
      currentKey = keyCode;
      int keyIndex = findKeyIndex( keyCode );
      if ((keyIndex >= 0) && (keyIndex < keyCount)) {
    	  keyStates[keyIndex] = 1;
      }
  }

  /**
   * Message that a key has been released. The keys are updated internally and the state
   * can be queried via {@link #isHeld( int )}.
   *
   * @param keyCode The key to update
   */
  public static void onRelease( int keyCode ) {
	  holdTime = 0;
	  heldKey = -1;
      int gameKey = mapGameAction(keyCode);
      if (-1 != gameKey) {
          keyStates[gameKey] = 0x40000000 | keyStates[gameKey];
      }
      int keyIndex = findKeyIndex( keyCode );
      if ((keyIndex >= 0) && (keyIndex < keyCount)) {
          keyStates[keyIndex] = 0x40000000 | keyStates[keyIndex];
      }
  }

  /**
   * Returns the index of the given key code in the list of known key codes.
   *
   * @param keyCode The key code to search
   * @return The index in the keyCodes array
   */
  private static int findKeyIndex( int keyCode ) {
	  // The search starts at the soft-key slot, so the game-action codes in slots 0 to 8 are never
	  // matched literally.
	  for (int i = KeyInput.SOFTKEY1; i < keyCount; i++) {
	    if (keyCode == keyCodes[i]) return i;
	  }
	  return -1;
  }

  /**
   * Maps the game action of the given key code to its index in the key
   * state store. Always returns either -1 or a value between 0 and 8.
   */
  private static int mapGameAction(int keyValue) {
    int internalKey = -1;
    // getGameAction may throw for unknown codes; that case, or a missing canvas, leaves the key
    // unmapped as -1.
    try {
    	internalKey = KeyInput.canvas.getGameAction( keyValue );
    } catch(Exception ex) { }
    switch (internalKey) {
      case Canvas.LEFT: {
        internalKey = 0;
        break;
      }
      case Canvas.FIRE: {
        internalKey = 4;
        break;
      }
      case Canvas.RIGHT: {
        internalKey = 1;
        break;
      }
      case Canvas.UP: {
        internalKey = 2;
        break;
      }
      case Canvas.DOWN: {
        internalKey = 3;
        break;
      }
      case Canvas.GAME_A: {
        internalKey = 5;
        break;
      }
      case Canvas.GAME_B: {
        internalKey = 6;
        break;
      }
      case Canvas.GAME_C: {
        internalKey = 7;
        break;
      }
      case Canvas.GAME_D: {
        internalKey = 8;
        break;
      }

      default: {
        internalKey = -1;
      }
    }

    switch (internalKey) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        return internalKey;
      default:
        return -1;
    }
  }
  
  public static void setCanvas(Canvas canvas) {
    KeyInput.canvas = canvas;
  }

  public static void start( String text, int maxLength, int mode, boolean numericOnly, boolean predictive ) {
      KeyInput.text = text;
      KeyInput.maxLength = maxLength;
	  // The value 4 means "use the mode picked with '#'".
	  KeyInput.inputMode = mode;
	  pickedIndex = 0;

	  cycleIndex = 0;
	  lastDigitKey = -1;
	  pendingChar = null;
	  pendingTimer = 1000;
	  currentKey = 0;
	  currentKeyState = 0;
	  KeyInput.textLimited = false;
	  KeyInput.autoAdvance = true;
	  
      // These assignments overwrite the earlier ones, so textLimited ends as true and predictive
      // ends as the argument.
      KeyInput.predictive = true;
	  KeyInput.textLimited = true;
	  KeyInput.predictive = predictive;
  }
  
  public static String takeText() {
		// flush pending; while multi-tap is open it holds no character
		if (pendingChar != null && !multiTapActive) commitPending();
		inputMode = -1;
		return text;
  }
  
  /** The current text */
  public static String getText() {
      return text;
  }
  
  public static int getMode() { 
	  // mode 4 uses the mode picked with '#'
	  if (inputMode == 4) return pickedIndex;
	  return inputMode;
  }
  
  public static String getCurrentChar() {
	  // no input
	  if (lastDigitKey == -1 || pendingChar == null) return null;
	  int mode = getMode();
	  String pickedChars = null;
	  // Only keys '0' to '9' have a character set; the digit indexes T9_CHARS.
	  if (lastDigitKey == '0' || (lastDigitKey >= '0' && lastDigitKey <= '9')) {
	      int charArray = lastDigitKey - '0';
		  if (mode == 1) {
			  // numeric mode
			  pickedChars = String.valueOf(charArray);
		  } else {
			  // ABC mode
    		pickedChars = String.valueOf(KeyInput.T9_CHARS[charArray]);
		  }
	      if (mode == 3) {
	    	  // lower case mode
	    	  return pickedChars.toLowerCase();
	      } else if (mode == 0) {
	    	  return applyCase(pickedChars);
	      }
	      return pickedChars;
	  }
	  // input out of bound
	  return null;
  }

  public static int getCycleIndex() {
	  return cycleIndex;
  }
  
  /** The current char */
  public static String getPendingChar() {
	  if ( pendingChar != null && pendingChar.equals("ABC_MODE") ) return "";
      return pendingChar;
  }
  
  private static void commitPending() {
	  // When the text is full, the last character is replaced instead of appended.
	  if (textLimited && text.length() == maxLength) {
		  char[] chars = text.toCharArray();
		  chars[text.length() - 1] = pendingChar.toCharArray()[0];
		  text = "";
		  for (int i = 0; i < chars.length; i++) {
			  text += chars[i];
		  }
	  } else {
		  text += pendingChar;
	  }
	  pendingChar = null;
	  multiTapActive = false;
  }
  
  private static String applyCase(String c) {
	  // find last char
	  int l = text.length();
	  if (l <= 0 || text.charAt(l-1) == ' ') {
		  // upper case at the start of a word
		  return Font.toUpperAccented(c);
	  }
      return c.toLowerCase();
  }
  
  /**
   * Processes the last key press and advances the multi-tap timer.
   *
   * @param elapsedTime The elapsed time since the last call in ms
   * @return true, if the key press was handled
   */
  public static boolean update( long elapsedTime ) {
	// get the current key
	int pressedKey = currentKey;
	int pressedKeyState = currentKeyState;
	currentKey = 0;
	currentKeyState = 0;

    boolean isPressed = false;
	for( int i = 0, l = keyStates.length; i < l; i++ ) {
        if (( keyStates[i] & 0xbfffffff ) > 0) {
        	isPressed = true;
        	break;
        }
	}
    
	if( isPressed ) {
	  // Hold time grows by frame time while any key is down and goes back to 0 on release.
	  holdTime += BaseCanvas.frameMillis;
	}

	// Holding a digit key for more than 1 s commits the digit itself instead of the letter.
	if (holdTime > 1000 && heldKey >= 0) {
		if (getCurrentChar() != null && heldKey >= '0' && heldKey <= '9') {
			// held a text button, insert its digit
			pendingChar = String.valueOf(heldKey - '0');
			commitPending();
		    heldKey = -1;
		    return true;
		}
	}
	
    // flush timer if necessary
    if ((pendingChar != null || multiTapActive ) && ( pendingTimer += elapsedTime ) >= 1000) {
        if (!multiTapActive) {
      		commitPending();
        } else {
        	// pick input mode (already incremented)
        	if (modeIndex < modeLabels.length) {
        		pickedIndex = modeIndex;
        		pendingChar = null;
        		modeIndex = (modeIndex + 1) % modeLabels.length;
        	} else {
                // Mode index values past the mode labels select the extra characters of the
                // current key.
                int extraIndex = modeIndex - modeLabels.length;
                char[] currentChars = getCurrentChar().toCharArray();
            	pendingChar = String.valueOf(currentChars[extraIndex]);
            	commitPending();
        		modeIndex = (modeIndex + 1) % modeLabels.length;
        	}
        	multiTapActive = false;
        }
      }
      
      
	// -7 and -8 both act as backspace: a pending character is dropped first, otherwise the last
	// committed character is removed.
	if( pressedKey == -7 || pressedKey == -8 ) {
	      // backspace
	      if(pendingChar != null) {
	    	  pendingChar = null;
	      } else if ( text.length() > 0 ) {
			  text = text.substring(0, text.length()-1);
	      }
	      cycleIndex = 0;
	      lastDigitKey = -1;
	      return true;
	} else if( pressedKey == '#' && predictive ) {
	      // hash: cycle through the input modes
        
		if( pendingTimer < 1000 ) {
            // not finished yet, shift array of titles and characters (ABC & abc)
        	// number of alternative chars have been added
        	int extraChars = 0;
        	String currentChar = getCurrentChar();
        	if( currentChar != null ) { // has number?
        		extraChars = currentChar.toCharArray().length;
        	}
        	// Each '#' within the timeout moves to the next entry; the cycle covers the four
        	// labels plus the current key's characters.
        	modeIndex = (modeIndex + 1) % ( modeLabels.length + extraChars ); // shift and round up
		}
		// restart timer, set multi tap
		multiTapActive = true;
		pendingTimer = 0;
		
		// After a digit key its characters stay on offer beside the mode labels.
		if(lastDigitKey == '0' || (lastDigitKey >= '0' && lastDigitKey <= '9')) {
			pendingChar = "ABC_MODE";
        } else {
        	// reset
        	pendingChar = null;
    		lastDigitKey = -1;
        }
		return true;
	} else if( pressedKey == '0' || (pressedKey >= '0' && pressedKey <= '9')) {
		// build input
		int charArray = pressedKey - '0';

        // identical key pressed  
        if (pressedKey == lastDigitKey && pendingTimer < 1000) {
        	if (getMode() == 1) {
    			// numeric mode
        		cycleIndex++;
        		cycleIndex = 0;
        	} else {
        		// ABC mode
        		cycleIndex = (cycleIndex+1) % KeyInput.T9_CHARS[charArray].length;
        	}
        } else {
        	// flush pending character
			if (pendingChar != null && !multiTapActive) {
    			commitPending();
    		}
   			cycleIndex = 0;
        }
		
		int textLength = text.length();
		// At the length limit a new character is only kept when replacement is on.
		if (textLength >= maxLength && !textLimited) {
			pendingChar = null;
		} else {
			pendingChar = String.valueOf(KeyInput.T9_CHARS[charArray][cycleIndex]);
			// do we have to change casing?
	    	int mode = getMode();
	        if (mode == 3) {
	        	// lower case mode
	        	pendingChar = pendingChar.toLowerCase();
	    	} else if (mode == 0) {
	    		pendingChar = applyCase(pendingChar);
	    	} else if (mode == 1) {
	    		pendingChar = String.valueOf(charArray);
	    	}
	        
	        // a key with a single char or the numerical mode ("123") is flushed at once
	        if (((KeyInput.T9_CHARS[charArray].length == 1) || (mode == 1)) && autoAdvance) {
	            // flush
		    	commitPending();
		    }
		}
		lastDigitKey = pressedKey;
		pendingTimer = 0;
		multiTapActive = false;
	} else {
		// discard key press
		if( pressedKeyState == 1 ) {
		  // Any other game-action press ends multi-tap by pushing the timer to the timeout.
		  pendingTimer = 1000;
		  return true;
		}
	    return false;
	}
	// update key state
	return true;
  }
  
}
