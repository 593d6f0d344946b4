// Stand-in for the host's security utilities: the JDK's XML parsers with DTDs and external entities off.
package com.adventnet.iam.security;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class SecurityUtil {

	private static final String DISALLOW_DOCTYPE = "http://apache.org/xml/features/disallow-doctype-decl";
	private static final String[] FEATURES_OFF = {"http://xml.org/sax/features/external-general-entities",
			"http://xml.org/sax/features/external-parameter-entities",
			"http://apache.org/xml/features/nonvalidating/load-external-dtd"};

	private SecurityUtil() {
	}

	public static DocumentBuilder getDocumentBuilder() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(DISALLOW_DOCTYPE, true);
			for (String feature : FEATURES_OFF) {
				factory.setFeature(feature, false);
			}
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static XMLReader getSAXXMLReader() throws SAXException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature(DISALLOW_DOCTYPE, true);
			for (String feature : FEATURES_OFF) {
				factory.setFeature(feature, false);
			}
			factory.setXIncludeAware(false);
			return factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
