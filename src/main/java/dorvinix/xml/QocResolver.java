/*
 * Maps the public id "QOC DTD" to the Qoc.dtd resource on the classpath. For any other id it
 * returns null, so the SAX parser falls back to its default resolution.
 */
package dorvinix.xml;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class QocResolver implements EntityResolver {

	public QocResolver() {

	}

	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		if ("QOC DTD".equals(publicId)) {
			return new InputSource(getClass().getResourceAsStream("/dtd/Qoc.dtd"));
		}
		return null;
	}
}
