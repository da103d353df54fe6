package Model.ListenerInterface;

/**
 * Progress of a language transfer to the device.
 */
public interface LanguagePackProgressInterface {
	
	/**
	 * Called during a transfer with the current progress and step.
	 */
	public void updateScrollBarLanguageProgress(int progress, int step);
}
