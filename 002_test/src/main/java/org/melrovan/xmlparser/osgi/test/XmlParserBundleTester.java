package org.melrovan.xmlparser.osgi.test;

import java.io.InputStream;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.melrovan.xmlparser.ResourceResolver;
import org.melrovan.xmlparser.XmlParser;
import org.melrovan.xmlparser.XmlParserOsgiFactory;
import org.melrovan.xmlparser.exceptions.XmlParserInitializationException;
import org.melrovan.xmlparser.osgi.test.impl.BaseBodyTagParser;
import org.melrovan.xmlparser.osgi.test.impl.InputTagParser;
import org.melrovan.xmlparser.osgi.test.impl.XHTMLTagParser;

/**
 * Bundle activator that parses test.xml once when the bundle starts and prints the text the tag
 * parsers collected.
 */
public class XmlParserBundleTester implements BundleActivator {

	/**
	 * All work runs inside start, so the bundle only finishes starting after test.xml has been
	 * parsed and printed.
	 */
	@SuppressWarnings("unchecked")
	public void start(BundleContext context) throws Exception {
		// This piece of code gets the service reference of the
		// XmlParserOsgiFactory class
		ServiceReference m_ref = context.getServiceReference(
				XmlParserOsgiFactory.class.getName());
		// Without a registered factory there is nothing to build a parser from, so start throws
		// and the bundle does not start.
		if(m_ref == null) {
			throw new XmlParserInitializationException("ServiceReference not found");
		}

		// grabs a instance of the XmlParserOsgiFactory class
		XmlParserOsgiFactory factory = (XmlParserOsgiFactory) context.
				getService(m_ref);

		// instantiates a new parser.
		XmlParser<StringBuilder> parser = factory.newParserInstance();
		// instantiates a new resource resolver.
		ResourceResolver resolver = factory.newResourceResolverInstance();

		// instantiates a context object. This context object collects the
		// content generated while parsing.
		StringBuilder sb = new StringBuilder();
		// sets the context object
		parser.getParserContext().setContextObject(sb);
		parser.setResourceResolver(resolver);

		// I add a few custom parsers and transformers.
		// XHTMLTagParser is used to extract this
		// <html:html></html:html> tag and contained content.
		parser.addTagDefinitionParser( new XHTMLTagParser() );
		// a BaseBodyTagParser is a <base:*></base:*> tag extractor.
		parser.addTagDefinitionParser( new BaseBodyTagParser() );
		// this InputTagParser extracts the following element:
		// <example:input id="mytester" validation="typeHeader" label="TypeHeader:"/>
		parser.addTagDefinitionParser( new InputTagParser() );

		// sets the state of the parser.
		parser.getParserContext().setParserState("upload");

		// instantiate a inputstream.
		InputStream is = this.getClass().getClassLoader().
				getResourceAsStream("test.xml");

		// read the inputstream, build and parse the definition file.
		parser.parse(is);

		// extracts the context object again and prints its content.
		sb = parser.getParserContext().getContextObject();
		// Reads back the text the tag parsers appended during parse. InputTagParser writes only
		// while the state is "upload", which is set above.
		System.out.println(sb.toString());

		// releases the factory object.
		context.ungetService(m_ref);
	}

	/**
	 * Nothing to release here, because start already returned the service reference.
	 */
	public void stop(BundleContext context) throws Exception {

	}

}
