/*
 * Public API: tag parsers are registered per namespace, then a document is read from a reader,
 * string, stream or file. It is either parsed, which calls the tag parsers only for their effect
 * on the parser context, or transformed, which returns a new DOM document built from their
 * results. The resolver, error handler, validation flag and progress listeners configure how the
 * source is read.
 */
package org.melrovan.xmlparser;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;

import org.melrovan.xmlparser.exceptions.XmlParserParsingException;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;

public interface XmlParser<B> {

    /**
     * In XmlParserImpl a resource resolver must already be set, because registering checks that
     * the parser's namespace resolves.
     */
    public void addTagDefinitionParser(final TagDefinitionParser<B> tagDefinitionParser);

    public void addTagDefinitionParsers(final TagDefinitionParser<B>[] tagDefinitionParsers);

    public void removeTagDefinitionParser(final TagDefinitionParser<B> tagDefinitionParser);

    public void removeTagDefinitionParsers(final TagDefinitionParser<B>[] tagDefinitionParsers);

    public void parse(Reader reader) throws XmlParserParsingException;

    public void parse(String xml) throws XmlParserParsingException;

    public void parse(InputStream inputStream) throws XmlParserParsingException;

    public void parse(File file) throws XmlParserParsingException;

    public Document transform(Reader reader) throws XmlParserParsingException;

    public Document transform(String xml) throws XmlParserParsingException;

    public Document transform(InputStream inputStream) throws XmlParserParsingException;

    public Document transform(File file) throws XmlParserParsingException;

    public void setParserContext(final ParserContext<B> parserContext);

    public ParserContext<B> getParserContext();

    public void setResourceResolver(final ResourceResolver resolver);

    public ResourceResolver getResourceResolver();

    public void setErrorHandler(final ErrorHandler errorHandler);

    public ErrorHandler getErrorHandler();

    /**
     * XmlParserImpl starts with validation switched on.
     */
    public boolean isValidatingSchema();

    public void setValidatingSchema(final boolean validateSchema);

    public void addProgressListener(final ProgressListener progressListener);

    public void removeProgressListener(final ProgressListener progressListener);

}
