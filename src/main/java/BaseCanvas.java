/*
 * Holds the shared state and helpers for the game's canvases: key and state constants, static
 * fields that other screens read and write, sound and vibration wrappers gated by GameData
 * settings, loaders for menu images and slash-terminated text resources, and drawing routines.
 * Every drawing method paints through the static graphics field, so it must be assigned before any
 * of them runs. The option images and the IntroCanvas image arrays must be loaded before the
 * screens that use them are drawn. Layouts use fixed pixel coordinates shifted vertically by
 * offsetY. nextRandom keeps its state in the static randomSeed, so all callers share one sequence.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Abstract, so only subclasses are created; they inherit the shared statics and the helpers below.
 */
public abstract class BaseCanvas extends Canvas {
	
	/**
	 * Digit key codes equal the character codes of '0' through '9'.
	 */
	public static final int
		KEY_NUM0 = 48, KEY_NUM1 = 49, KEY_NUM2 = 50, KEY_NUM3 = 51, KEY_NUM4 = 52,
		KEY_NUM5 = 53, KEY_NUM6 = 54, KEY_NUM7 = 55, KEY_NUM8 = 56, KEY_NUM9 = 57;

	/**
	 * Character codes of '*' and '#', declared as byte unlike the other key constants.
	 */
	public static final byte KEY_STAR = 42, KEY_POUND = 35;

	/**
	 * Non-character keys use negative codes, so they cannot collide with the positive character
	 * codes above.
	 */
	public static final int
		KEY_NONE = -1, 
		KEY_SOFT_LEFT = -2, KEY_SOFT_RIGHT = -3, 
		KEY_BACK = -4, KEY_CLEAR = -5, 
		KEY_END = -7, KEY_CALL = -6;
	
	/**
	 * Values within this block are distinct, so a single int can hold any one of them without
	 * ambiguity.
	 */
	static final int 
	STATE_TITLE = 1,
	STATE_MENU = 2,
	STATE_MAP = 3,
	STATE_BATTLE = 4,
	STATE_DIALOG = 5,
	STATE_SHOP = 6,
	
	ITEM_GOLD = 98,
	ITEM_SILVER = 99,
	ITEM_BRONZE = 100,
	
	ACTION_ATTACK = 20,
	ACTION_DEFEND = 21,
	ACTION_ITEM = 22,
	ACTION_MAGIC = 23,
	ACTION_RUN = 24,
	ACTION_WAIT = 25,
	ACTION_SKILL = 26,
	ACTION_TALK = 27,
	ACTION_SEARCH = 28,
	ACTION_EQUIP = 29,
	
	ACTION_STATUS = 30,
	
	FLAG_A = 41,
	FLAG_B = 42,
	FLAG_C = 43,
	
	SCENE_INTRO = 60,
	SCENE_TOWN = 61,
	SCENE_FIELD = 62,
	SCENE_CAVE = 63,
	SCENE_TOWER = 64,
	SCENE_CASTLE = 65,
	SCENE_SEA = 66,
	SCENE_FOREST = 67,
	SCENE_SNOW = 68,
	SCENE_DESERT = 69,
	SCENE_ENDING = 70,
	SCENE_CREDITS = 71,
	
	COLOR_RED = 80,
	COLOR_GREEN = 81,
	COLOR_BLUE = 82,
	COLOR_WHITE = 83,
	COLOR_BLACK = 84;
	
	/**
	 * Static fields like this one are shared by every canvas instance, so a change made by one
	 * screen is seen by the others.
	 */
	static int currentGame;
	int stageLevel,timeLimit,timeLeft;
	static int menuTick;
	static int appState;
	static int stageState;
	
	int frameCount;
	
	boolean running = true;
	boolean paused = false;
	
	Thread gameThread;
	
	static boolean keyHeld;
	
	int menuCount = 1;
	int selectedIndex = 1;
	int selectedColumn = 1;
	int selectedRow = 1;
	
	static int menuPage = 1;
	static int menuMode = 1;
	static int subMenu = 1;
	static int subIndex = 1;
	
	static int digitIndex = 0;
	static int imageIndex = 0;
	
	static int scrollX = 0;
	static int scrollY = 0;
	
	static int animTick = 0;
	
	static int boardColumns = 15;
	static int boardRows = 15;
	
	static int selectedGame;
	static int selectedItem;
	
	static int offsetY = 0;
	static int goldAmount;
	static int expAmount;
	static int levelValue;
	static int turnCount;
	
	/**
	 * Seeded from the clock, so each run produces a different sequence; the cast keeps the low 32
	 * bits of the millisecond count.
	 */
	static int randomSeed = (int)System.currentTimeMillis();
	
	
	
	String[] dialogLines;
	String[] floorLines;
	
	int textSpeed = 20;  
	int roundScore;
	int textPage = 0;
	
	int runScore = 0;
	int textIndex = 0;
	

	static int viewWidth;
	static int viewHeight;
	static int panelX;
	static int panelY;
	
	Image[] optionImages = null;
	Image[] itemImages;
	
	static Image[] numberImages;;
	
	SplashCanvas splash;
	
	static Image cursorImage;;
	
	
	
	static Graphics graphics;
	static boolean enteringGame = true;
	
	
	static MenuScreen menuScreen;
	static LevelScreen levelScreen;
	static GameData gameData;
	
	public static gamepack2 gamepack;
	
	/**
	 * Fixed at 15 by 15, matching the defaults of boardColumns and boardRows; changing those
	 * statics does not resize this array.
	 */
	int[][] gridCells = new int[15][ 15];
	
	
	/**
	 * Prints a fixed message when a canvas is constructed.
	 */
	BaseCanvas(){
		   System.out.println( " base \u79ef\u5df1\u78ca\u554a \u9602\u8d74\u4fc3. ");
	  }
	
	
	/**
	 * Draws nothing; subclasses override it to render their screens.
	 */
	@Override
	public void paint(Graphics g) {
		
	}
	public void playEffect(String soundPath) {
		
		// Sound level 0 means sound is off, so nothing plays.
		if (GameData.soundLevel == 0) {
			
			return;
		}
		
		// Resets the shared volume to 0 before each one-shot effect.
		SoundPlayer.volume = 0;   
	
		try {
			
			// Playback failures are caught and printed, so a missing sound never interrupts the
			// caller.
			SoundPlayer.playSound(soundPath, 0, 0, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Plays a sound that may loop; unlike playEffect, it also stops current playback when sound is
	 * off.
	 */
	public void playLooped(String soundPath, boolean loop) {
	
		// With sound level 0, any sound already playing is stopped instead of starting a new one.
		if (GameData.soundLevel == 0) {
			SoundPlayer.instance.stopPlayer();
			return;
		}
		
		// Only looping playback keeps the current volume.
		if(!loop)
			SoundPlayer.volume = 0;   
		
		try {
			SoundPlayer.playSound(soundPath, 0, 0, loop);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Vibrates for 500 milliseconds, and only when the vibration setting is exactly 1.
	 */
	public void vibrateDevice() {
		if(GameData.vibration == 1)
			gamepack2.display.vibrate(500);
	}
	

	/**
	 * The array is created once and reused, but all 23 images are reloaded on every call. The loop
	 * counter is the static imageIndex, which ends at 23. An IOException ends the loop early, and
	 * later slots keep their previous images, or null on the first load.
	 */
	void loadOptionImages() {
		
		if(optionImages == null)
			optionImages = new Image[23];
		
		try {
			for (imageIndex = 0; imageIndex < 23; imageIndex++) 
				optionImages[imageIndex] = Image.createImage("/img/menu/option/option" + imageIndex + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	} 
	/**
	 * Unlike loadOptionImages, this always allocates a fresh array of 14, so earlier item images
	 * are dropped.
	 */
	void loadItemImages() {
		itemImages = new Image[14];
		try {
			for (imageIndex = 0; imageIndex < 14; imageIndex++) 
				itemImages[imageIndex] = Image.createImage("/img/menu/item/item" + imageIndex + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads a whole floor dialog resource into floorLines. The text before each '/' is stored at
	 * the current index, and each newline advances the index. For "ab/\ncd/\n" the result is
	 * {"ab", "cd"}: the '/' at position 2 stores "ab", the newline moves to index 1, and the next
	 * '/' stores "cd". Characters between a '/' and the next newline are ignored. If the resource
	 * is missing or unreadable, the exception is printed and floorLines stays null.
	 */
	public void loadFloorDialog(int step, int area) { 
		floorLines = null;
		
		DataInputStream inputStream = null;
		String dialogText = null;
		byte[] buffer = null;
		
		int lineCount = 0;
		int lineIndex = 0;
		
		final int NEWLINE = '\n';
		// skips the UTF-8 byte order mark
		final int SKIP_BYTES = 3;
		
		try { 
			inputStream = new DataInputStream(getClass().getResourceAsStream("dialog/floor" + step + ".dlg")); 
			// The buffer is sized from available() before the three skipped bytes are removed.
			buffer = new byte[inputStream.available()];
			inputStream.skip(SKIP_BYTES);
			inputStream.read(buffer);
			dialogText = new String(buffer, "UTF-8");
			
			// one entry per '/' terminator
			for (int i = 0; i < dialogText.length(); i++) 
				if (dialogText.charAt(i) == '/') 
					lineCount++;
			
			// One slot per '/' found by the counting pass.
			floorLines = new String[lineCount ];
			int lineStart = 0;
			
			for (int i = 0; i < dialogText.length(); i++) {
				char c = dialogText.charAt(i);
				
				if (c == '/') { 
					floorLines[lineIndex] = dialogText.substring(lineStart, i);
					if (lineIndex == lineCount) { 
						inputStream.close();
						
						inputStream = null;
						return;
					}
				} else if (c == NEWLINE) {
					lineIndex++;
					lineStart = i + 1;
				}
			} 
			inputStream.close();
			
			inputStream = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the stream when an exception left it open.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads a quest text resource into dialogLines with the same '/' and newline parsing as
	 * loadFloorDialog. Only area selects the resource path.
	 */
	public void loadQuestText(int area, int quest) { 
		dialogLines = null;
		
		DataInputStream inputStream = null;
		String dialogText = null;
		byte[] buffer = null;
		
		int lineCount = 0;
		int lineIndex = 0;
		
		final int NEWLINE = '\n';
		// skips the UTF-8 byte order mark
		final int SKIP_BYTES = 3;
		
		try {
			inputStream = new DataInputStream(getClass().getResourceAsStream("data/quest" + area  + ".txt")); 
			buffer = new byte[inputStream.available()];
			inputStream.skip(SKIP_BYTES);
			inputStream.read(buffer);
			dialogText = new String(buffer, "UTF-8");
			
			for (int i = 0; i < dialogText.length(); i++) 
				if (dialogText.charAt(i) == NEWLINE) 
					lineCount++;
			
			// Sized from the number of newlines plus one, so a last line with no trailing newline
			// still gets a slot. For "a/\nb/" there is one newline, two slots, and the result is
			// {"a", "b"}.
			dialogLines = new String[lineCount + 1];
			int lineStart = 0;
			
			for (int i = 0; i < dialogText.length(); i++) {
				char c = dialogText.charAt(i);
				
				if (c == '/') { 
					dialogLines[lineIndex] = dialogText.substring(lineStart, i);
					if (lineIndex == lineCount) { 
						inputStream.close();
						
						inputStream = null;
						return;
					}
				} else if (c == NEWLINE) {
					lineIndex++;
					lineStart = i + 1;
				}
			} 
			inputStream.close();
			
			inputStream = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the header image, then only page 1 of the options menu has content: three rows spaced
	 * 30 pixels apart.
	 */
	public void drawMenu(int layer) {
		
		graphics.drawImage(optionImages[14],80,offsetY + 27,0);
		
		switch (menuPage) { 
		case 1:
			graphics.drawImage(optionImages[0],49,offsetY + 136,0);
			graphics.drawImage(optionImages[1],50,offsetY + 164,0);
			graphics.drawImage(optionImages[3],49,offsetY + 192,0);
			
			graphics.drawImage(IntroCanvas.buttonImages[3],85,offsetY + 261,0);
			
			// Each unselected row gets images 5 and 6 at their resting positions; the selected row
			// is drawn further down with extra copies.
			if(layer == 1) {
				for (int l = 0; l < 3; l++){ 
					if ((selectedIndex) - 1 != l){
						graphics.drawImage(optionImages[5],102,offsetY + 135 + 30 * l,0);
						graphics.drawImage(optionImages[6],184,offsetY + 134 + 30 * l,0);
					}
				}
			}else {
				for (int l = 0; l < 3; l++){ 
					if ((selectedIndex) - 1 != l){
						graphics.drawImage(optionImages[5],102,offsetY + 135 + 30 * l,0);
						graphics.drawImage(optionImages[6],184,offsetY + 134 + 30 * l,0);
					}
				}
			}
			
			// Only the delays 80, 100 and 130 have an image; any other value draws no speed label.
			switch (GameData.frameDelay) {
			case 80:
				graphics.drawImage(optionImages[22],129,offsetY + 132,0);
				break;
			case 100:
				graphics.drawImage(optionImages[21],123,offsetY + 132,0);
				break;
			case 130:
				graphics.drawImage(optionImages[20],129,offsetY + 132,0);
				break;
			}
			
			// Level 0 shows a single image; levels 1 to 5 draw a level marker over image 13.
			if (GameData.soundLevel == 0) {
				graphics.drawImage(optionImages[9],139,offsetY + 163,0);
			} else {
				graphics.drawImage(optionImages[13],117,offsetY + 160,0);
				switch (GameData.soundLevel) {
				case 1:
					graphics.drawImage(optionImages[15],146,offsetY + 166,0);
					break;
				case 2:
					graphics.drawImage(optionImages[16],153,offsetY + 159,0);
					break;
				case 3:
					graphics.drawImage(optionImages[17],150,offsetY + 164,0);
					break;
				case 4:
					graphics.drawImage(optionImages[18],152,offsetY + 164,0);
					break;
				case 5:
					graphics.drawImage(optionImages[19],146,offsetY + 165,0);
					break;
				}
			}
			
			// A vibration value of 0 shows one image, and any other value shows the alternate
			// image.
			if (GameData.vibration == 0) {
				graphics.drawImage(optionImages[12],130,offsetY + 192,0);
			} else {
				graphics.drawImage(optionImages[11],125,offsetY + 186,0);
			}									
			
			// Marks the selected row. For selectedIndex 2 the row sits at offsetY + 165, and the
			// left images are drawn at x 109, 102 and 95.
			graphics.drawImage(optionImages[5],109,offsetY + 135 + ((selectedIndex) - 1) * 30,0);
			graphics.drawImage(optionImages[5],102,offsetY + 135 + ((selectedIndex) - 1) * 30,0);
			graphics.drawImage(optionImages[5],95,offsetY + 135 + ((selectedIndex) - 1) * 30,0);
			graphics.drawImage(optionImages[6],178,offsetY + 134 + ((selectedIndex) - 1) * 30,0);
			graphics.drawImage(optionImages[6],184,offsetY + 134 + ((selectedIndex) - 1) * 30,0);
			graphics.drawImage(optionImages[6],190,offsetY + 134 + ((selectedIndex) - 1) * 30,0);
			
			// Cycles over 8 ticks. Phases 0-1, 2-3 and 4-5 move the markers outward, and phases
			// 6-7 draw none, giving a pulse. For animTick 10 the phase is 2, so the markers land
			// at x 102 and 183.
			if (animTick % 8 < 2) {
				graphics.drawImage(optionImages[7],109,offsetY + 134 + ((selectedIndex) - 1) * 30,0);
				graphics.drawImage(optionImages[8],177,offsetY + 133 + ((selectedIndex) - 1) * 30,0);
			} else if (animTick % 8 < 4) {
				graphics.drawImage(optionImages[7],102,offsetY + 134 + ((selectedIndex) - 1) * 30,0);
				graphics.drawImage(optionImages[8],183,offsetY + 133 + ((selectedIndex) - 1) * 30,0);
			} else if (animTick % 8 < 6) {
				graphics.drawImage(optionImages[7],95,offsetY + 134 + ((selectedIndex) - 1) * 30,0);
				graphics.drawImage(optionImages[8],189,offsetY + 133 + ((selectedIndex) - 1) * 30,0);
			}
			
			break;
		}
	}
	
	/**
	 * Draws the shop frame over the gameData background. The white fill is placed relative to
	 * panelX and panelY, while the edge pieces use fixed x values plus offsetY.
	 */
	public void drawShopPanel() {
		
		gameData.drawBackground();
		
		graphics.setColor(0xFFFFFF);
		
		graphics.fillRect(panelX -74,panelY - 45,156,104);
		graphics.drawImage(IntroCanvas.edgeImages[1],42,offsetY + 100,0);
		graphics.drawImage(IntroCanvas.edgeImages[6],65,offsetY + 100,0);
		graphics.drawImage(IntroCanvas.edgeImages[11],140,offsetY + 100,0);
		graphics.drawImage(IntroCanvas.edgeImages[19],40,offsetY + 125,0);
		graphics.drawImage(IntroCanvas.edgeImages[15],44,offsetY + 186,0);
		graphics.drawImage(IntroCanvas.edgeImages[12],70,offsetY + 201,0);
		graphics.drawImage(IntroCanvas.edgeImages[12],70,offsetY + 201,0);
		graphics.drawImage(IntroCanvas.edgeImages[24],116,offsetY + 200,0);
		graphics.drawImage(IntroCanvas.edgeImages[22],195,offsetY + 101,0);
		graphics.drawImage(IntroCanvas.edgeImages[22],195,offsetY + 134,0);
		graphics.drawImage(IntroCanvas.edgeImages[2],180,offsetY + 100,0);
		graphics.drawImage(IntroCanvas.edgeImages[4],178,offsetY + 186,0);
	}
	
	/**
	 * Draws the status frames and the portrait chosen by GameData.getFamilyMember(stage). A hero
	 * type outside 1 to 4 draws no portrait.
	 */
	public void drawStatusPanel(int stage) {
		
		int heroType = GameData.getFamilyMember(stage);
		
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(25,offsetY + 35,91,66);
		graphics.drawImage(IntroCanvas.edgeImages[3],14,offsetY + 81,0);
		graphics.drawImage(IntroCanvas.edgeImages[13],13,offsetY + 30,0);
		graphics.drawImage(IntroCanvas.edgeImages[26],116,offsetY + 60,0);
		graphics.drawImage(IntroCanvas.edgeImages[26],110,offsetY + 40,0);
		graphics.drawImage(IntroCanvas.edgeImages[10],27,offsetY + 97,0);
		graphics.drawImage(IntroCanvas.edgeImages[7],13,offsetY + 57,0);
		graphics.drawImage(IntroCanvas.edgeImages[10],52,offsetY + 97,0);
		graphics.drawImage(IntroCanvas.edgeImages[6],26,offsetY + 33,0);
		
		// Clips the portrait to its box so an oversized image cannot spill over the frame.
		graphics.setClip(20,offsetY + 37,105,64);
		
		switch (heroType) {
			case 1:
				graphics.drawImage(IntroCanvas.characterImages[0],24,offsetY + 25,0);
				break;
			case 2:
				graphics.drawImage(IntroCanvas.characterImages[2],30,offsetY + 29,0);
				break;
			case 3:
				graphics.drawImage(IntroCanvas.characterImages[4],22,offsetY + 37,0);
				break;
			case 4:
				graphics.drawImage(IntroCanvas.characterImages[6],32,offsetY + 39,0);
				break;
			}
		
		// Restores a full-view clip; without it, the later panels would be cut to the portrait
		// box.
		graphics.setClip(0,0,viewWidth,viewHeight);
		
		graphics.fillRect(137,offsetY + 45,87,51);
		graphics.drawImage(IntroCanvas.edgeImages[8],222,offsetY + 47,0);
		graphics.drawImage(IntroCanvas.edgeImages[2],203,offsetY + 35,0);
		graphics.drawImage(IntroCanvas.edgeImages[25],118,offsetY + 42,0);
		graphics.drawImage(IntroCanvas.edgeImages[25],127,offsetY + 63,0);
		graphics.drawImage(IntroCanvas.edgeImages[10],145,offsetY + 96,0);
		graphics.drawImage(IntroCanvas.edgeImages[4],201,offsetY + 79,0);
		graphics.fillRect(27,offsetY + 116,199,151);
		graphics.drawImage(IntroCanvas.edgeImages[1],13,offsetY + 112,0);
		graphics.drawImage(IntroCanvas.edgeImages[2],202,offsetY + 108,0);
		graphics.drawImage(IntroCanvas.edgeImages[5],38,offsetY + 109,0);
		graphics.drawImage(IntroCanvas.edgeImages[6],110,offsetY + 109,0);
		graphics.drawImage(IntroCanvas.edgeImages[6],135,offsetY + 109,0);
		graphics.drawImage(IntroCanvas.edgeImages[8],223,offsetY + 186,0);
		graphics.drawImage(IntroCanvas.edgeImages[8],224,offsetY + 200,0);
		graphics.drawImage(IntroCanvas.edgeImages[7],13,offsetY + 208,0);
		graphics.drawImage(IntroCanvas.edgeImages[19],10,offsetY + 137,0);
		graphics.drawImage(IntroCanvas.edgeImages[22],218,offsetY + 133,0);
		graphics.drawImage(IntroCanvas.edgeImages[3],15,offsetY + 250,0);
		graphics.drawImage(IntroCanvas.edgeImages[10],40,offsetY + 267,0);
		graphics.drawImage(IntroCanvas.edgeImages[10],112,offsetY + 264,0);
		graphics.drawImage(IntroCanvas.edgeImages[10],136,offsetY + 264,0);
		graphics.drawImage(IntroCanvas.edgeImages[4],203,offsetY + 246,0);
		
		graphics.fillRect(73,offsetY + 25,136,25);
		graphics.drawImage(IntroCanvas.edgeImages[17],95,offsetY + 16,0);
		graphics.drawImage(IntroCanvas.edgeImages[1],70,offsetY + 18,0);
		graphics.drawImage(IntroCanvas.edgeImages[2],193,offsetY + 18,0);
		graphics.drawImage(IntroCanvas.edgeImages[3],69,offsetY + 31,0);
		graphics.drawImage(IntroCanvas.edgeImages[10],134,offsetY + 48,0);
		graphics.drawImage(IntroCanvas.edgeImages[12],88,offsetY + 48,0);
		graphics.drawImage(IntroCanvas.edgeImages[4],192,offsetY + 30,0);
		graphics.drawImage(IntroCanvas.edgeImages[30],105,offsetY + 52,0);
	}
	

	// draws the number right-aligned so that its last digit sits at x
	public void drawSmallNumber(int value, int x, int y) {
		char[] chars;
		int digit;
		int offset;
		
		String smallNum = String.valueOf(value);
		offset = 6;
		
		int length = smallNum.length();
		chars = smallNum.toCharArray();
		
		if (length > 1) {
			// Shifts left by all digits but the last. For value=123 and x=100, x becomes 88 and the
			// digits land at 88, 94 and 100. The value must be non-negative, because only digit
			// images exist.
			x -= offset * (length - 1);
		}
		
		// Uses the shared static digitIndex as the loop counter.
		for (digitIndex = 0; digitIndex < length; digitIndex++) {
			// Radix 10 turns each character into 0 to 9, which indexes the digit image array.
			digit = Character.digit(chars[digitIndex], 0x0A);
			graphics.drawImage(IntroCanvas.smallNumberImages[digit],x + offset * digitIndex,y,0);
		}
	}
	
	/**
	 * Right-aligned like drawSmallNumber, using IntroCanvas.unitNumberImages, which must already
	 * be loaded.
	 */
	public void drawMediumNumber(int value, int x, int y) {
		char[] chars;
		int digit;
		int offset;
		
		String mediumNum = String.valueOf(value);
		offset = 9;
		
		int limit = mediumNum.length();
		chars = mediumNum.toCharArray();
		
		if (limit > 1) {
			// Same right alignment with 9-pixel steps. For value=45 and x=50, the digits land at 41
			// and 50.
			x -= offset * (limit - 1);
		}
		for (digitIndex = 0; digitIndex < limit; digitIndex++) {
			digit = Character.digit(chars[digitIndex], 0x0A);
			graphics.drawImage(IntroCanvas.unitNumberImages[digit],x + offset * digitIndex,y,0);
		}
	}
	
	/**
	 * Right-aligned using IntroCanvas.bigNumberImages with 10-pixel steps.
	 */
	public void drawLargeNumber(int value, int x, int y) {
		char[] chars;
		int digit;
		int offset;
		
		String bigNum = String.valueOf(value);
		offset = 10;
	
		int count = bigNum.length();
		chars = bigNum.toCharArray();
		
		if (count > 1) {
			// 10-pixel steps. For value=7 there is no shift and the digit is drawn at x.
			x -= offset * (count - 1);
		}
		for (digitIndex = 0; digitIndex < count; digitIndex++) {
			digit = Character.digit(chars[digitIndex], 0x0A);
			graphics.drawImage(IntroCanvas.bigNumberImages[digit],x + offset * digitIndex,y,0);
		}
	}
	
	// linear congruential generator, returns a value in [min, max]
	public static int nextRandom(int min, int max) {
		
	   // The int arithmetic wraps modulo 2^32, which is how each step of the generator stays
	   // within 32 bits.
	   randomSeed = randomSeed * 0x000343FD + 0x00269EC3;
	   
	   // Keeps 15 bits (0 to 32767) and folds them into the range. For min 1, max 6 and bits 100:
	   // 100 % 6 = 4, so the result is 5. max must be at least min; when max equals min - 1 the
	   // modulus is zero and an ArithmeticException is thrown.
	   return min + (randomSeed >>> 0x10 & 0x00007FFF) % (max - min + 1);
	}
	
	/**
	 * Strict comparisons mean rectangles that only share an edge do not count. For (0,0,10,10) and
	 * (10,0,5,5), 10 > 10 fails, so the result is false.
	 */
	public boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		if ((x1 < x2 + w2) && (x1 + w1 > x2) && (y1 < y2 + h2) && (y1 + h1 > y2))
			return true;
		return false;
	}
	
}
