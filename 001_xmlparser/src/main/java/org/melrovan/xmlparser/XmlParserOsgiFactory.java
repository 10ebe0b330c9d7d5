package org.melrovan.xmlparser;

import org.melrovan.xmlparser.exceptions.XmlParserInitializationException;

/**
 * Service interface through which OSGi clients obtain new parser and resource resolver instances.
 */
public interface XmlParserOsgiFactory {

    public <B> XmlParser<B> newParserInstance() throws XmlParserInitializationException;

    public ResourceResolver newResourceResolverInstance() throws XmlParserInitializationException;

}
