/*
 * Plays short sound effects one at a time on a single worker thread, and a background MIDI track
 * on its own player. Callers use the static instance: getInstance builds it, startInstance starts
 * its thread, playSound hands a path to requestSound, and release stops the thread. requestSound
 * and run share static state under the instance's monitor. requestSound stores the path and
 * notifies; run waits, takes the path, closes the previous effect player and opens a new one, then
 * prefetches, sets the volume and starts it outside the lock.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer extends Thread
{

    /**
     * The one current effect player; the worker creates it, while requestSound, stopPlayer and
     * shutdown may stop, close and null it.
     */
    static Player sfxPlayer = null;
    static Player bgmPlayer = null;
    /**
     * Path waiting for the worker, or null when nothing is queued; run clears it as it takes it,
     * so each request plays once.
     */
    protected static String pendingSound;
    protected static int pendingLoop;
    protected static int pendingTag;
    /**
     * True from when run has created an effect player until it has tried to start it; requestSound
     * reads it to see the worker is busy.
     */
    protected static boolean hasPlayer;
    protected static boolean quitRequested;
    protected static SoundPlayer instance = null;
    protected static boolean looping;
    protected static int volume;
    // Sounds in this list are loaded as MIDI, all others as AMR
    String soundNames[] = {
        "/sound/1", "/sound/2", "/sound/3", "/sound/4", "/sound/5", "/sound/6", "/sound/7", "/sound/8", "/sound/callactive", "/sound/clean", 
        "/sound/ending", "/sound/fail", "/sound/fquest", "/sound/getitem", "/sound/imfast", "/sound/intro", "/sound/popup", "/sound/slow", "/sound/success"
    };
    /**
     * Set by requestSound and read by createPlayer on the worker thread to pick the .mid file with
     * audio/midi or the .amr file with audio/amr.
     */
    boolean useMidi;

    /**
     * Resets the shared flags, becomes the static instance and replaces bgmPlayer, closing any
     * earlier one first; loading errors are ignored and the thread is not started.
     */
    private SoundPlayer(String s)
    {
        hasPlayer = false;
        pendingSound = null;
        instance = this;
        quitRequested = false;
        try
        {
            if(bgmPlayer != null)
                bgmPlayer.close();
            bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream("/sound/sjm.mid"), "audio/midi");
        }
        catch(Exception exception) { }
    }

    public static SoundPlayer getInstance(String s)
    {
        return instance != null ? instance : new SoundPlayer(s);
    }

    /**
     * Builds a player only when sfxPlayer is null, so run clears the old one first. For example
     * "/sound/clean" with useMidi true opens "/sound/clean.mid". On failure sfxPlayer stays null
     * and run skips playback.
     */
    private void createPlayer(String path)
    {
        try
        {
            if(sfxPlayer == null)
                if(useMidi)
                    sfxPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(path).append(".mid").toString()), "audio/midi");
                else
                    sfxPlayer = Manager.createPlayer(getClass().getResourceAsStream((new StringBuffer()).append(path).append(".amr").toString()), "audio/amr");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Prefetches the track, applies GameData.soundLevel and plays it once; all errors are ignored.
     */
    public static void playBgm()
    {
        try
        {
            bgmPlayer.prefetch();
            if(bgmPlayer != null)
            {
                setVolume(bgmPlayer, GameData.soundLevel);
                bgmPlayer.setLoopCount(1);
                bgmPlayer.start();
            }
        }
        catch(Exception exception) { }
    }

    public void run()
    {
        try
        {
            do
            {
                synchronized(this)
                {
                    if(quitRequested)
                        break;
                    if(pendingSound == null)
                        wait();
                    if(quitRequested)
                        break;
                    String path = pendingSound;
                    pendingSound = null;
                    // The previous effect is stopped, released and cleared before a new one is
                    // made, so only one effect player exists at once. One that closed itself at
                    // its end cannot be stopped again.
                    if(sfxPlayer != null)
                    {
                        if(sfxPlayer.getState() != Player.CLOSED)
                            sfxPlayer.stop();
                        sfxPlayer.deallocate();
                        sfxPlayer.close();
                        sfxPlayer = null;
                    }
                    createPlayer(path);
                    hasPlayer = true;
                }
                try
                {
                    // Runs outside the lock so requests are not held up during prefetch; sfxPlayer
                    // is null here if createPlayer failed or another caller closed it.
                    if(sfxPlayer != null)
                    {
                        sfxPlayer.prefetch();
                        setVolume(sfxPlayer, GameData.soundLevel);
                        if(looping)
                            sfxPlayer.setLoopCount(-1);
                        else
                            sfxPlayer.setLoopCount(1);
                        sfxPlayer.start();
                    }
                }
                catch(Exception exception)
                {
                    System.out.println((new StringBuffer()).append("stop::").append(exception).toString());
                }
                // The player is handed over once started, so waiting callers may go on.
                hasPlayer = false;
            } while(true);
        }
        catch(Exception exception1)
        {
            System.out.println(exception1);
        }
    }

    /**
     * Volume level is 127 * soundLevel / 5 with integer division; for example, 3 gives 76. VolumeControl
     * clamps levels above 100 to 100, so 4 (101) and 5 (127) both play at full volume. 0 leaves
     * the current level unchanged.
     */
    public static void setVolume(Player player, int soundLevel)
    {
        if(soundLevel == 0)
            doNothing();
        else
        {
            try
            {
                ((VolumeControl)player.getControl("VolumeControl")).setLevel((getMaxVolume() * soundLevel) / 5);
            }
            catch(Exception exception) { }
        }
    }

    private static int getMaxVolume()
    {
        return 127;
    }

    /**
     * getInstance must have run first; a second call makes Thread.start throw.
     */
    public static void startInstance()
    {
        instance.start();
    }

    /**
     * Holds the same monitor as run, so the notify at the top takes effect only after this method
     * returns, by which time pendingSound holds the new path. If the worker is still starting an
     * effect, this waits 10 ms, still holding the lock, then stops and closes that player so the
     * new request replaces it.
     */
    protected synchronized void requestSound(String path, int i, int j, boolean loop)
    {
        looping = loop;
        useMidi = false;
        for(int k = 0; k < 19; k++)
            if(path == soundNames[k])
                useMidi = true;

        try
        {
            notify();
            if(hasPlayer)
            {
                Thread.sleep(10L);
                if(sfxPlayer != null)
                {
                    sfxPlayer.stop();
                    sfxPlayer.deallocate();
                    sfxPlayer.close();
                    sfxPlayer = null;
                }
            }
            pendingSound = path;
            pendingLoop = i;
            pendingTag = j;
        }
        catch(Exception exception) { }
    }

    /**
     * Looping requests also record their path in IntroCanvas.instance.pendingPath; needs the
     * instance from getInstance.
     */
    public static void playSound(String path, int i, int j, boolean loop)
    {
        if(loop)
            IntroCanvas.instance.pendingPath = path;
        instance.requestSound(path, i, j, loop);
    }

    /**
     * Stops and frees the current effect under the lock; clearing hasPlayer lets requestSound skip
     * its wait.
     */
    protected synchronized void stopPlayer()
    {
        try
        {
            if(sfxPlayer != null)
            {
                if(sfxPlayer.getState() != Player.CLOSED)
                    sfxPlayer.stop();
                sfxPlayer.deallocate();
                sfxPlayer.close();
                sfxPlayer = null;
            }
            hasPlayer = false;
        }
        catch(Exception exception) { }
    }

    public static void doNothing()
    {
    }

    /**
     * The worker cannot act on either notify until this releases the lock, by which time the
     * effect is closed and quitRequested is true, so run's next check ends its loop.
     */
    protected synchronized void shutdown()
    {
        try
        {
            notify();
            if(sfxPlayer != null)
            {
                if(sfxPlayer.getState() != Player.CLOSED)
                    sfxPlayer.stop();
                sfxPlayer.deallocate();
                sfxPlayer.close();
                sfxPlayer = null;
            }
            quitRequested = true;
            notify();
        }
        catch(Exception exception) { }
    }

    /**
     * Does nothing without an instance. join waits for the worker to leave run and returns at once
     * if it never started; clearing instance then lets getInstance build a fresh one.
     */
    public static void release()
    {
        if(instance == null)
            return;
        instance.shutdown();
        try
        {
            instance.join();
        }
        catch(Exception exception) { }
        instance = null;
    }
}
