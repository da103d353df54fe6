/*
 * Tests HelpPrepairer: help text is converted to single codepage bytes, carried as ISO-8859-1
 * chars, and wrapped to the display width of the codepage's font. The main test decodes the
 * prepared lines back through windows-1251. It checks that each line fits, that lines break only
 * between words, that a word wider than the display is cut, and that preparing an already prepared
 * help returns it unchanged. The other tests check that a codepage without a charset is refused
 * and that every device codepage has a font.
 */
package Model.Text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.Device.AquaCodepage;
import Model.Exceptions.AquaM300XMLParseException;
import Model.Exceptions.NotSupportedCodepageExceptions;
import Model.Text.Font.AquaFont;
import Model.Text.LangDef.LangDef;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HelpPrepairerTest {

	private static final String RU_WORDS = "\u0421\u043f\u0440\u0430\u0432\u043a\u0430 \u0434\u043b\u044f "
			+ "\u0438\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u044f \u0432\u043e\u0434\u044b: \u0448\u0430\u0433 1 "
			+ "\u0448\u0430\u0433 2 \u0448\u0430\u0433 3 \u0438 \u0449\u0438\u0442 \u0436\u0443\u043a \u043a\u043e\u043d\u0435\u0446";
	private static final String LONG_WORD = "\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428"
			+ "\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428\u0428";

	private static LangDef lang(String iso, int codepage) throws Exception {
		LangDef def = new LangDef(iso, 0, 2);
		def.getCodepage().set(codepage);
		return def;
	}

	private static AquaFont font(LangDef def) throws Exception {
		AquaFont font = new AquaFont();
		font.loadFontFromXml(AquaFont.getFileNameByLangDef(def));
		return font;
	}

	/**
	 * Adds up the font's width for each char, in the same units as getLineWidth.
	 */
	private static int width(String line, AquaFont font) {
		int w = 0;
		for (char c : line.toCharArray())
			w += font.getCharWidth(c);
		return w;
	}

	/**
	 * Reverses the prepared form: each char becomes its codepage byte again, and the bytes are
	 * decoded with the given charset.
	 */
	private static String decode(String prepaired, Charset cs) {
		return new String(prepaired.getBytes(StandardCharsets.ISO_8859_1), cs);
	}

	@Test
	public void helpIsWrappedToDisplayWidthInCodepageBytes() throws Exception {
		LangDef ru = lang("RU", AquaCodepage.AQUA_CODEPAGE_CYRILLIC);
		AquaFont font = font(ru);
		Charset cp1251 = Charset.forName("windows-1251");
		AquaHelp help = new AquaHelp();
		// The version must carry over into the prepared copy.
		help.getVersion().set(104);
		help.add(new HelpItem("\u0421\u043f\u0440\u0430\u0432\u043a\u0430", RU_WORDS + "\n\n" + LONG_WORD));

		AquaHelp result = HelpPrepairer.prepaireHelp(help, font, ru);

		assertTrue(result.isPrepaired());
		assertFalse(help.isPrepaired());
		assertEquals(104, result.getVersion().get());
		// every char is one windows-1251 byte
		assertEquals(new String("\u0421\u043f\u0440\u0430\u0432\u043a\u0430".getBytes(cp1251), StandardCharsets.ISO_8859_1),
				result.get(0).getTitle());
		String[] lines = result.get(0).getText().split("\n", -1);
		// The "\n\n" in the text produces the first empty line, which separates the paragraph from
		// the long word.
		int blank = java.util.Arrays.asList(lines).indexOf("");
		assertTrue("paragraph needs several lines", blank > 1);
		StringBuilder words = new StringBuilder();
		StringBuilder longWord = new StringBuilder();
		for (int i = 0; i < lines.length; i++) {
			// No line, including the cut pieces, may be wider than the display.
			assertTrue(lines[i], width(lines[i], font) <= font.getLineWidth());
			if (i < blank) {
				// Rejoining the paragraph lines with single spaces must give back the original
				// text, so breaks fall only where one space was dropped.
				words.append(i > 0 ? " " : "").append(decode(lines[i], cp1251));
				// a line ends only where the next word would not fit
				if (i + 1 < blank)
					assertTrue(width(lines[i] + " " + lines[i + 1].split(" ")[0], font) > font.getLineWidth());
			} else {
				// The pieces of the long word are joined without spaces, because it is cut
				// mid-word.
				longWord.append(decode(lines[i], cp1251));
			}
		}
		assertEquals(RU_WORDS, words.toString());
		assertEquals(LONG_WORD, longWord.toString());
		// More than two entries after the blank line means at least two pieces of the long word.
		assertTrue("a word wider than the display is cut", lines.length > blank + 2);

		// Help that is already prepared is returned as the same object.
		assertSame(result, HelpPrepairer.prepaireHelp(result, font, ru));
	}

	@Test
	public void codepageWithoutCharsetIsRefused() throws Exception {
		LangDef unknown = lang("XX", AquaCodepage.AQUA_CODEPAGE_UNKNOW);
		AquaHelp help = new AquaHelp();
		help.add(new HelpItem("t", "x"));
		try {
			// the font falls back to the western one, the charset can't
			HelpPrepairer.prepaireHelp(help, font(unknown), unknown);
			fail("unknown code page prepared");
		} catch (NotSupportedCodepageExceptions expected) {
		}
	}

	@Test
	public void everyDeviceCodepageHasAFontAndAMissingOneIsAnError() throws Exception {
		// Covers every codepage from the western one through the Arabic one.
		for (int cp = AquaCodepage.AQUA_CODEPAGE_WESTEUROPE; cp <= AquaCodepage.AQUA_CODEPAGE_ARABIAN; cp++) {
			AquaFont font = font(lang("DE", cp));
			assertTrue(font.getLineWidth() > 0);
			// The fonts are proportional, so W must be wider than i.
			assertTrue(font.getCharWidth('W') > font.getCharWidth('i'));
		}
		try {
			// A missing font file is reported as an XML parse exception.
			new AquaFont().loadFontFromXml("Model/Text/Font/none.xml");
			fail("missing font loaded");
		} catch (AquaM300XMLParseException expected) {
		}
	}
}
