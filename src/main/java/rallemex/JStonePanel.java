/*
 * Runs a sliding-block puzzle on a grid of 60-pixel cells, where every stone and both empty cells
 * are JStonePanel components kept in the shared STONES list, with positions 0 and 1 being the
 * empty cells. With Proc.ziehModus set, a stone is dragged, and moveStone limits each step to the
 * free distance found by rechtsFrei, linksFrei, obenFrei and untenFrei, moving an empty cell
 * behind the stone once the stone covers half of it. Otherwise a click selects a stone, holeCursor
 * gives each empty cell a jump cursor, and a click on an empty cell moves the stone. Every
 * finished move goes through addMoveToList into Move.undoList, and undoMove and redoMove replay
 * moves in two timed steps. The move state lives in static fields, and freiPosiMerken must run
 * after the empty cells move so the cached free positions and the cursors match the panels.
 */
package rallemex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Stones sit one pixel inside their cell and are sized 60*n-1, while empty-cell panels sit on the
 * cell origin and are sized 60*n+1, so an empty-cell panel's position plus 1 equals the position a
 * stone would have in that cell; most of the arithmetic below relies on this.
 */
public class JStonePanel extends JPanel {
  /**
   * Positions 0 and 1 hold the two empty cells and the positions from 2 on hold the stones; this
   * order decides colours, sizes, start cells and the stone number saved in each Move.
   */
  public static final ArrayList<JStonePanel> STONES = new ArrayList<>();
  
  public static final Cursor DEF_C = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  /**
   * Null until createCustomCursors runs; in click mode it marks the selected stone, and in drag
   * mode the stone being dragged.
   */
  public static Cursor moveCursor = null;
  /**
   * A cursor's index in this list is the code returned by holeCursor and switched on in
   * stoneMousePressed, so the add order in createCustomCursors must stay fixed.
   */
  private static final ArrayList<Cursor> JUMP_CURS = new ArrayList<>();
  
  private final int index;
  
  /**
   * -1 when no stone is selected; otherwise it is used directly as a position in STONES.
   */
  private static int selectedStoneIndex = -1;
  public static final Color SC_A = Color.decode("0x889098");
  public static final Color SC_B = Color.decode("0xa06060");
  private static final Color FCOL = JFschieb2.chg;
  
  /**
   * Press point in the stone's own coordinates. It is not updated during a drag because the stone
   * moves under the mouse, so the event's offset from it is the motion since the last reposition.
   */
  private static int xLastMouse;
  private static int yLastMouse;
  private static boolean dragging = false;
  
  /**
   * Empty-cell positions in stone coordinates (panel position plus 1), refreshed by freiPosiMerken
   * and shifted by moveStone during a drag.
   */
  private static int xFrei1, yFrei1, xFrei2, yFrei2;
  /**
   * Cell the moving stone will settle in; during a drag it advances 60 pixels each time the stone
   * takes over an empty cell.
   */
  private static int xZiel, yZiel;

  /**
   * Position of the moving stone before the move; after a recorded move it is set to the target.
   */
  public static int xAlt, yAlt;
  
  /**
   * Start cells per game type (first index Proc.spieltyp) and per STONES position, in cell units;
   * EXTX and EXTY give the size in cells.
   */
  private static final int[][] POSX = {{2, 2, 0, 0, 1, 3, 3, 2, 2, 3, 4, 6}, {4, 4, 0, 0, 2, 0, 2, 2, 3, 3, 4, 4}};
  private static final int[][] POSY = {{0, 1, 2, 0, 0, 0, 1, 2, 3, 2, 2, 0}, {0, 3, 1, 0, 0, 3, 3, 1, 1, 2, 1, 2}};
  private static final int[][] EXTY = {{1, 1, 2, 2, 2, 1, 1, 1, 1, 2, 2, 0}, {1, 1, 2, 1, 1, 1, 1, 2, 1, 1, 1, 1}};
  private static final int[][] EXTX = {{1, 1, 2, 1, 1, 2, 2, 1, 1, 1, 1, 0}, {1, 1, 2, 2, 2, 2, 2, 1, 1, 1, 1, 1}};

  public static JFschieb2 parent;
  
  /**
   * Daemon timer, so it does not keep the JVM alive; its tasks hand their work back to the event
   * thread.
   */
  private static final Timer timerHop = new Timer(true);
  
  /**
   * True if (x,y) lies on the stone's top row, with the range reaching one pixel past the right
   * edge.
   */
  private boolean istDrinHor(int x, int y) {
    return (x >= getX() && x < getX() + getWidth() + 1 && getY() == y);
  }

  private boolean istDrinVer(int x, int y) {
    return (getX() == x && y >= getY() && y < getY() + getHeight() + 1);
  }

  private boolean istDrin(int x, int y) {
    return (x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight());
  }

  /**
   * Returns how many pixels the stone may move right. A one-row stone needs one empty cell
   * directly to its right in its own row; a taller stone needs both empty cells directly to its
   * right.
   */
  private int rechtsFrei() {
    // During a drag, once the target lies to the right within the stone's span, the limit is the
    // distance still left to that target.
    if (dragging && istDrin(xZiel - 1, yZiel)) return xZiel - getX();
    // Example: a 1x1 stone at x=71 (width 59) with an empty cell at 131: 130 lies in [71,131),
    // giving 131-71-59-1+60 = 60.
    if (getHeight() < 80)
      if (istDrinHor(xFrei1 - 1, yFrei1))
        return xFrei1 - getX() - getWidth() - 1 + 60;
      else if (istDrinHor(xFrei2 - 1, yFrei2))
        return xFrei2 - getX() - getWidth() - 1 + 60;
      else
        return 0;
    else
      if (istDrin(xFrei1 - 1 - 1, yFrei1) && istDrin(xFrei2 - 1 - 1, yFrei2))
        return xFrei1 - getX() - getWidth() - 1 + 60; //xFrei1 = xFrei2
      else
        return 0;
  } // end rechtsFrei

  /**
   * Mirror of rechtsFrei to the left: an empty cell counts when the column just right of it
   * (xFrei+60) starts the stone's span, and the result is the whole gap getX()-xFrei, e.g. 71-11 =
   * 60. Unlike rechtsFrei, it tests the second empty cell first.
   */
  private int linksFrei() {
    if (dragging && istDrin(xZiel + getWidth(), yZiel)) return getX() - xZiel;
    if (getHeight() < 80)
      if (istDrinHor(xFrei2 + 60, yFrei2))
        return getX() - xFrei2;
      else if (istDrinHor(xFrei1 + 60, yFrei1))
        return getX() - xFrei1;
      else
        return 0;
    else
      if (istDrin(xFrei1 + 60, yFrei1) && istDrin(xFrei2 + 60, yFrei2))
        return getX() - xFrei1; //xFrei1 = xFrei2
      else
        return 0;
  } // end linksFrei

  /**
   * Same check upwards, using the row just below each empty cell; a stone two or more cells wide
   * needs both empty cells directly above it.
   */
  public int obenFrei() {
    if (dragging && istDrin(xZiel, yZiel + getHeight())) return getY() - yZiel;
    if (getWidth() < 80)
      if (istDrinVer(xFrei1, yFrei1 + 60))
        return getY() - yFrei1;
      else if (istDrinVer(xFrei2, yFrei2 + 60))
        return getY() - yFrei2;
      else
        return 0;
    else
      if (istDrin(xFrei1, yFrei1 + 60) && istDrin(xFrei2, yFrei2 + 60))
        return getY() - yFrei1; //yFrei1 = yFrei2 !!!
      else
        return 0;
  }

  /**
   * Same check downwards; for a 1-wide stone of height 119 at y=71 with an empty cell at 191, 190
   * lies in [71,191) and the result is 191-71-119-1+60 = 60.
   */
  private int untenFrei() {
    if (dragging && istDrin(xZiel, yZiel - 1)) return yZiel - getY();
    if (getWidth() < 80)
      if (istDrinVer(xFrei1, yFrei1 - 1))
        return yFrei1 - getY() - getHeight() - 1 + 60;
      else if (istDrinVer(xFrei2, yFrei2 - 1))
        return yFrei2 - getY() - getHeight() - 1 + 60;
      else
        return 0;
    else
      if (istDrin(xFrei1, yFrei1 - 1 - 1) && istDrin(xFrei2, yFrei2 - 1 - 1))
        return yFrei1 - getY() - getHeight() - 1 + 60; //yFrei1 = yFrei2 !!!
      else
        return 0;
  } // end untenFrei

  /**
   * index picks the colour in paint and is also read as the stone's position in STONES.
   */
  public JStonePanel(int idx) { index = idx; }

  /**
   * Sizes the panel from EXTX/EXTY for its position in STONES: an empty cell spanning n cells gets
   * 60n+1 pixels, and a stone 60n-1, e.g. a 2x1 stone is 119x59.
   */
  public void setSize() {
    int i = STONES.indexOf(this);
    if (i < 2)
      setSize(EXTX[Proc.spieltyp][i] * 60 + 1, EXTY[Proc.spieltyp][i] * 60 + 1);
    else
      setSize(EXTX[Proc.spieltyp][i] * 60 - 1, EXTY[Proc.spieltyp][i] * 60 - 1);
  }

  @Override
  public void paint(Graphics g) {
    Color farbe;
    // In click mode the selected stone (cursor moveCursor) is drawn lighter; otherwise empty cells
    // use FCOL and stone 2 has its own colour.
    if (!Proc.ziehModus && getCursor() == moveCursor)
      farbe = (index == 2 ? Color.decode("0xc06060") : Color.decode("0xa8b0b8"));
    else
      farbe = (index < 2 ? FCOL : (index < 3 ? SC_B : SC_A));
    g.setColor(farbe);
    // Stones keep a 3-pixel margin, inside which zeichne3D draws; empty cells are filled edge to
    // edge.
    if (index > 1) {
      g.fillRect(3, 3, getWidth() - 6, getHeight() - 6);
      Proc.zeichne3D(g, 0, getHeight() - 1, getWidth() - 1, 0, farbe);
    } else
      g.fillRect(0, 0, getWidth(), getHeight());
  }

  /**
   * Handles left-button presses only. On a stone with the hand cursor, it records the origin and
   * either starts a drag or selects the stone; on an empty cell with a jump cursor, it turns that
   * cursor into a target cell and makes the move.
   */
  private static void stoneMousePressed(MouseEvent e) {
    if (e.getButton() != MouseEvent.BUTTON1) return;
    JStonePanel stone = (JStonePanel) e.getSource();
    if (stone.index > 1) {
      if (stone.getCursor() == Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) {
        // dragging follows the mode, so in click mode a press never arms moveStone.
        dragging = Proc.ziehModus;
        xAlt = stone.getX();
        yAlt = stone.getY();
        if (Proc.ziehModus) {
          xLastMouse = e.getX();
          yLastMouse = e.getY();
          xZiel = xAlt;
          yZiel = yAlt;
          // With Proc.ziehModus set a press starts a drag. Otherwise it selects the stone and gives
          // both holes the cursor of the hop they would allow.
          stone.setCursor(moveCursor);
        } else if (stone.getCursor() != moveCursor) { //mark focus stone:
          JStonePanel s1 = STONES.get(0);
          JStonePanel s2 = STONES.get(1);
          // Clears any earlier selection first, which also resets both empty cells' cursors.
          deselectStone();
          selectedStoneIndex = stone.index;
          stone.setCursor(moveCursor);
          stone.repaint();
          // holeCursor is asked once per empty cell, with the other one as partner, since two-cell
          // and corner hops need both.
          int c = stone.holeCursor(s1, s2);
          s1.setCursor(c < 0 ? DEF_C : JUMP_CURS.get(c));
          c = stone.holeCursor(s2, s1);
          s2.setCursor(c < 0 ? DEF_C : JUMP_CURS.get(c));
        }
      } else if (stone.getCursor() == moveCursor && !Proc.ziehModus)
        deselectStone();
    }
    else if (stone.getCursor() != DEF_C) {
      // xAlt and yAlt still hold the selected stone's position from its press, so each case is an
      // offset from there.
      JStonePanel s = STONES.get(selectedStoneIndex);
      // The pairs 8/11, 10/12, 9/14 and 13/15 give the same target; the end state depends only on
      // the target, since setzeSteinUndFreifelder moves the covered empty cell onto the origin.
      switch (JUMP_CURS.indexOf(stone.getCursor())) {
        // E.g. case 0 with the stone at (71,131) targets (71,71).
        case  0: xZiel = xAlt;      yZiel = yAlt - 60; break; //O1
        case  1: xZiel = xAlt;      yZiel = yAlt - 120; break; //OO1
        case  2: xZiel = xAlt + 60; yZiel = yAlt; break; //R1
        case  3: xZiel = xAlt + 120; yZiel = yAlt; break; //RR1
        case  4: xZiel = xAlt;      yZiel = yAlt + 60; break; //U1
        case  5: xZiel = xAlt;      yZiel = yAlt + 120; break; //UU1
        case  6: xZiel = xAlt - 60; yZiel = yAlt; break; //L1
        case  7: xZiel = xAlt - 120; yZiel = yAlt; break; //LL1
        case  8: yZiel = yAlt + 60; xZiel = xAlt + 60; break; //UR1
        case  9: xZiel = xAlt - 60; yZiel = yAlt + 60; break; //UL1
        case 10: xZiel = xAlt + 60; yZiel = yAlt - 60; break; //RO1
        case 11: yZiel = yAlt + 60; xZiel = xAlt + 60; break; //RU1
        case 12: xZiel = xAlt + 60; yZiel = yAlt - 60; break; //OR1
        case 13: xZiel = xAlt - 60; yZiel = yAlt - 60; break; //OL1
        case 14: xZiel = xAlt - 60; yZiel = yAlt + 60; break; //LU1
        case 15: xZiel = xAlt - 60; yZiel = yAlt - 60; break; //LO1
      }
      // Places the stone and the empty cells first, so addMoveToList records the move and then
      // rereads the new empty positions.
      setzeSteinUndFreifelder(s);
      addMoveToList(s);
    }
  } //end stoneMousePressed

  /**
   * Receives drag events from the stone. Event coordinates are relative to the stone, which moves
   * each time, so dx and dy are the motion since the previous step; the horizontal and vertical
   * parts are applied one after the other.
   */
  public static void moveStone(MouseEvent evt) {
    if (dragging && Proc.ziehModus) {
      int x = evt.getX();
      int y = evt.getY();
      JStonePanel stone = (JStonePanel) evt.getSource();
      int dx = x - xLastMouse;
      int dy = y - yLastMouse;
      int fx;
      boolean jump = false;
      if (dx > 0) {
        fx = stone.rechtsFrei();
        // Clamping to the free distance keeps the stone from overlapping another piece.
        if (dx > fx) dx = fx;
        stone.setLocation(stone.getX() + dx, stone.getY());
        // Once the stone is past its target and covers an empty cell's middle column (xFrei+30),
        // that empty cell moves to the far side of the stone and the target advances one cell.
        // Example: a 1x1 stone moving from x=71 with an empty cell at 131: at x=111 it covers 161,
        // so xFrei1 becomes 71 and xZiel becomes 131.
        if (xZiel < stone.getX()) {
          if (stone.istDrin(xFrei1 + 30, yFrei1)) {
            xFrei1 -= (stone.getWidth() + 1);
            jump = true;
          }
          if (stone.istDrin(xFrei2 + 30, yFrei2)) {
            xFrei2 -= (stone.getWidth() + 1);
            jump = true;
          }
          if (jump) xZiel += 60;
        }
      } //end dx > 0
      // Same for leftward motion, moving the covered empty cell right by the stone's width plus 1.
      if (dx < 0) {
        fx = stone.linksFrei();
        if (-dx > fx) dx = -fx;
        stone.setLocation(stone.getX() + dx, stone.getY());
        if (xZiel > stone.getX()) {
          if (stone.istDrin(xFrei1 + 30, yFrei1)) {
            xFrei1 += (stone.getWidth() + 1);
            STONES.get(0).setLocation(xFrei1, yFrei1);
            jump = true;
          }
          if (stone.istDrin(xFrei2 + 30, yFrei2)) {
            xFrei2 += (stone.getWidth() + 1);
            jump = true;
          }
          if (jump) xZiel -= 60;
        }
      } //end dx < 0
      // Vertical counterpart, using the empty cell's middle row (yFrei+30).
      if (dy > 0) {
        int fy = stone.untenFrei();
        if (dy > fy) dy = fy;
        stone.setLocation(stone.getX(), stone.getY() + dy);
        if (yZiel < stone.getY()) {
          if (stone.istDrin(xFrei1, yFrei1 + 30)) {
            yFrei1 -= (stone.getHeight() + 1);
            jump = true;
          }
          if (stone.istDrin(xFrei2, yFrei2 + 30)) {
            yFrei2 -= (stone.getHeight() + 1);
            jump = true;
          }
          if (jump) yZiel += 60;
        }
      } //end dy > 0
      if (dy < 0) {
        int fy = stone.obenFrei();
        if (-dy > fy) dy = -fy;
        stone.setLocation(stone.getX(), stone.getY() + dy);
        if (yZiel > stone.getY()) {
          if (stone.istDrin(xFrei1, yFrei1 + 30)) {
            yFrei1 += (stone.getHeight() + 1);
            jump = true;
          }
          if (stone.istDrin(xFrei2, yFrei2 + 30)) {
            yFrei2 += (stone.getHeight() + 1);
            jump = true;
          }
          if (jump) yZiel -= 60;
        }
      } //end dy < 0
      //Freifelder nur noch oben links merken:
      STONES.get(0).setLocation(xFrei1 - 1, yFrei1 - 1);
      STONES.get(1).setLocation(xFrei2 - 1, yFrei2 - 1);
    } //end if (dragging)
  } //end "moveStone"

  /**
   * Snaps the stone onto xZiel/yZiel, so a partial drag ends on a whole cell; a stone that never
   * covered half an empty cell goes back to its origin, and only the cursors are refreshed.
   */
  private static void stoneMouseReleased(MouseEvent e) {
    if (dragging && Proc.ziehModus) {
      JStonePanel stone = (JStonePanel) e.getSource();
      // Releases on an empty-cell panel are ignored.
      if (stone.index < 2) return;
      stone.setLocation(xZiel, yZiel);
      dragging = false;
      if (xAlt == xZiel && yAlt == yZiel)
        setzeCursor();
      else
        addMoveToList(stone);
    }
  } //end stoneMouseReleased
  
  /**
   * Appends the move with the stone's position in STONES, advances the counter of applied moves,
   * and makes the target the new origin.
   */
  private static void addMoveToList(JStonePanel s) {
    Move.shrinkList();
    Move.undoList.add(new Move(xAlt, yAlt, xZiel, yZiel, STONES.indexOf(s)));
    Move.counter++;
    parent.jmiUndo.setEnabled(true);
    // A new move leaves nothing to redo.
    parent.jmiRedo.setEnabled(false);
    xAlt = xZiel;
    yAlt = yZiel;
    parent.jLzuganzahl.setText(Move.counter + "");
    dragging = false;
    // Rereads the empty cells and refreshes the cursors for the next move.
    freiPosiMerken();
    // The puzzle is solved when stone 2 sits at x=191 (column 3: 3*60+11) and at y=71 (row 1) in
    // game type 1, or y=11 (row 0) otherwise.
    if (STONES.indexOf(s) == 2 && s.getX() == 191 && s.getY() == 1 + (Proc.spieltyp == 1 ? 70 : 10))
      JOptionPane.showMessageDialog(parent, "Sie haben das Puzzle gelöst!\n\nBRAVO!!!", "Geschafft!", JOptionPane.INFORMATION_MESSAGE);
  }
  
  /**
   * Only the first stone found with moveCursor is reset; the selection index is cleared even when
   * none is found.
   */
  public static void deselectStone() { //for move dragging too
    boolean weiter = true;
    JStonePanel js;
    for (int i = 0; i < STONES.size() && weiter; i++) {
      js = STONES.get(i);
      if (js.getCursor() == moveCursor) {
        weiter = false;
        js.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        js.repaint();
        STONES.get(0).setCursor(DEF_C);
        STONES.get(1).setCursor(DEF_C);
      }
    }
    selectedStoneIndex = -1;
  }

  public static void redoMove() {
    // A counter below the list size means at least one undone move is left. The stone is shown
    // halfway first, and zielschritt moves it on 50 ms later on the event thread.
    if (Move.counter < Move.undoList.size()) {
      if (!Proc.ziehModus) deselectStone();
      Move move = Move.undoList.get(Move.counter);
      JStonePanel stone = STONES.get(move.nr);
      halbschritt(stone, move.toX, move.toY);
      timerHop.schedule(new TimerTask() {
        @Override
        public void run() {
          EventQueue.invokeLater(() -> zielschritt(false));
        }
      }, 50);
      parent.jmiUndo.setEnabled(true);
    }
  }
  
  public static void undoMove() {
    if (Move.counter > 0) {
      if (!Proc.ziehModus) deselectStone();
      // Decrements first, so the counter indexes the move being undone; zielschritt(true) reads
      // the same entry.
      Move.counter--;
      Move move = Move.undoList.get(Move.counter);
      JStonePanel stone = STONES.get(move.nr);
      halbschritt(stone, move.fromX, move.fromY);
      timerHop.schedule(new TimerTask() {
        @Override
        public void run() {
          EventQueue.invokeLater(() -> zielschritt(true));
        }
      }, 50);
      parent.jmiRedo.setEnabled(true );
    }
  } //end undo
  
  /**
   * Reads the move at Move.counter: for an undo it is already decremented, and for a redo it is
   * incremented here after reading, with redo disabled once the end of the list is reached. Relies
   * on halbschritt having set xAlt/yAlt to the stone's position before the move.
   */
  public static void zielschritt(boolean back) {
    Move move = Move.undoList.get(Move.counter);
    JStonePanel stone;
    if (back) {
      stone = STONES.get(move.nr);
      xZiel = move.fromX;
      yZiel = move.fromY;
    } else {
      Move.counter++;
      parent.jmiRedo.setEnabled(Move.counter < Move.undoList.size());
      stone = STONES.get(move.nr);
      xZiel = move.toX;
      yZiel = move.toY;
    }
    setzeSteinUndFreifelder(stone);
  }

  /**
   * Places the stone at the target, then moves the empty-cell panels (whose coordinates are one
   * less than a stone's) so they match the move from xAlt/yAlt; after a diagonal hop, the one
   * covered empty cell goes onto the origin cell.
   */
  private static void setzeSteinUndFreifelder(JStonePanel st) {
    st.setLocation(xZiel, yZiel);
    JStonePanel s1 = STONES.get(0);
    JStonePanel s2 = STONES.get(1);
    // Two-cell jump: both empty cells lay in the path, so each shifts back by the stone's width
    // plus 1. Example: moving from x=71 to 191, the empty panels at 130 and 190 become 70 and 130,
    // both on row yAlt-1.
    if (Math.abs(xZiel - xAlt) == 120) {
      s1.setLocation(s1.getX() + (xZiel < xAlt ? 1 : -1) * (st.getWidth() + 1), yAlt - 1);
      s2.setLocation(s2.getX() + (xZiel < xAlt ? 1 : -1) * (st.getWidth() + 1), yAlt - 1);
    } else
      if (Math.abs(yZiel - yAlt) == 120) {
        s1.setLocation(xAlt - 1, s1.getY() + (yZiel < yAlt ? 1 : -1) * (st.getHeight() + 1));
        s2.setLocation(xAlt - 1, s2.getY() + (yZiel < yAlt ? 1 : -1) * (st.getHeight() + 1));
      } else
        if (yZiel == yAlt) {
          if (st.istDrin(s1.getX() + 1, s1.getY() + 1))
            s1.setLocation(s1.getX() + (xZiel < xAlt ? 1 : -1) * (st.getWidth() + 1), s1.getY());
          if (st.istDrin(s2.getX() + 1, s2.getY() + 1))
            s2.setLocation(s2.getX() + (xZiel < xAlt ? 1 : -1) * (st.getWidth() + 1), s2.getY());
        } else
          if (xZiel == xAlt) {
            if (st.istDrin(s1.getX() + 1, s1.getY() + 1))
              s1.setLocation(s1.getX(), s1.getY() + (yZiel < yAlt ? 1 : -1) * (st.getHeight() + 1));
            if (st.istDrin(s2.getX() + 1, s2.getY() + 1))
              s2.setLocation(s2.getX(), s2.getY() + (yZiel < yAlt ? 1 : -1) * (st.getHeight() + 1));
          } else
            if (st.istDrin(s1.getX() + 1, s1.getY() + 1))
              s1.setLocation(xAlt - 1, yAlt - 1);
            else
              if (st.istDrin(s2.getX() + 1, s2.getY() + 1))
                s2.setLocation(xAlt - 1, yAlt - 1);
    // halbschritt hid the empty cells in click mode; they reappear now that both are placed.
    if (!Proc.ziehModus) {
      s1.setVisible(true);
      s2.setVisible(true);
    }
    parent.jLzuganzahl.setText(Move.counter + "");
    // Must follow the panel moves so that xFrei/yFrei and the cursors match.
    freiPosiMerken();
  }
  
  /**
   * First half of an animated undo or redo. zielschritt finishes it 50 ms later. Holes are hidden
   * until then when Proc.ziehModus is not set.
   */
  private static void halbschritt(JStonePanel st, int x2, int y2) { //x2, y2: stone target coordinates
    if (!Proc.ziehModus) {
      STONES.get(0).setVisible(false);
      STONES.get(1).setVisible(false);
    }
    // Records the origin that zielschritt and setzeSteinUndFreifelder use later.
    xAlt = st.getX();
    yAlt = st.getY();
    // Straight moves show the stone at the midpoint, e.g. a move from 71 to 191 shows it at 131; a
    // diagonal hop goes via the corner in the stone's column if an empty cell is there, otherwise
    // via the corner in its row.
    if (yAlt == y2)
      st.setLocation((x2 + xAlt) / 2, yAlt);
    else if (xAlt == x2)
      st.setLocation(xAlt, (y2 + yAlt) / 2);
    else if (xFrei1 == xAlt || xFrei2 == xAlt)
      st.setLocation(xAlt, y2);
    else
      st.setLocation(x2, yAlt);
  }
  
  /**
   * Converts empty-cell panel positions to stone coordinates (+1) so the free-distance checks
   * compare equal values.
   */
  public static void freiPosiMerken() {
    xFrei1 = STONES.get(0).getX() + 1;
    yFrei1 = STONES.get(0).getY() + 1;
    xFrei2 = STONES.get(1).getX() + 1;
    yFrei2 = STONES.get(1).getY() + 1;
    setzeCursor();
  }
  
  /**
   * Stones with free distance in any direction get the hand cursor, and all other stones and both
   * empty cells get the default; this also overwrites moveCursor on a selected stone.
   */
  public static void setzeCursor() {
    STONES.forEach(stone -> {
      if (STONES.indexOf(stone) < 2) stone.setCursor(DEF_C);
      else if (stone.rechtsFrei() + stone.untenFrei() +
               stone.linksFrei() + stone.obenFrei() == 0)
        stone.setCursor(DEF_C);
      else
        stone.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    });
  }
  
  /**
   * Returns the JUMP_CURS index for moving this stone into empty cell s, with a as the other empty
   * cell, or -1. The comparisons use the stone's position minus 1, which equals the panel position
   * of an empty cell in the same cell.
   */
  private int holeCursor(JStonePanel s, JStonePanel a) { //s: zu pruefendes Freifeld, a: anderes Freifeld
    // One-row stone with s in its row: one cell left or right, or two cells when a fills the cell
    // in between. Example: a stone at x=131 with s at 10 gives 130-10 = 120, and with a at 70
    // (130-70 = 60) it returns 7.
    if (getHeight() + 1 == 60 && getY() - 1 == s.getY()) { //Zieh- Springstein horizontal
            if (getX() - 1 - s.getX() == 60) return 6; //L1
       else if (getX() - 1 - s.getX() == 120 && getX() - 1 - a.getX() == 60) return 7; //LL1
       else if (s.getX() == getX() + getWidth()) return 2; //R1
       else if (s.getX() == getX() + getWidth() + 60 && a.getX() == getX() + getWidth()) return 3; //RR1
    }
    // Same for a one-column stone with s in its column; a 1x1 stone is tested by the horizontal
    // block first.
    if (getWidth() + 1 == 60 && getX() - 1 == s.getX()) { //Zieh- Springstein vertikal:
            if (getY() - 1 - s.getY() == 60) return 0; //O1
       else if (getY() - 1 - s.getY() == 120  && getY() - 1 - a.getY() == 60) return 1; //OO1
       else if (s.getY() == getY() + getHeight()) return 4; //U1
       else if (s.getY() == getY() + getHeight() + 60 && a.getY() == getY() + getHeight()) return 5; //UU1
    }
    // Two-row stone: s and a must be stacked 60 apart, with the upper one level with the stone's
    // top, e.g. s.y=70 and a.y=130 give (70+130-60)/2 = 70 for a stone at y=71; only one-cell
    // moves are offered.
    if (getHeight() + 1 == 120  &&
       Math.abs(s.getY() - a.getY()) == 60 && (s.getY() + a.getY() - 60) / 2 == getY() - 1) { //Zieh- Doppel- Zieh- 1 Feld springend horizontal
            if (s.getX() - getX() + 1 == getWidth() + 1) return 2;
       else if (getX() - 1 - s.getX() == 60) return 6;
    }
    // Two-column counterpart, with the empty cells side by side.
    if (getWidth() + 1 == 120  &&
       Math.abs(s.getX() - a.getX()) == 60 && (s.getX() + a.getX() - 60) / 2 == getX() - 1) { //Zieh- Doppel- Zieh- 1 Feld springend vertikal
             if (s.getY() - getY() + 1 == getHeight() + 1) return 4;
        else if (getY() - 1 - s.getY() == 60) return 0;
    }
    // 1x1 stone with s on a diagonal: a must be the orthogonal neighbour linking them, and the
    // code names the route, e.g. 13 (up then left) when a is directly above, 15 (left then up)
    // when a is directly left.
    if (getWidth() + 1 == 60 && getHeight() + 1 == 60) { //Zieh- Eckstein
            if (getX() - 1 - s.getX() == 60) { //1 Feld links frei
                     if (getY() - 1 - s.getY() == 60) { //1 Feld oben frei
                              if (a.getX() == getX() - 1 && a.getY() == s.getY()) return 13; //OL1
                         else if (a.getY() == getY() - 1 && a.getX() == s.getX()) return 15; //LO1
                     } else if (getY() - 1 - s.getY() == -60) { //1 Feld unten frei
                              if (a.getX() == getX() - 1 && a.getY() == s.getY()) return  9; //UL1
                         else if (a.getY() == getY() - 1 && a.getX() == s.getX()) return  14; //LU1
                     }
            } else if (getX() - 1 - s.getX() == -60) { //1 Feld rechts frei
                        if (getY() - 1 - s.getY() == 60) { //1 Feld oben frei
                              if (a.getX() == getX() - 1 && a.getY() == s.getY()) return 12; //OR1
                         else if (a.getY() == getY() - 1 && a.getX() == s.getX()) return 10; //RO1
                     } else if (getY() - 1 - s.getY() == -60) { //1 Feld unten frei
                              if (a.getX() == getX() - 1 && a.getY() == s.getY()) return  8; //UR1
                         else if (a.getY() == getY() - 1 && a.getX() == s.getX()) return 11; //RU1
                     }
            }
    }
    return -1;
  }
  
  /**
   * Stones go one pixel inside their start cell and empty cells onto the cell origin, e.g. POSX 3
   * gives 191 for a stone and 190 for an empty cell; the move history is cleared afterwards.
   */
  public static void initializePositions() {
    for (int i = 2; i < STONES.size(); i++)
      STONES.get(i).setLocation(POSX[Proc.spieltyp][i] * 60 + 10 + 1, POSY[Proc.spieltyp][i] * 60 + 10 + 1);
    STONES.get(0).setLocation(POSX[Proc.spieltyp][0] * 60 + 10, POSY[Proc.spieltyp][0] * 60 + 10);
    STONES.get(1).setLocation(POSX[Proc.spieltyp][1] * 60 + 10, POSY[Proc.spieltyp][1] * 60 + 10);
    freiPosiMerken();
    Move.counter = 0;
    Move.undoList.clear();
  }
  
  /**
   * Game type 1 uses 12 panels and other types 11; STONES must already hold them.
   */
  public static void initializeSizes() {
    for (int i = 0; i < (Proc.spieltyp == 1 ? 12 : 11); i++)
      STONES.get(i).setSize();
  }
  
  /**
   * Loads the move cursor and the 16 jump cursors from /res on the classpath; it must run before
   * any cursor is set, and the add order defines the codes.
   */
  public static void createCustomCursors(JFschieb2 schform) {
    Toolkit tk = schform.getToolkit();
    moveCursor = tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/grab.png")), new Point(16, 16), "moveCursor");
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/o.png" )), new Point(15,  4), "oC" ));  //O1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/oo.png")), new Point(15,  3), "ooC"));  //OO1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/r.png" )), new Point(23, 15), "rC" ));  //R1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/rr.png")), new Point(28, 16), "rrC"));  //RR1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/u.png" )), new Point(15, 23), "uC" ));  //U1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/uu.png")), new Point(15, 28), "uuC"));  //UU1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/l.png" )), new Point( 8, 15), "lC" ));  //L1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/ll.png")), new Point( 3, 16), "llC"));  //LL1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/ur.png")), new Point(27, 20), "urC"));  //UR1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/ul.png")), new Point( 4, 20), "ulC"));  //UL1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/ro.png")), new Point(20,  4), "roC"));  //RO1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/ru.png")), new Point(20, 27), "ruC"));  //RU1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/or.png")), new Point(27, 11), "orC"));  //OR1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/ol.png")), new Point( 4, 11), "olC"));  //OL1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/lu.png")), new Point(11, 27), "luC"));  //LU1
    JUMP_CURS.add(tk.createCustomCursor(tk.getImage(schform.getClass().getResource("/res/lo.png")), new Point(11,  4), "loC"));  //LO1
  }
  
  /**
   * One listener shared by all panels; drag motion is handled through moveStone instead.
   */
  public static final MouseAdapter MOUSE = new MouseAdapter() {
    @Override
    public void mousePressed(MouseEvent e) { stoneMousePressed(e); }
    @Override
    public void mouseReleased(MouseEvent e) { stoneMouseReleased(e); }
  };
  
}
