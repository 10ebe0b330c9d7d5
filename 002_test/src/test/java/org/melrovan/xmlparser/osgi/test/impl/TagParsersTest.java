/*
 * Runs the tester's three tag parsers over the classpath resource test.xml in two parser states,
 * upload and view, without an OSGi framework. In upload state, parse collects the serialized html
 * element and the input line, and transform replaces the input with an output element. In view
 * state the input is neither collected nor replaced.
 */
package org.melrovan.xmlparser.osgi.test.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.melrovan.xmlparser.XmlParser;
import org.melrovan.xmlparser.XmlParserOsgiFactory;
import org.melrovan.xmlparser.internal.osgi.XmlParserOsgiFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parses and transforms test.xml through the tester's three tag parsers.
 */
class TagParsersTest {

	/**
	 * A parser from the factory, set up as XmlParserBundleTester does, in the given state.
	 */
	private XmlParser<StringBuilder> newParser(String state) {
		// The factory ignores its bundle, so null is enough outside a framework.
		XmlParserOsgiFactory factory = new XmlParserOsgiFactoryImpl(null);
		XmlParser<StringBuilder> parser = factory.newParserInstance();
		parser.getParserContext().setContextObject(new StringBuilder());
		parser.setResourceResolver(factory.newResourceResolverInstance());
		parser.addTagDefinitionParser(new XHTMLTagParser());
		parser.addTagDefinitionParser(new BaseBodyTagParser());
		parser.addTagDefinitionParser(new InputTagParser());
		// Each state gets a fresh parser, so its StringBuilder starts empty.
		parser.getParserContext().setParserState(state);
		return parser;
	}

	@Test
	void parseCollectsTheInputLineOnlyInStateUpload() throws Exception {
		XmlParser<StringBuilder> parser = newParser("upload");
		parser.parse(getClass().getClassLoader().getResourceAsStream("test.xml"));
		String text = parser.getParserContext().getContextObject().toString();
		// XHTMLTagParser serializes its element without an XML declaration, so the collected text
		// begins with the html start tag.
		assertTrue(text.startsWith("<html:html"), text);
		assertTrue(text.contains("<html:p>Upload a type header.</html:p></html:body></html:html>"), text);
		// The input line is collected in addition to the html markup.
		assertTrue(text.contains("<example:input id=\"mytester\""), text);

		parser = newParser("view");
		parser.parse(getClass().getClassLoader().getResourceAsStream("test.xml"));
		text = parser.getParserContext().getContextObject().toString();
		assertTrue(text.startsWith("<html:html"), text);
		// In view state no input line is collected at all.
		assertFalse(text.contains("example:input"), text);
	}

	@Test
	void transformReplacesTheInputOnlyInStateUpload() throws Exception {
		Document document = newParser("upload").transform(getClass().getClassLoader().getResourceAsStream("test.xml"));
		Element form = (Element) document.getElementsByTagName("base:form").item(0);
		Element output = (Element) form.getElementsByTagName("example:output").item(0);
		// The output element sits inside base:form and keeps the input's id.
		assertEquals("mytester", output.getAttribute("id"));
		// The output also carries a language attribute, en-EN.
		assertEquals("en-EN", output.getAttribute("language"));
		// The paragraph must appear exactly once, so transform does not duplicate it.
		assertEquals(1, document.getElementsByTagName("html:p").getLength());

		document = newParser("view").transform(getClass().getClassLoader().getResourceAsStream("test.xml"));
		Element input = (Element) document.getElementsByTagName("example:input").item(0);
		// In view state the input element stays in place with its validation attribute intact.
		assertEquals("typeHeader", input.getAttribute("validation"));
	}

}
