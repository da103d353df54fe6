package Model;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Dateifilter für den JFileChooser: zeigt Ordner und Dateien mit der Endung ext
 * (ohne Punkt, Groß-/Kleinschreibung egal). Die Endung "*" lässt jede Datei zu.
 */
public class ExtensionFileFilter extends FileFilter {
	private static final String ALL_FILES = "*";
	private String extension;
	private String description;

	public ExtensionFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public boolean accept(File f) {
		if (f == null)
			return false;
		// Folders are always accepted so the user can move through them, and "*" accepts every
		// file.
		if (f.isDirectory() || ALL_FILES.equals(this.extension))
			return true;
		String name = f.getName().toLowerCase();
		// The match is case-insensitive and needs the dot: "data.CSV" matches "csv", but a file
		// named just "csv" does not.
		return name.endsWith("." + this.extension.toLowerCase());
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	public String getExtension() {
		return this.extension;
	}
}
