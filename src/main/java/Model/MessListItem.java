package Model;

/**
 * One entry of the device's measurement list: its kind (0 H2, 1 Geo, 2 DM), its number on the
 * device, the number text and the name the device shows.
 */
public class MessListItem {
	
	private int type;
	private int nr;
	private String number;
	private String name;
	
	public MessListItem(int type, int nr, String number, String name) {
		this.type = type;
		this.nr = nr;
		this.number = number;
		this.name = name;
	}
	
	public int getType() {
		return type;
	}
	
	public int getNr() {
		return nr;
	}
	
	/**
	 * The number text as the device sent it; nr is the value parsed from the first field.
	 */
	public String getNumber() {
		return number;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the name, so list and combo box widgets show it.
	 */
	public String toString() {
		return name;
	}
}
