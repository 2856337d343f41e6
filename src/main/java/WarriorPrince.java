/*
 * MIDlet entry point: the first start shows the game canvas and runs it on a new thread, and
 * destroy clears the display before exiting.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WarriorPrince extends MIDlet
{
    static WarriorPrince instance;
    private static GameCanvas canvas;

    public WarriorPrince()
    {
        instance = this;
    }

    public void startApp()
    {
        // Stops a resume after pauseApp from starting a second canvas and thread.
        if (canvas == null)
        {
            canvas = new GameCanvas();
            Display.getDisplay(this).setCurrent(canvas);
            (new Thread(canvas)).start();
        }
    }

    public void pauseApp()
    {
        notifyPaused();
    }

    public void destroyApp(boolean flag)
    {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }
}
