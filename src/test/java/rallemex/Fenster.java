package rallemex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Startet das Programm wie RalleMex.main (ein Fenster je Test-JVM) und bedient es wie ein
 * Benutzer: Maus auf den Steinen, Menüpunkte, Tasten, Dialoge.
 */
class Fenster {

  static JFschieb2 f;

  /** Startet das Programm und wartet, bis das Fenster offen ist. */
  static void starte() throws Exception {
    RalleMex.main(new String[0]);
    while (JStonePanel.moveCursor == null || !JStonePanel.parent.isShowing()) Thread.sleep(20);
    f = JStonePanel.parent;
  }

  /** Startet das Fenster beim ersten Aufruf, danach: Ziehen, Spiel 1, Neustart. */
  static void neu() throws Exception {
    if (f == null) starte();
    menue("Bewegen durch Ziehen");
    menue("Spiel 1 (leicht)");
    menue("Neustart");
  }

  /** Die Farbe, die der Benutzer oben rechts im Zielbild sieht. */
  static Color zielbild() throws Exception {
    warte(300);
    Point p = f.getContentPane().getLocationOnScreen();
    return new Robot().getPixelColor(p.x + 196, p.y + 262 + 40);
  }

  static void edt(Runnable r) throws Exception {
    EventQueue.invokeAndWait(r);
  }

  /** Wartet ms Millisekunden (etwa auf die Animation von zurück/vor, 50 ms) und dann auf den EDT. */
  static void warte(int ms) throws Exception {
    Thread.sleep(ms);
    edt(() -> {});
  }

  static JStonePanel stein(int i) {
    return JStonePanel.STONES.get(i);
  }

  /** Obere linke Ecke eines Steins in Spalte x, Zeile y; Freifelder liegen 1 Pixel davor. */
  static Point feld(int x, int y) {
    return new Point(x * 60 + 11, y * 60 + 11);
  }

  /** Das Freifeld in Spalte x, Zeile y. */
  static JStonePanel frei(int x, int y) {
    Point p = feld(x, y);
    return stein(stein(0).getX() == p.x - 1 && stein(0).getY() == p.y - 1 ? 0 : 1);
  }

  static String zuege() {
    return f.jLzuganzahl.getText();
  }

  static JMenuItem item(String text) {
    for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
      JMenu m = f.getJMenuBar().getMenu(i);
      for (int j = 0; j < m.getItemCount(); j++)
        if (m.getItem(j) != null && m.getItem(j).getText().equals(text)) return m.getItem(j);
    }
    throw new AssertionError("kein Menüpunkt " + text);
  }

  static void menue(String text) throws Exception {
    edt(() -> item(text).doClick(0));
  }

  static MouseEvent maus(JStonePanel s, int id, Point p) {
    return new MouseEvent(s, id, 0, id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
        p.x, p.y, 1, false, MouseEvent.BUTTON1);
  }

  /** Drückt die Maus auf dem Stein, zieht sie in Schritten von 20 Pixeln um dx, dy und lässt los. */
  static void ziehe(JStonePanel s, int dx, int dy) throws Exception {
    Point start = new Point(s.getX() + 30, s.getY() + 30);
    edt(() -> s.dispatchEvent(maus(s, MouseEvent.MOUSE_PRESSED, new Point(30, 30))));
    int n = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)) / 20);
    for (int k = 1; k <= n; k++) {
      Point p = new Point(start.x + dx * k / n - s.getX(), start.y + dy * k / n - s.getY());
      edt(() -> s.dispatchEvent(maus(s, MouseEvent.MOUSE_DRAGGED, p)));
    }
    edt(() -> s.dispatchEvent(maus(s, MouseEvent.MOUSE_RELEASED,
        new Point(start.x + dx - s.getX(), start.y + dy - s.getY()))));
  }

  static void klicke(JStonePanel s) throws Exception {
    edt(() -> {
      s.dispatchEvent(maus(s, MouseEvent.MOUSE_PRESSED, new Point(30, 30)));
      s.dispatchEvent(maus(s, MouseEvent.MOUSE_RELEASED, new Point(30, 30)));
    });
  }

  static void taste(int id, int code) throws Exception {
    edt(() -> f.dispatchEvent(new KeyEvent(f, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED)));
  }

  static void drueckeTaste(int code) throws Exception {
    taste(KeyEvent.KEY_PRESSED, code);
    taste(KeyEvent.KEY_RELEASED, code);
  }

  /** Löst die Aktion aus, wartet auf den modalen Dialog, den sie zeigt, und gibt ihn zurück. */
  static JDialog dialog(Runnable aktion) throws Exception {
    EventQueue.invokeLater(aktion);
    for (int i = 0; i < 500; i++) {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
      Thread.sleep(20);
    }
    throw new AssertionError("kein Dialog");
  }

  /** Wählt im Dateidialog des Menüpunkts die Datei und bestätigt. */
  static void waehleDatei(String menuepunkt, File datei) throws Exception {
    JFileChooser c = finde(dialog(() -> item(menuepunkt).doClick(0)), JFileChooser.class);
    edt(() -> { c.setSelectedFile(datei); c.approveSelection(); });
    edt(() -> {});
  }

  /** Die Nachricht eines JOptionPane-Dialogs; er wird mit der Antwort geschlossen, die Aktion läuft zu Ende. */
  static String antworte(JDialog d, int antwort) throws Exception {
    JOptionPane p = finde(d, JOptionPane.class);
    edt(() -> p.setValue(antwort));
    edt(() -> {});
    return p.getMessage().toString();
  }

  static <T> T finde(Container c, Class<T> typ) {
    for (Component k : c.getComponents()) {
      T t = typ.isInstance(k) ? typ.cast(k) : k instanceof Container ? finde((Container) k, typ) : null;
      if (t != null) return t;
    }
    return null;
  }
}
