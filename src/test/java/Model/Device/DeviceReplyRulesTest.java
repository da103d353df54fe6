/*
 * Checks the device adapters' reply rules without hardware. ScriptedLine takes the place of the
 * serial connection: each written frame that starts with 0xB2 selects the reply scripted for its
 * command byte, and the following reads return that reply. frame builds a binary reply with its
 * checksum. deviceReporting scripts the 0x73 reply, which carries a software version and a
 * hardware word. From that reply AquaM300Connector chooses the adapter class that the table test
 * checks.
 */
package Model.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.MessListItem;
import Model.Properties.ProgramProperties;
import Model.Text.AquaText;
import Model.Text.LangDef.LangDef;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;
import Test.SerialParametersTest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Vector;

import org.junit.Test;

/**
 * The rules the device jobs rest on: reply checking, adapter choice, measurement replies. The
 * device's side is played by a line that answers each command byte with a fixed reply.
 */
public class DeviceReplyRulesTest {

	/** Answers the last command frame written with the reply set for its command byte. */
	private static class ScriptedLine extends SerialIoEventConnection {
		/**
		 * Keyed by the command byte, which is the third byte of a written frame. Tests may replace
		 * an entry between calls, as the measurement test does for 0x6D.
		 */
		final HashMap<Integer, String> replies = new HashMap<Integer, String>();
		private boolean open;
		private String pending;

		ScriptedLine() {
			// No serial parameters are needed, because opening, reading and writing are all
			// overridden here.
			super(null);
		}

		public void openConnection() { open = true; }
		public boolean isOpen() { return open; }
		public void closeConnection() { open = false; }

		public void write(byte[] data) {
			// Only a frame starting with 0xB2 changes the pending reply. An unscripted command
			// byte sets pending to null, so the next read returns -1.
			if((data[0] & 0xFF) == 0xB2)
				pending = replies.get(data[2] & 0xFF);
		}

		/**
		 * pending is never cleared, so every read repeats the same reply until the next 0xB2 frame
		 * is written.
		 */
		public int read(StringBuffer buffer) {
			if(pending == null)
				return -1;
			buffer.append(pending);
			return pending.length();
		}
	}

	/** A binary reply: C1, command, payload, checksum of command and payload, C4. */
	private static String frame(int command, int... payload) {
		// Each value stays below 0x100, so each char carries exactly one byte of the reply.
		StringBuilder reply = new StringBuilder().append((char) 0xC1).append((char) command);
		int sum = command;
		for(int b : payload) {
			reply.append((char) b);
			sum += b;
		}
		// Only the low byte of the sum is kept. For example, frame(0x73, 1, 2, 3, 4, 5, 6) sums to
		// 0x73 + 21 = 0x88 and gives the ten chars C1 73 01 02 03 04 05 06 88 C4.
		return reply.append((char) (sum & 0xFF)).append((char) 0xC4).toString();
	}

	private static ScriptedLine deviceReporting(int swVersion, int hwWord) {
		ScriptedLine line = new ScriptedLine();
		// Six payload bytes: 0x12 and 0x67, then the software version high and low, then the
		// hardware word high and low. Version 205 becomes 0x00, 0xCD.
		line.replies.put(0x73, frame(0x73, 0x12, 0x67, swVersion >> 8, swVersion & 0xFF, hwWord >> 8, hwWord & 0xFF));
		return line;
	}

	@Test
	public void checkDataRejectsShortReplyWrongChecksumAndErrorText() throws Exception {
		TrotecDeviceConnector_v1 adapter = new TrotecDeviceConnector_v1(null);
		String good = frame(0x73, 1, 2, 3, 4, 5, 6);
		// Element 5 is the sixth payload byte, 6, so the returned array holds only the payload.
		assertEquals(6, adapter.checkData(good, (byte) 0x73, 6)[5]);
		// One char short of the ten-char reply gives null, not an exception.
		assertNull(adapter.checkData(good.substring(0, 9), (byte) 0x73, 6));
		try {
			// Keeps C1, the command and the six payload bytes, but puts 0 where the checksum 0x79
			// belongs.
			adapter.checkData(good.substring(0, 8) + (char) 0 + (char) 0xC4, (byte) 0x73, 6);
			fail("wrong checksum accepted");
		} catch (AquaM300CommunicationError expected) {
		}
		try {
			adapter.checkData("Kopplungsfehler: 3\r\n", (byte) 0x73, 6);
			fail("error text accepted");
		} catch (AquaM300CommunicationError expected) {
			assertEquals("Kopplungsfehler: 3\r\n", expected.getMessage());
		}
	}

	@Test
	public void adapterFollowsReportedTypeAndSoftwareVersion() throws Exception {
		// Each row holds the type passed to the constructor, the software version, the hardware
		// word and the expected class. Neighbouring rows mark the limits: with word 0 the v4
		// adapter starts at 204, v3 at 200, v2 at 107, and 106 gives v1. With 0x8000 and type 2,
		// Fast v3 starts at 108, Fast v2 at 103, and 102 gives Fast v1.
		Object[][] cases = {
			{-1, 205, 0x0000, TrotecDeviceConnector_v4.class}, {-1, 204, 0x0000, TrotecDeviceConnector_v4.class},
			{-1, 203, 0x0000, TrotecDeviceConnector_v3.class}, {-1, 200, 0x0000, TrotecDeviceConnector_v3.class},
			{-1, 199, 0x0000, TrotecDeviceConnector_v2.class}, {-1, 107, 0x0000, TrotecDeviceConnector_v2.class},
			{-1, 106, 0x0000, TrotecDeviceConnector_v1.class}, {2, 108, 0x8000, FastDeviceConnector_v3.class},
			{-1, 107, 0x8000, FastDeviceConnector_v2.class}, {2, 103, 0x8000, FastDeviceConnector_v2.class},
			{2, 102, 0x8000, FastDeviceConnector_v1.class}, {-1, 102, 0x8000, TrotecDeviceConnector_v1.class},
			{2, 205, 0x4000, FastDeviceConnector_v1.class},
		};
		// The private field holds the adapter the connector chose.
		Field field = AquaM300Connector.class.getDeclaredField("device");
		field.setAccessible(true);
		for(Object[] c : cases) {
			// ORs 0x101 into the word, so each byte has its low bit set beside the tested high
			// bits; 0x8000 becomes 0x8101.
			AquaM300Connector connector = new AquaM300Connector(deviceReporting((Integer) c[1], (Integer) c[2] | 0x101), (Integer) c[0]);
			assertEquals("type " + c[0] + " version " + c[1] + " hw " + c[2], c[3], field.get(connector).getClass());
			// Only the v4 adapter and Fast v3 may report PWG support.
			assertEquals(c[3] == TrotecDeviceConnector_v4.class || c[3] == FastDeviceConnector_v3.class, connector.isPWGSupported());
		}
	}

	@Test
	public void noDeviceVersionOrNoPortIsASerialError() throws Exception {
		try {
			// No 0x73 reply is scripted, so the version read gets -1.
			new AquaM300Connector(new ScriptedLine());
			fail("connector without a device version");
		} catch (AquaM300CommunicationError expected) {
		}
		// setProperty returns the previous value. The finally block puts it back, or removes the
		// key, so later tests see the same port setting.
		Object portName = ProgramProperties.getInstance().setProperty("SerialPortName", "/nonexistent/ttyAqua");
		try {
			new AquaM300Connector(new SerialIoEventConnection(new SerialParametersTest()));
			fail("opened a missing port");
		} catch (SerialConnectionException expected) {
		} finally {
			if(portName != null)
				ProgramProperties.getInstance().setProperty("SerialPortName", (String) portName);
			else
				ProgramProperties.getInstance().remove("SerialPortName");
		}
	}

	@Test
	public void unansweredTextWriteIsNoSuccess() throws Exception {
		// Version 108 with word 0x8203 matches a Fast v3 device. No reply is scripted for the text
		// write, so the adapter reports -1.
		FastDeviceConnector_v3 adapter = new FastDeviceConnector_v3(deviceReporting(108, 0x8203));
		adapter.openConnection();
		AquaText text = new AquaText();
		text.add("Deutsch");
		assertEquals(-1, adapter.sendPrepairedText(0, new LangDef("DE", 0, 2), text));
	}

	@Test
	public void measurementReplyMustBeAsciiLinesWithoutErrorText() throws Exception {
		ScriptedLine line = deviceReporting(108, 0x8203);
		// Type 2 with version 108 and word 0x8203 selects the Fast v3 adapter, as in the table
		// above.
		AquaM300Connector connector = new AquaM300Connector(line, 2);
		connector.initConnection();
		Vector<MessListItem> list = new Vector<MessListItem>();
		list.add(new MessListItem(0, 1, "0001", "Well"));

		// The 0xFF byte after the time is outside ASCII.
		line.replies.put(0x6D, "03.04.2024 09:15:00\u00FF\r\n12.4;7.12;27.8\r\nAqua M 300 -- ALL OK\r\n");
		try {
			connector.getSelectedH2Messungen(list);
			fail("reply with a non-ASCII byte accepted");
		} catch (AquaM300SetAsciException expected) {
		}
		// The reading line holds two values where three are expected.
		line.replies.put(0x6D, "03.04.2024 09:15:00\r\n12.4;7.12\r\nAqua M 300 -- ALL OK\r\n");
		try {
			connector.getSelectedH2Messungen(list);
			fail("reading with two values accepted");
		} catch (AquaM300SetAsciException expected) {
		}
		// An error reply surfaces as a communication error, not as a parse error.
		line.replies.put(0x6D, "Aqua M 300 Fehler Nr: 3\r\n");
		try {
			connector.getSelectedH2Messungen(list);
			fail("error text accepted");
		} catch (AquaM300CommunicationError expected) {
		}
	}
}
