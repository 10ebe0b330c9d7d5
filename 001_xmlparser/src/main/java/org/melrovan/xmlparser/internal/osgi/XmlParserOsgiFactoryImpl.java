package org.melrovan.xmlparser.internal.osgi;

import org.melrovan.xmlparser.ResourceResolver;
import org.melrovan.xmlparser.ResourceResolverFactory;
import org.melrovan.xmlparser.XmlParser;
import org.melrovan.xmlparser.XmlParserOsgiFactory;
import org.melrovan.xmlparser.exceptions.XmlParserInitializationException;
import org.melrovan.xmlparser.internal.ParserContextImpl;
import org.melrovan.xmlparser.internal.XmlParserImpl;
import org.osgi.framework.Bundle;

public class XmlParserOsgiFactoryImpl implements XmlParserOsgiFactory {

    /**
     * Each requesting bundle gets its own factory; the parsers it makes don't depend on the bundle.
     */
    public XmlParserOsgiFactoryImpl(final Bundle bundle) {
        super();
    }

    @Override
    public <B> XmlParser<B> newParserInstance() throws XmlParserInitializationException {
        final XmlParser<B> parser = new XmlParserImpl<>();
        parser.setParserContext(new ParserContextImpl<>());
        return parser;
    }

    @Override
    public ResourceResolver newResourceResolverInstance() throws XmlParserInitializationException {
        // The thread's context class loader may not see this bundle's private packages
        return ResourceResolverFactory.newInstance(getClass().getClassLoader());
    }

}
