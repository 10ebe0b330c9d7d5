package org.melrovan.xmlparser.osgi.test.impl;

import org.melrovan.xmlparser.AbstractTagParser;
import org.melrovan.xmlparser.DefinitionBuilder;
import org.melrovan.xmlparser.ParserContext;
import org.melrovan.xmlparser.exceptions.XmlParserParsingException;
import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;

/**
 * Handles the html element of the XHTML namespace.
 */
public class XHTMLTagParser extends AbstractTagParser<StringBuilder> {

	private static final String NAMESPACEURI = "http://www.w3.org/1999/xhtml";
	private static final String[] TAGS = {"html"};

	public XHTMLTagParser() {
		super();
	}

	/**
	 * Specification of the namespace uri.
	 */
	public String getNamespace() {
		return NAMESPACEURI;
	}

	/**
	 * Definition of the tags to be parsed by this parser.
	 */
	public String[] getTags() {
		return TAGS;
	}

	/**
	 * This method is used to parse the html element.
	 * It appends the element with its contained content, as markup,
	 * to the StringBuilder context object.
	 */
	@Override
	public void parseElement(Element element,
			ParserContext<StringBuilder> parserContext,
			DefinitionBuilder definitionBuilder)
			throws XmlParserParsingException {
		// writes the element without an xml declaration in front of it.
		LSSerializer serializer = ((DOMImplementationLS)
				element.getOwnerDocument().getImplementation()).createLSSerializer();
		serializer.getDomConfig().setParameter("xml-declaration", false);
		parserContext.getContextObject().append(serializer.writeToString(element));
		super.parseElement(element, parserContext, definitionBuilder);
	}

}
