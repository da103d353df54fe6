/*
 * Shows four labelled text fields for company, street, postcode and city above OK and Cancel
 * buttons, with all texts taken from LocationTransform. The mode chosen at construction decides
 * both where the fields are filled from and where OK writes the trimmed texts; any button closes
 * the dialog. The static helpers addRow and layoutDialog are package-visible so another dialog can
 * build the same grid and button row.
 */
package View;

import Model.AquaM300Messung;
import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Adressdialog. Mit kunde false bearbeitet er die Service-Adresse (Absender des Berichts) in
 * ProgramProperties und zeigt sich aus dem Konstruktor; mit kunde true bearbeitet er die
 * Kundenadresse der Messung aus setKundenAdresse, der Aufrufer zeigt ihn an.
 */
public class GuiAdresse extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private final boolean kunde;
	/**
	 * Stays null until setKundenAdresse is called; OK in customer mode then writes nothing and
	 * only closes.
	 */
	private AquaM300Messung messung;
	private JTextField firma;
	private JTextField strasse;
	private JTextField plz;
	private JTextField ort;
	private JButton okButton;
	private JButton cancelButton;

	public GuiAdresse(JFrame owner, String title, boolean modal, boolean kunde) {
		super(owner, title, modal);
		this.kunde = kunde;
		// jbInit must run first because it creates the text fields that the lines below fill.
		jbInit();
		if(!kunde) {
			ProgramProperties prop = ProgramProperties.getInstance();
			firma.setText(prop.getProperty("ServiceAdressCompany", ""));
			strasse.setText(prop.getProperty("ServiceAdressStreet", ""));
			plz.setText(prop.getProperty("ServiceAdressPlz", ""));
			ort.setText(prop.getProperty("ServiceAdressPlace", ""));
			// Shown only after the fields are filled; for a modal dialog the constructor blocks
			// here until the dialog is closed.
			setVisible(true);
		}
	}

	private void jbInit() {
		LocationTransform lt = LocationTransform.getInstance();
		firma = new JTextField(25);
		strasse = new JTextField(25);
		plz = new JTextField(25);
		ort = new JTextField(25);

		JPanel fields = new JPanel(new GridBagLayout());
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		addRow(fields, lt.getLangKey("GuiAdresseFirma"), firma);
		addRow(fields, lt.getLangKey("GuiAdresseStrasse"), strasse);
		addRow(fields, lt.getLangKey("GuiAdressePlz"), plz);
		addRow(fields, lt.getLangKey("GuiAdresseOrt"), ort);

		okButton = new JButton(lt.getLangKey("ButtonOk"));
		cancelButton = new JButton(lt.getLangKey("ButtonCancel"));
		layoutDialog(this, fields, okButton, cancelButton);
	}

	/**
	 * Felder oben, OK und Abbrechen unten rechts; beide Knöpfe melden sich beim Dialog. So bauen
	 * sich GuiAdresse und GuiComm.
	 */
	static <D extends JDialog & ActionListener> void layoutDialog(D dialog, JPanel fields, JButton okButton, JButton cancelButton) {
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		okButton.addActionListener(dialog);
		cancelButton.addActionListener(dialog);
		buttons.add(okButton);
		buttons.add(cancelButton);

		dialog.getContentPane().add(fields, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in any field triggers OK.
		dialog.getRootPane().setDefaultButton(okButton);
		// Closing the window disposes it without saving, like Cancel.
		dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
	}

	/**
	 * The label takes one cell and the field ends the row with REMAINDER, so each call starts a
	 * new row; the field stretches with the dialog because of weightx 1.0.
	 */
	static void addRow(JPanel panel, String text, JComponent field) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3, 0, 3, 10);
		gbc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(text), gbc);
		gbc.insets = new Insets(3, 0, 3, 0);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(field, gbc);
	}

	/**
	 * Füllt den Dialog mit der Kundenadresse der Messung; OK schreibt sie dorthin zurück.
	 */
	public void setKundenAdresse(AquaM300Messung messung) {
		this.messung = messung;
		firma.setText(messung.getKundenFirma());
		strasse.setText(messung.getKundenStrasse());
		plz.setText(messung.getKundenPlz());
		ort.setText(messung.getKundenOrt());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource() == okButton) {
			if(kunde) {
				if(messung != null) {
					// Texts are trimmed, and an empty field stores an empty string, not null, so
					// XmlDataSaver later writes the attribute with an empty value.
					messung.setKundenFirma(firma.getText().trim());
					messung.setKundenStrasse(strasse.getText().trim());
					messung.setKundenPlz(plz.getText().trim());
					messung.setKundenOrt(ort.getText().trim());
				}
			}
			else {
				ProgramProperties prop = ProgramProperties.getInstance();
				prop.setProperty("ServiceAdressCompany", firma.getText().trim());
				prop.setProperty("ServiceAdressStreet", strasse.getText().trim());
				prop.setProperty("ServiceAdressPlz", plz.getText().trim());
				prop.setProperty("ServiceAdressPlace", ort.getText().trim());
			}
		}
		// Reached for both buttons, so Cancel closes without writing anything.
		dispose();
	}
}
