/*
 * Measurement selection dialog: a table model reads its rows straight from list and keeps the
 * check marks in a parallel boolean array, and the OK button turns the checked rows into result.
 * showModal is the way to use it: it builds the dialog on the event thread, shows it and returns
 * result, which stays null unless OK was pressed.
 */
package View.GuiMessung;

import Model.Language.LocationTransform;
import Model.MessListItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Auswahl der Messungen, die vom Gerät gelesen werden: eine Tabelle mit einem Häkchen, der Art
 * und dem Namen jeder Messung. OK gibt die angehakten Messungen zurück (in der Reihenfolge der
 * Liste), Abbrechen oder Schließen des Fensters null.
 */
public class GuiMessung extends JDialog {
	private Vector<MessListItem> list;
	/**
	 * One flag per row of list, sized once in the constructor and all false, so nothing starts
	 * checked.
	 */
	private boolean[] selected;
	private Vector<MessListItem> result = null;

	private GuiMessung(JFrame owner, String title, boolean modal, Vector<MessListItem> list) {
		super(owner, title, modal);
		this.list = list == null ? new Vector<MessListItem>() : list;
		this.selected = new boolean[this.list.size()];
		LocationTransform lt = LocationTransform.getInstance();
		final String[] columns = { lt.getLangValue("GuiMessungColumnSelect", "Lesen"),
				lt.getLangValue("GuiMessungColumnType", "Art"), lt.getLangValue("GuiMessungColumnName", "Name") };
		final String[] typeNames = { lt.getLangValue("InfoPanelH2Title", "pH/rH2"),
				lt.getLangValue("InfoPanelGeoTitle", "Leitfähigkeit"), lt.getLangValue("InfoPanelDMTitle", "O2") };

		JTable table = new JTable(new AbstractTableModel() {
			public int getRowCount() {
				return GuiMessung.this.list.size();
			}

			public int getColumnCount() {
				return columns.length;
			}

			public String getColumnName(int column) {
				return columns[column];
			}

			public Class<?> getColumnClass(int column) {
				// Declaring Boolean for column 0 makes JTable draw and edit that column as a check
				// box.
				return column == 0 ? Boolean.class : String.class;
			}

			public boolean isCellEditable(int row, int column) {
				return column == 0;
			}

			public Object getValueAt(int row, int column) {
				MessListItem item = GuiMessung.this.list.get(row);
				switch (column) {
				case 0:
					return selected[row];
				case 1:
					int type = item.getType();
					// Types 0 to 2 show the translated kind name; any other value, for example 5,
					// is shown as the number itself.
					return type >= 0 && type < typeNames.length ? typeNames[type] : Integer.toString(type);
				default:
					return item.getName();
				}
			}

			public void setValueAt(Object value, int row, int column) {
				// Only column 0 is editable, so each call here is a check-box toggle; a value that
				// is not Boolean.TRUE counts as unchecked.
				selected[row] = Boolean.TRUE.equals(value);
				fireTableCellUpdated(row, column);
			}
		});
		table.getColumnModel().getColumn(0).setMaxWidth(60);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(220);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(420, 300));

		JPanel buttonPannel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(lt.getLangValue("GuiMessungOkButton", "OK"));
		JButton cancelButton = new JButton(lt.getLangValue("GuiMessungCancelButton", "Abbrechen"));
		okButton.addActionListener(e -> {
			// A check box that is still being edited is committed first, so the last click before
			// OK is counted.
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			result = new Vector<MessListItem>();
			for (int i = 0; i < selected.length; i++) {
				if (selected[i])
					result.add(GuiMessung.this.list.get(i));
			}
			dispose();
		});
		cancelButton.addActionListener(e -> dispose());
		buttonPannel.add(okButton);
		buttonPannel.add(cancelButton);
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(buttonPannel, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Zeigt den Dialog (auf dem Event-Thread, auch wenn ein anderer Thread fragt) und gibt die
	 * angehakten Messungen zurück, null bei Abbruch.
	 */
	public static Vector<MessListItem> showModal(final JFrame owner, final String title, final boolean modal,
			final Vector<MessListItem> list) {
		// Off the event thread the dialog is built and shown through invokeAndWait, which blocks
		// the caller until the dialog returns; the one-element vector carries the result out of
		// the lambda.
		if (!SwingUtilities.isEventDispatchThread()) {
			final Vector<Vector<MessListItem>> answer = new Vector<Vector<MessListItem>>();
			try {
				SwingUtilities.invokeAndWait(() -> answer.add(showModal(owner, title, modal, list)));
			} catch (InterruptedException | InvocationTargetException e) {
				// An interrupted wait or an exception inside the dialog gives null, the same as
				// cancelling.
				return null;
			}
			return answer.isEmpty() ? null : answer.get(0);
		}
		GuiMessung dialog = new GuiMessung(owner, title, modal, list);
		// Only a modal dialog blocks here until it is closed; with modal false this returns at
		// once and gives null.
		dialog.setVisible(true);
		return dialog.result;
	}
}
