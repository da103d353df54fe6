package Model.com.SerialIo;

import Model.com.SerialConnectionException;
import Test.SerialParametersTest;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

/**
 * Serielle Verbindung zum Gerät (jSerialComm) mit den Einstellungen aus SerialParametersTest.
 * Eine Antwort des Geräts endet, wenn nach dem ersten Byte eine kurze Pause ohne Daten folgt.
 */
public class SerialIoEventConnection {

	/** Wartezeit auf das erste Byte einer Antwort in ms */
	private static final int FIRST_BYTE_TIMEOUT = 3000;
	/** Pause in ms, nach der eine Antwort als vollständig gilt */
	private static final int QUIET_GAP = 100;

	private final SerialParametersTest parameters;
	private SerialPort port = null;

	public SerialIoEventConnection(SerialParametersTest parameters) {
		this.parameters = parameters;
	}

	/**Öffnet den Port mit den eingestellten Parametern.
	 *
	 * @throws SerialConnectionException wenn der Port nicht geöffnet werden kann
	 */
	public synchronized void openConnection() throws SerialConnectionException {
		// Calling it on an open connection does nothing and does not apply the parameters again.
		if(isOpen())
			return;
		SerialPort newPort;
		try {
			// Unresolvable names throw here, before any port is opened.
			newPort = SerialPort.getCommPort(parameters.getPortName());
		} catch (SerialPortInvalidPortException ex) {
			throw new SerialConnectionException("Serial port " + parameters.getPortName() + " not found");
		}
		newPort.setComPortParameters(parameters.getBaudRate(), parameters.getDataBits(),
				parameters.getStopBits(), parameters.getParity());
		// A semi-blocking read returns as soon as at least one byte is there, or after
		// FIRST_BYTE_TIMEOUT ms. Write timeout 0 blocks until everything is sent.
		newPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, FIRST_BYTE_TIMEOUT, 0);
		if(!newPort.openPort())
			throw new SerialConnectionException("Serial port " + parameters.getPortName() + " can not be opened");
		// Assigned only after a successful open, so isOpen stays false after any failure.
		port = newPort;
	}

	public synchronized boolean isOpen() {
		return port != null && port.isOpen();
	}

	public synchronized void closeConnection() {
		if(port != null)
			port.closePort();
		// Cleared even after closePort, so the next openConnection gets a new port object.
		port = null;
	}

	/**Schreibt alle Bytes an das Gerät.
	 *
	 * @param data die zu sendenden Bytes
	 */
	public synchronized void write(byte[] data) {
		// With no open port the data is dropped without notice.
		if(isOpen())
			port.writeBytes(data, data.length);
	}

	/**Liest eine Antwort: wartet bis FIRST_BYTE_TIMEOUT auf das erste Byte und liest dann, bis
	 * QUIET_GAP lang nichts mehr kommt. Jedes Byte wird als ein Zeichen (ISO-8859-1) angehängt.
	 *
	 * @param buffer nimmt die empfangenen Zeichen auf
	 * @return Anzahl der gelesenen Bytes, -1 wenn nichts kam
	 */
	public synchronized int read(StringBuffer buffer) {
		int count = 0;
		if(isOpen()) {
			byte[] portion = new byte[4096];
			// Reset on every call because the previous read left the short QUIET_GAP timeout set.
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, FIRST_BYTE_TIMEOUT, 0);
			int n = port.readBytes(portion, portion.length);
			if(n > 0)
				port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, QUIET_GAP, 0);
			while(n > 0) {
				for(int i = 0; i < n; i++)
					buffer.append((char)(portion[i] & 0xFF));
				count += n;
				n = port.readBytes(portion, portion.length);
			}
		}
		// Also -1 when the port is closed or the first read fails.
		return count > 0 ? count : -1;
	}
}
