/*
 * Checks the PropertyImput dialog from both sides. The test thread blocks in showPropertyImput,
 * while the thread started by whenShown waits for the dialog to show and then acts on it in the
 * event thread. Typed text must come back as a PropEntry, and closing the window must give null.
 */
package Model.Text.LangPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class PropertyImputTest {

	@Before
	public void needsDisplay() {
		// Without a display the test is skipped, not failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	/** Once the dialog is up, acts on it in the event thread, as a user would. */
	private static void whenShown(Consumer<PropertyImput> user) {
		// This thread must be started before showPropertyImput, which returns only once the dialog
		// closes; it polls every 50 ms until the first showing PropertyImput has been handled.
		new Thread(() -> {
			try {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof PropertyImput && w.isShowing()) {
							SwingUtilities.invokeAndWait(() -> user.accept((PropertyImput) w));
							return;
						}
					}
					Thread.sleep(50);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
	}

	/**
	 * Each child is added before its own children, in container order; the test takes the first
	 * text component found as the key field.
	 */
	private static void collect(Container c, java.util.List<Component> out) {
		for (Component child : c.getComponents()) {
			out.add(child);
			if (child instanceof Container)
				collect((Container) child, out);
		}
	}

	@Test(timeout = 20000)
	public void returnsWhatWasTypedAndNothingWhenClosedByTheWindow() {
		whenShown(dialog -> {
			java.util.List<Component> all = new java.util.ArrayList<Component>();
			collect(dialog.getContentPane(), all);
			// The first text component gets "key1", and every later one gets the description.
			int field = 0;
			for (Component c : all) {
				if (c instanceof JTextComponent)
					((JTextComponent) c).setText(field++ == 0 ? "key1" : "Beschreibung 1");
			}
			for (Component c : all) {
				if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals("\u00dcbernehmen"))
					((AbstractButton) c).doClick();
			}
		});
		PropEntry entry = PropertyImput.showPropertyImput();
		assertEquals("key1", entry.getKey());
		assertEquals("Beschreibung 1", entry.getDescription());

		// WINDOW_CLOSING acts as the window's close button would, so no entry is accepted.
		whenShown(dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
		assertNull(PropertyImput.showPropertyImput());
	}
}
