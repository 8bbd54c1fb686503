/*
 * Each test starts a fresh headless MicroEmulator running the D2H MIDlet, then drives it the way a
 * user would: commands go through DisplayAccess.commandAction and keys through the canvas's
 * keyPressed and keyReleased. Assertions read the MIDlet's and canvas's fields directly. Screen
 * changes are checked through current(), which first waits for the display's queued events to run.
 */
import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import net.jscience.math.MathFP;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Starts the MIDlet the way the phone does, in MicroEmulator with no display.
 */
public class D2HTest {

  D2H midlet;
  MyCanvas canvas;

  @Before
  public void start() {
    // Must be set before the emulator starts so that AWT runs without a screen.
    System.setProperty("java.awt.headless", "true");
    Headless.main(new String[] { "--appclassloader", "system", "D2H" });
    // The MIDlet that Headless.main just launched; the canvas is taken from it, so every test gets
    // new state.
    midlet = (D2H) MIDletBridge.getCurrentMIDlet();
    canvas = midlet.canvas;
  }

  DisplayAccess display() {
    return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  /** The current screen, once the display's queued events have run. */
  Displayable current() throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    // callSerially runs the latch after the events already queued, so setCurrent calls made by a
    // command have taken effect before getCurrent is read.
    display().getDisplay().callSerially(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    return display().getCurrent();
  }

  /** Dismisses the alert as its OK soft key does, and waits for the next screen. */
  void dismiss() throws InterruptedException {
    display().commandAction(Alert.DISMISS_COMMAND, current());
    // Called only to wait until the screen that follows the alert is current; its result is not
    // needed.
    current();
  }

  void key(int keyCode) {
    // Both halves are sent because the canvas recomputes its derived values on release, as
    // releaseRecomputesValues shows.
    canvas.keyPressed(keyCode);
    canvas.keyReleased(keyCode);
  }

  @Test
  public void startShowsSplashThenCanvas() throws InterruptedException {
    Alert splash = (Alert) current();
    assertEquals(canvas.intro_text, splash.getString());
    assertNotNull(splash.getImage());
    dismiss();
    assertSame(canvas, current());
  }

  @Test
  public void helpShowsHelpThenCanvas() throws InterruptedException {
    display().commandAction(midlet.cmd_ok, canvas);
    assertEquals(canvas.help_text, ((Alert) current()).getString());
    dismiss();
    assertSame(canvas, current());
  }

  @Test
  public void exitEndsMidlet() {
    display().commandAction(midlet.cmd_exit, canvas);
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }

  @Test
  public void pauseEndsMidlet() {
    MIDletBridge.getMIDletAccess(midlet).pauseApp();
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }

  @Test
  public void arrowsStepDistanceAndHeightAndStopAtTheirFloors() {
    // From the default 25000 and 1200, one RIGHT step adds 1000 and one UP step adds 100.
    key(canvas.getKeyCode(Canvas.RIGHT));
    assertEquals(26000, canvas.dist);
    key(canvas.getKeyCode(Canvas.UP));
    assertEquals(1300, canvas.height);
    // Thirty steps down would take the distance to 26000 - 30000 = -4000, so reaching 1000 proves
    // the distance has a floor, and the height likewise stops at HEIGHT_MIN.
    for (int i = 0; i < 30; i++) {
      key(canvas.getKeyCode(Canvas.LEFT));
      key(canvas.getKeyCode(Canvas.DOWN));
    }
    assertEquals(1000, canvas.dist);
    assertEquals(canvas.HEIGHT_MIN, canvas.height);
  }

  @Test
  public void numberKeysSetDistancesAndHeights() {
    int[] keys = { Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5,
        Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9 };
    long[] values = { 10000, 20000, 30000, 800, 1000, 1200, 1500, 1700, 2000 };
    for (int i = 0; i < keys.length; i++) {
      key(keys[i]);
      // Keys 1 to 3 set the distance and keys 4 to 9 set the height.
      assertEquals(values[i], i < 3 ? canvas.dist : canvas.height);
    }
  }

  @Test
  public void gliderKeysWrapAndZeroReturnsToKestrel() {
    // Pound steps forward and star steps back through the gliders; star is tested from k8 and, in
    // the bar test, four stars from kestrel also land on k8.
    key(Canvas.KEY_POUND);
    assertSame(canvas.duo, canvas.glider);
    key(Canvas.KEY_POUND);
    key(Canvas.KEY_POUND);
    assertSame(canvas.k8, canvas.glider);
    key(Canvas.KEY_STAR);
    assertSame(canvas.ash, canvas.glider);
    key(Canvas.KEY_NUM0);
    assertSame(canvas.kestrel, canvas.glider);
  }

  @Test
  public void releaseRecomputesValues() {
    // Defaults 25000 and 1200 give 25000/1200 = 20.83 and 25000/1852 = 13.5, taking 1852 metres to
    // the nautical mile, and 1200 m gives 3937 ft.
    assertEquals("20.83", MathFP.toString(canvas.ratio_fp, 2));
    assertEquals("25.0", MathFP.toString(canvas.save_ratio_fp, 1));
    assertEquals("13.5", MathFP.toString(canvas.dist_nm_fp, 1));
    assertEquals(25, canvas.save_ratio);
    assertEquals(3937, canvas.height_ft);
    // A press alone leaves save_ratio at 25; only the release recomputes it.
    canvas.keyPressed(Canvas.KEY_NUM3);
    assertEquals(25, canvas.save_ratio);
    canvas.keyReleased(Canvas.KEY_NUM3);
    assertEquals(25, canvas.ratio);
    assertEquals(30, canvas.save_ratio);
    assertEquals(16, canvas.dist_nm);
    for (int i = 0; i < 10; i++) {
      key(canvas.getKeyCode(Canvas.DOWN));
    }
    // Ten DOWN steps take the height from 1200 to 200 (656 ft), and 30000/200 = 150, yet
    // save_ratio reads 99.
    assertEquals(99, canvas.save_ratio);
    assertEquals("99.0", MathFP.toString(canvas.save_ratio_fp, 1));
    assertEquals(656, canvas.height_ft);
  }

  int barColor() {
    Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
    canvas.paint(image.getGraphics());
    int[] pixel = new int[1];
    // Reads one pixel two columns in from the right edge, one row below canvas.y, and masks off
    // the alpha byte.
    image.getRGB(pixel, 0, 1, canvas.getWidth() - 2, canvas.y + 1, 1, 1);
    return pixel[0] & 0xffffff;
  }

  @Test
  public void barIsGreenWithinSafeRatioElseRed() {
    assertEquals(0x80ff80, barColor());
    for (int i = 0; i < 4; i++) {
      key(Canvas.KEY_STAR);
    }
    assertSame(canvas.k8, canvas.glider);
    assertEquals(0xff0000, barColor());
  }

  @Test
  public void resetRestoresDefaults() {
    key(Canvas.KEY_NUM3);
    key(Canvas.KEY_NUM9);
    key(Canvas.KEY_POUND);
    canvas.reset();
    assertEquals(25000, canvas.dist);
    assertEquals(1200, canvas.height);
    assertSame(canvas.kestrel, canvas.glider);
    // ratio is the integer form, so the default 20.83 shows as 20.
    assertEquals(20, canvas.ratio);
  }
}
