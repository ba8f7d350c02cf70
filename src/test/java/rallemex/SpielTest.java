/*
 * Plays the puzzle through Fenster's helpers in one window shared by all tests. neu resets that
 * window before each test to drag mode, game 1 and a restarted board. The tests cover drag and
 * click moves, two-field stones, a corner move in click mode, and undo/redo by menu and arrow keys
 * with their 50 ms animation. They also cover restart, game switching, the solved message and the
 * info dialogs. Positions come from feld: 60-pixel squares offset by 11 pixels, so feld(2,2) is
 * (131,131).
 */
package rallemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rallemex.Fenster.*;

import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.RepaintManager;
import org.junit.Before;
import org.junit.Test;

public class SpielTest {

  @Before
  public void neuesSpiel() throws Exception {
    neu();
  }

  @Test
  public void startZeigtBrettZielbildUndMenues() throws Exception {
    assertEquals("Schiebe-Puzzle: Spieltyp 1", f.getTitle());
    assertEquals("0", zuege());
    String menues = "";
    for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
      menues += f.getJMenuBar().getMenu(i).getText() + " ";
    assertEquals("Datei Spiel Optionen Info ", menues);
    assertEquals(feld(0, 2), stein(2).getLocation());
    // zielbild samples the screen pixel at the top right of the target picture with a Robot, so
    // this checks what is actually drawn.
    assertEquals(JStonePanel.SC_B, zielbild());
    assertEquals(Cursor.CUSTOM_CURSOR, JStonePanel.moveCursor.getType());
    assertNotNull(f.getIconImage());
  }

  @Test
  public void ziehenBewegtNurSteineMitFreiemFeld() throws Exception {
    // A 130-pixel drag sent in 6 steps of about 20 pixels carries stone 7 from (2,2) to (2,0),
    // which the counter records as a single move.
    ziehe(stein(7), 0, -130);
    assertEquals(feld(2, 0), stein(7).getLocation());
    assertEquals("1", zuege());
    // Stone 3 has no free field to its right, so the drag leaves both its place and the count
    // unchanged.
    ziehe(stein(3), 60, 0);
    assertEquals(feld(0, 0), stein(3).getLocation());
    assertEquals("1", zuege());
  }

  @Test
  public void zweifeldSteineBrauchenBeideFreifelder() throws Exception {
    menue("Bewegen duch Klicken");
    klicke(stein(4));
    // Selecting the two-field stone 4 marks both free fields with the same "rC" cursor, and the
    // second click deselects it before the mode switch.
    assertEquals("rC", frei(2, 0).getCursor().getName());
    assertEquals("rC", frei(2, 1).getCursor().getName());
    klicke(stein(4));
    menue("Bewegen durch Ziehen");
    ziehe(stein(7), 0, -60);
    ziehe(stein(4), 60, 0);
    assertEquals(feld(1, 0), stein(4).getLocation());
    ziehe(stein(7), 0, 60);
    ziehe(stein(4), 60, 0);
    assertEquals(feld(2, 0), stein(4).getLocation());
    assertEquals("3", zuege());
  }

  @Test
  public void nachZiehenOhneZugBleibtKeinZiehvorgangStehen() throws Exception {
    // With dy = -10, ziehe sends max(1, 10 / 20) = 1 drag step; the stone stays put, and the later
    // press-and-release on stone 3 must not continue that drag or the click-mode selection.
    ziehe(stein(7), 0, -10);
    assertEquals(feld(2, 2), stein(7).getLocation());
    ziehe(stein(3), 0, 0);
    assertEquals(feld(0, 0), stein(3).getLocation());
    menue("Bewegen duch Klicken");
    klicke(stein(7));
    klicke(stein(7));
    menue("Bewegen durch Ziehen");
    ziehe(stein(3), 0, 0);
    assertEquals(feld(0, 0), stein(3).getLocation());
    assertEquals("0", zuege());
  }

  @Test
  public void klickenWaehltStein() throws Exception {
    menue("Bewegen duch Klicken");
    assertTrue(stein(0).isVisible());
    klicke(stein(3));
    // Stone 3 cannot move, so selecting it keeps the default cursor. Stone 7 gets moveCursor, with
    // "oC" on the near free field and "ooC" on the far one.
    assertSame(JStonePanel.DEF_C, stein(3).getCursor());
    klicke(stein(7));
    assertSame(JStonePanel.moveCursor, stein(7).getCursor());
    assertEquals("oC", frei(2, 1).getCursor().getName());
    assertEquals("ooC", frei(2, 0).getCursor().getName());
    // A second click, and below the Escape key, deselects the stone: it gets the hand cursor back
    // and the free field loses its marker.
    klicke(stein(7));
    assertEquals(Cursor.HAND_CURSOR, stein(7).getCursor().getType());
    assertSame(JStonePanel.DEF_C, frei(2, 0).getCursor());
    klicke(stein(7));
    drueckeTaste(KeyEvent.VK_ESCAPE);
    assertEquals(Cursor.HAND_CURSOR, stein(7).getCursor().getType());
    klicke(stein(7));
    klicke(frei(2, 0));
    assertEquals(feld(2, 0), stein(7).getLocation());
    // The free fields now sit where stone 7 was: feld(2,1) and feld(2,2), each shifted one pixel
    // up and left, giving (130,70) and (130,130).
    assertEquals(Set.of(new Point(130, 70), new Point(130, 130)), Set.of(stein(0).getLocation(), stein(1).getLocation()));
    assertEquals("1", zuege());
  }

  @Test
  public void eckzugImKlickmodus() throws Exception {
    menue("Bewegen duch Klicken");
    menue("Spiel 2 (schwer)");
    // Moving stones 11 and 10 down frees the right column, so stone 8 is offered the corner target
    // (4,0) marked "roC" as well as (4,1) marked "rC".
    klicke(stein(11));
    klicke(frei(4, 3));
    klicke(stein(10));
    klicke(frei(4, 2));
    klicke(stein(8));
    assertEquals("roC", frei(4, 0).getCursor().getName());
    assertEquals("rC", frei(4, 1).getCursor().getName());
    klicke(frei(4, 0));
    assertEquals(feld(4, 0), stein(8).getLocation());
    // The corner move counts once, giving 3 in total, and frees feld(3,1) and feld(4,1), shifted
    // one pixel up and left.
    assertEquals(Set.of(new Point(190, 70), new Point(250, 70)), Set.of(stein(0).getLocation(), stein(1).getLocation()));
    assertEquals("3", zuege());
  }

  @Test
  public void spielwahlLegtBrettZielbildUndZaehlerNeu() throws Exception {
    ziehe(stein(7), 0, -60);
    ziehe(stein(8), 0, -60);
    assertEquals("2", zuege());
    menue("Spiel 2 (schwer)");
    assertEquals("Schiebe-Puzzle: Spieltyp 2", f.getTitle());
    assertEquals("0", zuege());
    assertFalse(item("zurück").isEnabled());
    // Game 2 starts from its own layout, with stone 2 at (0,1) and stone 11 at (4,2), and shows
    // the SC_A target colour instead of SC_B.
    assertEquals(feld(0, 1), stein(2).getLocation());
    assertEquals(feld(4, 2), stein(11).getLocation());
    assertEquals(JStonePanel.SC_A, zielbild());
    menue("Spiel 1 (leicht)");
    assertEquals(feld(0, 2), stein(2).getLocation());
    assertEquals(JStonePanel.SC_B, zielbild());
  }

  @Test
  public void neustartMitTasteN() throws Exception {
    ziehe(stein(7), 0, -60);
    ziehe(stein(8), 0, -60);
    menue("zurück");
    warte(150);
    // The N key restarts like "Neustart" and also clears the redo move that the undo left
    // available.
    drueckeTaste(KeyEvent.VK_N);
    assertEquals(feld(2, 2), stein(7).getLocation());
    assertEquals("0", zuege());
    assertFalse(item("zurück").isEnabled());
    assertFalse(item("vor").isEnabled());
  }

  @Test
  public void zurueckUndVorMitPfeiltastenUndMenue() throws Exception {
    // Jede Änderung an Swing, die nicht auf dem EDT geschieht, wird hier vermerkt.
    Set<String> fremdeThreads = ConcurrentHashMap.newKeySet();
    // The replaced RepaintManager records every thread that marks a region dirty off the EDT, so
    // the final check fails if the undo/redo animation repaints from a timer or worker thread.
    edt(() -> RepaintManager.setCurrentManager(new RepaintManager() {
      @Override
      public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
        if (!EventQueue.isDispatchThread()) fremdeThreads.add(Thread.currentThread().getName());
        super.addDirtyRegion(c, x, y, w, h);
      }
    }));
    ziehe(stein(7), 0, -60);
    ziehe(stein(8), 0, -60);
    // Two presses without a release undo only one move within 100 ms, bringing stone 8 back to
    // (2,3).
    taste(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
    taste(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
    warte(100);
    assertEquals("1", zuege());
    assertEquals(feld(2, 3), stein(8).getLocation());
    warte(200);
    taste(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
    taste(KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT);
    warte(100);
    assertEquals("0", zuege());
    assertFalse(item("zurück").isEnabled());
    Point[] halb = new Point[1];
    // Reading the position in the same EDT task as the "vor" click catches stone 7 mid-animation:
    // (131,101) lies halfway between feld(2,2) = (131,131) and feld(2,1) = (131,71).
    edt(() -> {
      item("vor").doClick(0);
      halb[0] = stein(7).getLocation();
    });
    assertEquals(new Point(131, 101), halb[0]);
    warte(100);
    drueckeTaste(KeyEvent.VK_RIGHT);
    warte(100);
    assertEquals("2", zuege());
    assertEquals(feld(2, 2), stein(8).getLocation());
    assertTrue(item("zurück").isEnabled());
    assertFalse(item("vor").isEnabled());
    // The wait lets the last animation finish, so any repaint it makes off the EDT is recorded
    // before the check.
    warte(300);
    assertEquals(Set.of(), fremdeThreads);
  }

  @Test
  public void neuerZugNachZurueckVerwirftDieVorZuege() throws Exception {
    ziehe(stein(7), 0, -60);
    ziehe(stein(8), 0, -60);
    menue("zurück");
    warte(100);
    // A new move after an undo disables "vor", so the two undos below return to the start position
    // instead of replaying the discarded move.
    ziehe(stein(7), 0, -60);
    assertFalse(item("vor").isEnabled());
    menue("zurück");
    warte(100);
    menue("zurück");
    warte(100);
    assertEquals(feld(2, 2), stein(7).getLocation());
    assertEquals(feld(2, 3), stein(8).getLocation());
    assertFalse(item("zurück").isEnabled());
  }

  @Test
  public void geloestWennDasBrauneQuadratObenRechtsSteht() throws Exception {
    // Each pair is a hex stone index and a direction from "lrou"; d = r % 2 * 120 - 60 gives -60
    // for l and o and +60 for r and u, and l/r move horizontally. For example, "8u" has r = 3, so
    // it drags stone 8 down by 60.
    String weg = "7o7o8o8o2r3u3u4l7l5l8l6laoao9r2r8u7u8u7u4r3o8l7u4u5l5l6o2o7r7r8r3u8r4u5u6l6l2o7o7l9lauau";
    for (int i = 0; i < weg.length(); i += 2) {
      int r = "lrou".indexOf(weg.charAt(i + 1));
      int d = r % 2 * 120 - 60;
      ziehe(stein(Character.digit(weg.charAt(i), 16)), r < 2 ? d : 0, r < 2 ? 0 : d);
    }
    menue("Bewegen duch Klicken");
    klicke(stein(2));
    JStonePanel ziel = frei(4, 0);
    // The final click is sent through dialog(), which queues it with invokeLater, because solving
    // opens a modal dialog that would block an invokeAndWait call.
    JDialog d = dialog(() -> ziel.dispatchEvent(maus(ziel, MouseEvent.MOUSE_PRESSED, new Point(30, 30))));
    assertEquals("45", zuege());
    assertEquals("Sie haben das Puzzle gelöst!\n\nBRAVO!!!", antworte(d, 0));
  }

  @Test
  public void infoDialoge() throws Exception {
    // The "Spielinfo" text depends on the game type: it contains "mindestens 33 " in game 1 and
    // "mindestens 96 " after switching to game 2.
    assertTrue(antworte(dialog(() -> item("Programminfo").doClick(0)), 0).contains("Puzzle"));
    assertTrue(antworte(dialog(() -> item("Spielinfo").doClick(0)), 0).contains("mindestens 33 "));
    menue("Spiel 2 (schwer)");
    assertTrue(antworte(dialog(() -> item("Spielinfo").doClick(0)), 0).contains("mindestens 96 "));
  }
}
