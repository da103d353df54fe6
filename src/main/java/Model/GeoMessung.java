package Model;

/**
 * Conductivity measurement: temperature, conductivity and conductivity solid.
 */
public class GeoMessung extends AbsMessung {
	
	public GeoMessung() {
	}
	
	/**
	 * 1 is the Geo code used by MessListItem and the device commands.
	 */
	public int getType() {
		return 1;
	}
	
	public String[] getWertNamen() {
		return new String[] {"Temperatur", "Leitfähigkeit", "Leitfähigkeit fest"};
	}
}
