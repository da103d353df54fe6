package Model;

/**
 * RedOx measurement: temperature, pH and rH2.
 */
public class H2Messung extends AbsMessung {
	
	public H2Messung() {
	}
	
	/**
	 * 0 is the H2 code used by MessListItem and the device commands.
	 */
	public int getType() {
		return 0;
	}
	
	public String[] getWertNamen() {
		return new String[] {"Temperatur", "pH", "rH2"};
	}
}
