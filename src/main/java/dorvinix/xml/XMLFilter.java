package dorvinix.xml;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooser filter for .xml files. Directories are accepted so the chooser can still navigate into
 * them.
 */
public class XMLFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".xml");
	}

	public String getDescription() {
		return "XML files";
	}
}
