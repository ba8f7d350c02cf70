/*
 * Checks that startup applies the settings read from the ini file and writes the file back at
 * once, dropping an "open" folder that does not exist. INI is shared with BeendenTest.
 */
package rallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rallemex.Fenster.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;

public class EinstellungenTest {

  /** RalleMex.ini liegt neben dem Jar; außerhalb eines Jars nimmt das Programm dafür dist/. */
  static final File INI = new File("dist", "RalleMex.ini");

  @After
  public void loescheIni() {
    INI.delete();
  }

  @Test
  public void startUebernimmtDieEinstellungenUndVergisstEinenFehlendenOrdner() throws Exception {
    INI.getParentFile().mkdirs();
    // Each entry maps to a check below: type=2 to the title, click=1 to click mode, and options=1
    // to the save-on-exit item.
    Files.writeString(INI.toPath(), "options=1\nclick=1\ntype=2\nopen=/gibt/es/nicht/\n");
    starte();
    assertEquals("Schiebe-Puzzle: Spieltyp 2", f.getTitle());
    assertTrue(item("Bewegen duch Klicken").isSelected());
    // Stone 0 is shown in click mode, as SpielTest also checks after switching the mode.
    assertTrue(stein(0).isVisible());
    assertTrue(item("Einstellungen beim Beenden speichern").isSelected());
    // The file is rewritten during startup, with the missing folder emptied from "open".
    assertEquals("options=1\nclick=1\ntype=2\nopen=", Files.readString(INI.toPath()));
  }
}
