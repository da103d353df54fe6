/*
 * Shows an about dialog with the program version and company contact details, taking captions from
 * LocationTransform and values from ProgramProperties. The constructor builds everything in jbInit
 * and reports any exception in an error message box. Double-clicking the version caption opens a
 * nested modal dialog holding a JarManifestReader, and clicking the internet value opens it in the
 * browser. The Close button disposes the dialog. An E-Mail button, added only when a mail address
 * is configured, opens a mail draft listing the program version and Java system properties.
 */
package View;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import View.Utilities.JarManifestReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

public class GuiProgrammInfoPanel extends JDialog implements ActionListener {
	/**
	 * Caption labels (the ...dis labels, contact, contact2) get bold text and value labels get
	 * plain text, laid out as a two-column grid.
	 */
	private JLabel programmVersiondis;
	private JLabel programmVersionval;
	private JLabel firmadis;
	private JLabel contact;
	private JLabel contact2;
	private JLabel adressLine1;
	private JLabel adressLine2;
	private JLabel adressLine3;
	private JLabel contactLine1;
	private JLabel contactLine2;
	private JButton okButton;
	/**
	 * Stays null when no mail address is configured, since the button is only created in that
	 * case.
	 */
	private JButton eMail;
	/**
	 * Used for the initial size and for centering the dialog on screen.
	 */
	private int sizex = 340;
	private int sizey = 270;
	/**
	 * Filled in jbInit from the address properties and passed to mailTo when the mail button is
	 * pressed.
	 */
	private String emailAdres;
	/**
	 * Kept so that the manifest dialog opened from the version caption gets the same owner frame.
	 */
	private Frame owner;
	public static final String COMPANY_ADRESS_FILE = "View/Utilities/CompanyAdress.properties";
	/**
	 * Shown in the version value label and written into the first line of the mail body.
	 */
	public static final String PROGRAMM_VERSION = "2.0.0.6";

	public GuiProgrammInfoPanel(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		try {
			this.owner = owner;
			this.jbInit();
		} catch (Exception ex) {
			String frameText = LocationTransform.getInstance().getLangKey("GuiProgrammInfoPanelExceptionInit");
			String message = LocationTransform.getInstance().getLangKey("GuiProgrammInfoPanelIoExceptionTitelInit");
			this.showGuiProgrammInfoException(frameText, message);
		}
	}

	private void jbInit() throws Exception {
		Font fontDis = new Font("Arial", Font.BOLD, 13);
		Font fontVal = new Font("Arial", Font.PLAIN, 13);

		setLayout(new BorderLayout());
		// Panel für Programmversion und Adresse
		JPanel tempPanel = new JPanel(new GridBagLayout());
		tempPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		String tempTitel = "";
		tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelVersion", "Programm Version: ");
		this.programmVersiondis = new JLabel(tempTitel);
		this.programmVersiondis.setFont(fontDis);
		this.programmVersiondis.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// Only a double click on the version caption opens the manifest view; single
				// clicks do nothing.
				if (e.getSource() == programmVersiondis && e.getClickCount() == 2) {
					JDialog dialog = new JDialog(getOwnerDialog(), true);
					dialog.getContentPane().add(new JarManifestReader(dialog));
					dialog.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
					// The first pack measures the content. The width is then raised to at least
					// 300 pixels, so a packed width of 250 becomes 300, and the second pack
					// applies that preferred size.
					dialog.pack();
					int width = dialog.getWidth();
					if (width < 300)
						width = 300;
					int height = dialog.getHeight();
					dialog.setPreferredSize(new Dimension(width, height));
					dialog.pack();
					// Centers the nested dialog using the screen size and its final width and
					// height.
					dialog.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2 - (width / 2)),
							(Toolkit.getDefaultToolkit().getScreenSize().height / 2 - (height / 2)));
					dialog.setVisible(true);
				}
			}
		});
		this.programmVersionval = new JLabel(GuiProgrammInfoPanel.PROGRAMM_VERSION);
		this.programmVersionval.setFont(fontVal);
		tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelCompany", "Firma: ");
		this.firmadis = new JLabel(tempTitel);
		this.firmadis.setFont(fontDis);
		// Address values default to an empty string, so a missing property leaves an empty label
		// rather than failing.
		String tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelCompany", "");
		this.adressLine1 = new JLabel(tmp);
		this.adressLine1.setFont(fontVal);
		tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelStreet", "");
		this.adressLine2 = new JLabel(tmp);
		tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelZipCode", "");
		// Zip code and place share one line separated by a space; if both are missing, the label
		// holds just that space.
		tmp = tmp + " " + ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelPlace", "");
		this.adressLine3 = new JLabel(tmp);
		tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelPhone", "Telefon: ");
		this.contact = new JLabel(tempTitel);
		this.contact.setFont(fontDis);
		tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelPhone", "");
		this.contactLine1 = new JLabel(tmp);
		this.contactLine1.setFont(fontVal);
		tempTitel = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelInternet", "Internet: ");
		this.contact2 = new JLabel(tempTitel);
		this.contact2.setFont(fontDis);
		tmp = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelInternet", "");
		this.contactLine2 = new JLabel(tmp);
		this.contactLine2.setFont(fontVal);
		// Blue text and the hand cursor on hover mark this value as clickable.
		this.contactLine2.setForeground(Color.BLUE);

		this.contactLine2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				// The displayed label text is used as the host part of the opened URL.
				GuiProgrammInfoPanel.this.openBrowser(contactLine2.getText());
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				super.mouseEntered(e);
				// The cursor is set on the whole dialog, so it is reset again in mouseExited.
				GuiProgrammInfoPanel.this.setCursor(new Cursor(Cursor.HAND_CURSOR));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				super.mouseExited(e);
				GuiProgrammInfoPanel.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
		// Panel in das Layout einfügen
		GridBagConstraints gbc = new GridBagConstraints();
		// Each row is a caption cell with gridwidth 21 and weightx 1, followed by a value cell
		// with REMAINDER, which ends the row; weightx 3 gives the value column three times the
		// spare width.
		gbc.insets = new Insets(20, 20, 0, 10);
		gbc.weightx = 1.0;
		gbc.gridwidth = 21;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.programmVersiondis, gbc);
		gbc.insets = new Insets(20, 0, 0, 20);
		gbc.weightx = 3.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.programmVersionval, gbc);
		gbc.insets = new Insets(20, 20, 4, 10);
		gbc.weightx = 1.0;
		gbc.gridwidth = 21;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.firmadis, gbc);
		gbc.insets = new Insets(20, 0, 4, 20);
		gbc.weightx = 3.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.adressLine1, gbc);
		gbc.insets = new Insets(2, 20, 0, 10);
		gbc.weightx = 1.0;
		gbc.gridwidth = 21;
		gbc.fill = GridBagConstraints.BOTH;
		// Empty labels fill the caption column so that the street and zip/place lines line up
		// under the company value.
		tempPanel.add(new JLabel(), gbc);
		gbc.insets = new Insets(2, 0, 0, 20);
		gbc.weightx = 3.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.adressLine2, gbc);
		gbc.insets = new Insets(2, 20, 0, 10);
		gbc.weightx = 1.0;
		gbc.gridwidth = 21;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(new JLabel(), gbc);
		gbc.insets = new Insets(2, 0, 0, 20);
		gbc.weightx = 3.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.adressLine3, gbc);
		gbc.insets = new Insets(15, 20, 4, 10);
		gbc.weightx = 1.0;
		gbc.gridwidth = 21;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.contact, gbc);
		gbc.insets = new Insets(15, 0, 4, 20);
		gbc.weightx = 3.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.contactLine1, gbc);
		// The bottom inset of 20 on the last row leaves space between the internet line and the
		// panel border.
		gbc.insets = new Insets(2, 20, 20, 10);
		gbc.weightx = 1.0;
		gbc.gridwidth = 21;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.contact2, gbc);
		gbc.insets = new Insets(2, 0, 20, 20);
		gbc.weightx = 3.0;
		gbc.gridheight = 1;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.BOTH;
		tempPanel.add(this.contactLine2, gbc);
		// Panel für Buttons
		JPanel buttonPannel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		tmp = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelSchliessenButton", "Schließen");
		this.okButton = new JButton(tmp);
		this.okButton.addActionListener(this);
		buttonPannel.add(this.okButton);
		// Überprüfen ob Emailadresse vorhanden Ist
		this.emailAdres = ProgramProperties.getInstance().getAdressField("GuiProgrammInfoPanelMail", "");
		// A blank or whitespace-only address leaves eMail null and adds no mail button.
		if (!this.emailAdres.trim().equals("")) {
			tmp = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButton", "E-Mail");
			this.eMail = new JButton(tmp);
			tmp = LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelMailButtonToolTip",
					"Serviceanfrage per E-Mail versenden");
			this.eMail.setToolTipText(tmp);
			this.eMail.addActionListener(this);
			buttonPannel.add(new JSeparator(SwingConstants.HORIZONTAL));
			buttonPannel.add(this.eMail);
		}
		// Panels in das Layaout einfügen
		this.getContentPane().add(tempPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPannel, BorderLayout.SOUTH);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Centering uses the fixed 340x270 figures: on a 1920x1080 screen the top-left corner goes
		// to (790, 405). The later pack resizes the dialog to its preferred size without moving
		// that corner.
		this.setSize(this.sizex, this.sizey);
		this.setLocation((Toolkit.getDefaultToolkit().getScreenSize().width / 2 - (this.sizex / 2)),
				(Toolkit.getDefaultToolkit().getScreenSize().height / 2 - (this.sizey / 2)));

		this.setResizable(false);
		this.pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Close first removes the child components and then disposes the window.
		if (e.getSource() == this.okButton) {
			this.removeAll();
			this.dispose();
		}
		if (e.getSource() == this.eMail && this.eMail != null) {
			this.mailTo(this.emailAdres);
		}
	}

	/**
	 * Öffnet im neuen Browser die Adresse
	 * 
	 * @param page
	 */
	private void openBrowser(String page) {
		try {
			Desktop.getDesktop().browse(new URI("http://" + page + "/"));
		} catch (IOException e1) {
			String frameText = LocationTransform.getInstance().getLangKey("GuiProgrammInfoPanelIoExceptionOpenBrowser");
			String message = LocationTransform.getInstance()
					.getLangKey("GuiProgrammInfoPanelIoExceptionTitelOpenBrowser");
			this.showGuiProgrammInfoException(frameText, message);
		} catch (URISyntaxException e1) {
			String frameText = LocationTransform.getInstance()
					.getLangKey("GuiProgrammInfoPanelURISyntaxExceptionOpenBrowser");
			String message = LocationTransform.getInstance()
					.getLangKey("GuiProgrammInfoPanelURISyntaxExceptionTitelOpenBrowser");
			this.showGuiProgrammInfoException(frameText, message);
		}
	}

	/**
	 * Erzeugt eine Service-E-Mail an die übergebene Adresse mit
	 * Programmversion und Systemeigenschaften
	 */
	private void mailTo(String mailAdres) {
		// Builds a mailto URI with a subject and a body, where %0D%0A encodes a line break inside
		// the body.
		StringBuffer buf = new StringBuffer();
		buf.append("mailto:").append(mailAdres);
		buf.append("?");
		buf.append("subject=").append("Serviceanfrage - Aqua M300 Programm");
		buf.append("&");
		buf.append("body=Programmversion: ");
		buf.append(PROGRAMM_VERSION).append("%0D%0A");
		buf.append("%0D%0A");
		Properties prop = System.getProperties();
		Enumeration<?> enu = prop.keys();
		// Keys found anywhere in this semicolon-separated string are left out of the body; the
		// test is a substring match against the whole string.
		String out = "java.vm.name;line.separator;java.vendor.url;java.vm.specification.name;java.vm.specification.vendor"
				+ ";user.variant;sun.management.compiler;java.specification.name;java.class.path;sun.boot.class.path;file.separator;java.vendor.url.bug";
		while (enu.hasMoreElements()) {
			String key = (String) enu.nextElement();
			String proper = prop.getProperty(key);
			// Values containing backslashes, and excluded keys, go through the slash conversion.
			// Only keys that are not excluded are then appended, trimmed; for example, user.dir
			// with C:\work is written as user.dir: C:/work followed by %0D%0A.
			if (proper.contains("\\") || out.indexOf(key) > -1) {
				// Ersetzen der Backslashs durch Slashs

				int p = -1;
				do {
					p = proper.indexOf('\\');
					proper = proper.replace('\\', '/');
				} while (p > -1);
				proper = proper.trim();
				if (out.indexOf(key) == -1) {
					buf.append(key).append(": ").append(proper).append("%0D%0A");
				}
			} else {
				buf.append(key).append(": ").append(proper).append("%0D%0A");
			}

		}
		try {
			// Spaces are encoded as %20 before the URI is parsed. Any other character that a URI
			// does not accept, such as a quote in a property value, makes the URI constructor
			// throw URISyntaxException, which is reported in an error box.
			String mail = buf.toString().replaceAll(" ", "%20");
			Desktop.getDesktop().mail(new URI(mail));
		} catch (IOException e) {
			String frameText = LocationTransform.getInstance().getLangKey("GuiProgrammInfoPanelIoExceptionMail");
			String message = LocationTransform.getInstance().getLangKey("GuiProgrammInfoPanelIoExceptionMailTitel");
			this.showGuiProgrammInfoException(frameText, message);
		} catch (URISyntaxException e) {
			String frameText = LocationTransform.getInstance().getLangKey("GuiProgrammInfoPanelURISyntaxExceptionMail");
			String message = LocationTransform.getInstance().getLangKey("GuiProgrammInfoPanelURISyntaxExceptionTitel");
			this.showGuiProgrammInfoException(frameText, message);
		}

	}

	/**
	 * Zeigt einen Fehler
	 * 
	 * @param message
	 */
	public void showGuiProgrammInfoException(String message, String titel) {
		// With a null parent the box uses a default frame centered on screen; the first argument
		// is the text and the second is the title.
		JOptionPane.showMessageDialog(null, message, titel, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Returns the frame given to the constructor, which may be null.
	 */
	private Frame getOwnerDialog() {
		return this.owner;
	}
}
