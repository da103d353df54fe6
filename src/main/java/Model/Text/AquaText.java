package Model.Text;

import java.util.Vector;

/**
 * StringResource einer Sprache: die Textfelder des Geräts (84 je Sprache), in Geräte-Reihenfolge.
 */
public class AquaText extends AquaVersionTexte {

    private final Vector<String> texts = new Vector<String>();

    /**
     * Konstruktor
     */
    public AquaText() {
    }

    public void add(String text) {
        texts.add(text);
    }

    public String get(int index) {
        return texts.get(index);
    }

    public int size() {
        return texts.size();
    }

    /**
     * Methode ersetzt das Textfeld index; es muss schon vorhanden sein.
     *
     * @param index Nummer des Textfelds
     * @param text  neuer Text
     */
    public void set(int index, String text) {
        // Replaces only: an index at or past size() makes Vector throw
        // ArrayIndexOutOfBoundsException, so the fields must be added first.
        texts.set(index, text);
    }
}
