package rallemex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Beinhaltet einen einzelnen Spielzug und das Undo-Feature.
 */
public class Move {

    /** Liste der gemachten Spielzüge */
    public static ArrayList<Move> undoList = new ArrayList<>();

    /** Anzahl der bereits abgearbeiteten Züge */
    public static int counter = 0;

    /** x1 BEGIN - vom x */
    public int fromX;
    /** y1 BEGIN - vom y */
    public int fromY;

    /** x2 ZIEL - zum x */
    public int toX;  
    /** y2 ZIEL - zum y */
    public int toY; 
    
    /** Stein, der sich bewegt hat */
    public int nr; 
    
    /** Konstruktor
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param num */
    public Move(int x1, int y1, int x2, int y2, int num) {
	fromX = x1;
	fromY = y1;
	toX = x2;
	toY = y2;
	nr = num;
    }

    /** Schreibe ein Move in die Datei
     * @param f */
    private void writeMove(FileOutputStream f) throws IOException {
	    // Coordinates are stored one lower and readMove adds the one back, while nr is stored as
	    // is; each record is five shorts, 10 bytes.
	    writeShort (fromX-1, f);
	    writeShort (fromY-1, f);
	    writeShort (toX-1, f);
	    writeShort (toY-1, f);
	    writeShort (nr, f);
    }
    
    /** Lese ein Move aus dem Puffer
     * @param b */
    private static Move readMove (ByteBuffer b) {
    	// Java evaluates arguments left to right, so the shorts are read in the same order
    	// writeMove wrote them. Each value must fit a signed 16-bit short to come back unchanged.
    	return new Move (
    		b.getShort ()+1,
    		b.getShort ()+1,
    		b.getShort ()+1,
    		b.getShort ()+1,
    		b.getShort ()
    	);
    }
    
    /** Entfernt alle Züge hinter dem aktuellen Zählerstand */
    public static void shrinkList() {
        // Removing at index counter drops every entry from counter on; for example, size 5 and
        // counter 3 removes entries 3 and 4. Nothing happens when counter is at least the size.
        while (undoList.size() > counter) {
            undoList.remove(counter);
        }
    }

    /** Schreibe einen short
     * @param x
     * @param ow 
     * @throws java.io.IOException */
    public static void writeShort (int x, FileOutputStream ow) throws IOException {
        // Low byte first, matching the little-endian reading in open; only the lower 16 bits are
        // kept.
        byte[] cbuf = { (byte) (x & 0xff), (byte) ((x >>> 8) & 0xff) };
        ow.write (cbuf);
    }

    /** Schreibe einen int
     * @param i Wert
     * @param ow Stream */
    private static void writeInt (int i, FileOutputStream ow) throws IOException {
        // Low byte first, like writeShort.
        byte[] cbuf = { (byte) i, (byte) (i >>> 8), (byte) (i >>> 16), (byte) (i >>> 24) };
        ow.write (cbuf);
    }
    
    /** Puzzle-Zustand speichern */
    public static IOException save (File f) {
    	try (FileOutputStream fos = new FileOutputStream(f)) {
    		writeShort (Proc.spieltyp+1, fos);
    		writeInt (undoList.size (), fos);
    		writeInt (counter, fos);
    		for (Move move : undoList)
    			move.writeMove (fos);
			fos.close ();
    		return null;
    	}
    	catch (IOException x) {
    		return x;
    	}
    }
    
    /** Puzzle-Zustand laden */
    public static IOException open (File f) {
		// Ten bytes hold the header and also exactly one move record, so the buffer is reused
		// below.
		byte buf[] = new byte[2+4+4]; //spieltyp, L, counter
		ByteBuffer bb = ByteBuffer.wrap (buf);
		// Must match the low-byte-first order of writeShort and writeInt.
		bb.order (ByteOrder.LITTLE_ENDIAN);
    	try (FileInputStream fis = new FileInputStream(f)) {
    		fis.read (buf, 0, buf.length);
    		int num = bb.getShort ();
    		// Undoes the plus one written by save.
    		JStonePanel.parent.setzeSpielTyp (num - 1);
    		JStonePanel.initializePositions ();
    		JStonePanel.initializeSizes ();
    		int length = bb.getInt ();
    		int steps = bb.getInt ();
    		for (int i=0; i<length; i++) {
    			// Each move is read into the start of the buffer, so the position must go back to
    			// 0 first.
    			bb.rewind ();  
    			fis.read (buf, 0, 10); // für jeden Move im puffer
    			undoList.add (readMove(bb));
    		}
			fis.close ();
    		// initialisiere Counter und Puzzle-Zustand
    		counter = 0;
    		// Each pass takes the start square of the move at index counter; this loop does not
    		// change counter itself.
    		for (int i=0; i<steps; i++) {
    			JStonePanel.xAlt = undoList.get(counter).fromX;
    			JStonePanel.yAlt = undoList.get(counter).fromY;
    			JStonePanel.zielschritt(false);
    		}
    		return null;
    	}
    	catch (IOException x) {
    		return x;
    	}
    }

   
}
