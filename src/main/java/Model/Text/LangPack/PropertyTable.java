/*
 * JTable for property entries with single row selection, fixed column order and enlarged fonts.
 * Column 0 shows a country icon looked up from the cell value instead of text, and column 1 cells
 * are coloured from a map of cell value to state. A mouse listener reads the selected row's entry
 * from a PropertyTableModel and sends each registered PropertyChangedListener an event carrying
 * that entry and the click count. The listener list is created on the first add.
 */
package Model.Text.LangPack;

import Model.Text.LangPack.Event.PropertyChangeEvent;
import Model.Text.LangPack.Event.PropertyChangedListener;
import Model.Utilitie.LanguageUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

public class PropertyTable extends JTable {

    /**
     * Maps a column-1 cell value to state 0, 1 or 2; null or empty turns the colouring off, and
     * values not in the map keep the default look.
     */
    private HashMap<String, Integer> compareVector;
    /**
     * Stays null until the first addPropertyChangedListener call; null means nobody is notified.
     */
    private Vector<PropertyChangedListener> propChangedListener;

    /**
     *  Konstruktor.
     *
     */
    public PropertyTable()  {
        super();
        this.getTableHeader().setReorderingAllowed(false);
        this.getTableHeader().setFont(new Font("Arial", Font.BOLD, 14));
        this.setFont(new Font("Arial", Font.PLAIN, 16));
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setShowVerticalLines(false);
        compareVector = new HashMap<String, Integer>();
        // Each constructor adds its own mouse listener, so clicks are reported whichever
        // constructor was used.
        this.addMouseListener(getMouseListener());
    }

    /**
     *  Konstruktor.
     *
     * @param dm PropertyTableModel mit den darzustellenen Daten
     */
    public PropertyTable(PropertyTableModel dm)  {
        super(dm);
        this.getTableHeader().setReorderingAllowed(false);
        this.getTableHeader().setFont(new Font("Arial", Font.BOLD, 14));
        this.setFont(new Font("Arial", Font.PLAIN, 16));
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setShowVerticalLines(false);
        compareVector = new HashMap<String, Integer>();
        this.addMouseListener(getMouseListener());
    }

    private MouseAdapter getMouseListener() {
        return new MouseAdapter() {
            @Override
        public void mouseClicked(MouseEvent e) {
            // The row comes from the current selection, not from the click point; with no
            // selection (-1) or another model type nothing is sent. The click count lets listeners
            // tell a single click (1) from a double click (2).
            int row = PropertyTable.this.getSelectedRow();
            if (row > -1 && PropertyTable.this.getModel() instanceof PropertyTableModel) {
                java.util.Map.Entry<Object, Object> ent = ((PropertyTableModel)PropertyTable.this.getModel()).getPropertieVector().get(row);
                if (propChangedListener != null && propChangedListener.size() > 0) {
                    java.util.Iterator<PropertyChangedListener> iter = propChangedListener.iterator();
                    while(iter.hasNext()) {
                        iter.next().propertyChanged(new PropertyChangeEvent(e.getSource(), ent, e.getClickCount()));
                    }
                }
            }
        }
        };
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // The renderer component is reused for many cells, so icon, enabled state, alignment and
        // colours are reset first; otherwise a previous cell's icon or colour would carry over.
        Component c = super.prepareRenderer(renderer, row, column);

        // The cast relies on the renderer returning a JLabel, as Swing's DefaultTableCellRenderer
        // does.
        JLabel l = (JLabel)c;
        l.setIcon(null);
        l.setEnabled(true);
        l.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        l.setForeground(Color.BLACK);
        l.setBackground(Color.WHITE);

        // The value shown in column 1 is the map key: if the map holds that value with state 2,
        // the cell gets the state-2 background and is drawn disabled.
        if ((column == 1) & (compareVector != null) && (compareVector.size() > 0) && (this.getModel() instanceof PropertyTableModel)) {
            Object key = this.getModel().getValueAt(row, column);
            if (compareVector.containsKey(key)) {
                Integer state = compareVector.get(key);
                switch (state) {
                    case 0:
                        l.setBackground(new Color(38, 170, 0));
                        break;
                    case 1:
                        l.setBackground(new Color(255, 195, 56));
                        break;
                    case 2:
                        l.setBackground(new Color(213, 19, 0));
                        l.setEnabled(false);
                        break;
                    // Any state other than 0, 1 or 2 keeps the white background and black text.
                    default:
                        l.setBackground(Color.WHITE);
                        l.setForeground(Color.BLACK);
                }
            }
        }

        // The text is cleared so only the icon shows; when no icon is found for the value, the
        // cell is blank.
        if (column == 0) {
            Object key = this.getModel().getValueAt(row, column);
            if (key != null) {
                ImageIcon icon = LanguageUtilities.getInstance().getImageIconForCountry(key.toString());
                if (icon != null) {
                    l.setIcon(icon);
                }
            }
            l.setText("");
        }

        // Applied last, so a selected row stays light grey even where a compare state coloured the
        // cell.
        if (this.isRowSelected(row)) {
            c.setBackground(Color.LIGHT_GRAY);
        }

        return l;
    }

    /**
     * Methode liefert den Compare-Vector zurück.
     *
     * @return Compare-Vector
     */
    public HashMap<String, Integer> getCompareVector() {
        return compareVector;
    }

    /**
     * Methode setzt den Compare-Vector.
     *
     * @param compareVector Compare-Vector
     */
    public void setCompareVector(HashMap<String, Integer> compareVector) {
        this.compareVector = compareVector;
    }

    /**
     * Methode fügt einen PropertyChangedListener hinzu.
     *
     * @param e PropertyChangedListener
     */
    public boolean addPropertyChangedListener(PropertyChangedListener e) {
        // Vector.add accepts duplicates, so a listener added twice is called twice per click.
        if (propChangedListener != null) {
            return propChangedListener.add(e);
        } else {
            propChangedListener = new Vector<PropertyChangedListener>();
            return propChangedListener.add(e);
        }
    }

    /**
     * Methode entfernt einen PropertyChangedListener.
     *
     * @param o PropertyChangedListener
     */
    public boolean removePropertyChangedListener(Object o) {
        // Removes only the first match; returns false when nothing was ever added or the listener
        // is absent.
        if (propChangedListener != null) {
            return propChangedListener.remove(o);
        }
        return false;
    }
}
