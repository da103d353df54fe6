package Model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.Exceptions.NoAquaM300FileException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XmlDataSaverTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	private static <T extends AbsMessung> T messung(T m, int nr, String name, String date, double[]... werte)
			throws Exception {
		m.setNr(nr);
		m.setStringDate(name);
		m.setDate(FORMAT.parse(date));
		for (double[] w : werte)
			m.addWert(w[0], w[1], w[2]);
		return m;
	}

	private File write(String xml) throws Exception {
		File f = folder.newFile();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void saveThenOpenGivesTheSameMeasurementsAndCustomer() throws Exception {
		AquaM300Messung aq = new AquaM300Messung();
		aq.setDate(FORMAT.parse("05.03.2024 14:15:16"));
		aq.setKundenFirma("Müller & Söhne <GmbH>");
		aq.setKundenStrasse("Hauptstraße 1\"a\"");
		aq.setKundenPlz("01234");
		aq.setKundenOrt("Köln");
		aq.getH2_List().add(messung(new H2Messung(), 7, "Becken 1", "01.02.2024 08:00:00",
				new double[] { 21.5, 7.01, 28.25 }, new double[] { -0.5, 6.999999999999, 1e-9 }));
		aq.getH2_List().add(messung(new H2Messung(), 3, "Becken 2", "29.02.2024 23:59:59"));
		aq.getGeo_List().add(messung(new GeoMessung(), 12, "Quelle", "31.12.2023 00:00:01",
				new double[] { 12.0, 1450.0, 1380.5 }));
		aq.getDM_List().add(messung(new DMMessung(), 1, "Teich", "15.06.2024 12:30:00",
				new double[] { 18.2, 8.4, 91.0 }));
		String path = new File(folder.getRoot(), "daten.aqXml").getPath();

		XmlDataSaver.getInstance().writeMeasuresToFile(path, aq);
		AquaM300Messung read = XmlDataSaver.getInstance().readMeasuresFromFile(path);

		assertEquals(aq.getDate(), read.getDate());
		assertEquals(aq.getKundenFirma(), read.getKundenFirma());
		assertEquals(aq.getKundenStrasse(), read.getKundenStrasse());
		assertEquals(aq.getKundenPlz(), read.getKundenPlz());
		assertEquals(aq.getKundenOrt(), read.getKundenOrt());
		assertSame(aq.getH2_List(), read.getH2_List());
		assertSame(aq.getGeo_List(), read.getGeo_List());
		assertSame(aq.getDM_List(), read.getDM_List());
	}

	private static void assertSame(Vector<? extends AbsMessung> expected, Vector<? extends AbsMessung> actual) {
		assertEquals(expected.size(), actual.size());
		for (int i = 0; i < expected.size(); i++) {
			AbsMessung e = expected.get(i);
			AbsMessung a = actual.get(i);
			assertEquals(e.getType(), a.getType());
			assertEquals(e.getNr(), a.getNr());
			assertEquals(e.getStringDate(), a.getStringDate());
			assertEquals(e.getDate(), a.getDate());
			assertEquals(e.getWerte().size(), a.getWerte().size());
			for (int j = 0; j < e.getWerte().size(); j++)
				assertArrayEquals(e.getWerte().get(j), a.getWerte().get(j), 0.0);
		}
	}

	@Test
	public void aFileOfAnotherKindIsNoAquaM300File() throws Exception {
		String[] others = {
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><FAST_AQUA-M_LANGUAGE_PACK><Common/></FAST_AQUA-M_LANGUAGE_PACK>",
				"GIF89a\u0001\u0000 not xml at all",
				"" };
		for (String content : others) {
			try {
				XmlDataSaver.getInstance().readMeasuresFromFile(write(content).getPath());
				fail("accepted: " + content);
			} catch (NoAquaM300FileException e) {
				// expected
			}
		}
	}

	@Test
	public void aBadDateGivesParseException() throws Exception {
		String[] dates = { "31.02.2024 10:00:00", "01.02.2024 10:00:00 Uhr", "2024-02-01" };
		for (String date : dates) {
			File f = write("<AquaM300Data><H2Messungen><Messung Nr=\"1\" Name=\"a\" Datum=\"" + date
					+ "\"/></H2Messungen></AquaM300Data>");
			try {
				XmlDataSaver.getInstance().readMeasuresFromFile(f.getPath());
				fail("accepted: " + date);
			} catch (ParseException e) {
				// expected
			}
		}
	}

	@Test
	public void aBadReadingOrNumberGivesXMLStreamException() throws Exception {
		String[] bodies = { "<Messung Nr=\"1\"><Wert Temperatur=\"20\" Wert1=\"x\" Wert2=\"1\"/></Messung>",
				"<Messung Nr=\"1\"><Wert Temperatur=\"20\" Wert1=\"1\"/></Messung>",
				"<Messung Name=\"ohne Nummer\"/>" };
		for (String body : bodies) {
			File f = write("<AquaM300Data><GeoMessungen>" + body + "</GeoMessungen></AquaM300Data>");
			try {
				XmlDataSaver.getInstance().readMeasuresFromFile(f.getPath());
				fail("accepted: " + body);
			} catch (XMLStreamException e) {
				// expected
			}
		}
	}

	@Test
	public void fileFilterAcceptsItsExtensionFoldersAndWithStarEverything() throws Exception {
		ExtensionFileFilter aq = new ExtensionFileFilter("aqXml", "Data (*.aqXml)");
		ExtensionFileFilter all = new ExtensionFileFilter("*", "Alle Dateien (*.*)");
		File dir = folder.newFolder("ordner");
		assertTrue(aq.accept(new File(dir, "messung.aqXml")));
		assertTrue(aq.accept(new File(dir, "MESSUNG.AQXML")));
		assertTrue(aq.accept(dir));
		assertFalse(aq.accept(new File(dir, "messung.ldXml")));
		assertFalse(aq.accept(new File(dir, "aqXml")));
		assertTrue(all.accept(new File(dir, "bild.png")));
	}
}
