package Model.Text.LangPack;

import Model.Device.AquaCodepage;
import Model.Device.AquaTypedVersion;
import Model.Exceptions.NotSupportedFileVersionException;
import Model.Text.AquaText;
import Model.Text.LangDef.LangDef;
import Model.Text.Savers.LangPackSaver;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;

/**
 * Klasse beschreibt ein "VWB" Languagepack.
 */
public class LanguagePack implements List<LanguagePackItem> {

    /**
     * All List operations forward to this Vector, so order, duplicates and null items follow
     * Vector rules.
     */
    private Vector<LanguagePackItem> langs;
    /**
     * Starts as version 100, type 2 unless a constructor or setter replaces it.
     */
    private AquaTypedVersion version;

    /*
     * Defaul Dateiversion
     */
    private static final int DEFAULT_VERSION = 100;
    /*
     * Default Dateityp
     */
    private static final int DEFAULT_TYPE = 2;

    /*
     * Starteintrag in die StringResource mit den Langnamen
     */
    protected static int LANG_NR_FIRST = 45;
    /*
     * Endeintrag in die StringResource mit den Langnamen
     */
    protected static int LANG_NR_LAST = 58;

    /**
     * Konstruktor
     */
    public LanguagePack() {
        init();
    }

    /**
     * Konstruktor
     *
     * @param version Dateiversion
     */
    public LanguagePack(AquaTypedVersion version) {
        init();
        // Replaces the default object entirely. The given instance is stored as passed, and null
        // is not rejected.
        this.version = version;
    }

    /**
     * Konstruktor
     *
     * @param version Dateiversion
     * @param type    Dateityp
     */
    public LanguagePack(int version, int type) {
        // init first creates the default version object, which the two setters below then change
        // in place.
        init();
        this.version.set(version);
        this.version.setType(type);
    }

    private void init() {
        langs = new Vector<LanguagePackItem>();
        version = new AquaTypedVersion();
        version.set(DEFAULT_VERSION);
        version.setType(DEFAULT_TYPE);
    }

    /**
     * Methode im File ein Languagepack und die enthaltenen
     * StringResourcen.
     *
     * @param fileName Dateipfad
     * @throws IOException
     */
    public void loadFromFile(String fileName) throws IOException {
        try {
            LangPackSaver.loadFromFile(fileName, this);
        } catch (NotSupportedFileVersionException ex) {
            // The version error is rethrown as an IOException with the original as its cause, so
            // callers handle only one exception type.
            throw new IOException(ex.getMessage(), ex);
        }
    }

    @Override
    public int size() {
        return langs.size();
    }

    @Override
    public boolean isEmpty() {
        return langs.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return langs.contains(o);
    }

    @Override
    public Iterator<LanguagePackItem> iterator() {
        return langs.iterator();
    }

    @Override
    public Object[] toArray() {
        return langs.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return langs.toArray(a);
    }

    @Override
    public boolean add(LanguagePackItem e) {
        return langs.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return langs.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return langs.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends LanguagePackItem> c) {
        return langs.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<? extends LanguagePackItem> c) {
        return langs.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return langs.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return langs.retainAll(c);
    }

    @Override
    public void clear() {
        langs.clear();
    }

    @Override
    public LanguagePackItem get(int index) {
        return langs.get(index);
    }

    @Override
    public LanguagePackItem set(int index, LanguagePackItem element) {
        return langs.set(index, element);
    }

    @Override
    public void add(int index, LanguagePackItem element) {
        langs.add(index, element);
    }

    @Override
    public LanguagePackItem remove(int index) {
        return langs.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return langs.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return langs.lastIndexOf(o);
    }

    @Override
    public ListIterator<LanguagePackItem> listIterator() {
        return langs.listIterator();
    }

    @Override
    public ListIterator<LanguagePackItem> listIterator(int index) {
        return langs.listIterator(index);
    }

    @Override
    public List<LanguagePackItem> subList(int fromIndex, int toIndex) {
        return langs.subList(fromIndex, toIndex);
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

    /**
     * Methode setzt die Version.
     *
     * @param majorVersion major Version
     * @param minorVersion minor Vesion
     */
    public void setVersion(int majorVersion, int minorVersion) {
        this.version.set(majorVersion, minorVersion);
    }

    /**
     * Methode setzt die Version.
     *
     * @param majorVersion major Version
     * @param minorVersion minor Vesion
     * @param type         Dateityp
     */
    public void setVersion(int majorVersion, int minorVersion, int type) {
        this.version.set(majorVersion, minorVersion);
        this.version.setType(type);
    }

    /**
     * Methode erzeugt ein Set mit den Codepages, die in den
     * LangDef der LangPackItems verwendet werden.
     *
     * @return Set mit den Codepages
     */
    public Set<AquaCodepage> getCodepagesSet() {
        // Duplicate codepages collapse according to AquaCodepage equals and hashCode. Items
        // without a LangDef or codepage add nothing, and an empty pack gives an empty set.
        HashSet<AquaCodepage> result = new HashSet<AquaCodepage>();
        if (langs.size() > 0) {
            LangDef langDef = null;
            AquaCodepage codepage = null;
            for (int i = 0; i < langs.size(); i++) {
                langDef = langs.get(i).getLangDef();
                if (langDef != null) {
                    codepage = langDef.getCodepage();
                    if (codepage != null) {
                        result.add(codepage);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Methode erzeugt ein Int-Array mit den Codepages.
     * die in den LangDef der verwendeten LangPack-Items
     * enthalten sind.
     *
     * @return Int-Array mit den Codepages der LangPackItems
     * @deprecated
     */
    @Deprecated
    public int[] getCodepages() {
        // Returns null, not an empty array, when the pack has no items. There is one slot per item
        // in list order, duplicates included. A slot whose item has no LangDef or codepage keeps
        // the int default 0.
        int[] result = null;
        if (langs.size() > 0) {
            LangDef langDef = null;
            AquaCodepage codepage = null;
            result = new int[langs.size()];
            for (int i = 0; i < langs.size(); i++) {
                langDef = langs.get(i).getLangDef();
                if (langDef != null) {
                    codepage = langDef.getCodepage();
                    if (codepage != null) {
                        result[i] = codepage.get();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Methode erzeugt eine Map mit den enthaltenen
     * <code>LangDef</code>, nach ISO-Code.
     *
     * @return Map mit den enthaltenen LangDef
     */
    public HashMap<String, LangDef> getLanguages() {
        // Null items, items without a LangDef and items with an empty ISO code are skipped. If two
        // items share an ISO code, the later one in the list wins.
        HashMap<String, LangDef> result = new HashMap<String, LangDef>();
        for (int i = 0; i < langs.size(); i++) {
            LanguagePackItem item = langs.get(i);
            if (item != null) {
                LangDef langDef = item.getLangDef();
                if (langDef != null && !langDef.getIsoCode().isEmpty()) {
                    result.put(langDef.getIsoCode(), langDef);
                }
            }
        }
        return result;
    }

    /**
     * Methode erzeugt eine Map mit den enthaltenen
     * LangPackItems, nach ISO-Code.
     *
     * @return Map mit den enthaltenen LangPackItems
     */
    public HashMap<String, LanguagePackItem> getItemsMap() {
        // Same filtering and duplicate rule as getLanguages, but maps each code to the item
        // itself.
        HashMap<String, LanguagePackItem> result = new HashMap<String, LanguagePackItem>();
        for (int i = 0; i < langs.size(); i++) {
            LanguagePackItem item = langs.get(i);
            if (item != null) {
                LangDef langDef = item.getLangDef();
                if (langDef != null && !langDef.getIsoCode().isEmpty()) {
                    result.put(langDef.getIsoCode(), item);
                }
            }
        }
        return result;
    }

    /**
     * Methode loescht alle einstellbaren Sprachnamen von dem übergebenen LangPackItem.
     *
     * @param langItem LangPackItem das eine StringResource enthaelt
     */
    protected static void clearLangNames(LanguagePackItem langItem) {
        if (langItem != null) {
            AquaText itemText = langItem.getText();
            if (itemText != null) {
                // Slots 45 through 58 inclusive, fourteen entries, are blanked in this item's
                // text.
                for (int i = LANG_NR_FIRST; i <= LANG_NR_LAST; i++) {
                    itemText.set(i, "");
                }
            }
        }
    }

    /**
     * Methode loescht alle eingestellen Sprachnamen in allen StringResourcen.
     */
    protected void clearAllLangNames() {
        for (LanguagePackItem item : langs) {
            clearLangNames(item);
        }
    }

    /**
     * Methode setzt alle Sprachamen für eine LangePack.
     */
    public void checkAllLangNames() {
        // Löschen aller Einträge in Aquas
        clearAllLangNames();

        // All slots were blanked first. Items skipped here for lacking a LangDef, codepage or
        // English name therefore leave their slot empty in every text.
        for (int i = 0; i < langs.size(); i++) {
            LanguagePackItem item = get(i);
            if (item != null) {
                LangDef langDef = item.langDef;
                if (langDef != null) {
                    AquaCodepage codepage = langDef.getCodepage();
                    if (codepage != null) {
                        String locName = item.getLocalName();
                        String engName = item.getEngName();
                        // A name is written only when the item has an English name. A missing
                        // local name falls back to the English one, because setLangName ignores
                        // empty names.
                        if (engName.isEmpty() == false) {
                            if (locName.isEmpty()) {
                                locName = engName;
                            }
                            setLangName(i, locName, engName, codepage);
                        }
                    }
                }
            }
        }
    }

    /**
     * Methode setzt einen Namen fuer eine Sprache in jeder StringResource aus der LangePack.
     *
     * @param langNr    Listenindex der Sprache fuer die der Namen hinterlegt werden soll
     * @param localName Name der Sprache in Landessprache
     * @param engName   Name der Sprache in englisch
     * @param codepage  Codepage fuer die der Namen hinterlegt werden soll (der Namen wird nur in der StringResource hinterlegt, die dieses Codepage hat)
     */
    public void setLangName(int langNr, String localName, String engName, AquaCodepage codepage) {
        // Out-of-range indices, a null codepage and empty names return silently and leave all
        // texts unchanged.
        if (langNr < 0 || langNr >= langs.size()) {
            return;
        }

        if (codepage == null || engName.isEmpty() || localName.isEmpty()) {
            return;
        }

        // Every item's text gets the name of language langNr at slot LANG_NR_FIRST + langNr, e.g.
        // index 2 goes to slot 47. Index 13 reaches slot 58, the last one cleared by
        // clearLangNames.
        for (int i = 0; i < langs.size(); i++) {
            LanguagePackItem item = get(i);
            if (item != null) {
                AquaText itemText = item.getText();
                if (itemText != null) {
                    // The item being named also stores both names, but only if it has a text. An
                    // item without a text is skipped entirely.
                    if (i == langNr) {
                        item.setEngName(engName);
                        item.setLocalName(localName);
                    }
                    LangDef itemLangDef = item.getLangDef();
                    if (itemLangDef != null) {
                        AquaCodepage itemCodepage = itemLangDef.getCodepage();
                        if (itemCodepage != null) {
                            // Texts whose codepage equals the named language's codepage get the
                            // local name, and all others get the English name. Items without a
                            // LangDef or codepage get nothing written.
                            if (itemCodepage.equals(codepage)) {
                                itemText.set(LANG_NR_FIRST + langNr, localName);
                            } else {
                                itemText.set(LANG_NR_FIRST + langNr, engName);
                            }
                        }
                    }
                }
            }
        }
    }
}
