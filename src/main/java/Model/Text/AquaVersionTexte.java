package Model.Text;

import Model.Device.AquaTypedVersion;

/**
 * Basisklasse der versionierten Textresourcen (Texte, Hilfe, Sprachen eines Pakets).
 */
public class AquaVersionTexte {

    /**
     * Created with the object and final, so getVersion never returns null; callers change it in
     * place.
     */
    private final AquaTypedVersion version = new AquaTypedVersion();

    /**
     * Konstruktor
     */
    public AquaVersionTexte() {
    }

    /**
     * Methode liefert die Version zurück (nie null).
     *
     * @return Version mit Dateityp
     */
    public AquaTypedVersion getVersion() {
        return version;
    }
}
