/*
 * Read-only two-column Swing table model over the entries of a HashMap, which are copied into a
 * vector once at construction and sorted with PropertyComperator. Row count and cell values come
 * from that vector rather than from DefaultTableModel's own data, and the header of column 1 is
 * looked up through LocationTransform.
 */
package Model.Text.LangPack;

import Model.Language.LocationTransform;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class PropertyTableModel extends DefaultTableModel
{
  /**
   * Rows map to this vector by index, so row 0 is the first entry after sorting.
   */
  private Vector<Map.Entry<Object,Object>>  prop = new Vector<Map.Entry<Object,Object>>();

  public PropertyTableModel(HashMap prop)
  {
    super();

    Set<Map.Entry<Object,Object>> entr = prop.entrySet();

    if (entr != null)
    {
      Iterator<Map.Entry<Object,Object>> iter = entr.iterator();

      while (iter.hasNext())
        this.prop.add(iter.next());
    }

    Collections.sort(this.prop, new PropertyComperator());
  }

  @Override
  public int getRowCount()
  {
    if (prop != null)
      return prop.size();
    else
      return 0;
  }

  @Override
  public int getColumnCount()
  {
    return 2;
  }

  @Override
  public String getColumnName(int column)
  {
    switch (column)
    {
      case 0:
        return "";
      case 1:
      {
        return LocationTransform.getInstance().
            getLangValue("PropertyTableModelCaptionLanguage","Sprache");
      }
      default:
        return super.getColumnName(column);
    }
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return false;
  }

  /**
   * A row past the vector's end makes Vector.elementAt throw; any column other than 0 or 1 yields
   * "----".
   */
  @Override
  public Object getValueAt(int row, int column)
  {
    if (prop != null)
    {
      if (column == 0)
      {
        return prop.elementAt(row).getKey();
      }
      if (column == 1)
      {
        return prop.elementAt(row).getKey();
      }
      return "----";
    }
    return "----";
  }

  /**
   * Returns the live vector, not a copy, and changes made to it are not announced to table
   * listeners.
   */
  public Vector<Map.Entry<Object,Object>> getPropertieVector()
  {
    return prop;
  }
}
