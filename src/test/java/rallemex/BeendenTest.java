/*
 * Checks in separate JVMs that closing the window and choosing the "Beenden" menu item both end
 * the program with exit status 0. Only the menu path, with the save-on-exit option switched on
 * first, may write the ini file. beende starts a child JVM that runs main with the mode as its
 * argument. The @After method deletes the ini again, so tests sharing INI start without it.
 */
package rallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static rallemex.EinstellungenTest.INI;
import static rallemex.Fenster.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class BeendenTest {

  /** In einem eigenen Prozess: startet das Programm und beendet es über das Menü oder das Fenster. */
  public static void main(String[] args) throws Exception {
    starte();
    if (args[0].equals("Beenden")) {
      menue("Einstellungen beim Beenden speichern");
      menue("Beenden");
    } else
      edt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
    // If the program has not exited by itself after ten seconds, status 3 makes the caller's
    // assertEquals(0, ...) fail instead of leaving the child running.
    Thread.sleep(10000);
    System.exit(3);
  }

  private static int beende(String wie) throws Exception {
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), BeendenTest.class.getName(), wie).inheritIO().start();
    // If the child is still running after 30 seconds, exitValue throws
    // IllegalThreadStateException, so a hanging child fails the test.
    p.waitFor(30, TimeUnit.SECONDS);
    return p.exitValue();
  }

  @After
  public void loescheIni() {
    INI.delete();
  }

  @Test
  public void schliessenUndBeendenEndenDasProgramm() throws Exception {
    // Starting without an ini file lets the "Schliessen" run prove that closing the window writes
    // nothing.
    INI.getParentFile().mkdirs();
    INI.delete();
    assertEquals(0, beende("Schliessen"));
    assertFalse(INI.exists());
    assertEquals(0, beende("Beenden"));
    // options=1 matches the save item switched on before quitting, and click=0 and type=1 match
    // the drag mode and game 1 of a fresh start.
    assertEquals("options=1\nclick=0\ntype=1\nopen=", Files.readString(INI.toPath()));
  }
}
