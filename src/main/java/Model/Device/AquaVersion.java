package Model.Device;

/**
 * A version number such as 204 (shown as 2.04).
 */
public class AquaVersion {
	
	/**
	 * Major times 100 plus minor; 204 is version 2.04.
	 */
	protected int version = 0;
	
	public int get() {
		return version;
	}
	
	public void set(int version) {
		this.version = version;
	}
}
