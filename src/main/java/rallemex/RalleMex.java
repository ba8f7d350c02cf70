package rallemex;

/**
 * Klasse zum Aufruf von rallemex ohne Extras.
 */
public class RalleMex {

    /**
     * Startet das Programm
     * @param args Auf der Kommandozeile angegebene Parameter
     */
    public static void main (String[] args) {
        // Passes the command-line arguments unchanged to JFschieb2.main.
        JFschieb2.main (args);
    }
}
