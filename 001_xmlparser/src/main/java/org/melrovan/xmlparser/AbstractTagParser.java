/*
 * Base class for tag parsers in which each longer overload of parseElement and transformElement
 * drops its extra argument and calls the next shorter one. A subclass that overrides only the
 * shortest forms therefore still receives the elements passed through any overload, whatever tag
 * or qualified name came with them. The shortest parseElement does nothing. The shortest
 * transformElement returns a shallow import of the element into the builder's document, so a
 * parser that overrides nothing keeps each element as it was.
 */
package org.melrovan.xmlparser;

import javax.xml.namespace.QName;

import org.melrovan.xmlparser.exceptions.XmlParserParsingException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The type parameter is the type of the context object that the parser context hands to the
 * subclass methods.
 */
public abstract class AbstractTagParser<B> implements TagDefinitionParser<B> {

    @Override
    public void parseElement(final Element element, final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder) throws XmlParserParsingException {
        // The parser walks the children itself, so there is nothing to do by default
    }

    @Override
    public void parseElement(final Element element, final String tag, final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder) throws XmlParserParsingException {
        // The tag is dropped here, so a subclass that overrides only the three-argument form still
        // sees the elements routed through this overload.
        parseElement(element, parserContext, definitionBuilder);
    }

    @Override
    public void parseElement(final Element element, final String tag, final QName tagQualifiedName,
            final ParserContext<B> parserContext, final DefinitionBuilder definitionBuilder)
            throws XmlParserParsingException {
        // The qualified name is dropped, and the call falls through the tag form down to the
        // shortest form.
        parseElement(element, tag, parserContext, definitionBuilder);
    }

    @Override
    public Node transformElement(final Element element, final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder) throws XmlParserParsingException {
        // A copy without children; the parser appends the transformed children into it
        return definitionBuilder.getDocument().importNode(element, false);
    }

    @Override
    public Node transformElement(final Element element, final String tag, final ParserContext<B> parserContext,
            final DefinitionBuilder definitionBuilder) throws XmlParserParsingException {
        // As with parseElement, the tag is discarded so that an override of the shortest form gets
        // every element.
        return transformElement(element, parserContext, definitionBuilder);
    }

    @Override
    public Node transformElement(final Element element, final String tag, final QName tagQualifiedName,
            final ParserContext<B> parserContext, final DefinitionBuilder definitionBuilder)
            throws XmlParserParsingException {
        // This chain ends two calls down, in the shortest transformElement, unless a subclass
        // breaks it by overriding a longer form.
        return transformElement(element, tag, parserContext, definitionBuilder);
    }

}
