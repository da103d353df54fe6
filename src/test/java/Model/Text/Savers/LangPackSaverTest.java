/*
 * Round-trips language data through the savers. buildPack assembles a LanguagePack of six
 * languages, each with 84 texts and help prepared with the font chosen for its LangDef. The
 * assertSame helpers compare versions, names, texts and help entries item by item. The pack test
 * reads back through both LangPackSaver and LanguagePack, and also round-trips an empty pack; the
 * second test does the same for one text file and one help file.
 */
package Model.Text.Savers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Model.Device.AquaTypedVersion;
import Model.Text.AquaHelp;
import Model.Text.AquaText;
import Model.Text.HelpItem;
import Model.Text.HelpPrepairer;
import Model.Text.Font.AquaFont;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LangPackSaverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** iso, code page, language name, local name, English name */
	private static final String[][] LANGS = {
		{"DE", "1", "Deutsch", "Deutsch", "German"},
		{"GB", "1", "English", "English", "English"},
		{"FR", "1", "Francais", "Fran\u00e7ais", "French"},
		{"RU", "5", "Russian", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", "Russian"},
		{"TR", "2", "Turkish", "T\u00fcrk\u00e7e", "Turkish"},
		{"PL", "3", "Polish", "Polski", "Polish"},
	};

	/**
	 * A pack as the device takes it: six languages, 84 texts each, prepared help pages.
	 */
	public static LanguagePack buildPack() throws Exception {
		LanguagePack pack = new LanguagePack(203, 2);
		for (int l = 0; l < LANGS.length; l++) {
			String[] d = LANGS[l];
			LangDef def = new LangDef(d[0], 0, 2);
			def.getCodepage().set(Integer.parseInt(d[1]));
			AquaText text = new AquaText();
			// Text versions run from 100 to 105 and help versions from 110 to 115, one per
			// language, so an item read back in the wrong position fails the version checks.
			text.getVersion().set(100 + l);
			text.getVersion().setType(2);
			for (int i = 0; i < 84; i++)
				text.add(i == 7 ? "" : d[3] + " <" + i + "> & \u20ac");
			AquaHelp help = new AquaHelp();
			help.getVersion().set(110 + l);
			// The first help page is titled with the local name, and its body holds non-Latin-1
			// punctuation, a line break and markup characters; the second page has an empty body.
			help.add(new HelpItem(d[3], d[3] + " \u20ac 1 \u2013 2\u2026 " + d[4] + " " + d[4] + "\n& <3>"));
			help.add(new HelpItem("2", ""));
			AquaFont font = new AquaFont();
			// The font is loaded from the file that getFileNameByLangDef picks for this language,
			// and prepaireHelp uses it to build the help stored in the item.
			font.loadFontFromXml(AquaFont.getFileNameByLangDef(def));
			LanguagePackItem item = new LanguagePackItem(def, text, HelpPrepairer.prepaireHelp(help, font, def));
			item.setLangName(d[2]);
			item.setLocalName(d[3]);
			item.setEngName(d[4]);
			pack.add(item);
		}
		return pack;
	}

	private static void assertSameVersion(AquaTypedVersion expected, AquaTypedVersion actual) {
		assertEquals(expected.get(), actual.get());
		assertEquals(expected.getType(), actual.getType());
	}

	private static void assertSameText(AquaText expected, AquaText actual) {
		assertSameVersion(expected.getVersion(), actual.getVersion());
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++)
			assertEquals(expected.get(i), actual.get(i));
	}

	private static void assertSameHelp(AquaHelp expected, AquaHelp actual) {
		assertSameVersion(expected.getVersion(), actual.getVersion());
		// Besides titles and texts, the prepared flag must also survive the round trip.
		assertEquals(expected.isPrepaired(), actual.isPrepaired());
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			assertEquals(expected.get(i).getTitle(), actual.get(i).getTitle());
			assertEquals(expected.get(i).getText(), actual.get(i).getText());
		}
	}

	private static void assertSamePack(LanguagePack expected, LanguagePack actual) {
		assertSameVersion(expected.getVersion(), actual.getVersion());
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			LanguagePackItem e = expected.get(i);
			LanguagePackItem a = actual.get(i);
			assertEquals(e.getLangDef().getIsoCode(), a.getLangDef().getIsoCode());
			assertEquals(e.getLangDef().getCodepage(), a.getLangDef().getCodepage());
			assertEquals(e.getLangName(), a.getLangName());
			assertEquals(e.getLocalName(), a.getLocalName());
			assertEquals(e.getEngName(), a.getEngName());
			// The item's own version is compared by number only, not by type.
			assertEquals(e.getVersion().get(), a.getVersion().get());
			assertSameText(e.getText(), a.getText());
			assertSameHelp(e.getHelp(), a.getHelp());
		}
	}

	@Test
	public void writtenPackLoadsBackThroughSaverAndLanguagePack() throws Exception {
		LanguagePack pack = buildPack();
		String path = new File(tmp.getRoot(), "langs.pkg").getPath();
		// Every write and load uses one path inside the temporary folder, which the rule removes
		// after the test.
		LangPackSaver.writeToFile(path, pack);

		assertSamePack(pack, LangPackSaver.loadFromFile(path));

		// LanguagePack reads the file on its own path, so both loaders must agree with what the
		// saver wrote.
		LanguagePack loaded = new LanguagePack();
		loaded.loadFromFile(path);
		assertSamePack(pack, loaded);

		// a pack without languages
		LanguagePack empty = new LanguagePack(204, 2);
		// This overwrites the same file; a pack with no items must still load with its version and
		// a size of zero.
		LangPackSaver.writeToFile(path, empty);
		assertSamePack(empty, LangPackSaver.loadFromFile(path));
	}

	@Test
	public void lngAndHlpSaversGiveBackWhatTheyWrote() throws Exception {
		AquaText text = new AquaText();
		text.getVersion().set(205);
		text.getVersion().setType(1);
		// Every even index is empty; each odd one holds umlauts, markup characters and both quote
		// marks around the index.
		for (int i = 0; i < 84; i++)
			text.add(i % 2 == 0 ? "" : "\u00dcml\u00e4ut <&> \"" + i + "'");
		AquaHelp help = new AquaHelp();
		help.getVersion().set(102);
		help.getVersion().setType(1);
		// Here the prepared flag is set by hand rather than through prepaireHelp, and the type is
		// 1, where buildPack's texts use type 2.
		help.setPrepaired(true);
		help.add(new HelpItem("Titel & <1>", "Zeile 1\nZeile 2"));
		help.add(new HelpItem("", ""));

		String lng = new File(tmp.getRoot(), "de.lng").getPath();
		String hlp = new File(tmp.getRoot(), "de.hlp").getPath();
		AquaTextSaver.writeToFile(lng, text);
		AquaHelpSaver.writeToFile(hlp, help);

		assertSameText(text, AquaTextSaver.loadFromFile(lng));
		assertSameHelp(help, AquaHelpSaver.loadFromFile(hlp));
		// a file of the other kind is not taken
		assertNull(AquaHelpSaver.loadFromFile(lng));
	}
}
