package Model.ListenerInterface;

/**
 * Progress of a long task, shown in the main window.
 */
public interface ProgressListener {
	
	public void clearChartPanel();
	
	public void setProgressLabelText(String text);
	
	/**
	 * Reports that reading actValue of totalValues has been reached.
	 */
	public void updateActualReading(int actValue, int totalValues);
}
