package Model.Text.LangPack;

/**
 * Eintrag aus dem PropertyImput-Dialog: Schlüssel und Beschreibung.
 */
public class PropEntry {

    /**
     * Both are fixed at construction; neither is checked for null.
     */
    private final String key;
    private final String description;

    /**
     * Konstruktor
     *
     * @param key         Schlüssel
     * @param description Beschreibung
     */
    public PropEntry(String key, String description) {
        this.key = key;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getDescription() {
        return description;
    }
}
