/*
 * Tests saving and opening game files through the file chooser, driven by Fenster's helpers on a
 * window that neu resets before each test. Every file goes into a per-test TemporaryFolder. The
 * tests cover the appended extension and the overwrite prompt, and restoring game type, move
 * count, position and redo state. They also cover a file saved before any move, and an error on a
 * missing file that leaves the running game intact.
 */
package rallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rallemex.Fenster.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import javax.swing.JOptionPane;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DateiTest {

  @Rule
  public TemporaryFolder ordner = new TemporaryFolder();

  @Before
  public void neuesSpiel() throws Exception {
    neu();
  }

  @Test
  public void speichernHaengtEndungAnUndFragtVorDemUeberschreiben() throws Exception {
    ziehe(stein(7), 0, -60);
    ziehe(stein(8), 0, -60);
    menue("zurück");
    warte(150);
    File datei = new File(ordner.getRoot(), "stand.pzl");
    // The chosen name has no extension, yet the file read below is stand.pzl, so saving appends
    // ".pzl".
    waehleDatei("Speichern unter ...", new File(ordner.getRoot(), "stand"));
    ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(datei.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    // Two moves, one of them undone, give 30 bytes, while the restarted game saved below gives 10
    // bytes.
    assertEquals(30, b.capacity());
    assertEquals(1, b.getShort());
    assertEquals(2, b.getInt());
    assertEquals(1, b.getInt());
    menue("Neustart");
    waehleDatei("Speichern unter ...", datei);
    // NO must leave the existing 30-byte file as it was, and YES then replaces it with the 10-byte
    // save of the restarted game.
    assertEquals("Vorhandene Datei überschreiben?", antworte(dialog(() -> {}), JOptionPane.NO_OPTION));
    assertEquals(30, datei.length());
    waehleDatei("Speichern unter ...", datei);
    antworte(dialog(() -> {}), JOptionPane.YES_OPTION);
    assertEquals(10, datei.length());
  }

  @Test
  public void oeffnenStelltSpieltypZuegeUndStellungWiederHer() throws Exception {
    menue("Spiel 2 (schwer)");
    ziehe(stein(10), 0, -60);
    ziehe(stein(11), 0, -60);
    menue("zurück");
    warte(150);
    File datei = new File(ordner.getRoot(), "stand.pzl");
    waehleDatei("Speichern unter ...", datei);
    // Switching to game 1 before opening proves that the title's game type comes from the file.
    menue("Spiel 1 (leicht)");
    waehleDatei("Öffnen ...", datei);
    assertEquals("Schiebe-Puzzle: Spieltyp 2", f.getTitle());
    // The count is 1 because one of the two moves was undone before saving, and that undone move
    // can still be redone with "vor".
    assertEquals("1", zuege());
    assertEquals(feld(4, 0), stein(10).getLocation());
    assertEquals(feld(4, 2), stein(11).getLocation());
    assertTrue(item("zurück").isEnabled());
    menue("vor");
    warte(150);
    assertEquals(feld(4, 1), stein(11).getLocation());
  }

  @Test
  public void oeffnenOhneZugZeigtNullZuege() throws Exception {
    File datei = new File(ordner.getRoot(), "start.pzl");
    waehleDatei("Speichern unter ...", datei);
    ziehe(stein(7), 0, -60);
    waehleDatei("Öffnen ...", datei);
    assertEquals("0", zuege());
    // Stone 7 is back at its start square (2,2), and undo stays disabled because the file holds no
    // moves.
    assertEquals(feld(2, 2), stein(7).getLocation());
    assertFalse(item("zurück").isEnabled());
  }

  @Test
  public void oeffnenEinerFehlendenDateiMeldetDenFehler() throws Exception {
    ziehe(stein(7), 0, -60);
    waehleDatei("Öffnen ...", new File(ordner.getRoot(), "fehlt.pzl"));
    String meldung = antworte(dialog(() -> {}), JOptionPane.OK_OPTION);
    assertTrue(meldung, meldung.contains("fehlt.pzl"));
    // Stones 2 to 10 stay visible and the next drag counts as move 2, so the failed open kept the
    // game that was running.
    for (JStonePanel s : JStonePanel.STONES.subList(2, 11))
      assertTrue(s.isVisible());
    ziehe(stein(8), 0, -60);
    assertEquals("2", zuege());
  }
}
