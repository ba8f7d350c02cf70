package rallemex;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.filechooser.FileSystemView;

/**
 * Verschiedene Prozeduren, die außerhalb der Spielfeldlogik liegen
 */
public class Proc {

    /** Größe der Rundung in den Ecken der einzelnen Slots */
    public static final int RR = 1;

	/** Ob die Steine durch Ziehen bewegt werden (sonst durch Klicken) */
    public static boolean ziehModus = true;

	/** Aktuelle Spieltypennummer */
    public static int spieltyp = 0;
    
	/** Zeichnet das Klötzchen aus gefüllter Box, Rand und "Licht"! Größe
	 * sollte ganz ungerade sein ... xor - xul = yor - yul (Länge) und
	 * Orientierung so, wie gezeichnet werden soll: hochkant oder
	 * querkant.
         * @param g Grafikobjekt, in das gezeichnet wird
         * @param xul X-Koordinate linke Ecke ul
         * @param yul Y-Koordinate linke Ecke ul
         * @param xor X-Koordinate rechte Ecke or
         * @param yor Y-Koordinate rechte Ecke or
         * @param f Farbe */
    public static void zeichne3D (Graphics g, int xul, int yul, int xor, int yor, Color f) {
        // Is 1 only when xul is not below xor, moving the dark lines one pixel back.
        int shift; // korrigiert zurückbleibende Farbpunkte
        if (xul < xor) {
            shift = 0;
        } else {
            shift = 1;
        }
        // The sides at yor and xul get the lighter colour, the sides at yul and xor the darker
        // one.
        g.setColor (f.brighter());
        g.drawLine (xul + 1, yor + 1, xor - 1,yor + 1);
        g.drawLine (xul + 1, yor + 1, xul + 1,yul - 1);
        g.drawLine (xul + 2, yor + 2, xor - 2,yor + 2);
        g.drawLine (xul + 2, yor + 2, xul + 2,yul - 2);
        // The outermost edge lines are two brighter() steps away from f.
        g.setColor (g.getColor ().brighter());
        g.drawLine (xul,yor,xor,yor);
        g.drawLine (xul,yor,xul,yul);
        // unten und rechts dasselbe für die dunkle Farbe
        g.setColor (f.darker());
        g.drawLine (xul - shift + 3,yul - 2,xor - 2,yul - 2);
        g.drawLine (xul - shift + 2,yul - 1,xor - 1,yul - 1);
        g.drawLine (xor - shift - 1,yor - shift + 2,xor - shift - 1,yul - 2);
        g.drawLine (xor - shift - 2,yor - shift + 3,xor - shift - 2,yul - 2);
        // The outermost shadow lines are two darker() steps away from f.
        g.setColor (g.getColor ().darker());
        g.drawLine (xul - shift + 1,yul,xor,yul);
        g.drawLine (xor - shift,yor - shift + 1,xor - shift,yul);
    }

    /** Gibt die Datei zurück, in die geschrieben werden soll. Evtl. wird 
     * gefragt, ob überschrieben werden soll.
     * @param jrp übergeordnetes Fenster
     * @param path Dateipfadname
     * @return Dateiname, in den geschrieben werden soll */
    public static File getSaveFilename (JRootPane jrp, String path) {
        File newFile;
        String newFilename;
        String defExt = ".pzl";
        JFileChooser jfco = new JFileChooser (FileSystemView.getFileSystemView().getDefaultDirectory());
        jfco.addChoosableFileFilter (new FileNameExtensionFilter ("Puzzle-Datei (*.pzl)", "pzl"));
        // Index 1 is the filter added above, because index 0 is the chooser's accept-all filter.
        jfco.setFileFilter (jfco.getChoosableFileFilters()[1]);
        jfco.setDialogTitle ("Puzzle-Zustand speichern");
        if (path != null) {
        	System.out.println (path);
        	jfco.setSelectedFile (new File (path+" "));
        }
        if (jfco.showSaveDialog (jrp) == JFileChooser.APPROVE_OPTION) {
            newFilename = jfco.getSelectedFile().getPath();
            // endsWith is case-sensitive: "stand" becomes "stand.pzl", but "stand.PZL" becomes
            // "stand.PZL.pzl".
            if (!newFilename.endsWith (defExt))
                newFilename += defExt;
            newFile = new File (newFilename);
            if (newFile.exists()) {
		        // No or closing the dialog returns null, so nothing is overwritten.
		        if (JOptionPane.showConfirmDialog (
		                jrp,
		                "Vorhandene Datei überschreiben?",
		                "Achtung!",
		                JOptionPane.YES_NO_OPTION,
		                JOptionPane.QUESTION_MESSAGE
		            ) != JOptionPane.YES_OPTION)
		            return null;
            }
        } else {
            // null means the user cancelled and no file should be written.
            return null;
        }
        return newFile;
    }

    /** Gibt die Datei zurück, die geöffnet werden soll.
     * @param jrp übergeordnetes Fenster
     * @param path Dateipfadname
     * @return Dateiname, der geöffnet werden soll */
    public static File getOpenFilename (JRootPane jrp, String path) {
        File newFile;
        JFileChooser jfco = new JFileChooser (FileSystemView.getFileSystemView().getDefaultDirectory());
        jfco.addChoosableFileFilter (new FileNameExtensionFilter("Puzzle-Datei (*.pzl)", "pzl"));
        // Index 1 selects the pzl filter; unlike saving, no extension is added here.
        jfco.setFileFilter (jfco.getChoosableFileFilters()[1]);
        jfco.setDialogTitle ("Puzzle-Zustand öffnen");
        if (path != null) {
        	System.out.println (path);
        	jfco.setSelectedFile (new File (path+" "));
        }
        if (jfco.showOpenDialog (jrp) == JFileChooser.APPROVE_OPTION) {
            newFile = jfco.getSelectedFile();
        } else {
            return null;
        }
        return newFile;
    }
}
