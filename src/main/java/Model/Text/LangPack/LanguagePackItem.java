package Model.Text.LangPack;

import Model.Exceptions.WrongParameterException;
import Model.Text.AquaHelp;
import Model.Text.AquaText;
import Model.Text.AquaVersionTexte;
import Model.Text.LangDef.LangDef;

/**
 * One language of a pack: its definition, a text resource and a help resource. localName starts
 * empty, while engName and langName start null.
 */
public class LanguagePackItem extends AquaVersionTexte {

    private AquaText text;
    private AquaHelp help;
    protected String langName;
    protected String engName;
    protected String localName = "";
    protected LangDef langDef;

    /**
     * Konstruktor.
     *
     * @param langDef Sprachinformationen
     * @param text    StringResource Sprachinformationen
     * @param help    StringResource mit den Hilfstexten
     */
    public LanguagePackItem(LangDef langDef, AquaText text, AquaHelp help) throws WrongParameterException {
        // A null LangDef is replaced by an empty one, which then fails the ISO check below. So a
        // null and an empty definition both end in WrongParameterException.
        if (langDef == null) {
            langDef = new LangDef();
        }
        if (langDef.getIsoCode().isEmpty() == false) {
            this.langDef = langDef;
            this.text = text;
            this.help = help;
            // text and help are both dereferenced here and must be non-null. The item version is
            // the higher of the two, e.g. text 102 and help 105 give 105.
            this.getVersion().set(Math.max(text.getVersion().get(), help.getVersion().get()));
        } else if (langDef.getIsoCode().isEmpty()) {
            throw new WrongParameterException("LangDef is empty");
        }
    }

    /**
     * Methode liefert die StringResource mit den sprachabhängigen Texten zurück.
     *
     * @return StringResource
     */
    public AquaText getText() {
        return text;
    }

    /**
     * Methode setzt die StringResource mit den sprachabhängigen Texten.
     *
     * @param text StringResource
     */
    public void setText(AquaText text) throws WrongParameterException {
            // No check is made despite the declared exception, and null is stored as given.
            this.text = text;
    }


    /**
     * Methode liefert die StringResource mit den Hilfstexten zurück.
     *
     * @return StringResource
     */
    public AquaHelp getHelp() {

        return help;
    }

    /**
     * Methode setzt die StringResource mit den Hilfstexten.
     *
     * @param help StringResource
     */
    public void setHelp(AquaHelp help) throws WrongParameterException {
            this.help = help;
    }

    /**
     * Methode liefert der Sprachnamen zurück
     *
     * @return Sprachnamen
     */
    public String getLangName() {
        return langName;
    }

    /**
     * Methode setzt der Sprachnamen
     *
     * @param langName Sprachnamen
     */
    public void setLangName(String langName) {
        this.langName = langName;
    }

    /**
     * Methode liefert den lokalen Sprachnamen zurück (Sprachname in der Sprache die beschrieben wird)
     *
     * @return lokaler Sprachname
     */
    public String getLocalName() {
        return this.localName;
    }

    /**
     * Methode setzt der lokalen Sprachnamen
     *
     * @param newName lokalen Sprachname
     */
    public void setLocalName(String newName) {
        this.localName = newName;
    }

    /**
     * Methode liefert den englischen Sprachnamen zurück
     *
     * @return Sprachnamen
     */
    public String getEngName() {
        return this.engName;
    }

    /**
     * Methode setzt der englischen Sprachnamen
     *
     * @param newName englischer Sprachname
     */
    public void setEngName(String newName) {
        this.engName = newName;
    }

    /**
     * Methode liefert die Sprachbeschreibung zurück.
     *
     * @return Sprachbeschreibung
     */
    public LangDef getLangDef() {
        return langDef;
    }

    /**
     * Methode setzt das Sprachinformationen.
     *
     * @param langDef Sprachinformationen
     */
    public void setLangDef(LangDef langDef) {
        this.langDef = langDef;
    }
}
