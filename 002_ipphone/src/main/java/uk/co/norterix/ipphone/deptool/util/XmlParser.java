package uk.co.norterix.ipphone.deptool.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Our generic XML parser class.  This is implemented as a singleton object,
 * obtained using <code>XmlParser.theInstance()</code>.<br><br>
 * 
 * Usage:<ul>
 * <li>call setContentHandler() to define a content-handler for this parser</li>
 * <li>call parse() to parse a given XML stream</li>
 * </ul>
 * Parse errors are treated as fatal: the first error ends parsing with a
 * {@link SAXException}, and I/O errors are wrapped in a {@link SAXException}.
 */
public final class XmlParser {
	
	/**
	 * @return Instance of the class.  Never null.
	 */
	public static XmlParser theInstance() {
		// Created on first use. Every caller shares this one parser and its content handler.
		if (null == singleton)
			singleton = new XmlParser();
		return singleton;
	}
	private static XmlParser singleton = null;
	
	/**
	 * Sets the content-handler used for subsequent parsing.
	 * @param aHandler is the new content-handler
	 */
	public void setContentHandler(ContentHandler aHandler) {
		// The handler stays on the shared parser and is used by every later parse until it is
		// replaced.
		parser.setContentHandler(aHandler);
	}
	
	/**
	 * @param xmlReader supplies (part) of an XML document, to be parsed
	 * @throws SAXException
	 */
	public void parse(Reader xmlReader) throws SAXException {
		InputSource source = new InputSource(xmlReader);
		try {
			// Content-handler callbacks run on this thread during this call.
			parser.parse(source);
		} catch (IOException ex) {
			Debug.unexpectedException("IOException while parsing: ", ex);
			// The I/O failure is logged and then wrapped, so callers deal with a single exception
			// type.
			throw new SAXException("IO error", ex);
		}
	}
	
	/**
	 * This is a convenience method, where the caller does not want to have
	 * to construct a Reader.
	 * @param xmlString is (part) of an XML document in string format, to be parsed
	 * @throws SAXException
	 */
	public void parse(String xmlString) throws SAXException {
		parse(new StringReader(xmlString));
	}
	
	// ================================================================
	//   this class' private members
	// ================================================================
	
	/**
	 * Supports our singleton static class, keeping the constructor private.
	 */
	private XmlParser() {
		Debug.trace("+XmlParser");

		// create a SAX parser object and get the wrapped parser object
		try {
			// If the factory rejects either setFeature call, it throws and construction fails
			// below.
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			// external entities are never resolved
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = parserFactory.newSAXParser().getXMLReader();
		} catch (Exception ex) {
			Debug.unexpectedException("Exception while creating parser: ", ex);
			// The RuntimeException carries no cause. Because singleton stays null, the next
			// theInstance() call tries again.
			throw new RuntimeException();
		}

		// set error handler to ensure early exit from first problem
		parser.setErrorHandler(new DefaultHandler() {
			// Recoverable errors are rethrown so that parsing stops at the first one;
			// DefaultHandler already throws on fatal errors.
			public void error(SAXParseException ex)
			throws SAXException {
				throw ex;
			}
			public void warning(SAXParseException ex)
			throws SAXException {
				// Warnings do not stop parsing and are visible only when tracing is on.
				Debug.trace("Parser warning: " + ex);
			}});
	}
	
	private XMLReader parser;   // SAX wrapped parser object
}
