package Model.Text;

import java.util.Vector;

/**
 * Hilfeseiten einer Sprache. Vorbereitet (prepaired) heißt: Zeilen auf die Displaybreite
 * umbrochen und jedes Zeichen ein Byte der Codepage der Sprache (als ISO-8859-1 Zeichen).
 */
public class AquaHelp extends AquaVersionTexte {

    private final Vector<HelpItem> items = new Vector<HelpItem>();
    /**
     * Set only on the result of prepaireHelp, which returns a help marked prepaired unchanged, so
     * its texts are never converted or wrapped twice.
     */
    private boolean prepaired = false;

    /**
     * Konstruktor
     */
    public AquaHelp() {
    }

    public void add(HelpItem item) {
        items.add(item);
    }

    public HelpItem get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean isPrepaired() {
        return prepaired;
    }

    public void setPrepaired(boolean prepaired) {
        this.prepaired = prepaired;
    }
}
