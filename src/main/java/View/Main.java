package View;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Start of the program. An optional first argument 1 or 2 picks the device family
 * (MainPanel.SOFTWARE_VERSION, default 2).
 */
public class Main {
	
	public static void main(String[] args) {
		// Any first argument other than "1", or none, selects 2. It is set before the frame is
		// built so MainPanel sees it.
		MainPanel.SOFTWARE_VERSION = (args.length > 0 && args[0].equals("1")) ? 1 : 2;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(MainPanel.SOFTWARE_VERSION == 1 ? "LD 6000" : "Aqua M300");
				// Closing goes through MainPanel's window listener (closeProgramm).
				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				MainPanel panel = new MainPanel(frame);
				// The menu bar comes from the panel, so the panel must be constructed first.
				frame.setJMenuBar(panel.getMenueBar());
				frame.getContentPane().add(panel);
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
