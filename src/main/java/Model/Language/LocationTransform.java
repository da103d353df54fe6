package Model.Language;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Die Texte der Menüsprache. Je Sprache gibt es ein Bündel Model/Language/Language_xx.properties
 * (UTF-8); die Nummern sind die von MainPanel.actionPerformed. Mit addItem angemeldete Rahmen,
 * Knöpfe, Menüs, Labels und Fenstertitel bekommen bei einem Sprachwechsel den neuen Text.
 */
public class LocationTransform {

	/**
	 * Base name of the bundles; the language code is added, as in Language_en.properties.
	 */
	private static final String BUNDLE = "Model.Language.Language";
	// 0 de, 1 en, 2 fr, 3 es, 4 it, 5 da, 6 no, 7 sv, 8 pt, 9 pl, 10 ru, 11 zh, 12 cs, 13 sl, 14 tr, 15 nl
	private static final String[] LANGUAGES = {"de", "en", "fr", "es", "it", "da", "no", "sv", "pt", "pl",
	                                           "ru", "zh", "cs", "sl", "tr", "nl"};
	private static LocationTransform instance;
	private ResourceBundle bundle;
	// Schwach gehalten, damit geschlossene Fenster nicht hängen bleiben.
	private final Map<Object, String> items = new WeakHashMap<Object, String>();

	private LocationTransform() {
		// German, entry 0, is the starting language.
		setLanguage(0);
	}

	public static synchronized LocationTransform getInstance() {
		if(instance == null)
			instance = new LocationTransform();
		return instance;
	}

	/**
	 * Wechselt die Sprache und beschriftet alle angemeldeten Elemente neu. Eine Nummer ohne Bündel
	 * wirft MissingResourceException und lässt die bisherige Sprache stehen.
	 */
	public synchronized void setLanguage(int lang) {
		// The range is checked before the bundle is replaced, so an unknown number leaves the
		// current language in use.
		if(lang < 0 || lang >= LANGUAGES.length)
			throw new MissingResourceException("No language " + lang, BUNDLE, "");
		// The no-fallback control stops a missing bundle from loading the JVM default locale.
		// FORMAT_PROPERTIES reads only .properties files.
		bundle = ResourceBundle.getBundle(BUNDLE, new Locale(LANGUAGES[lang]),
				ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		// Items whose windows were collected have already left the weak map, so only live elements
		// are relabelled.
		for(Map.Entry<Object, String> item : items.entrySet())
			setText(item.getKey(), getLangKey(item.getValue()));
		// Repainting shows the new texts in windows that are already open.
		for(Window w : Window.getWindows())
			w.repaint();
	}

	/**
	 * Der Text zu key in der aktuellen Sprache, der Schlüssel selbst wenn er fehlt.
	 */
	public synchronized String getLangKey(String key) {
		return getLangValue(key, key);
	}

	public synchronized String getLangValue(String key, String defaultValue) {
		// A missing key returns defaultValue instead of throwing MissingResourceException.
		if(bundle.containsKey(key))
			return bundle.getString(key);
		return defaultValue;
	}

	/**
	 * Meldet einen TitledBorder, einen Knopf oder ein Menü, ein JLabel oder ein Fenster an; es
	 * bekommt sofort und bei jedem Sprachwechsel den Text zu key.
	 */
	public synchronized void addItem(Object item, String key) {
		// Adding the same item again replaces its key. The text is set at once, not only at the
		// next language change.
		items.put(item, key);
		setText(item, getLangKey(key));
	}

	/**
	 * Items of any other type are kept but get no text.
	 */
	private static void setText(Object item, String text) {
		if(item instanceof TitledBorder)
			((TitledBorder) item).setTitle(text);
		else if(item instanceof AbstractButton)
			((AbstractButton) item).setText(text);
		else if(item instanceof JLabel)
			((JLabel) item).setText(text);
		else if(item instanceof Frame)
			((Frame) item).setTitle(text);
		else if(item instanceof Dialog)
			((Dialog) item).setTitle(text);
	}
}
