import javax.microedition.lcdui.Image;

/**
 * Draws one dialog entry at a time from the static tables. Every position is relative to
 * BaseCanvas.offsetY except the two buttons. In MIDP an anchor of 0 means TOP|LEFT, so every
 * coordinate here is a top-left corner.
 */
public class MenuScreen extends BaseCanvas
{

    /**
     * drawEntry reads this up to index 24, so it needs at least 25 images. It must be assigned
     * before drawEntry reaches a portrait branch, or indexing the null array throws
     * NullPointerException.
     */
    Image[] faceImages = null;
    /**
     * drawEntry reads this up to index 14, so it needs at least 15 images, with the same null rule
     * as faceImages.
     */
    Image[] dialogBgImages = null;
    /**
     * Holds one row per entry, read at [0], [1], [3] and [4] through [13], so each row needs at
     * least 14 values. [0] picks the speaker set (1 to 4 draw top-right, 5 top-left), [1] the pose
     * and [3] the panel layout. Any other value draws nothing for that column.
     */
    static int[][] dialogData;
    /**
     * Only column 0 of each row is read here. Its first index must line up with the rows of
     * dialogData.
     */
    static String[][] dialogText;



    // draw portraits and text box for a given dialog index
  public void drawEntry(int i)
  {

    // Sets 1 to 4 draw into the top-right box. Wiping it first removes the last frame, since poses
    // 3 and 5 shift the images by 1 or 2 px every other tick and would otherwise leave trails.
    if (dialogData[i][0] >= 1 && dialogData[i][0] <= 4)
      clearTopRight();

    switch (dialogData[i][0])
    {
      case 1:
        // Pose 1 is still and pose 2 swaps between two face images. Poses 3 and 5 bob the whole
        // group, and pose 4 adds an overlay that drops once plus a vibration. Sets 2 to 4 follow
        // the same scheme with their own images and offsets.
        switch (dialogData[i][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
            // animTick%4 < 2 flips every two ticks: ticks 0 and 1 show faceImages[5], ticks 2 and
            // 3 show faceImages[6], then the cycle repeats.
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[5], 177, BaseCanvas.offsetY+50, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[6], 177, BaseCanvas.offsetY+50, 0);
          break;
          case 3:
            // The images in each frame move together. On one frame the bodies sit at +12/+10 and
            // the face at +29, on the other at +13/+11 and +30, a 1 px bob. The overlay moves 2 px
            // (+7 against +5).
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+12, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[7], 177, BaseCanvas.offsetY+29, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[7], 177, BaseCanvas.offsetY+30, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
            BaseCanvas.graphics.drawImage(faceImages[8], 177, BaseCanvas.offsetY+30, 0);
            // The exact tick is checked so the device vibrates once, when animTick is 1, and not
            // on every frame.
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            // This is not modular: the overlay is drawn at +10 for ticks 0 and 1, 4 px lower for
            // ticks 2 and 3, and not at all from tick 4 on. The effect plays once unless animTick
            // goes back below 4.
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            // This is a 2 px bob: +11/+9/+28 against +13/+11/+30. The overlay also shifts 2 px
            // left and up, from 125,+8 to 123,+6.
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[9], 177, BaseCanvas.offsetY+28, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[9], 177, BaseCanvas.offsetY+30, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;
      case 2:
        switch (dialogData[i][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[10], 179, BaseCanvas.offsetY+59, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[11], 179, BaseCanvas.offsetY+59, 0);
          break;
          case 3:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+17, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[12], 179, BaseCanvas.offsetY+47, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[12], 179, BaseCanvas.offsetY+48, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
            BaseCanvas.graphics.drawImage(faceImages[13], 179, BaseCanvas.offsetY+47, 0);
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+16, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[14], 179, BaseCanvas.offsetY+44, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[14], 179, BaseCanvas.offsetY+46, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;
      case 3:
        switch (dialogData[i][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
            // This set's two face frames differ by 1 px in y (+67 and +66) as well as in image.
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[15], 196, BaseCanvas.offsetY+67, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[16], 196, BaseCanvas.offsetY+66, 0);
          break;
          case 3:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+25, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[17], 181, BaseCanvas.offsetY+46, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
              BaseCanvas.graphics.drawImage(faceImages[17], 181, BaseCanvas.offsetY+47, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
            BaseCanvas.graphics.drawImage(faceImages[18], 181, BaseCanvas.offsetY+47, 0);
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+24, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[19], 181, BaseCanvas.offsetY+45, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
              BaseCanvas.graphics.drawImage(faceImages[19], 181, BaseCanvas.offsetY+47, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;
      case 4:
        switch (dialogData[i][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[20], 195, BaseCanvas.offsetY+58, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[21], 195, BaseCanvas.offsetY+58, 0);
          break;
          case 3:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+25, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[22], 183, BaseCanvas.offsetY+41, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[22], 183, BaseCanvas.offsetY+42, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
            BaseCanvas.graphics.drawImage(faceImages[23], 180, BaseCanvas.offsetY+41, 0);
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+24, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[24], 183, BaseCanvas.offsetY+39, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[24], 183, BaseCanvas.offsetY+41, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;


      // The left speaker has only poses 1, 2 and 5. Any other pose leaves the top-left box blank
      // after the clear.
      case 5:
        BaseCanvas.graphics.setColor(0xffffff);
        clearTopLeft();
        switch (dialogData[i][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
            BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+9, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
            BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+9, 0);
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[2], 35, BaseCanvas.offsetY+40, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[3], 35, BaseCanvas.offsetY+36, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+2, 0);
              BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+7, 0);
              BaseCanvas.graphics.drawImage(faceImages[4], 24, BaseCanvas.offsetY+12, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
              BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[4], 24, BaseCanvas.offsetY+14, 0);
            }
          break;
        }
      break;
    } // of switch (dialogData[i][0])

    // draw slots: [s*2+4] picks the portrait set, [s*2+5] the panel
    for (int s = 0; s < 5; s++)
    {
      // Position 1 wipes the top-right box before the set value is checked. A slot with position 1
      // and an unmatched set therefore blanks the main speaker drawn above.
      if (dialogData[i][s*2+5] == 1)
        clearTopRight();

      // Slots are drawn after the main speaker, so a slot landing in the top-right or top-left box
      // replaces that portrait. Set 5 ignores the position value and always draws into the
      // top-left box.
      switch (dialogData[i][s*2+4])
      {
        // Each set accepts different positions: set 1 takes 1 and 2, set 2 takes 1 to 3, set 3
        // takes 1 to 4, and set 4 takes 1, 3 and 4. Any other pair draws nothing beyond the
        // position 1 clear.
        case 1:
          switch (dialogData[i][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            break;
            case 2:
              clearBottomLeft();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 14, BaseCanvas.offsetY+158, 0);
            break;
          }
        break;
        case 2:
          switch (dialogData[i][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            break;
            case 2:
              clearBottomLeft();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 16, BaseCanvas.offsetY+169, 0);
            break;
            case 3:
              clearBottomCenter();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 98, BaseCanvas.offsetY+164, 0);
            break;
          }
        break;
        case 3:
          switch (dialogData[i][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            break;
            case 2:
              clearBottomLeft();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 11, BaseCanvas.offsetY+178, 0);
            break;
            case 3:
              clearBottomCenter();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 88, BaseCanvas.offsetY+172, 0);
            break;
            case 4:
              clearBottomRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 160, BaseCanvas.offsetY+178, 0);
            break;
          }
        break;
        case 4:
          switch (dialogData[i][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            break;
            case 3:
              clearBottomCenter();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 105, BaseCanvas.offsetY+176, 0);
            break;
            case 4:
              clearBottomRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 179, BaseCanvas.offsetY+180, 0);
            break;
          }
        break;
        case 5:
          clearTopLeft();
          BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
        break;
      }
    }


    // The text area is wiped after the portraits. This clear leaves the color white, so black has
    // to be set before the text is drawn.
    clearMiddle();


    BaseCanvas.graphics.setColor(0x000000);
    // Only the entry's first string is shown. The y position works out to offsetY+111 (114+0-3).
    GfxLib.font.drawText(dialogText[i][0], 160, 36, BaseCanvas.offsetY+114+0-3);


    // Layouts 1 to 5 add decorations around the text box; any other value adds none. These are
    // drawn after the text, so they paint over it wherever they overlap.
    switch (dialogData[i][3])
    {
      case 1:
        BaseCanvas.graphics.drawImage(dialogBgImages[2],  18, BaseCanvas.offsetY+109, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[7], 185, BaseCanvas.offsetY+100, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[8], 171, BaseCanvas.offsetY+142, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10],  81, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10],  11, BaseCanvas.offsetY+123, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10],  72, BaseCanvas.offsetY+135, 0);
      break;
      case 2:
        BaseCanvas.graphics.drawImage(dialogBgImages[2], 117, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[3], 150, BaseCanvas.offsetY+108, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[7], 185, BaseCanvas.offsetY+100, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[8], 181, BaseCanvas.offsetY+142, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10], 125, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10], 174, BaseCanvas.offsetY+123, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10], 111, BaseCanvas.offsetY+135, 0);
      break;
      case 3:
        BaseCanvas.graphics.setColor(0x2f2f2f);
        BaseCanvas.graphics.fillRect(15, BaseCanvas.offsetY+102, 211, 71);
        BaseCanvas.graphics.drawImage(dialogBgImages[2], 117, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[3], 150, BaseCanvas.offsetY+108, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[9],  47, BaseCanvas.offsetY+111, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[13], 23, BaseCanvas.offsetY+113, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[12], 32, BaseCanvas.offsetY+141, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[13], 102, BaseCanvas.offsetY+111, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[12], 193, BaseCanvas.offsetY+130, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[11], 294, BaseCanvas.offsetY+106, 0);
      break;
      case 4:
        BaseCanvas.graphics.drawImage(dialogBgImages[1], 126, BaseCanvas.offsetY+84, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[14], 145, BaseCanvas.offsetY+165, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[14], 197, BaseCanvas.offsetY+165, 0);
      break;
      case 5:
        BaseCanvas.graphics.drawImage(dialogBgImages[1], 126, BaseCanvas.offsetY+84, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[14], 197, BaseCanvas.offsetY+165, 0);
      break;
    }

    // For sets 1 to 4 this frame piece is drawn after the panel decorations, so it always ends up
    // on top of them.
    if (dialogData[i][0] >= 1 && dialogData[i][0] <= 4)
      BaseCanvas.graphics.drawImage(dialogBgImages[1], 126, BaseCanvas.offsetY+84, 0);

    // The left speaker gets its own frame piece, placed at a different spot.
    if (dialogData[i][0] == 5)
      BaseCanvas.graphics.drawImage(dialogBgImages[0],  69, BaseCanvas.offsetY+70, 0);


    // These are anchored to viewHeight instead of offsetY. The buttons stay 30 px above the bottom
    // of the view however far the dialog is shifted.
    BaseCanvas.graphics.drawImage(IntroCanvas.buttonImages[5], 82, BaseCanvas.viewHeight-30, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.buttonImages[1], 167, BaseCanvas.viewHeight-30, 0);
  }



  /**
   * Clears the four slot boxes but not the top-left box or the text area, and leaves the color
   * white.
   */
  public void clearSlots()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    clearTopRight();
    clearBottomLeft();
    clearBottomCenter();
    clearBottomRight();
  }


  /**
   * Each clear method sets white itself, so callers need not set a color first, and the color is
   * still white afterwards. The fill must come before the edge pieces so the outline drawn over
   * the fill's borders stays visible. The top-left interior spans x 10 to 84 and y offsetY+12 to
   * +78.
   */
  public void clearTopLeft()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(10, BaseCanvas.offsetY+12, 74, 66);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1], 8, BaseCanvas.offsetY+7, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5], 11, BaseCanvas.offsetY+7, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[12], 22, BaseCanvas.offsetY+72, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[21], 5, BaseCanvas.offsetY+15, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3], 5, BaseCanvas.offsetY+56, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 62, BaseCanvas.offsetY+7, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 82, BaseCanvas.offsetY+19, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 63, BaseCanvas.offsetY+58, 0);
  }


  /**
   * The fill covers x 160 to 232 and y offsetY+11 to +99. drawEntry calls this both before a set 1
   * to 4 speaker and before any slot at position 1.
   */
  public void clearTopRight()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(160, BaseCanvas.offsetY+11, 72, 88);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3],  152, BaseCanvas.offsetY+81, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10], 158, BaseCanvas.offsetY+99, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4],  210, BaseCanvas.offsetY+82, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[11], 178, BaseCanvas.offsetY+4, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 211, BaseCanvas.offsetY+6, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 230, BaseCanvas.offsetY+30, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[21], 151, BaseCanvas.offsetY+20, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[13], 152, BaseCanvas.offsetY+3, 0);
  }


  /**
   * This matches clearTopLeft shifted 1 px right and 170 px down, so the two boxes keep the same
   * shape.
   */
  public void clearBottomLeft()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(11, BaseCanvas.offsetY+182, 74, 66);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1], 9, BaseCanvas.offsetY+177, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5], 12, BaseCanvas.offsetY+177, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[12], 23, BaseCanvas.offsetY+242, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[21], 6, BaseCanvas.offsetY+185, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3], 6, BaseCanvas.offsetY+226, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 63, BaseCanvas.offsetY+177, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 83, BaseCanvas.offsetY+189, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 64, BaseCanvas.offsetY+228, 0);
  }


  /**
   * Two rectangles cover a non-rectangular box: x 101 to 156 by y +185 to +239, plus x 146 to 168
   * by y +184 to +211. Changing one without the other leaves a stale corner.
   */
  public void clearBottomCenter()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(101, BaseCanvas.offsetY+185, 55, 54);
    BaseCanvas.graphics.fillRect(146, BaseCanvas.offsetY+184, 22, 27);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1], 92, BaseCanvas.offsetY+180, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5], 108, BaseCanvas.offsetY+178, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[7], 92, BaseCanvas.offsetY+197, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[24], 97, BaseCanvas.offsetY+235, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3], 95, BaseCanvas.offsetY+220, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[27], 164, BaseCanvas.offsetY+180, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[27], 154, BaseCanvas.offsetY+206, 0);
  }


  /**
   * Two rectangles again: x 186 to 230 by y +190 to +247, plus x 175 to 203 by y +220 to +246 for
   * the lower-left notch.
   */
  public void clearBottomRight()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(186, BaseCanvas.offsetY+190, 44, 57);
    BaseCanvas.graphics.fillRect(175, BaseCanvas.offsetY+220, 28, 26);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[11], 185, BaseCanvas.offsetY+184, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 209, BaseCanvas.offsetY+184, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 227, BaseCanvas.offsetY+205, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 208, BaseCanvas.offsetY+228, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[28], 173, BaseCanvas.offsetY+185, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[28], 161, BaseCanvas.offsetY+215, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[24], 167, BaseCanvas.offsetY+241, 0);
  }


  /**
   * The fill covers x 22 to 223 and y +105 to +169. Edge pieces such as the one at +167 sit partly
   * inside the fill, so they have to be drawn after it.
   */
  public void clearMiddle()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(22, BaseCanvas.offsetY+105, 201, 64);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1],  13, BaseCanvas.offsetY+103, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 204, BaseCanvas.offsetY+101, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5],  38, BaseCanvas.offsetY+100, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[6], 110, BaseCanvas.offsetY+99, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[6], 144, BaseCanvas.offsetY+99, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 222, BaseCanvas.offsetY+115, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[7],  12, BaseCanvas.offsetY+125, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10],  40, BaseCanvas.offsetY+167, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3],  15, BaseCanvas.offsetY+151, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10], 112, BaseCanvas.offsetY+164, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10], 136, BaseCanvas.offsetY+164, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 203, BaseCanvas.offsetY+147, 0);
  }

}
