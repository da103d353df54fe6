package Model.Text.LangDef;

import Model.Device.AquaCodepage;
import Model.Device.AquaTypedVersion;
import Model.Exceptions.WrongParameterException;

/**
 * Klasse speichert die Beschreibung einer Sprache
 */
public class LangDef {

    /**
     * An instance made with the no-argument constructor has an empty ISO code, which
     * LanguagePackItem rejects. The setters make no checks, so they can bring back an empty code
     * or a null version.
     */
    private String iso;
    private AquaCodepage codepage;
    private AquaTypedVersion version;

    protected void init() {
        iso = "";
        version = new AquaTypedVersion();
        codepage = new AquaCodepage();
    }

    public LangDef() {
        init();
    }

    /**
     * Konstruktor
     * @param iso Iso-Code
     */
    public LangDef(String iso, AquaTypedVersion version) throws WrongParameterException {
        // A null iso fails here with a NullPointerException before any field is set.
        if (iso.isEmpty()) {
            throw new WrongParameterException("ISO Code is empty");
        }
        if (version == null) {
            throw new WrongParameterException("Version is empty");
        }
        // init runs only after both checks pass. It then has iso and version overwritten, so only
        // the codepage keeps its default.
        init();
        this.iso = iso;
        this.version = version;
    }

    /**
     * Konstruktor
     * @param iso Iso-Code
     */
    public LangDef(String iso, int version, int type) throws WrongParameterException {
        this(iso, new AquaTypedVersion(version, type));
    }

    /**
     * Methode liefert das VWB Codepage zurueck.
     * @return Codepage
     */
    public AquaCodepage getCodepage() {
        return codepage;
    }

    /**
     * Methode setzt das VWB Codepage.
     * @param codepage Codepage
     */
    public void setCodepage(AquaCodepage codepage) {
        this.codepage = codepage;
    }

    /**
     * Methode liefert den Iso-Code zurueck.
     * @return Iso-Code
     */
    public String getIsoCode() {
        return this.iso;
    }

    /**
     * Methode setzt den Iso-Code.
     * @param iso Iso-Code
     */
    public void setIsoCode(String iso) {
        this.iso = iso;
    }

    /**
     * Methode liefert die Version zurück.
     *
     * @return Version
     */
    public AquaTypedVersion getVersion() {
        return this.version;
    }

    /**
     * Methode setzt die Version.
     *
     * @param version Version
     */
    public void setVersion(AquaTypedVersion version) {
        this.version = version;
    }
}
