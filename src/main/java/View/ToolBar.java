/*
 * Toolbar of four buttons (get list, open, serial settings and info) that send the same action
 * commands to mainPanel as the matching menu items, with their texts registered under the same
 * language keys.
 */
package View;

import Model.Language.LocationTransform;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Werkzeugleiste mit den häufigsten Menüeinträgen; die Knöpfe schicken dieselben Kommandos und
 * tragen dieselben Texte wie die Menüeinträge.
 */
public class ToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;
	private final MainPanel mainPanel;

	public ToolBar(MainPanel mainPanel) {
		this.mainPanel = mainPanel;
		setFloatable(false);
		addButton("MenueBarEntryGetList", "getListAction");
		addButton("MenueBarEntryOpen", "openAction");
		addSeparator();
		addButton("MenueBarEntrySerial", "seriallAction");
		addButton("MenueBarEntryInfo", "infoAction");
	}

	private void addButton(String key, String command) {
		JButton button = new JButton();
		LocationTransform.getInstance().addItem(button, key);
		button.setActionCommand(command);
		button.addActionListener(mainPanel);
		// The buttons do not take focus, so clicking one leaves keyboard focus where it was.
		button.setFocusable(false);
		add(button);
	}
}
