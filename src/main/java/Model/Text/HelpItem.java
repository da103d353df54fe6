package Model.Text;

/**
 * Eine Hilfeseite: Titel und Text.
 */
public class HelpItem {

    /**
     * Holds Unicode text, or codepage bytes as ISO-8859-1 chars once prepaireHelp has made it.
     */
    private final String title;
    private final String text;

    /**
     * Konstruktor
     *
     * @param title Titel der Seite
     * @param text  Text der Seite
     */
    public HelpItem(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
