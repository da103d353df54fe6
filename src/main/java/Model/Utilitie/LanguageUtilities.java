/*
 * Provides one shared lookup from lower-case codes to flag images loaded as class-path resources
 * under images/Flaggen/. The single instance fills its map once in the constructor.
 * getImageIconForCountry then answers from that map, and for codes not preloaded it tries to load
 * a matching .gif on each call without storing the result.
 */
package Model.Utilitie;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class LanguageUtilities {
	/**
	 * Created lazily on the first getInstance call; because the method is synchronized, two
	 * threads calling it at the same time cannot build two separate instances.
	 */
	private static LanguageUtilities instance;
	/**
	 * Keys are lower-case codes that match the file name without .gif; the map is filled once in
	 * the constructor and only read afterwards.
	 */
	private HashMap<String, ImageIcon> imageIcons;

	/**
	 * - Singelton-Prinzip: Singelton Instanz
	 */
	public static synchronized LanguageUtilities getInstance() {
		if (instance == null) {
			instance = new LanguageUtilities();
		}
		return instance;
	}

	/**
	 * Konstruktor
	 */
	private LanguageUtilities() {
		// The field is always null at this point in a new object, so the map is built exactly once
		// per instance, before getInstance hands the instance out.
		if (this.imageIcons == null) {
			this.createHashMapWithImageIcons();
		}
	}

	/**
	 * Erzeugt HashMap mit Country als Key und ImageIcon mit Querychar+".gif"
	 * <b>Mapping</b>
	 */
	private void createHashMapWithImageIcons() {
		// Each entry uses the code both as map key and as file name, e.g. "de" maps to
		// images/Flaggen/de.gif; a flag that is not added here can still be found through the
		// fallback in getImageIconForCountry.
		String pathToImages = "images/Flaggen/";
		this.imageIcons = new HashMap<String, ImageIcon>();
		ClassLoader cl = this.getClass().getClassLoader();
		ImageIcon icon = new ImageIcon(cl.getResource(pathToImages + "ae.gif"));
		this.imageIcons.put("ae", icon);
		// cn = China
		icon = new ImageIcon(cl.getResource(pathToImages + "cn.gif"));
		this.imageIcons.put("cn", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "cz.gif"));
		this.imageIcons.put("cz", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "de.gif"));
		this.imageIcons.put("de", icon);
		// dk = Denmark
		icon = new ImageIcon(cl.getResource(pathToImages + "dk.gif"));
		this.imageIcons.put("dk", icon);
		// Spain
		icon = new ImageIcon(cl.getResource(pathToImages + "es.gif"));
		this.imageIcons.put("es", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "fr.gif"));
		this.imageIcons.put("fr", icon);
		// Great Britain
		icon = new ImageIcon(cl.getResource(pathToImages + "gb.gif"));
		this.imageIcons.put("gb", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "it.gif"));
		this.imageIcons.put("it", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "nl.gif"));
		this.imageIcons.put("nl", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "no.gif"));
		this.imageIcons.put("no", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "pl.gif"));
		this.imageIcons.put("pl", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "pt.gif"));
		this.imageIcons.put("pt", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "ru.gif"));
		this.imageIcons.put("ru", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "se.gif"));
		this.imageIcons.put("se", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "si.gif"));
		this.imageIcons.put("si", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "sk.gif"));
		this.imageIcons.put("sk", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "tr.gif"));
		this.imageIcons.put("tr", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "hr.gif"));
		this.imageIcons.put("hr", icon);
		icon = new ImageIcon(cl.getResource(pathToImages + "sl.gif"));
		this.imageIcons.put("sl", icon);

	}

	/**
	 * Gibt für den übergebenen String das passende ImageIcon aus
	 * <b>Mappartable</b> zurück
	 * 
	 * @param country
	 *            String / z.B.: 'de' / 'nl' / usw....
	 * @return ImageIcon aus <b>Mappartable</b>
	 */
	public ImageIcon getImageIconForCountry(String country) {
		// Lower-casing lets "DE" and "de" hit the same key; a null country throws here.
		country = country.toLowerCase();
		ImageIcon icon = null;
		if (this.imageIcons.containsKey(country)) {
			icon = this.imageIcons.get(country);
		} else {
			// Codes outside the map are loaded from the same folder on every call and are not
			// cached. If building the icon throws, for instance because the resource is missing,
			// null is returned, so callers must handle a null icon.
			ClassLoader cl = this.getClass().getClassLoader();
			String pathToImages = "images/Flaggen/";
			String iconName = country.toLowerCase() + ".gif";
			try {
				icon = new ImageIcon(cl.getResource(pathToImages + iconName));
			} catch (Exception e) {
				icon = null;
			}
		}
		return icon;
	}

}
