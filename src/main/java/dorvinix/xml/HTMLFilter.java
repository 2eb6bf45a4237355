package dorvinix.xml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for .html files. Directories are accepted so the chooser can still navigate into
 * them.
 */
public class HTMLFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".html");
	}

	public String getDescription() {
		return "HTML files";
	}
}
