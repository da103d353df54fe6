package Test;

import Model.Properties.ProgramProperties;

/**
 * Die Einstellungen der seriellen Schnittstelle (Portname, Baudrate, Datenbits, Stoppbits,
 * Parität), gelesen aus den Programmeinstellungen, die der Dialog GuiComm schreibt. Stoppbits und
 * Parität sind die Konstanten von jSerialComm (Stoppbits 1 eins, 2 eineinhalb, 3 zwei; Parität
 * 0 keine, 1 ungerade, 2 gerade, 3 Mark, 4 Space).
 */
public class SerialParametersTest {

	private final String portName;
	private final int baudRate;
	private final int dataBits;
	private final int stopBits;
	private final int parity;

	public SerialParametersTest() {
		ProgramProperties prop = ProgramProperties.getInstance();
		// Read once at construction; later changes take effect only with a new instance.
		portName = prop.getProperty("SerialPortName", "/dev/ttyUSB0");
		baudRate = readInt(prop, "SerialBaudRate", 115200);
		dataBits = readInt(prop, "SerialDataBits", 8);
		stopBits = readInt(prop, "SerialStopBits", 1);
		parity = readInt(prop, "SerialParity", 0);
	}

	private static int readInt(ProgramProperties prop, String key, int defaultValue) {
		try {
			// trim allows surrounding spaces. A missing key or a non-integer value gives the
			// default instead of an error.
			return Integer.parseInt(prop.getProperty(key, String.valueOf(defaultValue)).trim());
		} catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	public String getPortName() {
		return portName;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public int getDataBits() {
		return dataBits;
	}

	public int getStopBits() {
		return stopBits;
	}

	public int getParity() {
		return parity;
	}
}
