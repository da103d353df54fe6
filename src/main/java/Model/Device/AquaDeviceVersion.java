package Model.Device;

/**
 * Serial number, software and hardware version and type of a device. The type is kept in the
 * software version.
 */
public class AquaDeviceVersion {
	
	private int sn = 0;
	private AquaTypedVersion sw_version = new AquaTypedVersion();
	private AquaVersion hw_version = new AquaVersion();
	
	public int getSN() {
		return sn;
	}
	
	public void setSN(int sn) {
		this.sn = sn;
	}
	
	public AquaTypedVersion getSw_version() {
		return sw_version;
	}
	
	public AquaVersion getHw_version() {
		return hw_version;
	}
	
	public String getSW() {
		return sw_version.asString();
	}
	
	public String getHW() {
		// The hardware version has no type; type 0 is only used to get the "2.04" format.
		return new AquaTypedVersion(hw_version.get(), 0).asString();
	}
	
	/**
	 * The type is read from and written to sw_version; there is no separate field for it.
	 */
	public int getType() {
		return sw_version.getType();
	}
	
	public void setType(int type) {
		sw_version.setType(type);
	}
}
