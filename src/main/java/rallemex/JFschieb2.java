/*
 * Runs a sliding-block puzzle window: the frame builds its menus and a layered board of twelve
 * JStonePanel stones, reads saved options, then sets the game type, which resets the board. Menu
 * items and the bare N, Left and Right accelerators lead to restart, undo, redo, open and save
 * calls on JStonePanel and Move. Afterwards zurück and vor are re-enabled by comparing
 * Move.counter with 0 and with Move.undoList.size(). Holding Left or Right is throttled by two
 * flags set in formKeyPressed, a 200 ms java.util.Timer per step that clears them on the event
 * thread, and formKeyReleased, which cancels that timer. Options live in an ini file in the
 * application directory, which the constructor derives from the code location, and are written on
 * close when the checkbox is ticked.
 */
package rallemex;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class JFschieb2 extends javax.swing.JFrame
{
  /**
   * Haupt(farb)ton der Anwendung
   */
  public static Color chg = Color.decode ("0xd8c890");
  /**
   * Border colour: zeichneRand fills the four frame strips with it and passes it to
   * Proc.zeichne3D.
   */
  private final Color cbd = Color.decode ("0x7080a0");

  /**
   * JPanel für Spielbeschreibung und richtungsanzeigende Bilder
   */
  private final JPanel todoInfo;
  
  /**
   * Erzeugt neuen TimerTask
   * @return neuer TimerTask (Timer ist nicht gestartet!)
   */
  private TimerTask erzeugeTimerTask ()
  {
    // A fresh task is needed for each schedule, because a TimerTask that has already run or been
    // cancelled cannot be scheduled again; run() hands the work to the event dispatch thread,
    // where Swing items must be changed.
    return new TimerTask ()
    {
      /**
       * Methode, die von der TimerTask-Klasse automatisch,
       * 200 Millisekunden nach ihrer "Scharfschaltung"*,
       * aufgerufen wird.
       * Es schaltet nur eine einzige Methode frei, die man
       * sonst per Tastendruck auslöst.
       * * heißt: 
       *   Verwendung mit, durch "new" erzeugte, TimerTask-Objekte.
       * Aufgabe:
       *   Entnahme der Beschränkung gegen dauerhaftes Auslösen
       *   der Tastendruck-Methoden.
       */
      @Override
      public void run() { EventQueue.invokeLater (() -> enableItem ()); }
    };
  }
  /**
   * Mausbewegen-Listener für Spielsteine
   */
  private static final java.awt.event.MouseMotionListener MOL = new java.awt.event.MouseMotionListener ()
  {
    // One shared listener serves every draggable stone; each drag event goes whole to
    // JStonePanel.moveStone, source stone included.
    @Override
    public void mouseDragged (java.awt.event.MouseEvent me)
    {
      JStonePanel.moveStone (me);
    }
    // Moves without a pressed button are ignored.
    @Override
    public void mouseMoved (java.awt.event.MouseEvent me) {}
  };
  /**
   * enable-Status für benötigte JMenuItem
   */
  private boolean
  /** im Spielverlauf: Flag zur Sperrung des Undo-JMenuItems */
    hotkeyUndo = false,
  /** im Spielverlauf: Flag zur Sperrung des Redo-JMenuItems */
    hotkeyRedo = false;
  
  /**
   * TimerTask zur verzögerte Reaktivierung eines JMenuItems
   */
  private java.util.Timer mytime;
  /**
   * Last task scheduled on mytime; stays null until the first undo or redo by hotkey, which
   * formKeyReleased checks before cancelling.
   */
  private TimerTask timertask;
  
  /**
   * Verzögerte Reaktivierung eines JMenuItems 
   */
  private void enableItem ()
  {
    // Runs on the event dispatch thread, handed on by the timer task 200 ms after an undo or redo
    // by hotkey. Clearing each flag lets the next press of that key pass formKeyPressed again.
    if (hotkeyUndo)
    {
      // The item is refreshed from the counts as they are when the task fires, the same test
      // jmiUndoActionPerformed uses.
      jmiUndo.setEnabled (Move.counter > 0);
      hotkeyUndo = false;
    }
    if (hotkeyRedo)
    {
      jmiRedo.setEnabled (Move.counter < Move.undoList.size ());
      hotkeyRedo = false;
    }
    // Cancelling ends this Timer's thread; every hotkey step creates its own Timer.
    mytime.cancel ();
  }
  /**
   * setzt den Spieltyp und
   * zeichnet die Spielbeschreibung und entsprechendes Bild neu
   * @param x neuer Spieltyp
   */
  public final void setzeSpielTyp (int x)
  {
    // Only 1 selects game 2; any other value shows as game 1 in the menu. Sizes are reset, the
    // board as by "Neustart" (positions, move count, zurück/vor), and the title shows x + 1.
    Proc.spieltyp = x;
    JStonePanel.initializeSizes ();
    jmiRestartActionPerformed (null);
    JStonePanel.setzeCursor ();
    todoInfo.repaint ();
    jrbmiGame2.setSelected (x == 1);
    jrbmiGame1.setSelected (x != 1);
    setTitle ("Schiebe-Puzzle: Spieltyp " + (x + 1));
  }
  
  /**
   * Das Verzeichnis dieser Anwendung
   */
  private String applicationPath;
  private final String jarName = "RalleMex.jar";
  /**
   * Name der Datei mit Optionen
   */
  private final String optFilename = "RalleMex.ini";
  /**
   * Letzter Pfad zum Öffnen oder Speichern von Dateien
   */
  private String lastIOpath = null;
  /**
   * Decides the Windows-specific path handling in the constructor and ends the directory kept in
   * lastIOpath after open and save.
   */
  private final String sep = System.getProperty ("file.separator");
  
  /**
   * Speichert die Optionen in die Optionsdatei
   */
  private void saveOptions ()
  {
    // applicationPath always ends with a separator after the constructor, so the file name is
    // appended directly.
    java.io.File f = new java.io.File (applicationPath + optFilename);
    try
    {
      if (!f.exists ())
        f.createNewFile ();
      try (java.io.BufferedWriter bw = new java.io.BufferedWriter (new java.io.FileWriter (f)))
      {
        // The line order must match optionenEinlesen. click is written inverted to
        // Proc.ziehModus: true (drag mode) gives click=0.
        bw.write ("options=" + (jmiSaveOpt.isSelected () ? "1":"0"));
        bw.newLine ();
        bw.write ("click=" + (Proc.ziehModus ? "0":"1"));
        bw.newLine ();
        // spieltyp 1 is stored as 2 and every other value as 1, counting from 1 as the window
        // title does.
        bw.write ("type=" + (Proc.spieltyp == 1 ? "2":"1"));
        bw.newLine ();
        // A null path is written as "open=", which optionenEinlesen reads back as null.
        bw.write ("open=" + (lastIOpath == null ? "" : lastIOpath));
      }
    }
    catch (java.io.IOException e) {};
  }
  /**
   * Liest Optionen aus Datei ein.
   */
  private void optionenEinlesen ()
  {
    java.io.File f = new java.io.File (applicationPath + optFilename);
    if (f.exists ())
    {
      try
      {
        try (java.io.BufferedReader br = new java.io.BufferedReader (new java.io.FileReader (f)))
        {
          // Each later line is read only if the one before it exists, so a file cut short keeps
          // the current settings for what follows.
          String s = br.readLine ();
          if (s != null) 
          {
            // Any first line other than exactly "options=1" unticks saving, an empty line
            // included.
            jmiSaveOpt.setSelected (s.equals ("options=1"));
            s = br.readLine ();
            // Only "click=1" switches to click mode; it goes through jrbmiClickActionPerformed,
            // which shows stones 0 and 1, so the stones must exist before this method runs.
            if (s != null && s.equals ("click=1"))
              jrbmiClickActionPerformed (null);
            // The radio items follow the resulting mode, also when it stays drag mode.
            jrbmiClick.setSelected (!Proc.ziehModus);
            jrbmiMove.setSelected (Proc.ziehModus);
            s = br.readLine ();
            if (s != null)
            {
              // The stored type applies only when the options flag was ticked; otherwise
              // Proc.spieltyp keeps its value.
              if (jmiSaveOpt.isSelected ())
                Proc.spieltyp = s.equals ("type=2") ? 1:0;
              s = br.readLine ();
              br.close ();
              // A missing or empty fourth line means no last path.
              lastIOpath = (s == null || s.equals ("")) ? null:s;
              if (lastIOpath != null)
              {
                String[] ss = lastIOpath.split ("=", 2);
                // Split at the first "=" only, so a path that itself contains "=" is kept. "open="
                // gives an empty second part and becomes null.
                lastIOpath = ss.length != 2 || !ss[0].equals ("open") || ss[1].equals ("") ? null:ss[1];
                if (lastIOpath != null) // Vorsichtshalber: Ist der derzeigine "Open"-Pfad überhaupt noch vorhanden?
                  if (!new java.io.File (lastIOpath).exists ())
                  {
                    // A directory that no longer exists is dropped and the ini file is rewritten
                    // at once, whatever the state of jmiSaveOpt.
                    lastIOpath = null;
                    saveOptions ();
                  }
              }
            }
          }
        }
      }
      catch (java.io.IOException e) {};
    }
  }
  public JFschieb2 ()
  {
    // applicationPath ----------------------------------------------------------
    applicationPath = getClass ().getProtectionDomain ().getCodeSource ().getLocation ().getPath ();
    // Inside a jar, the jar file name is cut off, so the jar must be named exactly jarName. On
    // Windows the path starts with a slash before the drive, e.g. "/C:/Spiele/RalleMex.jar"
    // becomes "C:/Spiele/"; a path starting with "//" keeps its start. Outside a jar the path must
    // contain "build"; everything from there on is replaced by "dist/", e.g.
    // "/home/u/proj/build/classes/" gives "/home/u/proj/dist/".
    if (applicationPath.endsWith (".jar"))
    {
      int start = 0;
      if (!applicationPath.startsWith ("//"))
        if (sep.equals ("\\"))
          start = 1;
      applicationPath = applicationPath.substring (start, applicationPath.lastIndexOf (jarName));
    }
    else 
      if (sep.equals ("\\"))
            applicationPath = applicationPath.substring (1, applicationPath.lastIndexOf ("build")).concat ("dist/");
      else
            applicationPath = applicationPath.substring (0, applicationPath.lastIndexOf ("build")).concat ("dist/");
    // Decoding turns URL escapes such as %20 back into characters and, as URLDecoder does, a "+"
    // into a space.
    try { applicationPath = java.net.URLDecoder.decode (applicationPath, "UTF-8"); }
    catch (java.io.UnsupportedEncodingException uee) {}
    // The regex replacement gives one backslash per slash, e.g. "C:/Spiele/" becomes "C:\Spiele\".
    if (sep.equals ("\\"))
      applicationPath = applicationPath.replaceAll ("/", "\\\\");

    // Draws the task text, a start picture in the left frame, an arrow, and the goal picture in
    // the right frame; each picture is a 50×40 fill with blocks in multiples of 10 px.
    todoInfo = new JPanel ()
    {
      @Override
      public void paint (Graphics gr)
      {
        super.paint (gr);
        // The triangle (120,47), (120,63), (136,55) is the arrow head at the end of the line from
        // x 80 to 120 at y 55.
        final int[] x = {120, 120, 136},
                    y = {47, 63, 55};
        gr.drawLine (80, 55, 120, 55);
        gr.drawPolygon (x, y, 3);
        gr.setColor (Color.blue);
        final float f = 12;
        // Each frame is one pixel larger than the 50×40 fill at (12,35) or (156,35), so the fill
        // sits just inside it.
        gr.drawRect (11, 34, 51, 41);
        gr.drawRect (155, 34, 51, 41);
        gr.setFont (gr.getFont ().deriveFont (f));
        // Only spieltyp 1 draws game 2; every other value draws game 1, as setzeSpielTyp selects
        // in the menu.
        if (Proc.spieltyp == 1)
        { // Spiel 2
          gr.setColor (Color.black);
          gr.drawString ("Puzzeln Sie das braune Quadrat zur Mitte rechts!", 8, 20);
          gr.setColor (JStonePanel.SC_A);
          gr.fillRect (12, 35, 50, 40);
          gr.fillRect (156, 35, 50, 40);
          gr.setColor (chg);
          gr.fillRect (52,  35, 10, 10);
          gr.fillRect (52,  65, 10, 10);
          gr.fillRect (186, 65, 20, 10);
          // The 20×20 SC_B block is at the left edge, middle row (12,45), in the start picture and
          // at the right edge, same row (186,45), in the goal.
          gr.setColor (JStonePanel.SC_B);
          gr.fillRect (12,  45, 20, 20);
          gr.fillRect (186, 45, 20, 20);
        }
        else
        { // Spiel 1
          gr.setColor (Color.black);
          gr.drawString ("Puzzeln Sie das braune Quadrat nach rechts oben!", 8, 20);
          gr.setColor (JStonePanel.SC_A);
          gr.fillRect (12, 35, 50, 40);
          gr.fillRect (156, 35, 50, 40);
          gr.setColor (chg);
          gr.fillRect (32,  35, 10, 20);
          gr.fillRect (176, 35, 10, 20);
          gr.setColor (JStonePanel.SC_B);
          // Here the 20×20 SC_B block starts in the lower left corner (12,55) and ends in the
          // upper right corner (186,35).
          gr.fillRect (12, 55, 20, 20);
          gr.fillRect (186, 35, 20, 20);
        }
        jLabel1.repaint ();
        jLzuganzahl.repaint ();
      }
    };

    // Must run before stones are added to jLayeredPane1 and before optionenEinlesen and
    // setzeSpielTyp touch the menu items.
    initComponents ();
    
    // Twelve stones, index 0 to 11, are added to STONES in index order, so STONES.get(i) is stone
    // i; each gets the shared JStonePanel.MOUSE listener.
    for (int i = 0; i < 12; i++)
    {
      JStonePanel stone = new JStonePanel (i);
      // Stones 0 and 1 get no drag listener; they are shown only in click mode (Proc.ziehModus
      // false).
      if (i > 1)
        stone.addMouseMotionListener (MOL);
      stone.addMouseListener (JStonePanel.MOUSE);
      JStonePanel.STONES.add (stone);
      jLayeredPane1.add (stone);
    }
    // Proc.ziehModus is read before optionenEinlesen; a stored "click=1" shows these two stones
    // again through jrbmiClickActionPerformed.
    JStonePanel.STONES.get (0).setVisible (!Proc.ziehModus);
    JStonePanel.STONES.get (1).setVisible (!Proc.ziehModus);
    Dimension d = Toolkit.getDefaultToolkit ().getScreenSize ();
    // Centres the packed frame, e.g. a 1920×1080 screen and a 327×426 frame give (796, 327).
    int x = (d.width - super.getSize ().width) / 2,
        y = (d.height- super.getSize ().height) / 2;
        super.setLocation (x, y);
        // Options are read after the stones exist and before setzeSpielTyp, so a stored type takes
        // effect in that call.
        optionenEinlesen ();
        setzeSpielTyp (Proc.spieltyp);
  }

  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    // Builds the menus Datei, Spiel, Optionen and Info; bgModus and bgGame each keep one radio
    // item selected, and zurück and vor start disabled.
    bgGame = new javax.swing.ButtonGroup();
    bgModus = new javax.swing.ButtonGroup();
    jLabel1 = new javax.swing.JLabel();
    // The board paints its children first and the border last, so the border lies over any stone
    // reaching the edge.
    jLayeredPane1 = new javax.swing.JLayeredPane(){
        public void paint(Graphics g){
            super.paint(g);
            zeichneRand(g);
        }
    };
    jLzuganzahl = new javax.swing.JLabel();
    jmb = new javax.swing.JMenuBar();
    jMfile = new javax.swing.JMenu();
    jmiOpen = new javax.swing.JMenuItem();
    jmiSave = new javax.swing.JMenuItem();
    jgameSep1 = new javax.swing.JPopupMenu.Separator();
    jmiEnd = new javax.swing.JMenuItem();
    jMgame = new javax.swing.JMenu();
    jmiRestart = new javax.swing.JMenuItem();
    jmiUndo = new javax.swing.JMenuItem();
    jmiRedo = new javax.swing.JMenuItem();
    jMoptions = new javax.swing.JMenu();
    jrbmiMove = new javax.swing.JRadioButtonMenuItem();
    jrbmiClick = new javax.swing.JRadioButtonMenuItem();
    jgameSep2 = new javax.swing.JPopupMenu.Separator();
    jrbmiGame1 = new javax.swing.JRadioButtonMenuItem();
    jrbmiGame2 = new javax.swing.JRadioButtonMenuItem();
    jSoption = new javax.swing.JPopupMenu.Separator();
    jmiSaveOpt = new javax.swing.JCheckBoxMenuItem();
    jMhlp = new javax.swing.JMenu();
    jmiInfo = new javax.swing.JMenuItem();
    jmiHint = new javax.swing.JMenuItem();

    // DISPOSE_ON_CLOSE leads to windowClosed, where options may be saved and the program exits;
    // Beenden reaches the same place through dispose().
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setTitle("Schiebe-Puzzle");
    setMaximumSize(new java.awt.Dimension(2147483647, 390));
    setPreferredSize(new java.awt.Dimension(327, 426));
    setResizable(false);
    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosed(java.awt.event.WindowEvent evt) {
        formWindowClosed(evt);
      }
      public void windowOpened(java.awt.event.WindowEvent evt) {
        formWindowOpened(evt);
      }
    });
    // The frame's key listener does the hold-to-repeat throttling for Left and Right, the same
    // keys that drive the zurück and vor accelerators below.
    addKeyListener(new java.awt.event.KeyAdapter() {
      public void keyPressed(java.awt.event.KeyEvent evt) {
        formKeyPressed(evt);
      }
      public void keyReleased(java.awt.event.KeyEvent evt) {
        formKeyReleased(evt);
      }
    });

    jLabel1.setText("Anzahl der Züge:");

    jLayeredPane1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
    jLayeredPane1.setPreferredSize(new java.awt.Dimension(196, 234));

    javax.swing.GroupLayout jLayeredPane1Layout = new javax.swing.GroupLayout(jLayeredPane1);
    jLayeredPane1.setLayout(jLayeredPane1Layout);
    jLayeredPane1Layout.setHorizontalGroup(
      jLayeredPane1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 0, Short.MAX_VALUE)
    );
    jLayeredPane1Layout.setVerticalGroup(
      jLayeredPane1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 270, Short.MAX_VALUE)
    );

    jLzuganzahl.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
    jLzuganzahl.setText("0");

    jMfile.setText("Datei");

    jmiOpen.setText("Öffnen ...");
    jmiOpen.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiOpenActionPerformed(evt);
      }
    });
    jMfile.add(jmiOpen);

    jmiSave.setText("Speichern unter ...");
    jmiSave.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiSaveActionPerformed(evt);
      }
    });
    jMfile.add(jmiSave);
    jMfile.add(jgameSep1);

    jmiEnd.setText("Beenden");
    jmiEnd.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiEndActionPerformed(evt);
      }
    });
    jMfile.add(jmiEnd);

    jmb.add(jMfile);

    jMgame.setText("Spiel");

    // The accelerators have no modifier, so the bare N, Left and Right keys trigger Neustart,
    // zurück and vor.
    jmiRestart.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, 0));
    jmiRestart.setText("Neustart");
    jmiRestart.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiRestartActionPerformed(evt);
      }
    });
    jMgame.add(jmiRestart);

    jmiUndo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_LEFT, 0));
    jmiUndo.setText("zurück");
    jmiUndo.setEnabled(false);
    jmiUndo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiUndoActionPerformed(evt);
      }
    });
    jMgame.add(jmiUndo);

    jmiRedo.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_RIGHT, 0));
    jmiRedo.setText("vor");
    jmiRedo.setEnabled(false);
    jmiRedo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiRedoActionPerformed(evt);
      }
    });
    jMgame.add(jmiRedo);

    jmb.add(jMgame);

    jMoptions.setText("Optionen");

    bgModus.add(jrbmiMove);
    jrbmiMove.setSelected(true);
    jrbmiMove.setText("Bewegen durch Ziehen");
    jrbmiMove.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jrbmiMoveActionPerformed(evt);
      }
    });
    jMoptions.add(jrbmiMove);

    bgModus.add(jrbmiClick);
    jrbmiClick.setText("Bewegen duch Klicken");
    jrbmiClick.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jrbmiClickActionPerformed(evt);
      }
    });
    jMoptions.add(jrbmiClick);
    jMoptions.add(jgameSep2);

    bgGame.add(jrbmiGame1);
    jrbmiGame1.setSelected(true);
    jrbmiGame1.setText("Spiel 1 (leicht)");
    jrbmiGame1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jrbmiGame1ActionPerformed(evt);
      }
    });
    jMoptions.add(jrbmiGame1);

    bgGame.add(jrbmiGame2);
    jrbmiGame2.setText("Spiel 2 (schwer)");
    jrbmiGame2.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jrbmiGame2ActionPerformed(evt);
      }
    });
    jMoptions.add(jrbmiGame2);
    jMoptions.add(jSoption);

    // Has no listener; its state is read on close and by saveOptions, and set by optionenEinlesen.
    jmiSaveOpt.setText("Einstellungen beim Beenden speichern");
    jMoptions.add(jmiSaveOpt);

    jmb.add(jMoptions);

    jMhlp.setText("Info");

    jmiInfo.setText("Programminfo");
    jmiInfo.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiInfoActionPerformed(evt);
      }
    });
    jMhlp.add(jmiInfo);

    jmiHint.setText("Spielinfo");
    jmiHint.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        jmiHintActionPerformed(evt);
      }
    });
    jMhlp.add(jmiHint);

    jmb.add(jMhlp);

    setJMenuBar(jmb);

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel1)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
        .addComponent(jLzuganzahl)
        .addGap(0, 0, Short.MAX_VALUE))
      .addComponent(jLayeredPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE)
    );
    // The board gets a fixed height of 270 with the labels below it; spare height goes into the
    // gap between them.
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(jLayeredPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 270, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 15, Short.MAX_VALUE)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
          .addComponent(jLabel1)
          .addComponent(jLzuganzahl))
        .addGap(20, 20, 20))
    );

    pack();
  }// </editor-fold>//GEN-END:initComponents

    /**
     * Four 4-pixel strips frame the board: left at x 3 from y 3, bottom at y 254, top at y 3 from
     * x 7, right at x 314 from y 7; then two Proc.zeichne3D calls draw along the bottom and right
     * edges.
     */
    private void zeichneRand (Graphics g)
    {
      g.setColor (cbd);
      g.fillRect (3, 3, 4, 251);
      g.fillRect (3, 254, 311, 4);
      g.fillRect (7, 3, 311, 4);
      g.fillRect (314, 7, 4, 251);
      Proc.zeichne3D (g, 0, 260, 320, 0, cbd);
      Proc.zeichne3D (g, 311, 9, 10, 251, cbd);
    }
  private void formWindowOpened(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowOpened
  {//GEN-HEADEREND:event_formWindowOpened
    JStonePanel.parent = this;
    
    setIconImage (getToolkit ().getImage (getClass ().getResource ("/res/icon.png")));

    Container cp = getContentPane ();
    cp.setBackground (chg);
    todoInfo.setSize (getWidth () - 6, 140);
    todoInfo.setLocation (0, 262);
    todoInfo.setBackground (Color.decode ("0xf8fbea"));
    cp.add (todoInfo);
    
    JStonePanel.createCustomCursors (this);
    
  }//GEN-LAST:event_formWindowOpened

  private void jmiRestartActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiRestartActionPerformed
  {//GEN-HEADEREND:event_jmiRestartActionPerformed
    // Shows a move count of 0, resets stone positions through JStonePanel and disables undo and
    // redo; setzeSpielTyp also calls this with a null event.
    jLzuganzahl.setText ("0");
    JStonePanel.initializePositions ();
    jmiRedo.setEnabled (false);
    jmiUndo.setEnabled (false);
  }//GEN-LAST:event_jmiRestartActionPerformed

  private void jmiUndoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiUndoActionPerformed
  {//GEN-HEADEREND:event_jmiUndoActionPerformed
    JStonePanel.undoMove ();
    // Only a hotkey step schedules the timer; a menu click leaves hotkeyUndo false and needs no
    // throttling.
    if (hotkeyUndo)
    {
      mytime = new java.util.Timer ();
      timertask = erzeugeTimerTask ();
      mytime.schedule (timertask, 200);
    }
    // Enabled only while Move.counter is above 0 after the step.
    jmiUndo.setEnabled (Move.counter > 0);
  }//GEN-LAST:event_jmiUndoActionPerformed

  private void jmiRedoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiRedoActionPerformed
  {//GEN-HEADEREND:event_jmiRedoActionPerformed
    JStonePanel.redoMove ();
    if (hotkeyRedo)
    {
      mytime = new java.util.Timer ();
      timertask = erzeugeTimerTask ();
      mytime.schedule (timertask, 200);
    }
    // Enabled while Move.counter is below the list size, e.g. counter 3 with five stored moves
    // leaves vor usable.
    jmiRedo.setEnabled (Move.counter < Move.undoList.size ());
  }//GEN-LAST:event_jmiRedoActionPerformed

  private void jmiSaveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiSaveActionPerformed
  {//GEN-HEADEREND:event_jmiSaveActionPerformed
    // The dialog starts in lastIOpath; when no file comes back, nothing happens.
    java.io.File f = Proc.getSaveFilename (getRootPane (), lastIOpath);
    if (f != null)
    {
      // Move.save reports failure by returning the exception rather than throwing it; null means
      // success.
      java.io.IOException save = Move.save (f);//////////////////////////////////// SAVE
      if (save == null)
      {
        // Only the directory is kept, with its trailing separator, e.g. "/home/u/spiel.txt" gives
        // "/home/u/".
        lastIOpath = f.getPath ();
        lastIOpath = lastIOpath.substring (0, lastIOpath.lastIndexOf (sep)).concat (sep);
      }
      else
        JOptionPane.showMessageDialog (this, save.getMessage ());
    }
  }//GEN-LAST:event_jmiSaveActionPerformed

  private void jmiEndActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiEndActionPerformed
  {//GEN-HEADEREND:event_jmiEndActionPerformed
    // dispose leads to formWindowClosed, which saves options if chosen and exits.
    dispose ();
  }//GEN-LAST:event_jmiEndActionPerformed

  private void formKeyPressed(java.awt.event.KeyEvent evt)//GEN-FIRST:event_formKeyPressed
  {//GEN-HEADEREND:event_formKeyPressed
    // Every pressed key passes here; any key other than Left or Right clears both flags at the
    // end.
    int k = evt.getKeyCode ();
    // While hotkeyUndo is set, another Left press is consumed and returns before the flags change;
    // the timer task or the key release clears the flag.
    if (k == java.awt.event.KeyEvent.VK_LEFT)
      if (hotkeyUndo)
      {
        evt.consume ();
        return;
      }
    if (k == java.awt.event.KeyEvent.VK_RIGHT)
      if (hotkeyRedo)
      {
        evt.consume ();
        return;
      }
    // Escape matters only in click mode: it drops the selected stone and puts the default cursor
    // back on stones 0 and 1.
    if (k == java.awt.event.KeyEvent.VK_ESCAPE)
      if (!Proc.ziehModus)
      {
        JStonePanel.deselectStone ();
        JStonePanel.STONES.get (0).setCursor (JStonePanel.DEF_C);
        JStonePanel.STONES.get (1).setCursor (JStonePanel.DEF_C);
      }
    hotkeyUndo = k == java.awt.event.KeyEvent.VK_LEFT;
    hotkeyRedo = k == java.awt.event.KeyEvent.VK_RIGHT;
  }//GEN-LAST:event_formKeyPressed

  private void formKeyReleased(java.awt.event.KeyEvent evt)//GEN-FIRST:event_formKeyReleased
  {//GEN-HEADEREND:event_formKeyReleased
    // Acts only after a Left or Right press; the items are refreshed here because a cancelled task
    // no longer does so.
    if (hotkeyUndo || hotkeyRedo)
    {
      // timertask is null until the first undo or redo by hotkey. Cancelling keeps a pending task
      // from clearing the flags after the key is already up, and ends the Timer's thread.
      if (timertask != null)
      {
        timertask.cancel ();
        mytime.cancel ();
      }
      hotkeyRedo = false;
      hotkeyUndo = false;
      jmiUndo.setEnabled (Move.counter > 0);
      jmiRedo.setEnabled (Move.counter < Move.undoList.size ());
    }
  }//GEN-LAST:event_formKeyReleased

  private void jmiInfoActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiInfoActionPerformed
  {//GEN-HEADEREND:event_jmiInfoActionPerformed
    JOptionPane.showMessageDialog (this, "Ein Puzzle von der\nSoftwareschmiede\nMusterwerk, ©2017", "Info", JOptionPane.INFORMATION_MESSAGE);
  }//GEN-LAST:event_jmiInfoActionPerformed

  private void jrbmiMoveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jrbmiMoveActionPerformed
  {//GEN-HEADEREND:event_jrbmiMoveActionPerformed
    // Switching to drag mode drops any selection and hides stones 0 and 1; nothing happens when
    // drag mode is already on.
    if (!Proc.ziehModus)
    {
      JStonePanel.deselectStone ();
      Proc.ziehModus = true;
      JStonePanel.STONES.get (0).setVisible (false);
      JStonePanel.STONES.get (1).setVisible (false);
    }
  }//GEN-LAST:event_jrbmiMoveActionPerformed

  private void jrbmiClickActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jrbmiClickActionPerformed
  {//GEN-HEADEREND:event_jrbmiClickActionPerformed
    // Shows stones 0 and 1, which only click mode uses; optionenEinlesen also calls this with a
    // null event.
    if (Proc.ziehModus)
    {
      Proc.ziehModus = false;
      JStonePanel.STONES.get (0).setVisible (true);
      JStonePanel.STONES.get (1).setVisible (true);
    }
  }//GEN-LAST:event_jrbmiClickActionPerformed

  private void jrbmiGame1ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jrbmiGame1ActionPerformed
  {//GEN-HEADEREND:event_jrbmiGame1ActionPerformed
    // Game 1 applies from any type other than 0 and game 2 only from type 0, so choosing the
    // current game again does not restart the board.
    if (Proc.spieltyp != 0)
      setzeSpielTyp (0);
  }//GEN-LAST:event_jrbmiGame1ActionPerformed

  private void jrbmiGame2ActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jrbmiGame2ActionPerformed
  {//GEN-HEADEREND:event_jrbmiGame2ActionPerformed
    if (Proc.spieltyp == 0)
      setzeSpielTyp (1);
  }//GEN-LAST:event_jrbmiGame2ActionPerformed

  private void jmiHintActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiHintActionPerformed
  {//GEN-HEADEREND:event_jmiHintActionPerformed
    JOptionPane.showMessageDialog (this, 
      "Es werden mindestens " + (Proc.spieltyp == 1 ? 96:33) + " Spielzüge benötigt,\nbis eine Lösung erreicht ist.",
      "Spieltyp " + (Proc.spieltyp + 1) + ": Die Aufgabe ist lösbar!", JOptionPane.INFORMATION_MESSAGE);
  }//GEN-LAST:event_jmiHintActionPerformed

  private void formWindowClosed(java.awt.event.WindowEvent evt)//GEN-FIRST:event_formWindowClosed
  {//GEN-HEADEREND:event_formWindowClosed
    // Options are written only when the checkbox is ticked; exit follows in every case and ends
    // any running hotkey Timer thread too.
    if (jmiSaveOpt.isSelected ())
      saveOptions ();
    System.exit (0);
  }//GEN-LAST:event_formWindowClosed

  private void jmiOpenActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jmiOpenActionPerformed
  {//GEN-HEADEREND:event_jmiOpenActionPerformed
    // The dialog starts in lastIOpath; when no file comes back, the stones are left as they are.
    java.io.File f = Proc.getOpenFilename (getRootPane (), lastIOpath);
    if (f != null)
    {
      // All stones are hidden while Move.open loads and are shown again whether or not it failed:
      // 2 to 11 always, 0 and 1 only in click mode.
      JStonePanel.STONES.forEach (stone -> stone.setVisible (false));
      java.io.IOException open = Move.open (f);///////////////////////////////// OPEN
      if (open == null)
      {
        // After a successful load, undo and redo follow the loaded move counts.
        jmiRedo.setEnabled (Move.counter < Move.undoList.size ());
        jmiUndo.setEnabled (Move.counter > 0);
        lastIOpath = f.getPath ();
        lastIOpath = lastIOpath.substring (0, lastIOpath.lastIndexOf (sep)).concat (sep);
      }
      else
        JOptionPane.showMessageDialog (this, open.getMessage ());
      for (int i = 2; i < JStonePanel.STONES.size (); i++)
        JStonePanel.STONES.get (i).setVisible (true);
      if (!Proc.ziehModus)
      {
        JStonePanel.STONES.get (0).setVisible (true);
        JStonePanel.STONES.get (1).setVisible (true);
      }
    }
  }//GEN-LAST:event_jmiOpenActionPerformed

    public static void main (String args[])
    {
        try
        {
            // The system look and feel is set before any component exists; if that fails, the
            // default look stays.
            UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());
        }
        catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {}
        // The frame is built and shown on the event dispatch thread.
        EventQueue.invokeLater (() -> new JFschieb2 ().setVisible (true));
    }
  private javax.swing.ButtonGroup bgGame;
  private javax.swing.ButtonGroup bgModus;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLayeredPane jLayeredPane1;
  public javax.swing.JLabel jLzuganzahl;
  private javax.swing.JMenu jMfile;
  private javax.swing.JMenu jMgame;
  private javax.swing.JMenu jMhlp;
  private javax.swing.JMenu jMoptions;
  private javax.swing.JPopupMenu.Separator jSoption;
  private javax.swing.JPopupMenu.Separator jgameSep1;
  private javax.swing.JPopupMenu.Separator jgameSep2;
  private javax.swing.JMenuBar jmb;
  private javax.swing.JMenuItem jmiEnd;
  private javax.swing.JMenuItem jmiHint;
  private javax.swing.JMenuItem jmiInfo;
  private javax.swing.JMenuItem jmiOpen;
  public javax.swing.JMenuItem jmiRedo;
  private javax.swing.JMenuItem jmiRestart;
  private javax.swing.JMenuItem jmiSave;
  private javax.swing.JCheckBoxMenuItem jmiSaveOpt;
  public javax.swing.JMenuItem jmiUndo;
  private javax.swing.JRadioButtonMenuItem jrbmiClick;
  private javax.swing.JRadioButtonMenuItem jrbmiGame1;
  private javax.swing.JRadioButtonMenuItem jrbmiGame2;
  private javax.swing.JRadioButtonMenuItem jrbmiMove;
  // End of variables declaration//GEN-END:variables
}
