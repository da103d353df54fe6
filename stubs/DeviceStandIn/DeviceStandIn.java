package DeviceStandIn;

import com.fazecast.jSerialComm.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the measuring device (the device itself is not rebuilt). It opens the device end
 * of a socat pty pair and answers the program's serial commands from a flash of 0x420000 bytes kept
 * in memory and from its settings file (serial number, versions, type, code pages, measurements).
 *
 * Start: java -cp target/aquam300-2.0.0.6.jar DeviceStandIn.DeviceStandIn device-pty [settings file]
 *
 * Frames from the program: B2 BC, command bytes, checksum (low byte of the sum of the command
 * bytes), BE; SAVE_DATA_TO_FLASH is followed by the data frame C1, data, C4. Binary replies are
 * C1, command, data, checksum (of command and data), C4; words and addresses go most significant
 * byte first. Text replies are ISO-8859-1 lines ending in CR LF.
 */
public class DeviceStandIn {

	private static final int PC_START1 = 0xB2, PC_START2 = 0xBC, PC_ENDE = 0xBE;
	private static final int DATA_START = 0xC1, DATA_ENDE = 0xC4;
	private static final int READ_DATA_FROM_FLASH = 0x50, SAVE_DATA_TO_FLASH = 0x70, GET_NUMBERS = 0x73,
			GET_CP = 0x4E, GET_MESS_LIST = 0x6C, GET_MESSUNG = 0x6D;
	private static final String AQUA_ERROR = "Aqua M 300 Fehler Nr: ";
	private static final String AQUA_COMM_ERROR = "Kopplungsfehler:";
	private static final String AQUA_ALL_OK = "Aqua M 300 -- ALL OK";
	private static final String AQUA_DATA_OK = "Data -- OK ";
	private static final int FLASH_SIZE = 0x420000;
	/** Flash address of SN, software version and type/hardware version word */
	private static final int ADDR_BP = 0x0010;
	private static final String[] KINDS = {"H2", "Geo", "DM"};

	private final Properties settings = new Properties();
	private final byte[] flash = new byte[FLASH_SIZE];
	/** SN, software version and type/hardware version word, most significant byte first */
	private final byte[] versionWords = new byte[6];
	private SerialPort port;

	public static void main(String[] args) throws IOException {
		if(args.length < 1) {
			System.err.println("usage: DeviceStandIn device-pty [settings file]");
			System.exit(2);
		}
		new DeviceStandIn(args.length > 1 ? args[1] : "stubs/DeviceStandIn/device.properties").serve(args[0]);
	}

	DeviceStandIn(String settingsFile) throws IOException {
		try(InputStreamReader in = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
			settings.load(in);
		}
		// Type in bits 15-12 of the hardware word as the program decodes it: 1 -> 0, 2 -> 8, 3 -> 4, 4 -> C
		int[] typeBits = {0, 0x0000, 0x8000, 0x4000, 0xC000};
		int[] numbers = {Integer.parseInt(settings.getProperty("SN").trim()), version(settings.getProperty("SWVersion")),
				typeBits[Integer.parseInt(settings.getProperty("Type").trim())] | version(settings.getProperty("HWVersion"))};
		for(int i = 0; i < 3; i++) {
			versionWords[2 * i] = (byte) (numbers[i] >> 8);
			versionWords[2 * i + 1] = (byte) numbers[i];
		}
		System.arraycopy(versionWords, 0, flash, ADDR_BP, versionWords.length);
	}

	/** "2.04" gives 204 */
	private static int version(String text) {
		String[] parts = text.trim().split("\\.");
		return Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]);
	}

	private void serve(String device) {
		port = SerialPort.getCommPort(device);
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
		if(!port.openPort()) {
			System.err.println("Cannot open " + device);
			System.exit(1);
		}
		System.out.println("Device stand-in on " + device);
		while(true) {
			// Wait for the two start bytes
			if(readByte() != PC_START1 || readByte() != PC_START2)
				continue;
			int cmd = readByte();
			int length = cmd == GET_NUMBERS || cmd == GET_CP ? 1 : cmd == GET_MESS_LIST ? 2 : cmd == GET_MESSUNG ? 4
					: cmd == READ_DATA_FROM_FLASH || cmd == SAVE_DATA_TO_FLASH ? 9 : 0;
			if(length == 0) {
				sendText(AQUA_ERROR + "1");
				continue;
			}
			byte[] command = new byte[length];
			command[0] = (byte) cmd;
			readFully(command, 1, length - 1);
			int checksum = readByte();
			int end = readByte();
			if(checksum != (sum(command, 0, length) & 0xFF) || end != PC_ENDE) {
				sendText(AQUA_COMM_ERROR + " checksum");
				continue;
			}
			answer(command);
		}
	}

	private void answer(byte[] command) {
		switch(command[0] & 0xFF) {
			case GET_NUMBERS:
				sendBinary(GET_NUMBERS, versionWords, 0, versionWords.length);
				break;
			case GET_CP: {
				StringBuilder text = new StringBuilder();
				for(String name : settings.getProperty("CodePages").split(","))
					text.append(name.trim()).append("\r\n");
				write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
				break;
			}
			case READ_DATA_FROM_FLASH: {
				int addr = dword(command, 1), size = dword(command, 5);
				if(addr < 0 || size < 0 || addr + size > FLASH_SIZE)
					sendText(AQUA_ERROR + "2");
				else
					sendBinary(READ_DATA_FROM_FLASH, flash, addr, size);
				break;
			}
			case SAVE_DATA_TO_FLASH: {
				int addr = dword(command, 1), size = dword(command, 5);
				if(addr < 0 || size < 0 || addr + size > FLASH_SIZE) {
					sendText(AQUA_ERROR + "2");
					break;
				}
				// The whole data frame (C1, size bytes, C4) comes before the answer
				byte[] data = new byte[size + 2];
				readFully(data, 0, data.length);
				if((data[0] & 0xFF) != DATA_START || (data[size + 1] & 0xFF) != DATA_ENDE) {
					sendText(AQUA_COMM_ERROR + " data frame");
					break;
				}
				System.arraycopy(data, 1, flash, addr, size);
				sendText(AQUA_DATA_OK);
				break;
			}
			case GET_MESS_LIST: {
				int kind = command[1];
				StringBuilder text = new StringBuilder();
				for(int nr = 1; kind >= 0 && kind < 3 && settings.containsKey(KINDS[kind] + "." + nr + ".Name"); nr++) {
					String key = KINDS[kind] + "." + nr + ".";
					text.append(nr).append(';').append(settings.getProperty(key + "Number", "").trim()).append(';')
							.append(settings.getProperty(key + "Name").trim()).append("\r\n");
				}
				sendText(text + AQUA_ALL_OK);
				break;
			}
			case GET_MESSUNG: {
				int kind = command[1];
				String key = (kind >= 0 && kind < 3 ? KINDS[kind] : "?") + "." + (((command[2] & 0xFF) << 8) | (command[3] & 0xFF)) + ".";
				if(!settings.containsKey(key + "Name")) {
					sendText(AQUA_ERROR + "3");
					break;
				}
				StringBuilder text = new StringBuilder(settings.getProperty(key + "Date").trim()).append("\r\n");
				for(String reading : settings.getProperty(key + "Readings", "").split("\\|")) {
					if(reading.isBlank())
						continue;
					String[] values = reading.split(";");
					text.append(Double.parseDouble(values[0].trim())).append(';').append(Double.parseDouble(values[1].trim()))
							.append(';').append(Double.parseDouble(values[2].trim())).append("\r\n");
				}
				sendText(text + AQUA_ALL_OK);
				break;
			}
		}
	}

	private static int sum(byte[] a, int from, int to) {
		int sum = 0;
		for(int i = from; i < to; i++)
			sum += a[i] & 0xFF;
		return sum;
	}

	/** Four bytes at offset, most significant first */
	private static int dword(byte[] a, int offset) {
		return ((a[offset] & 0xFF) << 24) | ((a[offset + 1] & 0xFF) << 16) | ((a[offset + 2] & 0xFF) << 8) | (a[offset + 3] & 0xFF);
	}

	private void sendBinary(int cmd, byte[] source, int from, int length) {
		byte[] reply = new byte[length + 4];
		reply[0] = (byte) DATA_START;
		reply[1] = (byte) cmd;
		System.arraycopy(source, from, reply, 2, length);
		reply[length + 2] = (byte) sum(reply, 1, length + 2);
		reply[length + 3] = (byte) DATA_ENDE;
		write(reply);
	}

	private void sendText(String line) {
		write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
	}

	private void write(byte[] data) {
		port.writeBytes(data, data.length);
	}

	private int readByte() {
		byte[] b = new byte[1];
		readFully(b, 0, 1);
		return b[0] & 0xFF;
	}

	private void readFully(byte[] buffer, int offset, int length) {
		while(length > 0) {
			int n = port.readBytes(buffer, length, offset);
			if(n < 0) {
				System.err.println("Device line closed");
				System.exit(1);
			}
			offset += n;
			length -= n;
		}
	}
}
