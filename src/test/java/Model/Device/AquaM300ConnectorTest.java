/*
 * Integration tests of AquaM300Connector over a real serial line. The class setup writes a device
 * properties file, links two ptys with socat and starts DeviceStandIn in its own JVM on one end,
 * while the program side opens the other end through the SerialPortName property. Each test gets a
 * fresh connector, initialised before the test and ended after it, and checks values that follow
 * from SETTINGS.
 */
package Model.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Model.AquaM300Messung;
import Model.H2Messung;
import Model.MessListItem;
import Model.Properties.ProgramProperties;
import Model.Text.AquaText;
import Model.Text.LangDef.LangDef;
import Model.com.SerialIo.SerialIoEventConnection;
import Test.SerialParametersTest;

import com.fazecast.jSerialComm.SerialPort;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device jobs through AquaM300Connector over the real serial connection, against the device
 * stand-in on a socat pty pair started here.
 */
public class AquaM300ConnectorTest {

	/**
	 * Device content read by DeviceStandIn: version data, code pages and three measurements, two
	 * of kind H2 and one of kind DM; readings rows are separated by " | " and the values in a row
	 * by semicolons.
	 */
	private static final String SETTINGS = "SN=4711\nSWVersion=1.08\nHWVersion=2.03\nType=2\n"
			+ "CodePages=W-Euro-0,Türk-0,Kyrill-0\n"
			+ "H2.1.Number=0001\nH2.1.Name=Well\nH2.1.Date=03.04.2024 09:15:00\nH2.1.Readings=12.4;7.12;27.8 | 12.5;7.1;27.9\n"
			+ "H2.2.Number=0002\nH2.2.Name=Brook\nH2.2.Date=03.04.2024 10:40:30\nH2.2.Readings=13.1;6.85;25.2\n"
			+ "DM.1.Number=0004\nDM.1.Name=Pond\nDM.1.Date=05.04.2024 08:30:00\nDM.1.Readings=15.2;8.9;9.1\n";

	private static File dir;
	private static Process socat;
	private static Process standIn;
	private AquaM300Connector device;

	@BeforeClass
	public static void startStandIn() throws Exception {
		dir = Files.createTempDirectory("deviceline").toFile();
		// An aquam300.properties path given from outside is kept; otherwise the settings go to the
		// temporary directory, set before ProgramProperties is first used on the next line.
		if(System.getProperty("aquam300.properties") == null)
			System.setProperty("aquam300.properties", new File(dir, "settings.properties").getPath());
		// SerialParametersTest builds its connection from this property, so every connector below
		// opens the pc end of the pair.
		ProgramProperties.getInstance().setProperty("SerialPortName", new File(dir, "pc").getPath());
		File settings = new File(dir, "device.properties");
		try(FileOutputStream out = new FileOutputStream(settings)) {
			out.write(SETTINGS.getBytes(StandardCharsets.UTF_8));
		}
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dir + "/pc", "pty,raw,echo=0,link=" + dir + "/device")
				.inheritIO().start();
		// Waits at most 50 times 100 ms, five seconds, for socat to create the device link; setup
		// goes on even if the link never appears.
		for(int i = 0; i < 50 && !new File(dir, "device").exists(); i++)
			Thread.sleep(100);
		String classPath = new File(DeviceStandIn.DeviceStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				+ File.pathSeparator + new File(SerialPort.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
				"DeviceStandIn.DeviceStandIn", dir + "/device", settings.getPath()).inheritIO().start();
		// Gives the second JVM one second to open its port before the first test connects.
		Thread.sleep(1000);
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.destroy();
		socat.destroy();
	}

	@Before
	public void connect() throws Exception {
		device = new AquaM300Connector(new SerialIoEventConnection(new SerialParametersTest()), 2);
		device.initConnection();
	}

	@After
	public void disconnect() {
		device.communicationEnd();
	}

	@Test
	public void deviceVersionIsTheStandInsNumbers() throws Exception {
		AquaDeviceVersion version = device.getDeviceVersion();
		assertEquals(4711, version.getSN());
		assertEquals("1.08", version.getSW());
		assertEquals("2.03", version.getHW());
		assertEquals(2, version.getType());
	}

	@Test
	public void readFlashDeviceVersionReadsTheVersionWordsFromFlash() throws Exception {
		AquaDeviceVersion version = device.readFlashDeviceVersion();
		assertEquals(4711, version.getSN());
		// The flash holds the versions as numbers, so "1.08" and "2.03" from SETTINGS read back as
		// 108 and 203.
		assertEquals(108, version.getSw_version().get());
		assertEquals(203, version.getHw_version().get());
		assertEquals(2, version.getType());
	}

	@Test
	public void allMessListNamesEveryMeasurementOfEveryKind() throws Exception {
		Vector<MessListItem> list = device.getAllMessList();
		assertEquals(3, list.size());
		// Entries come in kind order, H2 first, so position 1 is the second H2 measurement and
		// position 2 is the DM one, whose type is 2.
		assertEquals("0002", list.get(1).getNumber());
		assertEquals("Brook", list.get(1).getName());
		assertEquals(2, list.get(1).getNr());
		assertEquals(2, list.get(2).getType());
	}

	@Test
	public void alleMessungenReadsDateAndReadings() throws Exception {
		AquaM300Messung messung = device.getAlleMessungen();
		assertEquals(2, messung.getH2_List().size());
		assertEquals(0, messung.getGeo_List().size());
		assertEquals(1, messung.getDM_List().size());
		H2Messung well = messung.getH2_List().get(0);
		assertEquals("Well", well.getStringDate());
		assertEquals("03.04.2024 09:15:00", new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(well.getDate()));
		assertEquals(2, well.getWerte().size());
		assertArrayEquals(new double[] {12.5, 7.1, 27.9}, well.getWerte().get(1), 0.0);
		assertEquals(9.1, messung.getDM_List().get(0).getWerte().get(0)[2], 0.0);
	}

	@Test
	public void supportedCodePagesAreTheNamedOnes() throws Exception {
		// The three code page names in SETTINGS are expected as the numbers 1, 2 and 5.
		assertEquals(new Vector<Integer>(java.util.Arrays.asList(1, 2, 5)), device.getSupportedCodePages());
	}

	@Test
	public void sentTextIsInTheFlashAndListedAsLanguage() throws Exception {
		assertFalse(device.getLanguages().containsKey("TR"));
		AquaText text = new AquaText();
		text.add("Merhaba");
		text.add("Ölçüm");
		device.sendText(3, new LangDef("TR", 100, 2), text);

		assertTrue(device.getLanguages().containsKey("TR"));
		FastDeviceConnector_v3 reader = new FastDeviceConnector_v3(new SerialIoEventConnection(new SerialParametersTest()));
		// The connector's session ends before reader opens its own connection on the same pc end.
		device.communicationEnd();
		reader.openConnection();
		try {
			// Reads six bytes at ADDR_SPRACHEN plus 3 times 4224 (the 3 matches the first argument
			// of sendText) plus 50, and expects the second text in ISO-8859-1 followed by a zero
			// byte.
			byte[] field = reader.readFlash(AbstactDeviceConnector.ADDR_SPRACHEN + 4224 * 3 + 50, 6);
			assertEquals("Ölçüm", new String(field, 0, 5, StandardCharsets.ISO_8859_1));
			assertEquals(0, field[5]);
		} finally {
			reader.closeConnection();
		}
	}

	@Test
	public void newestFastAdapterSupportsPWG() throws Exception {
		assertTrue(device.isPWGSupported());
	}
}
