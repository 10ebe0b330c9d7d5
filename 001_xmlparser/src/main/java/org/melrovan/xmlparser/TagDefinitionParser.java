/*
 * Contract for a plugin that handles elements of one namespace. getNamespace and getTags tell the
 * parser which elements it claims. It is then called to read an element into the shared context
 * (parseElement) or to return a replacement node (transformElement). The overloads differ only in
 * how much of the element's name comes with it.
 */
package org.melrovan.xmlparser;

import javax.xml.namespace.QName;

import org.melrovan.xmlparser.exceptions.XmlParserParsingException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public interface TagDefinitionParser<B> {

    public void parseElement(final Element element, final ParserContext<B> parserContext,
            DefinitionBuilder definitionBuilder) throws XmlParserParsingException;

    public void parseElement(final Element element, final String tag, final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder)
            throws XmlParserParsingException;

    public void parseElement(final Element element, final String tag, final QName tagQualifiedName,
            final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder)
            throws XmlParserParsingException;

    public Node transformElement(final Element element, final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder) throws XmlParserParsingException;

    public Node transformElement(final Element element, final String tag, final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder) throws XmlParserParsingException;

    public Node transformElement(final Element element, final String tag, final QName tagQualifiedName,
            final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder) throws XmlParserParsingException;

    public String getNamespace();

    /**
     * A tag is a local name, "*" for any element in the namespace, or a backslash-separated
     * ancestor path ending in the element, whose segments may carry a {namespace} prefix.
     */
    public String[] getTags();

}
