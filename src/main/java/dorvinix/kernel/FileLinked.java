package dorvinix.kernel;

import java.io.Serializable;
import java.net.URLConnection;

/**
 * A file or web page linked to a node.
 */
public class FileLinked implements Serializable {

	private String path;

	private String name;

	private String mimeType;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	/**
	 * Unless one was set, the MIME type is guessed from the name, or left empty.
	 */
	public void setName(String name) {
		this.name = name;
		if (mimeType == null) {
			mimeType = URLConnection.guessContentTypeFromName(name);
		}
	}

	public String getMimeType() {
		return mimeType == null ? "" : mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/** The node dialog lists files by this text */
	public String toString() {
		return name;
	}
}
