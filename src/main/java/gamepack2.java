/*
 * Gets the display and sets up the sound player, then shows a new IntroCanvas, whose constructor
 * starts the app's loop thread. startApp and pauseApp do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class gamepack2 extends MIDlet {
    public static Display display;

    public gamepack2() {
        gamepack2.display = Display.getDisplay(this);
        SoundPlayer.getInstance("mmf");
        SoundPlayer.startInstance();
        gamepack2.display.setCurrent(new IntroCanvas(this));
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
