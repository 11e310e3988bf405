/*
 * Shows a full-screen animated splash for one of five stages, one frame per repaint. The
 * constructor loads the images, makes the canvas current and starts a thread that asks for a
 * repaint every 100 ms. paint then calls drawFrame, which clears the screen, draws a loading bar
 * for stages above 0, hands off to the stage's drawing method and advances frame. The frame
 * counter is the only clock: each stage method picks sprites and positions from it, stages 1 to 4
 * request a sound at frame 10, and stage 0 uses it to load IntroCanvas images one group per frame
 * before calling startIntro.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable
{

    /**
     * Selects the scene in loadImages and drawFrame; 0 is the logo sequence and 1 to 4 are scenes
     * shown with the loading bar.
     */
    int stage;
    /**
     * Scene sprites whose index layout differs per stage, as filled in loadImages; stays null for
     * a stage with no case there.
     */
    Image stageImages[];
    /**
     * Slots 0 to 5 hold load0 to load5, and slot 6 holds the edge image that drawFrame draws three
     * times along the bar.
     */
    Image loadingImages[];
    Image extraImages[];
    Thread drawThread;
    boolean animating;
    /**
     * Set by hideNotify and cleared by a nonzero key; while set, paint shows only the prompt and
     * frame does not advance.
     */
    public boolean paused;
    /**
     * Number of frames drawn so far; each stage method reads it as a timeline, and drawFrame
     * increments it after drawing.
     */
    int frame;
    /**
     * Kept from the first paint call; drawFrame and the stage methods draw through it, so none of
     * them may run before the first paint.
     */
    Graphics graphics;

    /**
     * stageNumber selects the stage. Values above 4 load no stage images and draw only the background and
     * loading bar. Images are loaded before the canvas is shown so the first paint finds them.
     */
    public SplashCanvas(int stageNumber)
    {
        stageImages = null;
        loadingImages = null;
        extraImages = null;
        setFullScreenMode(true);
        stage = stageNumber;
        loadImages();
        gamepack2.display.setCurrent(this);
        frame = 0;
        // The draw thread starts last, after images and frame are set, because its repaints lead
        // to drawFrame, which reads both.
        drawThread = new Thread(this);
        drawThread.start();
    }

    /**
     * Loads the loading bar first, then the stage's sprites. Each group has its own try, so a
     * missing bar image does not stop the stage images from loading, but a missing file leaves its
     * slot and the rest of that group null.
     */
    public void loadImages()
    {
        loadingImages = new Image[7];
        int i;
        try
        {
            for(i = 0; i < 6; i++)
                loadingImages[i] = Image.createImage((new StringBuffer()).append("/img/menu/loading/load").append(i).append(".png").toString());

            loadingImages[6] = Image.createImage("/img/menu/edge/L17.png");
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        switch(stage)
        {
        default:
            break;

        case 0:
            stageImages = new Image[3];
            try
            {
                for(i = 0; i < 3; i++)
                    stageImages[i] = Image.createImage((new StringBuffer()).append("/img/logo").append(i + 1).append(".png").toString());

            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 1:
            stageImages = new Image[9];
            try
            {
                // Slots 0 to 6 hold dad0 to dad6; slot 7 is common3 and slot 8 common0.
                for(i = 0; i < 7; i++)
                    stageImages[i] = Image.createImage((new StringBuffer()).append("/img/menu/loading/dad").append(i).append(".png").toString());

                stageImages[7] = Image.createImage("/img/menu/loading/common3.png");
                stageImages[8] = Image.createImage("/img/menu/loading/common0.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 2:
            stageImages = new Image[9];
            try
            {
                // Slots 0 to 7 hold mom0 to mom7 and slot 8 common0.
                for(i = 0; i < 8; i++)
                    stageImages[i] = Image.createImage((new StringBuffer()).append("/img/menu/loading/mom").append(i).append(".png").toString());

                stageImages[8] = Image.createImage("/img/menu/loading/common0.png");
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 3:
            stageImages = new Image[8];
            try
            {
                for(i = 0; i < 4; i++)
                {
                    // One loop fills both halves: for i = 2, sis2 goes to slot 2 and common2 to
                    // slot 6.
                    stageImages[i] = Image.createImage((new StringBuffer()).append("/img/menu/loading/sis").append(i).append(".png").toString());
                    stageImages[4 + i] = Image.createImage((new StringBuffer()).append("/img/menu/loading/common").append(i).append(".png").toString());
                }

            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;

        case 4:
            stageImages = new Image[11];
            try
            {
                // Slots 0 to 6 hold son0 to son6, then common0 to common3 fill slots 7 to 10.
                for(i = 0; i < 7; i++)
                    stageImages[i] = Image.createImage((new StringBuffer()).append("/img/menu/loading/son").append(i).append(".png").toString());

                for(int j = 0; j < 4; j++)
                    stageImages[7 + j] = Image.createImage((new StringBuffer()).append("/img/menu/loading/common").append(j).append(".png").toString());

            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Redraws the whole screen each time, so a sprite drawn under only one frame case appears for
     * just that frame.
     */
    public void drawFrame()
    {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, 240, 320);
        if(stage > 0)
        {
            graphics.drawImage(loadingImages[6], 12, 149 + BaseCanvas.offsetY, 0);
            graphics.drawImage(loadingImages[6], 80, 149 + BaseCanvas.offsetY, 0);
            graphics.drawImage(loadingImages[6], 127, 149 + BaseCanvas.offsetY, 0);
            // Each bar piece sits 2 px higher only on its own step of a six-frame cycle, giving a
            // ripple; for example frame 7 gives 7 % 6 = 1, so piece 1 is drawn at 159 instead of
            // 161 while the others stay low. At step 4 none is raised.
            if(frame % 6 == 0)
                graphics.drawImage(loadingImages[0], 134, 158 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(loadingImages[0], 134, 160 + BaseCanvas.offsetY, 0);
            if(frame % 6 == 1)
                graphics.drawImage(loadingImages[1], 154, 159 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(loadingImages[1], 154, 161 + BaseCanvas.offsetY, 0);
            if(frame % 6 == 2)
                graphics.drawImage(loadingImages[2], 172, 159 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(loadingImages[2], 172, 161 + BaseCanvas.offsetY, 0);
            if(frame % 6 == 3)
                graphics.drawImage(loadingImages[3], 186, 157 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(loadingImages[3], 186, 159 + BaseCanvas.offsetY, 0);
            if(frame % 6 == 5)
                graphics.drawImage(loadingImages[5], 203, 159 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(loadingImages[5], 203, 161 + BaseCanvas.offsetY, 0);
        }
        switch(stage)
        {
        case 0:
            drawStage0();
            break;

        case 1:
            drawStage1();
            break;

        case 2:
            drawStage2();
            break;

        case 3:
            drawStage3();
            break;

        case 4:
            drawStage4();
            break;
        }
        // Advanced after drawing, so the first frame each stage method sees is 0.
        frame++;
    }

    public void paint(Graphics g)
    {
        // While paused the scene is replaced by a black screen with a prompt; anchor 33 is HCENTER
        // | BOTTOM, so the text is centred with its bottom at mid-height. Returning before
        // drawFrame keeps frame from advancing.
        if(paused)
        {
            g.setColor(0);
            g.fillRect(0, 0, BaseCanvas.viewWidth, BaseCanvas.viewHeight);
            String s = "\u6309\u4EFB\u610F\u952E\u7EE7\u7EED";
            g.setColor(0xffffff);
            g.drawString(s, BaseCanvas.viewWidth >> 1, BaseCanvas.viewHeight >> 1, 33);
            return;
        }
        // Only the first Graphics is kept; later paints draw through that stored object rather
        // than g.
        if(graphics == null)
            graphics = g;
        drawFrame();
    }

    public void showNotify()
    {
    }

    /**
     * Any hide sets paused, so the scene resumes only after a key press.
     */
    public void hideNotify()
    {
        paused = true;
    }

    public void keyPressed(int keyCode)
    {
        // While paused, any key with a nonzero code resumes; presses are otherwise ignored.
        if(paused)
        {
            if(keyCode != 0)
                paused = false;
            return;
        }
    }

    /**
     * Requests a repaint about every 100 ms, giving one drawFrame and one frame step for each
     * repaint that is served. The sleep happens while holding this canvas's monitor. The loop ends
     * when drawThread is null or an exception is thrown and printed.
     */
    public void run()
    {
        try
        {
            do
            {
                if(drawThread == null)
                    break;
                synchronized(this)
                {
                    Thread.sleep(100L);
                    repaint();
                }
            } while(true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Runs on frame count alone: frame 0 shows the first logo on white, frame 1 the second logo
     * while edge and number images load, frame 2 the third logo on black while button images load,
     * and frame 3 a text line while character images load. Loading one group per frame lets each
     * logo appear before the next load starts. From frame 4 on, each repaint calls startIntro.
     */
    private void drawStage0()
    {
        int step = 10;
        if(frame < 1)
        {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, BaseCanvas.viewWidth, BaseCanvas.viewHeight);
            // Anchor 3 is HCENTER | VCENTER, centring each logo in the view.
            graphics.drawImage(stageImages[0], BaseCanvas.viewWidth >> 1, BaseCanvas.viewHeight >> 1, 3);
        } else
        if(frame < 2)
        {
            graphics.setColor(0xffffff);
            graphics.fillRect(0, 0, BaseCanvas.viewWidth, BaseCanvas.viewHeight);
            graphics.drawImage(stageImages[1], BaseCanvas.viewWidth >> 1, BaseCanvas.viewHeight >> 1, 3);
            IntroCanvas.loadEdgeImages();
            IntroCanvas.loadNumberImages();
        } else
        if(frame < 3)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, BaseCanvas.viewWidth, BaseCanvas.viewHeight);
            graphics.drawImage(stageImages[2], BaseCanvas.viewWidth >> 1, BaseCanvas.viewHeight >> 1, 3);
            IntroCanvas.loadButtonImages();
        } else
        if(frame < 4)
        {
            graphics.setColor(0);
            graphics.fillRect(0, 0, BaseCanvas.viewWidth, 320);
            graphics.setColor(0xffffff);
            graphics.drawString("\u8F7D\u5165\u4E2D\u2026\u2026", 80, 150, 0);
            IntroCanvas.loadCharacterImages();
            graphics.setColor(0);
        } else
        {
            IntroCanvas.instance.startIntro();
        }
    }

    /**
     * Stage 1 timeline: slot 8 stays in one place every frame; frames 0 to 9 walk slot 0 right 13
     * px a frame, so frame 9 puts it at 11 + 117 = 128; frames 10 to 13 are single keyed poses, 14
     * and 15 add nothing, 16 to 22 bob slot 1, and later frames show only the fixed sprite.
     */
    private void drawStage1()
    {
        graphics.drawImage(stageImages[8], 164, 144 + BaseCanvas.offsetY, 0);
        if(frame < 10)
        {
            graphics.drawImage(stageImages[0], 11 + frame * 13, 103 + BaseCanvas.offsetY, 0);
            // Slot 2 appears on odd frames only, and slot 3 from frame 3 on.
            if(frame % 2 == 1)
                graphics.drawImage(stageImages[2], 22 + frame * 13, 118 + BaseCanvas.offsetY, 0);
            if(frame > 2)
                graphics.drawImage(stageImages[3], 21 + frame * 13, 75 + BaseCanvas.offsetY, 0);
        } else
        if(frame < 16)
        {
            switch(frame)
            {
            case 10:
                playSound("/sound/heap01");
                graphics.drawImage(stageImages[0], 141, 102 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[4], 150, 108 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[1], 165, 100 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[7], 174, 135 + BaseCanvas.offsetY, 0);
                break;

            case 11:
                graphics.drawImage(stageImages[0], 176, 86 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[4], 185, 92 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[1], 202, 82 + BaseCanvas.offsetY, 0);
                break;

            case 12:
                graphics.drawImage(stageImages[6], 188, 73 + BaseCanvas.offsetY, 0);
                break;

            case 13:
                graphics.drawImage(stageImages[0], 225, 49 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[4], 234, 55 + BaseCanvas.offsetY, 0);
                break;
            }
        } else
        if(frame < 23)
        {
            // frame % 2 < 1 is true on even frames, which draw slot 1 2 px right of and 2 px below
            // the odd-frame position.
            if(frame % 2 < 1)
                graphics.drawImage(stageImages[1], 197, 28 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(stageImages[1], 195, 26 + BaseCanvas.offsetY, 0);
        }
    }

    /**
     * Stage 2 timeline: frames 0 to 9 move right 13 px a frame, swapping slots 2 and 3 on even and
     * odd frames, beside a fixed slot 8; frames 10 to 17 are keyed poses with a sound at 10; from
     * frame 18 on only the background and loading bar remain.
     */
    private void drawStage2()
    {
        if(frame < 10)
        {
            if(frame % 2 < 1)
                graphics.drawImage(stageImages[2], 3 + frame * 13, 111 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(stageImages[3], 3 + frame * 13, 111 + BaseCanvas.offsetY, 0);
            graphics.drawImage(stageImages[8], 160, 143 + BaseCanvas.offsetY, 0);
        } else
        if(frame < 18)
        {
            switch(frame)
            {
            case 10:
                playSound("/sound/bomb");
                graphics.drawImage(stageImages[4], 122, 113 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[1], 114, 78 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[8], 160, 143 + BaseCanvas.offsetY, 0);
                break;

            case 11:
                graphics.drawImage(stageImages[7], 122, 111 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[1], 114, 80 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[8], 160, 143 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[0], 171, 131 + BaseCanvas.offsetY, 0);
                break;

            case 12:
                graphics.drawImage(stageImages[7], 124, 111 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[1], 116, 80 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[8], 173, 133 + BaseCanvas.offsetY, 0);
                break;

            case 13:
                graphics.drawImage(stageImages[7], 124, 111 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[1], 116, 80 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[5], 169, 117 + BaseCanvas.offsetY, 0);
                break;

            case 14:
                graphics.drawImage(stageImages[3], 139, 111 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[6], 169, 113 + BaseCanvas.offsetY, 0);
                break;

            case 15:
                graphics.drawImage(stageImages[2], 135, 110 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[6], 170, 112 + BaseCanvas.offsetY, 0);
                break;

            case 16:
                graphics.drawImage(stageImages[3], 161, 111 + BaseCanvas.offsetY, 0);
                break;

            case 17:
                graphics.drawImage(stageImages[2], 185, 111 + BaseCanvas.offsetY, 0);
                break;
            }
        }
    }

    /**
     * Stage 3 timeline: slot 4 is drawn every frame; frames 0 to 9 move slot 3 right 13 px a frame
     * with slots 6 and 5 alternating below it; frames 10 to 15 are keyed poses with a sound at 10;
     * frame 16 adds nothing; and from frame 17 slot 1 bobs 2 px.
     */
    private void drawStage3()
    {
        graphics.drawImage(stageImages[4], 164, 144 + BaseCanvas.offsetY, 0);
        if(frame < 10)
        {
            graphics.drawImage(stageImages[3], 6 + frame * 13, 122 + BaseCanvas.offsetY, 0);
            if(frame % 2 < 1)
                graphics.drawImage(stageImages[6], 19 + frame * 13, 148 + BaseCanvas.offsetY, 0);
            else
                graphics.drawImage(stageImages[5], 15 + frame * 13, 146 + BaseCanvas.offsetY, 0);
        } else
        if(frame < 17)
        {
            switch(frame)
            {
            case 10:
                playSound("/sound/itemuse");
                graphics.drawImage(stageImages[0], 152, 93 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 138, 106 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 199, 111 + BaseCanvas.offsetY, 0);
                break;

            case 11:
                graphics.drawImage(stageImages[0], 154, 94 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 141, 107 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 200, 113 + BaseCanvas.offsetY, 0);
                break;

            case 12:
                graphics.drawImage(stageImages[0], 155, 95 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 142, 106 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 201, 115 + BaseCanvas.offsetY, 0);
                break;

            case 13:
                graphics.drawImage(stageImages[0], 156, 96 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 142, 108 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 203, 115 + BaseCanvas.offsetY, 0);
                break;

            case 14:
                graphics.drawImage(stageImages[3], 170, 122 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[6], 183, 148 + BaseCanvas.offsetY, 0);
                break;

            case 15:
                graphics.drawImage(stageImages[3], 195, 122 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[5], 204, 146 + BaseCanvas.offsetY, 0);
                break;
            }
        } else
        if(frame % 2 < 1)
            graphics.drawImage(stageImages[1], 172, 120 + BaseCanvas.offsetY, 0);
        else
            graphics.drawImage(stageImages[1], 172, 122 + BaseCanvas.offsetY, 0);
    }

    /**
     * Stage 4 timeline: slots 1 and 7 are drawn every frame; frames 0 to 9 move slot 0 right 10 px
     * a frame, bobbing 1 px, with slots 8 and 9 alternating; frames 10 to 15 are keyed poses with
     * a sound at 10; from frame 16 the last pose is held, with slot 3 one pixel right of its
     * frame-15 place.
     */
    private void drawStage4()
    {
        graphics.drawImage(stageImages[1], 193, 131 + BaseCanvas.offsetY, 0);
        graphics.drawImage(stageImages[7], 131, 144 + BaseCanvas.offsetY, 0);
        if(frame < 10)
        {
            if(frame % 2 < 1)
            {
                graphics.drawImage(stageImages[0], 10 + frame * 10, 125 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[8], 13 + frame * 10, 147 + BaseCanvas.offsetY, 0);
            } else
            {
                graphics.drawImage(stageImages[0], 10 + frame * 10, 124 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[9], 17 + frame * 10, 147 + BaseCanvas.offsetY, 0);
            }
        } else
        if(frame < 16)
        {
            switch(frame)
            {
            case 10:
                playSound("/sound/appear");
                graphics.drawImage(stageImages[0], 115, 125 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[8], 118, 147 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[10], 141, 137 + BaseCanvas.offsetY, 0);
                break;

            case 11:
                graphics.drawImage(stageImages[6], 123, 119 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[5], 134, 105 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[4], 145, 112 + BaseCanvas.offsetY, 0);
                break;

            case 12:
                graphics.drawImage(stageImages[6], 138, 115 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[5], 151, 102 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[4], 172, 89 + BaseCanvas.offsetY, 0);
                break;

            case 13:
                graphics.drawImage(stageImages[6], 141, 115 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[4], 190, 102 + BaseCanvas.offsetY, 0);
                break;

            case 14:
                graphics.drawImage(stageImages[4], 197, 111 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[3], 153, 136 + BaseCanvas.offsetY, 0);
                break;

            case 15:
                graphics.drawImage(stageImages[3], 155, 136 + BaseCanvas.offsetY, 0);
                graphics.drawImage(stageImages[2], 203, 126 + BaseCanvas.offsetY, 0);
                break;
            }
        } else
        {
            graphics.drawImage(stageImages[3], 156, 136 + BaseCanvas.offsetY, 0);
            graphics.drawImage(stageImages[2], 203, 126 + BaseCanvas.offsetY, 0);
        }
    }

    /**
     * When GameData.soundLevel is 0, no request is made; the same value scales volume in
     * SoundPlayer.setVolume. Errors are only printed, so a sound failure never stops the
     * animation.
     */
    public void playSound(String path)
    {
        if(GameData.soundLevel == 0)
            return;
        try
        {
            SoundPlayer.playSound(path, 0, 0, false);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
