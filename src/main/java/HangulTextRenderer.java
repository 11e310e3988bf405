/*
 * Draws text from per-character bitmap images onto an MIDP Graphics, and can also draw wrapped
 * text in the platform font. decodeChar classifies a character into charType and the index fields
 * that pick its image. getCharWidth and drawChar read that shared state right after a decode, so
 * each read needs a decode first. Hangul syllables are split arithmetically into initial, vowel
 * and final parts, drawn as overlaid images at one position. setGraphics must be called before any
 * draw method, and the static image arrays must hold images before glyphs are drawn.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HangulTextRenderer {

	/**
	 * Cell width of a Hangul syllable, Latin letter or digit; spaces and symbols take a quarter of
	 * it, 3 at the default.
	 */
	int glyphWidth = 12;
	int lineHeight = 16;
	/**
	 * measureText subtracts wordSpacing per space or symbol and letterSpacing per letter or digit.
	 */
	int wordSpacing = 9;
	int letterSpacing = 4;
	int initialIndex;
	int vowelIndex;
	int finalIndex;
	int latinIndex;
	int digitIndex;
	int symbolIndex;
	int lastCharIndex;
	int spaceCount = 0;
	int letterCount;
	int wideInitialFlag;
	int leftPadding;
	int rightPadding;
	/**
	 * Set by decodeChar: 0 Hangul syllable, 1 space, 2 upper-case, 3 lower-case, 4 digit, 5 '$', 6
	 * symbol; getCharWidth presets -1 so an unrecognised character gets width 0.
	 */
	byte charType;
	public String text;
	String unusedText;
	/**
	 * Char array of text, rebuilt by measureText only when a different String reference is passed.
	 */
	public char textChars[];
	int charWidths[] = new int[50];
	/**
	 * Shared by all instances; for Hangul, initialIndex, vowelIndex and finalIndex select the
	 * images.
	 */
	static Image initialImages[];
	static Image wideInitialImages[];
	static Image vowelImages[];
	static Image finalImages[];
	static Image upperCaseImages[];
	static Image lowerCaseImages[];
	static Image digitImages[];
	static Image symbolImages[];

	Graphics graphics;

	public HangulTextRenderer() {
		initImages();
		setup();
	}

	public void setGraphics(Graphics g) {
		graphics = g;
	}

	public void initImages() { //dummy method
	}

	public void setup() { //dummy method
	}

	/**
	 * A character outside the listed sets leaves every field unchanged, so callers reset charType
	 * themselves to detect it.
	 */
	public void decodeChar(int c) {
		//about 11,000 precomposed Hangul syllables in UCS
		if (c >= '\uAC00' && c <= '\uD7A3') {
			//This is the Hangul syllables block in UCS
			charType = 0;
			// Composition order is i = (initial * 21 + vowel) * 28 + final. Example: c = 0xAC00 +
			// 600 gives final 600 % 28 = 12, j = 21, vowel 0, initial 1; finalIndex 0 means no
			// final consonant.
			int i = c - '\uAC00'; // 0xAC00
			finalIndex = i % 28;
			int j = i / 28;
			vowelIndex = j % 21;
			initialIndex = j / 21;

			// These five vowel indices make drawChar use wideInitialImages for the initial.
			switch (vowelIndex) {

			case 8: // '\b';
			case 12: // '\f';
			case 13: // '\r';
			case 17: // '\021';
			case 18: // '\022';
					// this list of vowels that require wide initial images.
				wideInitialFlag = 1;
				break;

			default:
				wideInitialFlag = 0;
				break;
			}
		} else if (c == 32) {
			charType = 1;			//space
		} else if (c >= 'A' && c <= 'Z') { // 65 and 90
			charType = 2;
			latinIndex = c - 65;
		} else if (c >= 'a' && c <= 'z') { // 97 and 122
			charType = 3;
			latinIndex = c - 97;
		} else if (c >= '0' && c <= '9') { // 48 and 57
			charType = 4;
			digitIndex = c - 48;
		} else if (c == 36) { // '$'
			charType = 5;		//dollar sign
		} else if (c == 46) { // '.'
			charType = 6;
			// Each symbol reduces to a fixed slot, here 0; slots run 0 to 18, with ';' at 14
			// between '/' at 13 and the arrows at 15 to 18.
			symbolIndex = c - 46;
		} else if (c == 44) { // ','
			charType = 6;
			symbolIndex = c - 44 + 1;
		} else if (c == 91) { // '['
			charType = 6;
			symbolIndex = c - 91 + 2;
		} else if (c == 93) { // ']'
			charType = 6;
			symbolIndex = c - 93 + 3;
		} else if (c == 33) { // '!'
			charType = 6;
			symbolIndex = c - 33 + 4;
		} else if (c == 63) { // '?'
			charType = 6;
			symbolIndex = c - 63 + 5;
		} else if (c == 58) { // ':'
			charType = 6;
			symbolIndex = c - 58 + 6;
		} else if (c == 59) { // ';'
			charType = 6;
			symbolIndex = c - 59 + 14;
		} else if (c == 35) { // '#'
			charType = 6;
			symbolIndex = c - 35 + 7;
		} else if (c == 42) { // '*'
			charType = 6;
			symbolIndex = c - 42 + 8;
		} else if (c == 40) { // '('
			charType = 6;
			symbolIndex = c - 40 + 9;
		} else if (c == 41) { // ')'
			charType = 6;
			symbolIndex = c - 41 + 10;
		} else if (c == 45) { // '-'
			charType = 6;
			symbolIndex = c - 45 + 11;
		} else if (c == 126) { // '~'
			charType = 6;
			symbolIndex = c - 126 + 12;
		} else if (c == 47) { // '/'
			charType = 6;
			symbolIndex = c - 47 + 13;
		} else if (c == 8592) { // '\u2190'
			charType = 6;
			symbolIndex = c - 8592 + 15;
		} else if (c == 8593) { // '\u2191'
			charType = 6;
			symbolIndex = c - 8593 + 16;
		} else if (c == 8594) { // '\u2192'
			charType = 6;
			symbolIndex = c - 8594 + 17;
		} else if (c == 8595) { // '\u2193'
			charType = 6;
			symbolIndex = c - 8595 + 18;
		}
	}

	/**
	 * i ends at the first '$' or the string length. Example: "ab c" gives 3 * 12 - 1 * 9 - 3 * 4 =
	 * 15, an empty string -12; the charWidths term is zero while charWidths[lastCharIndex] is.
	 */
	public int measureText(String s) {
		int i = 0;
		int j = 0;
		// Compares references, so an equal but distinct String still rebuilds the array.
		if (textChars == null || text == null || text != s) {
			text = s;
			textChars = s.toCharArray();
		}
		for (i = 0; i < s.length(); i++) {
			decodeChar(textChars[i]);
			if (textChars[i] == ' ') {
				spaceCount++;
			} else if (textChars[i] == 36) {
				break;
			} else if (charType == 6) {
				spaceCount++;
			} else if (charType == 2) {
				letterCount++;
			} else if (charType == 3) {
				letterCount++;
			} else if (charType == 4) {
				letterCount++;
			}
		}

		j = (i - 1) * glyphWidth - charWidths[lastCharIndex] * glyphWidth - spaceCount * wordSpacing - letterCount
				* letterSpacing;
		// Counters and charType are reset so the next call starts from zero.
		lastCharIndex = 0;
		charWidths[0] = 0;
		spaceCount = 0;
		letterCount = 0;
		charType = 0;
		return j;
	}

	/**
	 * Also leaves the decode fields set for c, which drawChar relies on.
	 */
	public int getCharWidth(char c) {
		int width = 0;
		charType = -1;
		decodeChar(c);

		switch (charType) {
		case 0: // '\0'
			width = glyphWidth;
			break;

		case 1: // '\001'
			width = glyphWidth / 4;
			break;

		case 2: // '\002'
			width = glyphWidth;
			break;

		case 3: // '\003'
			width = glyphWidth;
			break;

		case 4: // '\004'
			width = glyphWidth;
			break;

		case 6: // '\006'
			width = glyphWidth / 4;
			break;

			default: 
				break;
		}

		return width;
	}

	/**
	 * Space, '$' and unrecognised characters draw nothing but still return their widths: 3, 0 and
	 * 0.
	 */
	public int drawChar(char c, int x, int y) {
		int width = getCharWidth(c);

		switch (charType) {
		case 0: // '\0'
			if (wideInitialFlag == 0)
				graphics.drawImage(initialImages[initialIndex], x, y, 0);
			else
				graphics.drawImage(wideInitialImages[initialIndex], x, y, 0);

			// All parts share anchor 0, which MIDP treats as top-left, so they overlay in one
			// cell; finalImages[0] is drawn even without a final consonant.
			graphics.drawImage(HangulTextRenderer.vowelImages[vowelIndex], x, y, 0);
			graphics.drawImage(finalImages[finalIndex], x, y, 0);
			break;

		case 2: // '\002'
			graphics.drawImage(upperCaseImages[latinIndex], x, y, 0);
			break;

		case 3: // '\003'
			graphics.drawImage(lowerCaseImages[latinIndex], x, y, 0);
			break;

		case 4: // '\004'
			graphics.drawImage(digitImages[digitIndex], x, y, 0);
			break;

		case 6: // '\006'
			graphics.drawImage(symbolImages[symbolIndex], x, y, 0);
			break;

			default: //nothing to do for space or dollar
				break;
		}
		return width;
	}

	/**
	 * Always uses the narrow initial images and expects a Hangul syllable; other characters draw
	 * whatever indices an earlier decode left.
	 */
	public void drawSyllable(char c, int x, int y) {
		if (c == ' ') //if space, don't do anything!
			return;
		decodeChar(c);
		graphics.drawImage(initialImages[initialIndex], x, y, 0);
		graphics.drawImage(vowelImages[vowelIndex], x, y, 0);
		graphics.drawImage(finalImages[finalIndex], x, y, 0);
	}

	/**
	 * Uses the current platform font in black rather than the bitmap glyphs.
	 */
	public void drawText(String s, int x, int y) {
		graphics.setColor(0);
		graphics.drawString(s, x, y, 0);
	}

	/**
	 * width is the wrap width, x and y the position of the first row.
	 */
	public void drawWrappedText(String s, int width, int x, int y) {

		// Row widths are measured with this font; rows are drawn 19 pixels apart.
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		Vector vector = new Vector();

		StringBuffer row = new StringBuffer();
		int rowWidth = 0;

		for (int h = 0; h < s.length(); h++) {

			char curCh = s.charAt(h);

			// Newline and backslash both force a row break and are not drawn.
			if ((curCh == '\n') || (curCh == '\\')) {
				vector.addElement(row.toString());
				row = new StringBuffer();
				rowWidth = 0;
			} else {

				// Breaks before a non-space once the row is within 5 pixels of width, even
				// mid-word; spaces never break. Example: width 30 and 6-pixel characters give five
				// per row, since 30 + 5 >= 30.
				if ((rowWidth + 5 >= width) && (curCh != ' ')) {
					vector.addElement(row.toString());
					row = new StringBuffer();
					rowWidth = 0;
				}

				// The final character's row is flushed here; a string ending in a break character
				// was flushed at that break.
				if (h == s.length() - 1) {
					row.append(curCh);
					vector.addElement(row.toString());
				} else {
					rowWidth += font.charWidth(curCh);
					row.append(curCh);
				}
			}
		}

		// Only an empty string reaches this, yielding one empty row.
		if (vector.size() == 0) {
			vector.addElement(s);
		}

		// create a new array since we've stored our rows in a vector
		String[] rows = new String[vector.size()];

		// tell the vector to populate the array for us
		vector.copyInto(rows);

		graphics.setColor(0);

		// draw the wrapped rows
		for (int r = 0; r < rows.length; r++) {
			graphics.drawString(rows[r], x, y + r * 19, 0);
		}
	}
}
