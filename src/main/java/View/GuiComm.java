/*
 * Serial port settings dialog: jbInit fills five combo boxes from ProgramProperties, showing the
 * stored stop-bit and parity numbers as list positions, and the constructor then shows the dialog.
 * actionPerformed writes the five values back under the same property keys only when the event
 * comes from okButton, and closes the dialog for any source, so the combo boxes hold the only
 * state between opening and confirming.
 */
package View;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import com.fazecast.jSerialComm.SerialPort;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Einstellungen der seriellen Schnittstelle. Der Dialog zeigt sich aus dem Konstruktor und schreibt
 * mit OK die Werte in ProgramProperties, aus denen SerialParametersTest die nächste Verbindung
 * aufbaut. Stopbits und Parität werden als jSerialComm-Konstanten gespeichert.
 */
public class GuiComm extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private static final String[] BAUD_RATES = {"1200", "2400", "4800", "9600", "19200", "38400", "57600",
		"115200", "230400", "460800", "921600"};
	private static final String[] DATA_BITS = {"5", "6", "7", "8"};
	// Index + 1 ist die jSerialComm-Konstante (ONE_STOP_BIT, ONE_POINT_FIVE_STOP_BITS, TWO_STOP_BITS).
	private static final String[] STOP_BITS = {"1", "1.5", "2"};
	// Index ist die jSerialComm-Konstante (NO_PARITY bis SPACE_PARITY).
	private static final String[] PARITY_KEYS = {"GuiCommParityNone", "GuiCommParityOdd", "GuiCommParityEven",
		"GuiCommParityMark", "GuiCommParitySpace"};

	private JComboBox<String> port;
	private JComboBox<String> baudRate;
	private JComboBox<String> dataBits;
	private JComboBox<String> stopBits;
	private JComboBox<String> parity;
	private JButton okButton;
	private JButton cancelButton;

	/**
	 * Because setVisible is the constructor's last call, a modal dialog blocks here until it is
	 * closed, and jbInit has built every field before the dialog appears.
	 */
	public GuiComm(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		jbInit();
		setVisible(true);
	}

	private void jbInit() {
		ProgramProperties prop = ProgramProperties.getInstance();
		LocationTransform lt = LocationTransform.getInstance();

		port = new JComboBox<String>();
		for(SerialPort p : SerialPort.getCommPorts())
			port.addItem(p.getSystemPortPath());
		// Nicht gelistete Ports (z. B. ein pty) können eingetippt werden.
		port.setEditable(true);
		port.setSelectedItem(prop.getProperty("SerialPortName", "/dev/ttyUSB0"));

		baudRate = new JComboBox<String>(BAUD_RATES);
		// Ein gespeicherter Wert außerhalb der Liste wird angehängt, damit er erhalten bleibt.
		String baud = prop.getProperty("SerialBaudRate", "115200");
		// On a non-editable box setSelectedItem ignores a value that is not in the list and keeps
		// the current selection, so the comparison below detects it; for example a stored 250000
		// is not among BAUD_RATES, so it is appended as a twelfth entry and selected.
		baudRate.setSelectedItem(baud);
		if(!baud.equals(baudRate.getSelectedItem())) {
			baudRate.addItem(baud);
			baudRate.setSelectedItem(baud);
		}
		dataBits = new JComboBox<String>(DATA_BITS);
		dataBits.setSelectedItem(prop.getProperty("SerialDataBits", "8"));
		stopBits = new JComboBox<String>(STOP_BITS);
		// The stored stop-bit constant starts at 1, so first is 1: a stored 3 becomes index 2 and
		// shows "2", while 0, 4 or text fall back to index 0.
		stopBits.setSelectedIndex(index(prop.getProperty("SerialStopBits", "1"), 1, STOP_BITS.length));
		parity = new JComboBox<String>();
		for(String key : PARITY_KEYS)
			parity.addItem(lt.getLangKey(key));
		parity.setSelectedIndex(index(prop.getProperty("SerialParity", "0"), 0, PARITY_KEYS.length));

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		GuiAdresse.addRow(fields, lt.getLangKey("GuiCommPort"), port);
		GuiAdresse.addRow(fields, lt.getLangKey("GuiCommBaudRate"), baudRate);
		GuiAdresse.addRow(fields, lt.getLangKey("GuiCommDataBits"), dataBits);
		GuiAdresse.addRow(fields, lt.getLangKey("GuiCommStopBits"), stopBits);
		GuiAdresse.addRow(fields, lt.getLangKey("GuiCommParity"), parity);

		okButton = new JButton(lt.getLangKey("ButtonOk"));
		cancelButton = new JButton(lt.getLangKey("ButtonCancel"));
		GuiAdresse.layoutDialog(this, fields, okButton, cancelButton);
	}

	// Gespeicherte Konstante als Listenplatz; Unlesbares gibt den ersten Eintrag.
	private static int index(String value, int first, int count) {
		try {
			int i = Integer.parseInt(value.trim()) - first;
			if(i >= 0 && i < count)
				return i;
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			ProgramProperties prop = ProgramProperties.getInstance();
			// The editor's text is read instead of the selected item, so a port name that was
			// typed but not confirmed with Enter is still saved.
			Object portName = port.getEditor().getItem();
			prop.setProperty("SerialPortName", portName == null ? "" : portName.toString().trim());
			prop.setProperty("SerialBaudRate", (String) baudRate.getSelectedItem());
			prop.setProperty("SerialDataBits", (String) dataBits.getSelectedItem());
			// This reverses index: stop bits add 1 back and parity stores the position unchanged,
			// so a value that was read and saved again stays the same.
			prop.setProperty("SerialStopBits", Integer.toString(stopBits.getSelectedIndex() + 1));
			prop.setProperty("SerialParity", Integer.toString(parity.getSelectedIndex()));
		}
		// Any source other than okButton reaches here without writing, so cancelling only closes
		// the dialog.
		dispose();
	}
}
