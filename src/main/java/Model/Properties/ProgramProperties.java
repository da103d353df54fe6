/*
 * Program-wide settings kept in one shared Properties object made on the first getInstance call.
 * The constructor picks the file path and loads it; later changes stay in memory until
 * saveProperties writes the whole set back. It also holds the logger for error reports and lazily
 * reads a separate company-address resource kept apart from the saved settings.
 */
package Model.Properties;

import View.GuiProgrammInfoPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Die Programmeinstellungen. Sie werden beim ersten Zugriff aus der Datei gelesen, die die
 * Systemeigenschaft "aquam300.properties" nennt, sonst aus ${user.home}/.aquam300/AquaM300.properties,
 * und mit saveProperties() dorthin zurückgeschrieben.
 */
public class ProgramProperties extends Properties {

	private static final long serialVersionUID = 1L;
	private static ProgramProperties instance;
	private final File file;
	private final Logger logger = Logger.getLogger("AquaM300");
	private Properties adress;

	private ProgramProperties() {
		String path = System.getProperty("aquam300.properties");
		if(path == null || path.trim().equals(""))
			path = System.getProperty("user.home") + File.separator + ".aquam300" + File.separator + "AquaM300.properties";
		file = new File(path);
		// Without a file (first start) the program starts with empty settings.
		if(file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				// A read error is only logged, so the program still starts with whatever entries
				// were read before it.
				load(in);
			} catch (IOException ex) {
				loggException("ProgramProperties ProgramProperties Methode", ex);
			}
		}
	}

	/**
	 * Synchronized so that two threads calling at once cannot build two instances.
	 */
	public static synchronized ProgramProperties getInstance() {
		if(instance == null)
			instance = new ProgramProperties();
		return instance;
	}

	public void saveProperties() throws IOException {
		File dir = file.getAbsoluteFile().getParentFile();
		// On the first save the settings folder may not exist yet, so it is created here.
		if(dir != null && !dir.isDirectory() && !dir.mkdirs())
			throw new IOException("Cannot create " + dir);
		try (OutputStream out = new FileOutputStream(file)) {
			// store(OutputStream) writes Latin-1 with escapes, matching load(InputStream) in the
			// constructor, while the address resource is read as UTF-8.
			store(out, "Aqua M300");
		}
	}

	public Logger getLogger() {
		return logger;
	}

	public void loggException(String text, Exception ex) {
		logger.log(Level.SEVERE, text, ex);
	}

	/**
	 * This is the process's current directory, not the folder of the settings file.
	 */
	public String getWorkingDirectory() {
		return System.getProperty("user.dir");
	}

	/**
	 * Ein Feld der Firmenadresse aus der Ressource GuiProgrammInfoPanel.COMPANY_ADRESS_FILE.
	 */
	public synchronized String getAdressField(String key, String defaultValue) {
		// Read once on the first call; a missing resource leaves it empty, so every key then
		// returns its default.
		if(adress == null) {
			adress = new Properties();
			try (InputStream in = ProgramProperties.class.getClassLoader().getResourceAsStream(GuiProgrammInfoPanel.COMPANY_ADRESS_FILE)) {
				if(in != null)
					adress.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException ex) {
				loggException("ProgramProperties getAdressField Methode", ex);
			}
		}
		return adress.getProperty(key, defaultValue);
	}
}
