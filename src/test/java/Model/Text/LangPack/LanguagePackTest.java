/*
 * Checks that checkAllLangNames writes slots 45 to 58 of each language's text. Slot 45 + j gets
 * the name of pack language j: its local name when both languages share a codepage, otherwise its
 * English name. Slots past the pack size become empty.
 */
package Model.Text.LangPack;

import static org.junit.Assert.assertEquals;

import Model.Text.Savers.LangPackSaverTest;

import org.junit.Test;

public class LanguagePackTest {

	@Test
	public void checkAllLangNamesClearsNameSlotsAndNamesEachLanguagePerCodepage() throws Exception {
		LanguagePack pack = LangPackSaverTest.buildPack();
		// Filling every name slot with "old" makes both the overwriting and the clearing visible.
		for (LanguagePackItem item : pack)
			for (int slot = 45; slot <= 58; slot++)
				item.getText().set(slot, "old");

		pack.checkAllLangNames();

		for (LanguagePackItem item : pack) {
			for (int j = 0; j < pack.size(); j++) {
				LanguagePackItem named = pack.get(j);
				boolean sameCodepage = named.getLangDef().getCodepage().equals(item.getLangDef().getCodepage());
				assertEquals(sameCodepage ? named.getLocalName() : named.getEngName(), item.getText().get(45 + j));
			}
			for (int slot = 45 + pack.size(); slot <= 58; slot++)
				assertEquals("", item.getText().get(slot));
		}
	}
}
