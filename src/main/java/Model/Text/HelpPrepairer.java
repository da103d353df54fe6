package Model.Text;

import Model.Exceptions.NotSupportedCodepageExceptions;
import Model.Text.Font.AquaFont;
import Model.Text.LangDef.LangDef;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Bereitet Hilfeseiten für das Gerät vor: jedes Zeichen wird zum Byte der Codepage der Sprache
 * (als ISO-8859-1 Zeichen gehalten, so schreibt sendPrepairedHelp sie) und die Texte werden mit
 * den Zeichenbreiten der Geräteschrift auf die Displaybreite umbrochen.
 */
public class HelpPrepairer {

    private HelpPrepairer() {
    }

    /**
     * Methode erzeugt die vorbereitete Hilfe. Eine schon vorbereitete Hilfe wird unverändert
     * zurückgegeben.
     *
     * @param help    Hilfe mit Unicode-Texten
     * @param font    Geräteschrift der Codepage der Sprache
     * @param langDef Sprache (ihre Codepage)
     * @return neue Hilfe, als vorbereitet markiert
     * @throws NotSupportedCodepageExceptions wenn es für die Codepage keinen Zeichensatz gibt
     */
    public static AquaHelp prepaireHelp(AquaHelp help, AquaFont font, LangDef langDef) throws NotSupportedCodepageExceptions {
        if (help.isPrepaired()) {
            return help;
        }
        Charset charset;
        try {
            // The codepage name must be a Java charset name. An unknown, malformed or null name
            // throws IllegalArgumentException.
            charset = Charset.forName(langDef.getCodepage().getCodepageName());
        } catch (IllegalArgumentException ex) {
            throw new NotSupportedCodepageExceptions("Codepage " + langDef.getCodepage().get() + " is not supported", ex);
        }

        AquaHelp result = new AquaHelp();
        // Version and type are copied so that the prepared help keeps the version of its source.
        result.getVersion().set(help.getVersion().get());
        result.getVersion().setType(help.getVersion().getType());
        for (int i = 0; i < help.size(); i++) {
            String title = toCodepage(help.get(i).getTitle(), charset);
            // Converted before wrapping because the widths are looked up by codepage byte. The
            // title is converted but not wrapped.
            String text = toCodepage(help.get(i).getText(), charset);
            result.add(new HelpItem(title, wrap(text, font)));
        }
        result.setPrepaired(true);
        return result;
    }

    /**
     * Zeichen, die die Codepage nicht kennt, werden zu '?'.
     */
    private static String toCodepage(String text, Charset charset) {
        // Decoding as ISO-8859-1 turns each byte into exactly one char of the same value, so bytes
        // and their order are kept.
        return new String(text.getBytes(charset), StandardCharsets.ISO_8859_1);
    }

    /**
     * Bricht jeden Absatz an Leerzeichen um, so dass keine Zeile breiter als die Displayzeile ist;
     * ein Wort, das allein nicht passt, wird zwischen Zeichen getrennt. Zeilenende ist '\n'.
     */
    private static String wrap(String text, AquaFont font) {
        StringBuilder out = new StringBuilder();
        // Limit -1 keeps trailing empty paragraphs, so blank lines and a closing line break
        // survive.
        for (String paragraph : text.split("\r\n|\r|\n", -1)) {
            StringBuilder line = new StringBuilder();
            // Runs of spaces become one. Leading spaces give an empty first word, which adds
            // nothing.
            for (String word : paragraph.split(" +")) {
                // The width includes the joining space. With a line width of 20 and 6 px per char,
                // "ab cd" needs 30, so it becomes "ab\ncd".
                if (line.length() > 0 && width(line + " " + word, font) > font.getLineWidth()) {
                    out.append(line).append('\n');
                    line.setLength(0);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                for (int i = 0; i < word.length(); i++) {
                    // A word wider than the line is split between chars. A single char wider than
                    // the line still gets a line of its own, because the check needs a non-empty
                    // line.
                    if (line.length() > 0 && width(line.toString() + word.charAt(i), font) > font.getLineWidth()) {
                        out.append(line).append('\n');
                        line.setLength(0);
                    }
                    line.append(word.charAt(i));
                }
            }
            // Every paragraph ends with '\n', including the last one.
            out.append(line).append('\n');
        }
        // Cuts only the final '\n'. Empty text gives out "\n" and so an empty result.
        return out.substring(0, out.length() - 1);
    }

    private static int width(String line, AquaFont font) {
        int result = 0;
        for (int i = 0; i < line.length(); i++) {
            result += font.getCharWidth(line.charAt(i));
        }
        return result;
    }
}
