package Model;

/**
 * A measurement was selected or renamed in the info panel.
 */
public interface MeasureSelectedInterface {
	
	/**
	 * type is 0 H2, 1 Geo or 2 DM, as in MessListItem.
	 */
	public void measureSelected(int type, int nr, String listName);
	
	public void changeMeasurementNames(int type, int nr, String listName, String newName);
}
