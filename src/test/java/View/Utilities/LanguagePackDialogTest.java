/*
 * Drives LanguagePackDialog through its private buttons and tables, which are read by reflection,
 * while Languages answers the dialog's data requests. Before each test the dialog opens on
 * buildPack's six languages and reads DE from the device. It then waits until the device table has
 * one row and the file table's compare map gives DE the value 1. Buttons that ask a question are
 * clicked later on the event thread, and the test thread finds the JOptionPane and answers yes.
 * The tests then check both tables after a cancelled file chooser and after deleting the device
 * language.
 */
package View.Utilities;

import static org.junit.Assert.assertEquals;

import Model.ListenerInterface.LanguagFileInterface;
import Model.ListenerInterface.LanguagePackProgressInterface;
import Model.Properties.ProgramProperties;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePackItem;
import Model.Text.LangPack.PropertyTable;
import Model.Text.Savers.LangPackSaverTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class LanguagePackDialogTest {

	/** In MainPanel's place: the six languages of the test pack as file, DE on the device. */
	private static class Languages implements LanguagFileInterface {
		/**
		 * Code pages 1, 2, 3 and 5 cover every code page used in the test pack.
		 */
		public Vector<Integer> getSupportedCodePagesFromDevice() {
			return new Vector<Integer>(Arrays.asList(1, 2, 3, 5));
		}
		/**
		 * The path is ignored, and each call builds a new pack map.
		 */
		public HashMap<String, LanguagePackItem> getLanguagePackItemsFromFile(String path) {
			try {
				return LangPackSaverTest.buildPack().getItemsMap();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		public HashMap<String, LangDef> getLanguagePackItemsFromDevice() {
			LangDef de = new LangDef();
			de.setIsoCode("DE");
			HashMap<String, LangDef> device = new HashMap<String, LangDef>();
			device.put("DE", de);
			return device;
		}
		public void sendLanguagesToDevice(HashMap<String, LanguagePackItem> langs, LanguagePackProgressInterface progress) {
		}
	}

	/**
	 * Reads a private field of the dialog by name, so renaming that field breaks these tests only
	 * at run time.
	 */
	private static Object field(LanguagePackDialog dialog, String name) throws Exception {
		Field f = LanguagePackDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(dialog);
	}

	/** The first showing component of this kind in any window, or null. */
	private static <T> T showing(Class<T> kind) {
		for (Window w : Window.getWindows())
			if (w.isShowing()) {
				T found = find(w, kind);
				if (found != null)
					return found;
			}
		return null;
	}

	private static <T> T find(Container c, Class<T> kind) {
		for (Component child : c.getComponents()) {
			// A match at this level wins; otherwise the child's subtree is searched before the
			// next sibling.
			T found = kind.isInstance(child) ? kind.cast(child)
					: child instanceof Container ? find((Container) child, kind) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Polls every 50 ms with no limit of its own; the test's timeout ends a wait that never
	 * succeeds.
	 */
	private static <T> T await(Class<T> kind) throws InterruptedException {
		T found;
		while ((found = showing(kind)) == null)
			Thread.sleep(50);
		return found;
	}

	private Object lastFile;
	private LanguagePackDialog dialog;
	private PropertyTable device;
	private PropertyTable file;

	/** Opens the dialog on the test pack and reads the device's language (DE). */
	@Before
	public void openDialogAndReadDevice() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// setProperty's return value is kept in lastFile and written back in closeDialog; if it is
		// null, the key is removed instead.
		lastFile = ProgramProperties.getInstance().setProperty("LastOpenPathLanguageFile", "langs.pkg");
		// The dialog is built on the event thread, and construction has finished before its fields
		// are read.
		SwingUtilities.invokeAndWait(() -> dialog = new LanguagePackDialog(new Languages()));
		device = (PropertyTable) field(dialog, "leftTable");
		file = (PropertyTable) field(dialog, "rightTable");
		// One row for each of the six languages in the test pack.
		assertEquals(6, file.getRowCount());
		((JButton) field(dialog, "btReadFromDevice")).doClick();
		// Reading from the device completes asynchronously, so this waits until the device table
		// shows one row and the file table marks DE with 1 in its compare map.
		while (device.getRowCount() != 1 || !Integer.valueOf(1).equals(file.getCompareVector().get("DE")))
			Thread.sleep(50);
	}

	@After
	public void closeDialog() throws Exception {
		if (dialog != null)
			SwingUtilities.invokeAndWait(dialog::dispose);
		if (lastFile == null)
			ProgramProperties.getInstance().remove("LastOpenPathLanguageFile");
		else
			ProgramProperties.getInstance().setProperty("LastOpenPathLanguageFile", (String) lastFile);
	}

	/** Clicks the button later, as a user would, and answers the question it asks with yes. */
	private void clickAndConfirm(String button) throws Exception {
		// The click is queued with invokeLater because the question it opens blocks that event
		// until it is answered, and the test thread must stay free to find and answer it.
		SwingUtilities.invokeLater(((JButton) field(dialog, button))::doClick);
		JOptionPane question = await(JOptionPane.class);
		// Setting the option pane's value closes the question as a yes press would.
		SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
	}

	@Test(timeout = 20000)
	public void cancelledFileChooserAfterResetLeavesNoRowsOfTheClearedLists() throws Exception {
		// open another file, confirm the reset, then cancel the chooser
		clickAndConfirm("btOpenLanguageFile");
		JFileChooser chooser = await(JFileChooser.class);
		SwingUtilities.invokeAndWait(chooser::cancelSelection);
		// This empty task waits until the events queued by the cancel have run.
		SwingUtilities.invokeAndWait(() -> { });

		// The confirmed reset cleared both tables, and they stay empty because no file was chosen.
		assertEquals(0, device.getRowCount());
		assertEquals(0, file.getRowCount());
	}

	@Test(timeout = 20000)
	public void deletingTheLastDeviceLanguageMarksItAvailableInTheFileTable() throws Exception {
		// Selects the only device row, DE, before the delete button asks for confirmation.
		SwingUtilities.invokeAndWait(() -> device.setRowSelectionInterval(0, 0));
		clickAndConfirm("btDeleteEntryFromDeviceTable");
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(0, device.getRowCount());
		// After the delete, DE's compare value in the file table drops from 1 to 0.
		assertEquals(Integer.valueOf(0), file.getCompareVector().get("DE"));
	}
}
