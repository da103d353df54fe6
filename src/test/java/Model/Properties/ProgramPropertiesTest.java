/*
 * Tests ProgramProperties against a fresh file. Before each test, the system property that names
 * the file is pointed at a temporary folder whose subfolder does not yet exist, and the cached
 * singleton is dropped so getInstance reads again. After each test, the old path is restored and
 * the temporary files are removed. The tests check a save-and-reload round trip and the address
 * fields read from the shipped resource.
 */
package Model.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import View.GuiProgrammInfoPanel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProgramPropertiesTest {

	private static final String PATH_PROPERTY = "aquam300.properties";
	/**
	 * The path in force before the test, or null, restored in backToOldFile.
	 */
	private String oldPath;
	private File dir;

	@Before
	public void freshFileInMissingFolder() throws Exception {
		oldPath = System.getProperty(PATH_PROPERTY);
		dir = Files.createTempDirectory("aquam300").toFile();
		// The sub folder is missing, so saving must create it.
		System.setProperty(PATH_PROPERTY, new File(dir, "sub/AquaM300.properties").getPath());
		restart();
	}

	@After
	public void backToOldFile() throws Exception {
		if(oldPath == null)
			System.clearProperty(PATH_PROPERTY);
		else
			System.setProperty(PATH_PROPERTY, oldPath);
		restart();
		// The file goes first, then the folders, because File.delete removes only empty
		// directories.
		new File(dir, "sub/AquaM300.properties").delete();
		new File(dir, "sub").delete();
		dir.delete();
	}

	// What a new program start does: the next getInstance() reads the file again.
	private static void restart() throws Exception {
		// Clears the private static instance, so the next getInstance builds a new object from the
		// file.
		Field f = ProgramProperties.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** First start: no file, no folder; save creates both and a new start reads every value back. */
	@Test
	public void propertiesSurviveSaveAndReload() throws Exception {
		// The fresh file holds no keys yet.
		assertFalse(ProgramProperties.getInstance().containsKey("Language"));
		ProgramProperties.getInstance().setProperty("Language", "11");
		ProgramProperties.getInstance().setProperty("SerialPortName", "/tmp/ttyAqua0");
		// Non-Latin text checks that the saved file keeps every character on reload.
		ProgramProperties.getInstance().setProperty("ServiceAdressStreet", "Straße 1 / Улица");
		ProgramProperties.getInstance().saveProperties();

		restart();
		assertEquals("11", ProgramProperties.getInstance().getProperty("Language"));
		assertEquals("/tmp/ttyAqua0", ProgramProperties.getInstance().getProperty("SerialPortName"));
		assertEquals("Straße 1 / Улица", ProgramProperties.getInstance().getProperty("ServiceAdressStreet"));
	}

	/** The program info reads every company field from the shipped resource; others give the default. */
	@Test
	public void addressFieldsComeFromTheShippedResource() {
		// The company address resource must be on the class path.
		assertTrue(getClass().getClassLoader().getResource(GuiProgrammInfoPanel.COMPANY_ADRESS_FILE) != null);
		for(String field : new String[] {"Company", "Street", "ZipCode", "Place", "Phone", "Internet", "Mail"})
			assertFalse(field, ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanel" + field, "").isEmpty());
		assertTrue(ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelInternet", "").contains("example.com"));
		// An unknown field gives the default.
		assertEquals("dflt", ProgramProperties.getInstance().getAdressField("NoSuchField", "dflt"));
	}
}
