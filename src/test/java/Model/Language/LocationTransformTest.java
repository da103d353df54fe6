/*
 * Tests the LocationTransform singleton: registered Swing items are relabelled on a language
 * switch, missing keys fall back to the key or a given default, and the Language bundles are
 * complete. Completeness is checked by scanning the source files for literal keys and comparing
 * each bundle's key set with the German one.
 */
package Model.Language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Test;

public class LocationTransformTest {

	/**
	 * Sixteen codes, so valid language numbers run from 0 to 15, and 16 is refused below.
	 */
	private static final String[] LANGUAGES = {"de", "en", "fr", "es", "it", "da", "no", "sv", "pt", "pl",
		"ru", "zh", "cs", "sl", "tr", "nl"};

	@After
	public void backToFirstLanguage() {
		// The singleton keeps its language across tests, so each test starts again from number 0.
		LocationTransform.getInstance().setLanguage(0);
	}

	/** A switch relabels every kind of registered item; a number without bundle changes nothing. */
	@Test
	public void languageSwitchRelabelsRegisteredItems() {
		LocationTransform lt = LocationTransform.getInstance();
		TitledBorder border = new TitledBorder("");
		JMenu menu = new JMenu();
		JLabel label = new JLabel();
		lt.addItem(border, "InfoPanelBorderTitle");
		lt.addItem(menu, "MenueBarFile");
		lt.addItem(label, "MenueBarLanguage");
		// Number 0 is German, and registering an item labels it at once.
		assertEquals("Datei", menu.getText());

		lt.setLanguage(1);
		assertEquals("Measurements", border.getTitle());
		assertEquals("File", menu.getText());
		assertEquals("Language", label.getText());

		// Number 10 is "ru" in LANGUAGES.
		lt.setLanguage(10);
		assertEquals("Файл", menu.getText());

		// Both numbers lie outside 0..15. They throw MissingResourceException and leave the labels
		// in the last language set.
		for(int lang : new int[] {-1, 16}) {
			try {
				lt.setLanguage(lang);
				fail("language " + lang);
			} catch (MissingResourceException e) {
				assertEquals("Файл", menu.getText());
			}
		}
	}

	@Test
	public void missingKeyGivesKeyOrDefault() {
		LocationTransform lt = LocationTransform.getInstance();
		// getLangKey gives back the key itself when the bundle lacks it.
		assertEquals("NoSuchKey", lt.getLangKey("NoSuchKey"));
		assertEquals("dflt", lt.getLangValue("NoSuchKey", "dflt"));
		assertEquals("Datei", lt.getLangValue("MenueBarFile", "dflt"));
	}

	/**
	 * Every key the code asks for by literal is in the first bundle, and every bundle holds the
	 * same keys with a text (read as UTF-8, so "Schließen" arrives whole).
	 */
	@Test
	public void everyBundleHoldsEveryKeyTheCodeAsksFor() throws IOException {
		// The no-fallback control makes a missing locale bundle throw, instead of quietly loading
		// the default locale's bundle.
		ResourceBundle.Control control = ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);
		ResourceBundle de = ResourceBundle.getBundle("Model.Language.Language", new Locale("de"), control);
		assertEquals("Schließen", de.getString("GuiProgrammInfoPanelSchliessenButton"));

		// Group 1 is the first string argument of getLangKey or getLangValue. Group 2 is the last
		// string literal before the closing parenthesis of an addItem call in the same statement.
		// Keys built at runtime are not found.
		Pattern call = Pattern.compile("\\.(?:getLangKey|getLangValue)\\(\\s*\"([^\"]+)\"|\\.addItem\\([^;]*?\"([^\"]+)\"\\s*\\)");
		Set<String> asked = new TreeSet<String>();
		// The path is relative to the working directory, so the test must run from the project
		// root.
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for(Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = call.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
				while(m.find())
					asked.add(m.group(1) != null ? m.group(1) : m.group(2));
			}
		}
		// Guards against a scan that finds nothing, which would make the missing-key check pass
		// trivially.
		assertTrue(asked.contains("ChartPanelBorderTitle"));
		Set<String> missing = new TreeSet<String>(asked);
		missing.removeAll(de.keySet());
		assertEquals("keys missing in Language_de", new TreeSet<String>(), missing);

		for(String lang : LANGUAGES) {
			ResourceBundle b = ResourceBundle.getBundle("Model.Language.Language", new Locale(lang), control);
			// Every bundle must hold exactly the German key set, each with non-blank text.
			assertEquals(lang, de.keySet(), b.keySet());
			for(String key : b.keySet())
				assertTrue(lang + " " + key, b.getString(key).trim().length() > 0);
		}
	}
}
