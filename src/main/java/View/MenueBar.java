/*
 * Builds the menu bar of four menus (file, device, settings, help), whose items all send their
 * action command to mainPanel. The items are kept in items by fixed number, so MainPanel can later
 * enable or disable them through setMenueItemEnabled. The language submenu holds one radio item
 * per language, and setLanguage switches LocationTransform and moves the radio mark to match.
 */
package View;

import Model.Language.LocationTransform;

import java.util.MissingResourceException;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

/**
 * Die Menüleiste. Jeder Eintrag schickt MainPanel genau das Kommando, das MainPanel.actionPerformed
 * mit == vergleicht (String-Literale sind interniert).
 */
public class MenueBar extends JMenuBar {

	private static final long serialVersionUID = 1L;
	// Nummern für setMenueItemEnabled; 11 bis 13 brauchen geladene Messungen, 8 bis 10 sind frei.
	private static final int OPEN = 0;
	private static final int EXIT = 1;
	private static final int GET_LIST = 2;
	private static final int DEVICE_INFO = 3;
	private static final int LANGUAGE_PACK = 4;
	private static final int SERIAL = 5;
	private static final int SERVICE_ADRESS = 6;
	private static final int INFO = 7;
	private static final int SAVE = 11;
	private static final int PRINT = 12;
	private static final int CUSTOMER_ADRESS = 13;
	// In der Reihenfolge der Sprachnummern von MainPanel.actionPerformed, jede in ihrer eigenen Sprache.
	private static final String[] LANGUAGE_COMMANDS = {"LanguageGermanAction", "LanguageEnglishAction",
		"LanguageFrenchAction", "LanguageSpanishAction", "LanguageItalianAction", "LanguageDanishAction",
		"LanguageNorwegianAction", "LanguageSwedishAction", "LanguagePortugueseAction", "LanguagePolishAction",
		"LanguageRussianAction", "LanguageChineseAction", "LanguageCzechAction", "LanguageSlovenianAction",
		"LanguageTurkeyAction", "LanguageNetherlandsAction"};
	/**
	 * Must line up entry for entry with LANGUAGE_COMMANDS, because the loop indexes both with the
	 * same i.
	 */
	private static final String[] LANGUAGE_NAMES = {"Deutsch", "English", "Français", "Español", "Italiano",
		"Dansk", "Norsk", "Svenska", "Português", "Polski", "Русский", "中文", "Čeština", "Slovenščina",
		"Türkçe", "Nederlands"};

	private final MainPanel mainPanel;
	/**
	 * Fourteen slots, so the highest number, 13, fits; slots 8 to 10 stay null and
	 * setMenueItemEnabled skips them.
	 */
	private final JMenuItem[] items = new JMenuItem[14];
	private final JRadioButtonMenuItem[] languageItems = new JRadioButtonMenuItem[LANGUAGE_COMMANDS.length];

	public MenueBar(MainPanel mainPanel) {
		this.mainPanel = mainPanel;

		JMenu file = createMenu("MenueBarFile");
		items[OPEN] = createItem(file, "MenueBarEntryOpen", "openAction");
		items[SAVE] = createItem(file, "MenueBarEntrySave", "saveAction");
		items[PRINT] = createItem(file, "MenueBarEntryPrint", "printAction");
		file.addSeparator();
		items[EXIT] = createItem(file, "MenueBarEntryExit", "exitAction");

		JMenu device = createMenu("MenueBarDevice");
		items[GET_LIST] = createItem(device, "MenueBarEntryGetList", "getListAction");
		items[DEVICE_INFO] = createItem(device, "MenueBarEntryGetDeviceInformation", "getDeviceInformation");
		items[LANGUAGE_PACK] = createItem(device, "MenueBarEntryLanguagePack", "setLanguagePack");

		JMenu settings = createMenu("MenueBarSettings");
		items[SERIAL] = createItem(settings, "MenueBarEntrySerial", "seriallAction");
		items[SERVICE_ADRESS] = createItem(settings, "MenueBarEntryServiceAdress", "openAdressDialog");
		items[CUSTOMER_ADRESS] = createItem(settings, "MenueBarEntryCustomerAdress", "customerASdress");
		settings.addSeparator();
		JMenu language = new JMenu();
		LocationTransform.getInstance().addItem(language, "MenueBarLanguage");
		settings.add(language);
		// The group keeps at most one language item checked, so selecting one clears the previous
		// one.
		ButtonGroup group = new ButtonGroup();
		for(int i = 0; i < LANGUAGE_COMMANDS.length; i++) {
			languageItems[i] = new JRadioButtonMenuItem(LANGUAGE_NAMES[i]);
			languageItems[i].setActionCommand(LANGUAGE_COMMANDS[i]);
			languageItems[i].addActionListener(mainPanel);
			group.add(languageItems[i]);
			language.add(languageItems[i]);
		}

		JMenu help = createMenu("MenueBarHelp");
		items[INFO] = createItem(help, "MenueBarEntryInfo", "infoAction");
	}

	private JMenu createMenu(String key) {
		JMenu menu = new JMenu();
		LocationTransform.getInstance().addItem(menu, key);
		add(menu);
		return menu;
	}

	private JMenuItem createItem(JMenu menu, String key, String command) {
		JMenuItem item = new JMenuItem();
		// The item gets no text here; it is registered with LocationTransform under key, and the
		// command string is what MainPanel compares.
		LocationTransform.getInstance().addItem(item, key);
		item.setActionCommand(command);
		item.addActionListener(mainPanel);
		menu.add(item);
		return item;
	}

	/**
	 * Stellt die Menüsprache um; eine Sprache ohne Bündel wirft MissingResourceException.
	 */
	public void setLanguage(int lang) throws MissingResourceException {
		// LocationTransform is switched first, so if it throws, the radio mark stays on the
		// previous language.
		LocationTransform.getInstance().setLanguage(lang);
		// lang is used directly as a position in languageItems, so it must lie between 0 and 15.
		languageItems[lang].setSelected(true);
	}

	public void setMenueItemEnabled(int index, boolean enabled) {
		// Out-of-range numbers and the empty slots are ignored, so callers may pass any number
		// without checking it.
		if(index >= 0 && index < items.length && items[index] != null)
			items[index].setEnabled(enabled);
	}
}
