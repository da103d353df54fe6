/*
 * Sends language packs and help through AquaM300Connector over a real pseudo-terminal pair.
 * startStandIn creates the pair with socat, starts DeviceStandIn in a second JVM on one end, and
 * points SerialPortName at the other end. Each test opens its own connector and ends communication
 * in finally, so the next test can open the port again. stopStandIn ends both processes after the
 * class.
 */
package Model.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.NotSupportedCodepageExceptions;
import Model.Properties.ProgramProperties;
import Model.Text.AquaHelp;
import Model.Text.HelpItem;
import Model.Text.HelpPrepairer;
import Model.Text.Font.AquaFont;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;
import Model.Text.Savers.LangPackSaverTest;
import Model.com.SerialIo.SerialIoEventConnection;
import Test.SerialParametersTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Language packs and help through AquaM300Connector to the device stand-in on a socat pty pair.
 */
public class LanguageTransferTest {

	/**
	 * Static, so all tests in the class share one socat process and one DeviceStandIn process.
	 */
	private static Process socat;
	private static Process standIn;

	@BeforeClass
	public static void startStandIn() throws Exception {
		File dir = Files.createTempDirectory("aqua-lang").toFile();
		// Keeps ProgramProperties in the temporary folder unless a path is already given.
		if (System.getProperty("aquam300.properties") == null)
			System.setProperty("aquam300.properties", new File(dir, "AquaM300.properties").getPath());
		File prog = new File(dir, "ttyProg");
		File dev = new File(dir, "ttyDev");
		try {
			// raw and echo=0 pass bytes through unchanged and keep writes from being echoed back
			// to the writer.
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + prog, "pty,raw,echo=0,link=" + dev).start();
		} catch (IOException e) {
			// Without socat the whole class is skipped instead of failing.
			Assume.assumeNoException("socat is needed", e);
		}
		// Waits up to 100 × 50 ms = 5 s for both links to appear, and goes on even if they did
		// not.
		for (int i = 0; i < 100 && !(prog.exists() && dev.exists()); i++)
			Thread.sleep(50);
		// Uses the same JVM and class path as the tests. stderr is merged, so the line read below
		// may come from either stream.
		standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"DeviceStandIn.DeviceStandIn", dev.getPath(), "stubs/DeviceStandIn/device.properties")
				.redirectErrorStream(true).start();
		// "Device stand-in on ..." once the port is open
		new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		// Set only after DeviceStandIn has answered, so every connector opens the other end of the
		// pair.
		ProgramProperties.getInstance().setProperty("SerialPortName", prog.getPath());
	}

	@AfterClass
	public static void stopStandIn() {
		if (standIn != null)
			standIn.destroy();
		if (socat != null)
			socat.destroy();
	}

	private static AquaM300Connector connector() throws Exception {
		// Type 2, then initConnection reads the device version before any transfer.
		AquaM300Connector con = new AquaM300Connector(new SerialIoEventConnection(new SerialParametersTest()), 2);
		con.initConnection();
		return con;
	}

	private static LangDef lang(String iso, int codepage) throws Exception {
		// The codepage the constructor gives is overwritten with the one requested.
		LangDef def = new LangDef(iso, 0, 2);
		def.getCodepage().set(codepage);
		return def;
	}

	@Test
	public void languagePackIsWrittenAndReadBack() throws Exception {
		LanguagePack pack = LangPackSaverTest.buildPack();
		List<Integer> steps = new ArrayList<Integer>();
		AquaM300Connector con = connector();
		try {
			// The callback records every step number reported during the transfer.
			con.sendLanguages(pack.getItemsMap(), 2, (progress, step) -> steps.add(step));
			assertEquals(pack.getItemsMap().keySet(), con.getLanguages().keySet());
		} finally {
			con.communicationEnd();
		}
		// the last step ends the dialog's progress bar
		assertEquals(13, (int) steps.get(steps.size() - 1));
	}

	@Test
	public void unsupportedCodepageIsSkippedAndSlotsAfterThePackAreCleared() throws Exception {
		LanguagePack pack = LangPackSaverTest.buildPack(); // DE GB FR RU TR PL
		// Reuses the first language's text and help under the Arabic codepage, which the device
		// does not list as supported.
		LanguagePackItem arab = new LanguagePackItem(lang("AE", AquaCodepage.AQUA_CODEPAGE_ARABIAN),
				pack.get(0).getText(), pack.get(0).getHelp());
		pack.add(arab);
		AquaM300Connector con = connector();
		try {
			assertFalse(con.getSupportedCodePages().contains(AquaCodepage.AQUA_CODEPAGE_ARABIAN));
			// The unsupported language is skipped, so only the six languages from buildPack remain
			// on the device.
			con.sendLanguagePack(pack, (progress, step) -> { });
			assertEquals(new HashSet<String>(Arrays.asList("DE", "GB", "FR", "RU", "TR", "PL")), con.getLanguages().keySet());

			pack.remove(arab);
			// Drops the sixth language, PL, as well. After resending, the device no longer lists
			// it, so its slot was cleared.
			pack.remove(5);
			con.sendLanguagePack(pack, (progress, step) -> { });
			assertEquals(new HashSet<String>(Arrays.asList("DE", "GB", "FR", "RU", "TR")), con.getLanguages().keySet());
		} finally {
			con.communicationEnd();
		}
	}

	@Test
	public void sendHelpStoresPreparedPagesAndRefusesCodepageWithoutCharset() throws Exception {
		LangDef ru = lang("RU", AquaCodepage.AQUA_CODEPAGE_CYRILLIC);
		AquaHelp help = new AquaHelp();
		for (int i = 0; i < 20; i++)
			help.add(new HelpItem("\u0421\u0442\u0440 " + i, "\u0421\u043f\u0440\u0430\u0432\u043a\u0430 " + i
					+ " \u0434\u043b\u044f \u0438\u0437\u043c\u0435\u0440\u0435\u043d\u0438\u044f \u0432\u043e\u0434\u044b"));
		AquaFont font = new AquaFont();
		font.loadFontFromXml(AquaFont.getFileNameByLangDef(ru));
		// Prepared locally with the same font, so the stored bytes can be compared with it.
		AquaHelp prepaired = HelpPrepairer.prepaireHelp(help, font, ru);

		AquaM300Connector con = connector();
		try {
			con.sendHelp(2, ru, help);
			try {
				// A codepage without a charset raises a communication error whose cause is the
				// codepage exception.
				con.sendHelp(3, lang("XX", AquaCodepage.AQUA_CODEPAGE_UNKNOW), help);
				fail("help sent without a charset");
			} catch (AquaM300CommunicationError expected) {
				assertTrue(expected.getCause() instanceof NotSupportedCodepageExceptions);
			}
		} finally {
			con.communicationEnd();
		}

		// A second adapter opens the same port after communicationEnd and reads raw flash
		// directly.
		FastDeviceConnector_v3 reader = new FastDeviceConnector_v3(new SerialIoEventConnection(new SerialParametersTest()));
		reader.openConnection();
		try {
			// Slot 2 starts at ADDR_HILFE + 2 × 10560. The 1056 + 528 = 1584 bytes read hold the
			// title at offset 0, the page count at 1051 and the first page text at 1056.
			byte[] block = reader.readFlash(AbstactDeviceConnector.ADDR_HILFE + 2 * 10560, 1056 + 528);
			// 20 pages given, 18 stored and counted
			assertEquals(18, block[1051]);
			String title = prepaired.get(0).getTitle();
			assertEquals(title, new String(block, 0, title.length(), StandardCharsets.ISO_8859_1));
			// The device stores line breaks as CR, so the expected text uses \r.
			String text = prepaired.get(0).getText().replace('\n', '\r');
			assertTrue("wrapped", text.contains("\r"));
			assertEquals(text, new String(block, 1056, text.length(), StandardCharsets.ISO_8859_1));
		} finally {
			reader.closeConnection();
		}
	}
}
