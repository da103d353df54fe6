package Model.Device;

/**
 * A version number with the device family (type) it belongs to.
 */
public class AquaTypedVersion extends AquaVersion {
	
	private int type = 0;
	
	public AquaTypedVersion() {
	}
	
	public AquaTypedVersion(int version, int type) {
		this.version = version;
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void set(int majorVersion, int minorVersion) {
		// The minor part takes two decimal digits: set(2, 4) gives 204. A minor above 99 carries
		// over into the major part.
		this.version = majorVersion * 100 + minorVersion;
	}
	
	/**
	 * Reads the form written by asString, e.g. "2.04" gives 204.
	 */
	public void set(String version) {
		// "2.04" and "2.4" both give 204. Text without a dot is taken as the raw number, so "204"
		// also gives 204. A part that is not a number throws NumberFormatException.
		String[] parts = version.trim().split("\\.");
		if(parts.length > 1)
			set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		else
			set(Integer.parseInt(parts[0]));
	}
	
	/**
	 * 204 gives "2.04".
	 */
	public String asString() {
		// %02d makes 204 print as "2.04" rather than "2.4".
		return String.format("%d.%02d", version / 100, version % 100);
	}
}
