package org.melrovan.xmlparser.osgi.test.impl;

import org.melrovan.xmlparser.AbstractTagParser;
import org.melrovan.xmlparser.DefinitionBuilder;
import org.melrovan.xmlparser.ParserContext;
import org.melrovan.xmlparser.exceptions.XmlParserParsingException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Handles input elements in the tags namespace. Both hooks act only in state "upload" and
 * otherwise defer to the base class.
 */
public class InputTagParser extends AbstractTagParser<StringBuilder> {

	private static final String NAMESPACEURI = "http://www.example.com/schema/tags";
	private static final String[] TAGS = {"input"};

	public InputTagParser() {
		super();
	}

	/**
	 * Specification of the namespace uri.
	 */
	public String getNamespace() {
		return NAMESPACEURI;
	}

	/**
	 * Definition of the tags to be parsed by this transformer.
	 */
	public String[] getTags() {
		return TAGS;
	}

	/**
	 * This method is used to parse the input element.
	 * In the state 'upload' it appends the element's name and attributes
	 * to the StringBuilder context object.
	 */
	@Override
	public void parseElement(Element element,
			ParserContext<StringBuilder> parserContext,
			DefinitionBuilder definitionBuilder)
			throws XmlParserParsingException {
		// only writes the element in context of the state 'upload'
		if("upload".equals(parserContext.getParserState())) {
			// grabs the context object.
			StringBuilder sb = parserContext.getContextObject();
			// outputs the nodename and attributes to the context object.
			sb.append("<").append(element.getNodeName()).append(" ");
			// Adds the attributes of the xml element to the StringBuilder.
			NamedNodeMap nnm = element.getAttributes();
			// For the tester's example element this writes id="mytester" validation="typeHeader"
			// label="TypeHeader:" in the map's order, which need not match the source. Each pair
			// ends with a space.
			for(int i = 0; i < nnm.getLength(); i++) {
				Node node = nnm.item(i);
				sb.append(node.getLocalName()).append("=\"").
						append(node.getNodeValue()).append("\" ");
			}
			// This closes the entry, giving output such as <example:input id="mytester" ... />
			// with a space before "/>".
			sb.append("/>");
		}
		// The base class gets the element in every state, after any text has been appended.
		super.parseElement(element, parserContext, definitionBuilder);
	}

	/**
	 * The method is used to transform the input FIELDS to output FIELDS.
	 * A new element, with the same ID will be returned
	 * for each element that is transformed in the state 'upload'.
	 */
	@Override
	public Node transformElement(Element element,
			ParserContext<StringBuilder> parserContext,
			DefinitionBuilder definitionBuilder)
			throws XmlParserParsingException {
		if("upload".equals(parserContext.getParserState())) {
			// gets the id attribute value.
			String id = element.getAttribute("id");
			// creates the element replacing the original one.
			Element e = definitionBuilder.getDocument().createElement("example:output");
			// adds the id to the replacing element.
			e.setAttribute("id", id);
			// sets the language attribute.
			e.setAttribute("language", "en-EN");
			// The replacement keeps only id and adds language, so validation and label are
			// dropped.
			return e;
		}
		// Outside "upload" the base class decides the result.
		return super.transformElement(element, parserContext, definitionBuilder);
	}

}
