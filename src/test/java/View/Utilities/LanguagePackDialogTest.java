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

import org.junit.Assume;
import org.junit.Test;

public class LanguagePackDialogTest {

	/** In MainPanel's place: the six languages of the test pack as file, DE on the device. */
	private static class Languages implements LanguagFileInterface {
		public Vector<Integer> getSupportedCodePagesFromDevice() {
			return new Vector<Integer>(Arrays.asList(1, 2, 3, 5));
		}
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
			T found = kind.isInstance(child) ? kind.cast(child)
					: child instanceof Container ? find((Container) child, kind) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static <T> T await(Class<T> kind) throws InterruptedException {
		T found;
		while ((found = showing(kind)) == null)
			Thread.sleep(50);
		return found;
	}

	@Test(timeout = 20000)
	public void cancelledFileChooserAfterResetLeavesNoRowsOfTheClearedLists() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Object lastFile = ProgramProperties.getInstance().setProperty("LastOpenPathLanguageFile", "langs.pkg");
		LanguagePackDialog[] dialog = new LanguagePackDialog[1];
		try {
			SwingUtilities.invokeAndWait(() -> dialog[0] = new LanguagePackDialog(new Languages()));
			PropertyTable device = (PropertyTable) field(dialog[0], "leftTable");
			PropertyTable file = (PropertyTable) field(dialog[0], "rightTable");
			assertEquals(6, file.getRowCount());
			((JButton) field(dialog[0], "btReadFromDevice")).doClick();
			while (device.getRowCount() != 1)
				Thread.sleep(50);

			// open another file, confirm the reset, then cancel the chooser
			SwingUtilities.invokeLater(((JButton) field(dialog[0], "btOpenLanguageFile"))::doClick);
			JOptionPane question = await(JOptionPane.class);
			SwingUtilities.invokeAndWait(() -> question.setValue(JOptionPane.YES_OPTION));
			JFileChooser chooser = await(JFileChooser.class);
			SwingUtilities.invokeAndWait(chooser::cancelSelection);
			SwingUtilities.invokeAndWait(() -> { });

			assertEquals(0, device.getRowCount());
			assertEquals(0, file.getRowCount());
		} finally {
			if (dialog[0] != null)
				SwingUtilities.invokeAndWait(dialog[0]::dispose);
			if (lastFile == null)
				ProgramProperties.getInstance().remove("LastOpenPathLanguageFile");
			else
				ProgramProperties.getInstance().setProperty("LastOpenPathLanguageFile", (String) lastFile);
		}
	}
}
