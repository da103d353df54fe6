package View.InfoPanel;

import Model.AbsMessung;
import Model.AquaM300Messung;
import Model.Language.LocationTransform;
import Model.MessListItem;
import View.MainPanel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * Listet die Messungen nach Art (0 H2, 1 Geo, 2 DM) in je einer Liste. Ein Klick auf eine Messung
 * meldet MainPanel.measureSelected(Art, Position in ihrer Liste, Name); Doppelklick oder das
 * Kontextmenü benennt sie um (MainPanel.changeMeasurementNames mit ihrer Messungsnummer).
 * Die Listen werden auf dem Event-Thread geändert, auch wenn ein Lese-Thread sie füllt.
 */
public class InfoPanel extends JPanel {
	private static final String[] TITLE_KEYS = { "InfoPanelH2Title", "InfoPanelGeoTitle", "InfoPanelDMTitle" };
	private static final String[] TITLE_DEFAULTS = { "pH/rH2", "Leitfähigkeit", "O2" };
	private MainPanel mainPanel;
	private JFrame owner;
	private Vector<DefaultListModel<String>> models = new Vector<DefaultListModel<String>>();
	private Vector<JList<String>> lists = new Vector<JList<String>>();
	// Messungsnummern (getNr) parallel zu den Listeneinträgen
	private Vector<Vector<Integer>> numbers = new Vector<Vector<Integer>>();
	/**
	 * Set while this code changes selections itself. selectionChanged then neither reports to
	 * MainPanel nor clears the other lists in turn.
	 */
	private boolean updating = false;

	public InfoPanel(MainPanel mainPanel, JFrame owner) {
		this.mainPanel = mainPanel;
		this.owner = owner;
		this.setLayout(new GridLayout(TITLE_KEYS.length, 1, 0, 4));
		for (int type = 0; type < TITLE_KEYS.length; type++) {
			final int listType = type;
			DefaultListModel<String> model = new DefaultListModel<String>();
			final JList<String> list = new JList<String>(model);
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(e -> {
				// Ignores the intermediate events of a drag, so a selection is reported once.
				if (!e.getValueIsAdjusting())
					selectionChanged(listType);
			});
			list.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// The first click of a double click has already selected the entry, so rename
					// works on it.
					if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2
							&& list.getSelectedIndex() >= 0)
						rename(listType);
				}

				// The popup trigger comes with the press on some platforms and with the release on
				// others, so both are checked.
				public void mousePressed(MouseEvent e) {
					showPopup(e, listType);
				}

				public void mouseReleased(MouseEvent e) {
					showPopup(e, listType);
				}
			});
			JScrollPane scroll = new JScrollPane(list);
			scroll.setPreferredSize(new Dimension(200, 120));
			String title = LocationTransform.getInstance().getLangValue(TITLE_KEYS[type], TITLE_DEFAULTS[type]);
			TitledBorder border = BorderFactory.createTitledBorder(title);
			LocationTransform.getInstance().addItem(border, TITLE_KEYS[type]);
			scroll.setBorder(border);
			this.add(scroll);
			this.models.add(model);
			this.lists.add(list);
			this.numbers.add(new Vector<Integer>());
		}
	}

	/**
	 * Eine Auswahl hebt die Auswahl in den anderen Listen auf.
	 */
	private void selectionChanged(int type) {
		if (this.updating)
			return;
		int index = this.lists.get(type).getSelectedIndex();
		if (index < 0)
			return;
		this.updating = true;
		for (int i = 0; i < this.lists.size(); i++) {
			if (i != type)
				this.lists.get(i).clearSelection();
		}
		// This is reset before measureSelected, so selection changes made in response are handled
		// normally again.
		this.updating = false;
		this.mainPanel.measureSelected(type, index, this.models.get(type).get(index));
	}

	private void showPopup(MouseEvent e, final int type) {
		if (!e.isPopupTrigger())
			return;
		JList<String> list = this.lists.get(type);
		int index = list.locationToIndex(e.getPoint());
		// locationToIndex also returns the nearest cell for a click below the last entry. The
		// bounds check ignores such clicks.
		if (index < 0 || !list.getCellBounds(index, index).contains(e.getPoint()))
			return;
		list.setSelectedIndex(index);
		JPopupMenu popup = new JPopupMenu();
		JMenuItem item = new JMenuItem(LocationTransform.getInstance().getLangValue("InfoPanelRename", "Umbenennen"));
		item.addActionListener(a -> rename(type));
		popup.add(item);
		popup.show(list, e.getX(), e.getY());
	}

	/**
	 * Fragt den neuen Namen der gewählten Messung; leer oder Abbruch ändert nichts.
	 */
	private void rename(int type) {
		int index = this.lists.get(type).getSelectedIndex();
		if (index < 0)
			return;
		String oldName = this.models.get(type).get(index);
		// With no option list the dialog returns the typed String, or null on cancel.
		Object answer = JOptionPane.showInputDialog(this.owner,
				LocationTransform.getInstance().getLangValue("InfoPanelRenameMessage", "Neuer Name der Messung:"),
				LocationTransform.getInstance().getLangValue("InfoPanelRename", "Umbenennen"),
				JOptionPane.QUESTION_MESSAGE, null, null, oldName);
		if (answer == null)
			return;
		String newName = answer.toString().trim();
		if (newName.isEmpty() || newName.equals(oldName))
			return;
		// Passes the measurement number, not the list position.
		this.mainPanel.changeMeasurementNames(type, this.numbers.get(type).get(index), oldName, newName);
	}

	/**
	 * Gibt der gewählten Messung der Art type den neuen Namen und zeichnet ihr Diagramm neu.
	 */
	public void updateScrollpane(int type, String newName) {
		// Relies on the renamed entry still being selected. Without a selection nothing changes.
		int index = this.lists.get(type).getSelectedIndex();
		if (index < 0)
			return;
		this.models.get(type).set(index, newName);
		this.mainPanel.measureSelected(type, index, newName);
	}

	public void DeleteAllMeasurements() {
		onEventThread(() -> {
			this.updating = true;
			for (int i = 0; i < this.models.size(); i++) {
				this.models.get(i).clear();
				this.numbers.get(i).clear();
			}
			this.updating = false;
		});
	}

	/**
	 * Zeigt die Einträge einer Geräteliste, je nach Art in ihrer Liste.
	 */
	public void addAllMessList(final Vector<MessListItem> messList) {
		// When called off the event thread, the clear and the fill are queued with invokeLater in
		// this order, so the clear always runs first.
		DeleteAllMeasurements();
		onEventThread(() -> {
			for (MessListItem item : messList) {
				// Entries with a type outside 0 to 2 are dropped.
				if (item.getType() >= 0 && item.getType() < this.models.size()) {
					this.models.get(item.getType()).addElement(item.getName());
					this.numbers.get(item.getType()).add(item.getNr());
				}
			}
		});
	}

	/**
	 * Ersetzt die Listen durch die Messungen von aqMessung, in der Reihenfolge ihrer Listen.
	 */
	public void addMeasures(final AquaM300Messung aqMessung) {
		DeleteAllMeasurements();
		onEventThread(() -> {
			// The type numbers must match the order of TITLE_KEYS: 0 H2, 1 Geo, 2 DM.
			addMeasures(0, aqMessung.getH2_List());
			addMeasures(1, aqMessung.getGeo_List());
			addMeasures(2, aqMessung.getDM_List());
		});
	}

	/**
	 * Called only inside onEventThread from addMeasures. A null list adds nothing.
	 */
	private void addMeasures(int type, Vector<? extends AbsMessung> list) {
		if (list == null)
			return;
		for (AbsMessung m : list) {
			this.models.get(type).addElement(m.getStringDate());
			this.numbers.get(type).add(m.getNr());
		}
	}

	/**
	 * Hebt jede Auswahl auf (das Diagramm ist nach dem Laden leer) und zeigt die Listen von oben.
	 */
	public void updateSelection() {
		onEventThread(() -> {
			this.updating = true;
			for (JList<String> list : this.lists) {
				list.clearSelection();
				if (list.getModel().getSize() > 0)
					list.ensureIndexIsVisible(0);
			}
			this.updating = false;
			this.revalidate();
			this.repaint();
		});
	}

	public void clear() {
		DeleteAllMeasurements();
	}

	private void onEventThread(Runnable r) {
		// On the event thread the change is done when this returns. From other threads it returns
		// before the change.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}
