import javax.microedition.lcdui.Image;

/**
 * Draws the building animation and the white framed panels of the menu. Every y coordinate is
 * offsetY plus a constant and no x is offset, so changing offsetY moves each layout as one block.
 * Anchor 0 means TOP|LEFT in MIDP, so each x, y is an image's top-left corner.
 */
public class MenuScreen extends BaseCanvas {

    /**
     * Of the shown code, only step 15 of drawBuildEffects touches this flag, and it clears it.
     */
    boolean isLocked = false;
    /**
     * Must be loaded before any draw call, or indexing throws NullPointerException. Indices 6, 7,
     * 8 and 12 are read, so it needs at least 13 entries.
     */
    Image[] backgroundImages = null;
    /**
     * Indices 0 and 3 to 10 are read, so it needs at least 11 entries.
     */
    Image[] buildParts = null;

    // Draws one step of the building animation; the last step hands control back with state 2.
    private void drawBuildEffects() {
        // From level 3 up, the lowest row shows image 7 with marks for missionDone entries
        // (buildLevel-3)*3 to +2; for buildLevel 4 that is entries 3, 4 and 5. Below level 3 that
        // row is image 8 with no marks.
        if (buildLevel < 3) {
            graphics.drawImage(backgroundImages[8], 34, offsetY + 127, 0);
        } else {
            graphics.drawImage(backgroundImages[7], 34, offsetY + 127, 0);
            // loopIndex is a field, not a local; each loop resets it to 0 and leaves it at 3.
            for (loopIndex = 0; loopIndex < 3; loopIndex++) {
                if (GameData.missionDone[(buildLevel - 3) * 3 + loopIndex] == true) {
                    // Marks are 18 px apart, at x 46, 64 and 82.
                    graphics.drawImage(backgroundImages[12], 46 + (18 * loopIndex), offsetY + 129, 0);
                }
            }
        }
        // This row always uses the block (buildLevel-2)*3, so buildLevel must be at least 2 or the
        // index goes negative. For buildLevel 4 it reads entries 6, 7 and 8, so missionDone needs
        // at least (buildLevel-1)*3 entries.
        graphics.drawImage(backgroundImages[7], 34, offsetY + 113, 0);
        for (loopIndex = 0; loopIndex < 3; loopIndex++) {
            if (GameData.missionDone[(buildLevel - 2) * 3 + loopIndex] == true) {
                graphics.drawImage(backgroundImages[12], 46 + (18 * loopIndex), offsetY + 115, 0);
            }
        }

        // Only steps 0 to 15 draw anything; from 16 on, just the rows above are drawn. buildStep
        // is not advanced in this method.
        if (buildStep < 16) {
            switch (buildStep) {
                case 0:
                    graphics.drawImage(backgroundImages[6], 34, offsetY + 99, 0);
                    // Steps 0 to 8 each pass a path to showText, alternating build03 and build02
                    // and ending with build at step 8; steps 9 to 15 pass none.
                    showText("/sound/build03");

                    break;
                case 1:
                    graphics.drawImage(buildParts[4], 42, offsetY + 95, 0);
                    graphics.drawImage(buildParts[6], 81, offsetY + 95, 0); // beam

                    showText("/sound/build02");
                    break;
                case 2:
                    graphics.drawImage(buildParts[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[5], 55, offsetY + 95, 0);
                    graphics.drawImage(buildParts[6], 81, offsetY + 95, 0); // beam

                    showText("/sound/build03");
                    break;
                case 3:
                    graphics.drawImage(buildParts[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[4], 42, offsetY + 95, 0);
                    graphics.drawImage(buildParts[7], 55, offsetY + 92, 0); // crane

                    showText("/sound/build02");
                    break;
                case 4:
                    graphics.drawImage(buildParts[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[5], 55, offsetY + 95, 0);
                    graphics.drawImage(buildParts[6], 81, offsetY + 95, 0); // beam
                    showText("/sound/build03");
                    break;
                case 5:
                    graphics.drawImage(buildParts[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 41, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(buildParts[4], 42, offsetY + 95, 0);
                    graphics.drawImage(buildParts[7], 55, offsetY + 92, 0); // crane

                    showText("/sound/build02");
                    break;
                case 6:
                    graphics.drawImage(buildParts[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 41, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(buildParts[0], 66, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(buildParts[5], 55, offsetY + 95, 0);
                    graphics.drawImage(buildParts[6], 81, offsetY + 95, 0); // beam
                    showText("/sound/build03");
                    break;
                case 7:
                    graphics.drawImage(buildParts[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(buildParts[0], 41, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(buildParts[0], 66, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(buildParts[4], 42, offsetY + 95, 0);
                    graphics.drawImage(buildParts[7], 55, offsetY + 92, 0); // crane

                    graphics.drawImage(backgroundImages[6], 34, offsetY + 45, 0);
                    graphics.drawImage(backgroundImages[7], 34, offsetY + 59, 0);
                    showText("/sound/build02");
                    break;
                case 8:
                    // From step 8 the scaffolding and crane are no longer drawn. Parts 8, 9 and 10
                    // take their place.
                    graphics.drawImage(backgroundImages[6], 34, offsetY + 87, 0);
                    graphics.drawImage(backgroundImages[7], 34, offsetY + 113, 0);

                    graphics.drawImage(buildParts[8], 35, offsetY + 94, 0);
                    graphics.drawImage(buildParts[9], 85, offsetY + 105, 0);


                    graphics.drawImage(buildParts[10], 61, offsetY + 101, 0); // cement mixer

                    showText("/sound/build");
                    break;
                case 9:

                    // Across steps 9, 10 and 11, image 6 is drawn at y 83, 86 and then 85, with
                    // image 7 always 14 px below it. It stays at 85/99 for steps 12 to 15.
                    graphics.drawImage(backgroundImages[6], 34, offsetY + 83, 0);
                    graphics.drawImage(backgroundImages[7], 34, offsetY + 97, 0);
                    graphics.drawImage(buildParts[10], 61, offsetY + 107, 0); // cement mixer
                    break;
                case 10:
                    graphics.drawImage(backgroundImages[6], 34, offsetY + 86, 0);
                    graphics.drawImage(backgroundImages[7], 34, offsetY + 100, 0);
                    graphics.drawImage(buildParts[3], 12, offsetY + 101, 0); // hut
                    graphics.drawImage(buildParts[3], 113, offsetY + 100, 0); // hut
                    graphics.drawImage(buildParts[10], 61, offsetY + 104, 0); // cement mixer
                    break;
                case 11:
                    graphics.drawImage(backgroundImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(backgroundImages[7], 34, offsetY + 99, 0);
                    graphics.drawImage(buildParts[10], 61, offsetY + 106, 0); // cement mixer
                    break;
                case 12:
                    graphics.drawImage(backgroundImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(backgroundImages[7], 34, offsetY + 99, 0);

                    break;
                case 13:

                    graphics.drawImage(backgroundImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(backgroundImages[7], 34, offsetY + 99, 0);

                    break;
                case 14:

                    graphics.drawImage(backgroundImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(backgroundImages[7], 34, offsetY + 99, 0);

                    break;
                case 15:
                    graphics.drawImage(backgroundImages[6], 34, offsetY + 85, 0);
                    graphics.drawImage(backgroundImages[7], 34, offsetY + 99, 0);

                    // The last step records the finished level, switches to state 2 and clears
                    // isLocked. Another call while buildStep is still 15 sets the same values
                    // again.
                    builtLevel = buildLevel;
                    state = 2;
                    isLocked = false;
                    break;

                default:
                    break;


            }


        }
    }

    // Draws the white panels and their frame pieces.
    public void drawSidebar() {
        // MIDP setColor(int) ignores the high byte, so this is plain white. The color is set here
        // because the Graphics color is shared with other drawing.
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(10, offsetY + 154, 78, 66);
        // Each panel's frame pieces are drawn after its fill so they lie over the fill's edges.
        // Any later fill paints over earlier pieces wherever the two overlap.
        graphics.drawImage(FrameArt.edgeImages[21], 2, offsetY + 151, 0);
        graphics.drawImage(FrameArt.edgeImages[1], 2, offsetY + 150, 0);
        graphics.drawImage(FrameArt.edgeImages[24], 24, offsetY + 215, 0);
        graphics.drawImage(FrameArt.edgeImages[3], 3, offsetY + 201, 0);
        graphics.drawImage(FrameArt.edgeImages[4], 65, offsetY + 200, 0);
        graphics.drawImage(FrameArt.edgeImages[2], 67, offsetY + 150, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 87, offsetY + 167, 0);
        graphics.drawImage(FrameArt.edgeImages[18], 18, offsetY + 150, 0);


        graphics.fillRect(10, offsetY + 232, 75, 55);
        graphics.drawImage(FrameArt.edgeImages[7], 2, offsetY + 239, 0);
        graphics.drawImage(FrameArt.edgeImages[10], 12, offsetY + 282, 0);
        graphics.drawImage(FrameArt.edgeImages[3], 4, offsetY + 265, 0);
        graphics.drawImage(FrameArt.edgeImages[4], 62, offsetY + 264, 0);
        graphics.drawImage(FrameArt.edgeImages[1], 3, offsetY + 229, 0);
        graphics.drawImage(FrameArt.edgeImages[2], 64, offsetY + 228, 0);
        graphics.drawImage(FrameArt.edgeImages[6], 9, offsetY + 228, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 83, offsetY + 233, 0);

        graphics.fillRect(98, offsetY + 204, 61, 82);
        graphics.drawImage(FrameArt.edgeImages[1], 95, offsetY + 199, 0);
        graphics.drawImage(FrameArt.edgeImages[11], 109, offsetY + 199, 0);
        graphics.drawImage(FrameArt.edgeImages[2], 136, offsetY + 200, 0);
        graphics.drawImage(FrameArt.edgeImages[3], 93, offsetY + 264, 0);

        graphics.drawImage(FrameArt.edgeImages[21], 92, offsetY + 211, 0);
        graphics.drawImage(FrameArt.edgeImages[12], 104, offsetY + 279, 0);

        graphics.drawImage(FrameArt.edgeImages[4], 136, offsetY + 265, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 156, offsetY + 225, 0);


        graphics.fillRect(170, offsetY + 205, 63, 80);
        graphics.drawImage(FrameArt.edgeImages[1], 166, offsetY + 199, 0);
        graphics.drawImage(FrameArt.edgeImages[11], 184, offsetY + 199, 0);
        graphics.drawImage(FrameArt.edgeImages[2], 211, offsetY + 200, 0);
        graphics.drawImage(FrameArt.edgeImages[3], 164, offsetY + 264, 0);

        graphics.drawImage(FrameArt.edgeImages[21], 163, offsetY + 211, 0);
        graphics.drawImage(FrameArt.edgeImages[12], 179, offsetY + 279, 0);
        graphics.drawImage(FrameArt.edgeImages[4], 211, offsetY + 265, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 231, offsetY + 225, 0);


        graphics.fillRect(168, offsetY + 10, 64, 70);
        graphics.drawImage(FrameArt.edgeImages[1], 160, offsetY + 5, 0);
        graphics.drawImage(FrameArt.edgeImages[11], 176, offsetY + 4, 0);
        graphics.drawImage(FrameArt.edgeImages[2], 212, offsetY + 5, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 231, offsetY + 27, 0);
        graphics.drawImage(FrameArt.edgeImages[3], 163, offsetY + 59, 0);
        graphics.drawImage(FrameArt.edgeImages[24], 174, offsetY + 74, 0);
        graphics.drawImage(FrameArt.edgeImages[4], 211, offsetY + 60, 0);
        graphics.drawImage(FrameArt.edgeImages[7], 159, offsetY + 23, 0);

        graphics.fillRect(15, offsetY + 11, 136, 128);

        graphics.drawImage(FrameArt.edgeImages[1], 6, offsetY + 5, 0);
        graphics.drawImage(FrameArt.edgeImages[7], 4, offsetY + 30, 0);

        graphics.drawImage(FrameArt.edgeImages[21], 4, offsetY + 76, 0);
        graphics.drawImage(FrameArt.edgeImages[3], 4, offsetY + 121, 0);

        graphics.drawImage(FrameArt.edgeImages[5], 30, offsetY + 4, 0);
        graphics.drawImage(FrameArt.edgeImages[10], 29, offsetY + 138, 0);

        graphics.drawImage(FrameArt.edgeImages[6], 70, offsetY + 4, 0);
        graphics.drawImage(FrameArt.edgeImages[2], 129, offsetY + 5, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 148, offsetY + 28, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 149, offsetY + 45, 0);

        // This fill covers x 105 to 230 and y 93 to 190 below offsetY, while the 136x128 panel
        // covers x 15 to 150 and y 11 to 138. The two overlap at x 105 to 150, y 93 to 138, and
        // this later fill paints over that corner of the earlier panel.
        graphics.fillRect(105, offsetY + 93, 126, 98);
        graphics.drawImage(FrameArt.edgeImages[21], 95, offsetY + 124, 0);

        graphics.drawImage(FrameArt.edgeImages[3], 96, offsetY + 171, 0);
        graphics.drawImage(FrameArt.edgeImages[6], 121, offsetY + 89, 0);
        graphics.drawImage(FrameArt.edgeImages[11], 177, offsetY + 88, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 229, offsetY + 112, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 230, offsetY + 126, 0);


        graphics.drawImage(FrameArt.edgeImages[1], 96, offsetY + 88, 0);


        graphics.drawImage(FrameArt.edgeImages[4], 211, offsetY + 171, 0);
        graphics.drawImage(FrameArt.edgeImages[12], 184, offsetY + 186, 0);


        graphics.drawImage(FrameArt.edgeImages[2], 211, offsetY + 89, 0);


        graphics.drawImage(FrameArt.edgeImages[7], 94, offsetY + 113, 0);
        graphics.drawImage(FrameArt.edgeImages[10], 121, offsetY + 189, 0);
        graphics.drawImage(FrameArt.edgeImages[29], 169, offsetY + 192, 0);


    }

    // Draws the panel frames; variant 1 uses the five-panel top row, any other value the two-panel one.
    private void drawPanelLayout(int variant) {
        // Same reason as in drawSidebar: the color is set locally rather than relying on the
        // current Graphics color.
        graphics.setColor(0x00ffffff);

        // Only the value 1 selects the five fills. Any other value, including 0 or a negative,
        // takes the two-fill branch.
        if (variant == 1) {

            graphics.fillRect(103, offsetY + 13, 40, 89);
            graphics.fillRect(13, offsetY + 79, 72, 23);
            graphics.fillRect(14, offsetY + 12, 72, 49);
            graphics.fillRect(157, offsetY + 13, 74, 31);
            graphics.fillRect(164, offsetY + 58, 66, 43);


            graphics.drawImage(FrameArt.edgeImages[10], 13, offsetY + 101, 0);
            graphics.drawImage(FrameArt.edgeImages[1], 97, offsetY + 7, 0);
            graphics.drawImage(FrameArt.edgeImages[2], 122, offsetY + 7, 0);
            graphics.drawImage(FrameArt.edgeImages[8], 142, offsetY + 32, 0);
            graphics.drawImage(FrameArt.edgeImages[21], 94, offsetY + 19, 0);
            graphics.drawImage(FrameArt.edgeImages[3], 96, offsetY + 82, 0);
            graphics.drawImage(FrameArt.edgeImages[4], 121, offsetY + 83, 0);

            graphics.drawImage(FrameArt.edgeImages[1], 7, offsetY + 74, 0);
            graphics.drawImage(FrameArt.edgeImages[18], 18, offsetY + 72, 0);


            graphics.drawImage(FrameArt.edgeImages[2], 65, offsetY + 73, 0);
            graphics.drawImage(FrameArt.edgeImages[3], 7, offsetY + 83, 0);
            graphics.drawImage(FrameArt.edgeImages[4], 65, offsetY + 84, 0);



            graphics.drawImage(FrameArt.edgeImages[11], 33, offsetY + 6, 0);
            graphics.drawImage(FrameArt.edgeImages[2], 66, offsetY + 8, 0);
            graphics.drawImage(FrameArt.edgeImages[8], 85, offsetY + 20, 0);
            graphics.drawImage(FrameArt.edgeImages[4], 65, offsetY + 45, 0);


            graphics.drawImage(FrameArt.edgeImages[21], 6, offsetY + 7, 0);

            graphics.drawImage(FrameArt.edgeImages[3], 6, offsetY + 45, 0);

            graphics.drawImage(FrameArt.edgeImages[12], 27, offsetY + 60, 0);

            graphics.drawImage(FrameArt.edgeImages[13], 7, offsetY + 5, 0);

            graphics.drawImage(FrameArt.edgeImages[1], 152, offsetY + 9, 0);
            graphics.drawImage(FrameArt.edgeImages[18], 163, offsetY + 7, 0);
            graphics.drawImage(FrameArt.edgeImages[2], 210, offsetY + 8, 0);

            graphics.drawImage(FrameArt.edgeImages[3], 152, offsetY + 24, 0);

            graphics.drawImage(FrameArt.edgeImages[10], 158, offsetY + 42, 0);

            graphics.drawImage(FrameArt.edgeImages[4], 210, offsetY + 25, 0);

            graphics.drawImage(FrameArt.edgeImages[11], 178, offsetY + 53, 0);
            graphics.drawImage(FrameArt.edgeImages[2], 210, offsetY + 51, 0);
            graphics.drawImage(FrameArt.edgeImages[7], 151, offsetY + 57, 0);

            graphics.drawImage(FrameArt.edgeImages[8], 229, offsetY + 54, 0);
            graphics.drawImage(FrameArt.edgeImages[4], 209, offsetY + 82, 0);
            graphics.drawImage(FrameArt.edgeImages[24], 161, offsetY + 97, 0);
            graphics.drawImage(FrameArt.edgeImages[3], 153, offsetY + 82, 0);
            graphics.drawImage(FrameArt.edgeImages[1], 154, offsetY + 53, 0);


        } else {
            graphics.fillRect(15, offsetY + 13, 72, 88);
            graphics.fillRect(108, offsetY + 13, 121, 88);

            graphics.drawImage(FrameArt.edgeImages[3], 7, offsetY + 83, 0);
            graphics.drawImage(FrameArt.edgeImages[10], 13, offsetY + 101, 0);
            graphics.drawImage(FrameArt.edgeImages[4], 65, offsetY + 84, 0);
            graphics.drawImage(FrameArt.edgeImages[18], 33, offsetY + 6, 0);
            graphics.drawImage(FrameArt.edgeImages[2], 66, offsetY + 8, 0);
            graphics.drawImage(FrameArt.edgeImages[8], 85, offsetY + 32, 0);
            graphics.drawImage(FrameArt.edgeImages[21], 6, offsetY + 22, 0);
            graphics.drawImage(FrameArt.edgeImages[13], 7, offsetY + 5, 0);

            graphics.drawImage(FrameArt.edgeImages[3], 95, offsetY + 83, 0);
            graphics.drawImage(FrameArt.edgeImages[10], 101, offsetY + 101, 0);
            graphics.drawImage(FrameArt.edgeImages[12], 165, offsetY + 98, 0);
            graphics.drawImage(FrameArt.edgeImages[11], 163, offsetY + 5, 0);
            graphics.drawImage(FrameArt.edgeImages[4], 208, offsetY + 84, 0);
            graphics.drawImage(FrameArt.edgeImages[11], 121, offsetY + 6, 0);
            graphics.drawImage(FrameArt.edgeImages[2], 209, offsetY + 6, 0);
            graphics.drawImage(FrameArt.edgeImages[8], 228, offsetY + 43, 0);
            graphics.drawImage(FrameArt.edgeImages[8], 228, offsetY + 12, 0);


            graphics.drawImage(FrameArt.edgeImages[21], 94, offsetY + 22, 0);
            graphics.drawImage(FrameArt.edgeImages[13], 95, offsetY + 5, 0);


        }


        // Both variants share this lower panel. It is the large panel of drawMenuBackground moved
        // down: the fill starts 68 px lower (118 against 50) and ends 40 px lower (275 against
        // 235), so it is 28 px shorter (157 against 185). Its top frame pieces move by 68 and its
        // bottom pieces by 40 in the same way.
        graphics.fillRect(15, offsetY + 118, 217, 157);
        graphics.drawImage(FrameArt.edgeImages[1], 4, offsetY + 111, 0);
        graphics.drawImage(FrameArt.edgeImages[9], 34, offsetY + 269, 0);
        graphics.drawImage(FrameArt.edgeImages[10], 105, offsetY + 275, 0);
        graphics.drawImage(FrameArt.edgeImages[12], 174, offsetY + 271, 0);

        graphics.drawImage(FrameArt.edgeImages[15], 6, offsetY + 253, 0);
        graphics.drawImage(FrameArt.edgeImages[16], 209, offsetY + 251, 0);

        graphics.drawImage(FrameArt.edgeImages[19], 4, offsetY + 146, 0);
        graphics.drawImage(FrameArt.edgeImages[7], 3, offsetY + 120, 0);
        graphics.drawImage(FrameArt.edgeImages[17], 29, offsetY + 111, 0);
        graphics.drawImage(FrameArt.edgeImages[5], 132, offsetY + 110, 0);
        graphics.drawImage(FrameArt.edgeImages[11], 174, offsetY + 109, 0);
        graphics.drawImage(FrameArt.edgeImages[20], 224, offsetY + 136, 0);
        graphics.drawImage(FrameArt.edgeImages[8], 231, offsetY + 205, 0);

        graphics.drawImage(FrameArt.edgeImages[2], 210, offsetY + 111, 0);


        graphics.drawImage(FrameArt.edgeImages[21], 5, offsetY + 197, 0);


    }


    // Draws the large menu panel, the two bottom panels and the header frame.
    public void drawMenuBackground() {
        graphics.setColor(0x00ffffff);
        // The large panel covers x 15 to 231 and y 50 to 234 below offsetY. The two bottom panels
        // start at y 252 and 254, below it, so neither fill paints over its frame.
        graphics.fillRect(15, offsetY + 50, 217, 185);
        graphics.drawImage(FrameArt.edgeImages[1], 4, offsetY + 43, 0);
        graphics.drawImage(FrameArt.edgeImages[9], 34, offsetY + 229, 0);
        graphics.drawImage(FrameArt.edgeImages[10], 105, offsetY + 235, 0);
        graphics.drawImage(FrameArt.edgeImages[12], 174, offsetY + 231, 0);

        graphics.drawImage(FrameArt.edgeImages[15], 6, offsetY + 213, 0);
        graphics.drawImage(FrameArt.edgeImages[16], 209, offsetY + 211, 0);

        graphics.drawImage(FrameArt.edgeImages[8], 232, offsetY + 166, 0);
        graphics.drawImage(FrameArt.edgeImages[19], 4, offsetY + 78, 0);
        graphics.drawImage(FrameArt.edgeImages[7], 3, offsetY + 52, 0);
        graphics.drawImage(FrameArt.edgeImages[21], 5, offsetY + 150, 0);
        graphics.drawImage(FrameArt.edgeImages[17], 29, offsetY + 43, 0);

        graphics.drawImage(FrameArt.edgeImages[5], 132, offsetY + 42, 0);

        graphics.drawImage(FrameArt.edgeImages[11], 174, offsetY + 41, 0);

        graphics.drawImage(FrameArt.edgeImages[20], 224, offsetY + 68, 0);
        graphics.drawImage(FrameArt.edgeImages[22], 225, offsetY + 139, 0);

        graphics.drawImage(FrameArt.edgeImages[2], 210, offsetY + 43, 0);

        graphics.fillRect(14, offsetY + 254, 72, 30);

        graphics.drawImage(FrameArt.edgeImages[11], 40, offsetY + 247, 0);

        graphics.drawImage(FrameArt.edgeImages[12], 36, offsetY + 279, 0);
        graphics.drawImage(FrameArt.edgeImages[12], 51, offsetY + 279, 0);

        graphics.drawImage(FrameArt.edgeImages[15], 6, offsetY + 262, 0);

        graphics.drawImage(FrameArt.edgeImages[13], 9, offsetY + 247, 0);

        graphics.drawImage(FrameArt.edgeImages[26], 86, offsetY + 245, 0);


        graphics.fillRect(116, offsetY + 252, 112, 27);
        graphics.drawImage(FrameArt.edgeImages[25], 97, offsetY + 247, 0);
        graphics.drawImage(FrameArt.edgeImages[17], 103, offsetY + 247, 0);


        graphics.drawImage(FrameArt.edgeImages[14], 206, offsetY + 243, 0);


        graphics.drawImage(FrameArt.edgeImages[4], 209, offsetY + 265, 0);

        graphics.drawImage(FrameArt.edgeImages[23], 116, offsetY + 277, 0);


        // header
        graphics.fillRect(90, offsetY + 9, 107, 25);
        graphics.drawImage(FrameArt.edgeImages[1], 71, offsetY + 8, 0);
        graphics.drawImage(FrameArt.edgeImages[3], 72, offsetY + 15, 0);
        graphics.drawImage(FrameArt.edgeImages[5], 77, offsetY + 5, 0);
        graphics.drawImage(FrameArt.edgeImages[5], 121, offsetY + 3, 0);
        graphics.drawImage(FrameArt.edgeImages[2], 191, offsetY + 5, 0);
        graphics.drawImage(FrameArt.edgeImages[4], 190, offsetY + 15, 0);
        graphics.drawImage(FrameArt.edgeImages[10], 115, offsetY + 33, 0);
        graphics.drawImage(FrameArt.edgeImages[10], 89, offsetY + 33, 0);
        graphics.drawImage(FrameArt.edgeImages[30], 92, offsetY + 34, 0);

    }

}
