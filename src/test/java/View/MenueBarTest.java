/*
 * Builds MainPanel without a frame and inspects its menu bar and tool bar. start stores a language
 * number in ProgramProperties before construction, and the tests check which language the menus
 * come up in. restoreLanguage puts the stored value back after each test. The command test checks
 * MainPanel's source text against the action commands of the menu entries that were actually
 * built.
 */
package View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.Component;
import java.awt.Container;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

public class MenueBarTest {

	/**
	 * JUnit creates a new instance for each test method, so this reads the value before that test
	 * changes it.
	 */
	private String oldLanguage = ProgramProperties.getInstance().getProperty("Language");

	@After
	public void restoreLanguage() {
		if(oldLanguage == null)
			ProgramProperties.getInstance().remove("Language");
		else
			ProgramProperties.getInstance().setProperty("Language", oldLanguage);
		// LocationTransform is set back to language 0, so the next test does not inherit whatever
		// language the last MainPanel selected.
		LocationTransform.getInstance().setLanguage(0);
	}

	private static MainPanel start(String storedLanguage) {
		ProgramProperties.getInstance().setProperty("Language", storedLanguage);
		return new MainPanel((JFrame) null);
	}

	/** MainPanel's start: a stored number without bundle falls back to the first language and is stored as 0. */
	@Test
	public void storedLanguageWithoutBundleFallsBackToFirst() {
		// 99 has no bundle: the stored value must be rewritten to "0", and the first menu must
		// carry the language-0 label.
		JMenuBar bar = start("99").getMenueBar();
		assertEquals("0", ProgramProperties.getInstance().getProperty("Language"));
		assertEquals("Datei", ((JMenu) bar.getComponent(0)).getText());
	}

	/** After a restart the program comes up in the stored language. */
	@Test
	public void startUsesStoredLanguage() {
		JMenuBar bar = start("2").getMenueBar();
		// The French label proves that the stored number 2 chose the bundle at construction.
		assertEquals("Fichier", ((JMenu) bar.getComponent(0)).getText());
	}

	/**
	 * Every command MainPanel.actionPerformed compares with == is sent by a menu entry, with the
	 * same (interned) string, and every menu and tool bar entry sends one of them. Save, print and
	 * customer address start locked; everything else is usable.
	 */
	@Test
	public void everyEntrySendsAMainPanelCommand() throws Exception {
		String source = new String(Files.readAllBytes(Paths.get("src/main/java/View/MainPanel.java")), StandardCharsets.UTF_8);
		// Collects each literal compared with == against getActionCommand(); such a comparison
		// holds only for the very same String object.
		Matcher m = Pattern.compile("getActionCommand\\(\\) == \"([^\"]+)\"").matcher(source);
		Set<String> commands = new TreeSet<String>();
		while(m.find())
			commands.add(m.group(1));
		// If MainPanel is reformatted so the pattern finds fewer or more comparisons, the count
		// changes and the test stops here.
		assertEquals(27, commands.size());

		MainPanel panel = start("0");
		Map<String, AbstractButton> menuEntries = new HashMap<String, AbstractButton>();
		collect(panel.getMenueBar(), menuEntries);
		assertEquals(commands, new TreeSet<String>(menuEntries.keySet()));
		for(AbstractButton b : menuEntries.values()) {
			// An interned command is the same object as MainPanel's literal, so its == comparisons
			// can match.
			assertSame(b.getActionCommand().intern(), b.getActionCommand());
			assertTrue(java.util.Arrays.asList(b.getActionListeners()).contains(panel));
			boolean needsData = b.getActionCommand().equals("saveAction") || b.getActionCommand().equals("printAction")
					|| b.getActionCommand().equals("customerASdress");
			// Only save, print and customer address start disabled; the command name serves as the
			// failure message.
			assertEquals(b.getActionCommand(), !needsData, b.isEnabled());
		}

		Map<String, AbstractButton> toolEntries = new HashMap<String, AbstractButton>();
		collect(toolBar(panel), toolEntries);
		assertFalse(toolEntries.isEmpty());
		// Tool bar buttons must send menu commands only, and must include getListAction.
		assertTrue(commands.containsAll(toolEntries.keySet()));
		assertNotNull(toolEntries.get("getListAction"));
	}

	/**
	 * Searches depth first and returns the first ToolBar found, or null when the tree holds none.
	 */
	private static ToolBar toolBar(Container c) {
		for(Component child : c.getComponents()) {
			if(child instanceof ToolBar)
				return (ToolBar) child;
			if(child instanceof Container && toolBar((Container) child) != null)
				return toolBar((Container) child);
		}
		return null;
	}

	private static void collect(Container c, Map<String, AbstractButton> found) {
		// A JMenu keeps its entries in its popup, so getMenuComponents is used instead of
		// getComponents.
		Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for(Component child : children) {
			// Menus are searched but not recorded as entries; a later button with the same command
			// replaces the earlier one in the map.
			if(child instanceof AbstractButton && !(child instanceof JMenu))
				found.put(((AbstractButton) child).getActionCommand(), (AbstractButton) child);
			if(child instanceof Container)
				collect((Container) child, found);
		}
	}
}
