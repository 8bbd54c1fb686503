/*
 * Runs a MIDlet that shows a splash alert, then a canvas for glide-ratio estimates, with exit and
 * help commands handled by this class as listener. startApp fetches the Display before the splash,
 * and the help command reuses the same alert-then-canvas pattern.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class D2H extends MIDlet implements CommandListener
{
    Display display = null;
    MyCanvas canvas = null;

    final Command cmd_ok = new Command("help", Command.OK, 1);
    final Command cmd_exit = new Command("exit", Command.EXIT, 2);

    public D2H() {
      canvas = new MyCanvas();
      canvas.addCommand(cmd_exit);
      canvas.addCommand(cmd_ok);
      canvas.setCommandListener(this);
    }

    public void startApp() {
        display = Display.getDisplay(this);
        start_splash(); // splash
    }

    /**
     * If the image fails to load, img stays null and the alert shows text only; passing the canvas
     * to setCurrent makes the canvas appear once the alert is dismissed.
     */
    private void start_splash()
    {
      Image img = null;
      try {
        img = Image.createImage("/d2h.png");
      } catch (IOException e) {
      } 
      Alert alert = new Alert("Dist2Height", canvas.intro_text, img, AlertType.INFO);
      display.setCurrent(alert, canvas);
      alert = null; img = null;
    }

    /**
     * Pausing ends the MIDlet rather than suspending it.
     */
    public void pauseApp() {
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        Runtime.getRuntime().gc();
    }

    public void commandAction(Command c, Displayable s) {
        if (c == cmd_exit) { notifyDestroyed(); }
        if (c == cmd_ok) {
            Alert alert = new Alert("Dist2Height-Help", canvas.help_text, null, AlertType.INFO);
            display.setCurrent(alert, canvas);
          alert = null;
        }
    }

}
