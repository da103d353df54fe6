/*
 * Read-only device information dialog: it pairs four translated captions with four values from the
 * given AquaDeviceVersion and lays them out as a two-column grid, with a close button below. The
 * constructor builds, packs and centres the dialog on owner, and the caller shows it.
 */
package View;

import Model.Device.AquaDeviceVersion;
import Model.Language.LocationTransform;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Zeigt die Geräteinformationen: Seriennummer, Software- und Hardwareversion und den Gerätetyp.
 * Der Aufrufer macht den Dialog sichtbar.
 */
public class GuiHardwareInfoPanel extends JDialog {

	public GuiHardwareInfoPanel(JFrame owner, String title, boolean modal, AquaDeviceVersion version) {
		super(owner, title, modal);
		Font fontDis = new Font("Arial", Font.BOLD, 13);
		Font fontVal = new Font("Arial", Font.PLAIN, 13);
		LocationTransform lt = LocationTransform.getInstance();
		String[] captions = { lt.getLangValue("GuiHardwareInfoPanelSN", "Seriennummer:"),
				lt.getLangValue("GuiHardwareInfoPanelSW", "Software-Version:"),
				lt.getLangValue("GuiHardwareInfoPanelHW", "Hardware-Version:"),
				lt.getLangValue("GuiHardwareInfoPanelType", "Gerätetyp:") };
		// The serial number and the type are integers and are shown in decimal, while both
		// versions are shown as the strings returned.
		String[] values = { Integer.toString(version.getSN()), version.getSW(), version.getHW(),
				Integer.toString(version.getType()) };

		JPanel tempPanel = new JPanel(new GridBagLayout());
		tempPanel.setBorder(BorderFactory.createBevelBorder(1));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		for (int i = 0; i < captions.length; i++) {
			// Only the first row gets 20 pixels above it and only the last row 20 below it, so the
			// grid has a wide outer margin while the inner rows stay 4 pixels apart.
			int top = i == 0 ? 20 : 4;
			int bottom = i == captions.length - 1 ? 20 : 4;
			JLabel caption = new JLabel(captions[i]);
			caption.setFont(fontDis);
			gbc.insets = new Insets(top, 20, bottom, 10);
			gbc.weightx = 1.0;
			gbc.gridwidth = 1;
			tempPanel.add(caption, gbc);
			JLabel value = new JLabel(values[i]);
			value.setFont(fontVal);
			gbc.insets = new Insets(top, 0, bottom, 20);
			// Weights of 1 and 3 give the value column three quarters of any extra width.
			gbc.weightx = 3.0;
			// REMAINDER ends the grid row after the value, so each loop pass starts a new row
			// without setting gridy.
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			tempPanel.add(value, gbc);
		}
		JPanel buttonPannel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton okButton = new JButton(lt.getLangValue("GuiHardwareInfoPanelCloseButton", "Schließen"));
		okButton.addActionListener(e -> dispose());
		buttonPannel.add(okButton);

		this.getContentPane().add(tempPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPannel, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.pack();
		this.setLocationRelativeTo(owner);
	}
}
