/*
 * Panel for a dialog supplied by the caller: it titles the dialog after the manifest path, shows
 * the text from readManifest read-only in a monospaced scroll area, and closes the dialog with its
 * button. The caller adds the panel and shows the dialog.
 */
package View.Utilities;

import Model.Language.LocationTransform;
import Model.Properties.ProgramProperties;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Zeigt die Hauptattribute des Manifests der laufenden Jar-Datei, eine Zeile je Eintrag.
 */
public class JarManifestReader extends JPanel {

	private static final long serialVersionUID = 1L;

	public JarManifestReader(final JDialog dialog) {
		super(new BorderLayout());
		dialog.setTitle(JarFile.MANIFEST_NAME);
		JTextArea text = new JTextArea(readManifest());
		text.setEditable(false);
		text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(new JScrollPane(text), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton close = new JButton(LocationTransform.getInstance().getLangValue("GuiProgrammInfoPanelSchliessenButton", "Schließen"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		buttons.add(close);
		add(buttons, BorderLayout.SOUTH);
	}

	// Ohne Jar (z. B. aus target/classes gestartet) steht dort ein Hinweis.
	private static String readManifest() {
		try {
			// The code source location is the jar file when the program runs from a jar and a
			// class directory otherwise; isFile tells the two apart.
			File jar = new File(JarManifestReader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			if(jar.isFile()) {
				try (JarFile jarFile = new JarFile(jar)) {
					Manifest manifest = jarFile.getManifest();
					if(manifest != null) {
						// A TreeMap sorts the attribute names, so the lines appear in alphabetical
						// order and not in manifest order.
						Map<String, String> entries = new TreeMap<String, String>();
						for(Map.Entry<Object, Object> e : manifest.getMainAttributes().entrySet())
							entries.put(e.getKey().toString(), e.getValue().toString());
						StringBuilder buf = new StringBuilder();
						for(Map.Entry<String, String> e : entries.entrySet())
							buf.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
						return buf.toString();
					}
				}
			}
		} catch (IOException | URISyntaxException | SecurityException ex) {
			// I/O, URI and security failures are logged and then fall through to the same message
			// as a missing jar or manifest.
			ProgramProperties.getInstance().loggException("JarManifestReader readManifest Methode", ex);
		}
		return LocationTransform.getInstance().getLangKey("JarManifestReaderNoManifest");
	}
}
