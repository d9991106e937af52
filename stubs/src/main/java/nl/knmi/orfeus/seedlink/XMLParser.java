// Stand-in for the SeedLink client library's XML helper, on dom4j.
package nl.knmi.orfeus.seedlink;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XMLParser {

	public static Document parse(String xml) throws DocumentException {
		return DocumentHelper.parseText(xml);
	}

	/** the document as indented XML text */
	public static String documentToString(Document document) {
		StringWriter writer = new StringWriter();
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setPadText(false);
		format.setNewLineAfterDeclaration(false);
		try {
			new XMLWriter(writer, format).write(document);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return writer.toString();
	}
}
