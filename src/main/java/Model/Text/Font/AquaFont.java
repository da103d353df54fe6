package Model.Text.Font;

import Model.Device.AquaCodepage;
import Model.Exceptions.AquaM300XMLParseException;
import Model.Text.LangDef.LangDef;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Zeichenbreiten der Geräteschrift einer Codepage und die Breite einer Displayzeile (Pixel).
 * Eine XML-Beschreibung je Codepage liegt als Resource neben dieser Klasse:
 * {@code <Font LineWidth=".." DefaultWidth=".."><Char Code="byte" Width=".."/>...</Font>}.
 */
public class AquaFont {

    private static final String FONT_PATH = "Model/Text/Font/";
    private static final String FONT_EXT = ".xml";

    private final int[] widths = new int[256];
    private int lineWidth = 0;

    /**
     * Konstruktor. Leere Schrift, bis loadFontFromXml sie füllt.
     */
    public AquaFont() {
    }

    /**
     * Methode liefert den Resourcennamen der Schrift für die Codepage der Sprache. Eine unbekannte
     * Codepage bekommt, wie die Fontliste im Gerät, die westeuropäische Schrift.
     *
     * @param langDef Sprachbeschreibung
     * @return Resourcenname der Schrift
     */
    public static String getFileNameByLangDef(LangDef langDef) {
        String name = AquaCodepage.getCodepageName(langDef.getCodepage().get());
        if (name.equals(AquaCodepage.AQUA_CODEPAGE_UNKNOW_STRING)) {
            name = AquaCodepage.AQUA_CODEPAGE_WESTEUROPE_STRING;
        }
        return FONT_PATH + name + FONT_EXT;
    }

    /**
     * Methode lädt die Schrift aus der Resource fileName (Klassenpfad).
     *
     * @param fileName Resourcenname, z.B. von getFileNameByLangDef
     * @throws AquaM300XMLParseException fehlende oder fehlerhafte Beschreibung
     */
    public void loadFontFromXml(String fileName) throws AquaM300XMLParseException {
        // Looked up through the class loader, so the name is a classpath path without a leading
        // slash, as FONT_PATH is.
        InputStream is = AquaFont.class.getClassLoader().getResourceAsStream(fileName);
        if (is == null) {
            throw new AquaM300XMLParseException("Font not found: " + fileName);
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Keeps the parser from loading an external DTD named in the file. A parser without
            // this feature throws ParserConfigurationException, which is reported as a read error.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.setExpandEntityReferences(false);
            Element root = factory.newDocumentBuilder().parse(is).getDocumentElement();
            int defaultWidth = Integer.parseInt(root.getAttribute("DefaultWidth"));
            // Filled first so that every byte without a Char entry gets DefaultWidth. A Code
            // listed twice keeps the last width.
            java.util.Arrays.fill(widths, defaultWidth);
            NodeList chars = root.getElementsByTagName("Char");
            for (int i = 0; i < chars.getLength(); i++) {
                Element c = (Element) chars.item(i);
                // A Code outside 0..255 is folded in by & 0xFF instead of throwing (256 lands on
                // 0). A missing attribute is the empty string and fails parseInt.
                widths[Integer.parseInt(c.getAttribute("Code")) & 0xFF] = Integer.parseInt(c.getAttribute("Width"));
            }
            // Read last, so when an earlier step fails, widths may already hold new values while
            // lineWidth keeps its old one.
            lineWidth = Integer.parseInt(root.getAttribute("LineWidth"));
        } catch (ParserConfigurationException | SAXException | IOException | NumberFormatException ex) {
            // A bad number is reported the same way as malformed XML.
            throw new AquaM300XMLParseException("Font '" + fileName + "' can't be read", ex);
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                // nur gelesen
            }
        }
    }

    /**
     * @param c ein Byte der Codepage als ISO-8859-1 Zeichen
     * @return Breite des Zeichens in Pixel
     */
    public int getCharWidth(char c) {
        // Only the low byte picks the width, so a char above 255 gets the width of its low byte;
        // the text must already hold codepage bytes as chars 0..255.
        return widths[c & 0xFF];
    }

    /**
     * @return Breite einer Displayzeile in Pixel
     */
    public int getLineWidth() {
        return lineWidth;
    }
}
