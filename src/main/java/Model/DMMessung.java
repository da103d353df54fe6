package Model;

/**
 * Dissolved oxygen measurement: temperature, O2 concentration 1 and 2.
 */
public class DMMessung extends AbsMessung {
	
	public DMMessung() {
	}
	
	/**
	 * 2 is the DM code also used by MessListItem and the device commands.
	 */
	public int getType() {
		return 2;
	}
	
	public String[] getWertNamen() {
		return new String[] {"Temperatur", "O2-Konzentration 1", "O2-Konzentration 2"};
	}
}
