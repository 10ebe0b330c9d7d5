/*
 * Standard XmlParser. It reads a source into a DOM document through a namespace-aware
 * DocumentBuilder, optionally validated against a schema found through the resource resolver,
 * while a ProgressAwareReader reports progress. parse walks every node depth-first and hands each
 * element whose namespace and tag match a registered tag parser to parseElement. transform walks
 * the same way but builds a new document: matching parsers supply replacement nodes, and all other
 * nodes are imported shallowly. The parser context, resolver and error handler set here are shared
 * by every call.
 */
package org.melrovan.xmlparser.internal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.melrovan.xmlparser.AbstractTagParser;
import org.melrovan.xmlparser.DefinitionBuilder;
import org.melrovan.xmlparser.ParserContext;
import org.melrovan.xmlparser.ProgressListener;
import org.melrovan.xmlparser.ResourceResolver;
import org.melrovan.xmlparser.TagDefinitionParser;
import org.melrovan.xmlparser.XmlParser;
import org.melrovan.xmlparser.exceptions.XmlParserParsingException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParserImpl<B> implements XmlParser<B> {

    private static final Logger LOGGER = Logger.getLogger(XmlParserImpl.class.getName());

    /**
     * Registration keys on the parser's getNamespace(); lookup keys on the node's namespace URI.
     */
    private final TagDefinitionParserContainer<B> tagDefinitionParsers = new TagDefinitionParserContainer<>();
    /**
     * Shared with every ProgressAwareReader created in readDocument, which goes through it on each
     * progress step.
     */
    private final List<ProgressListener> listeners = new ArrayList<>();

    private ResourceResolver resourceResolver;
    private ErrorHandler errorHandler;
    private ParserContext<B> parserContext;

    /**
     * createDocumentBuilder reads this flag each time it runs, including when it builds the empty
     * output document in transform.
     */
    private boolean validatingSchema = true;

    @Override
    public void addTagDefinitionParser(final TagDefinitionParser<B> tagDefinitionParser) {
        addTagDefinitionParserInternal(tagDefinitionParser);
    }

    @Override
    public void addTagDefinitionParsers(final TagDefinitionParser<B>[] tagDefinitionParsers) {
        // Registration stops at the first parser that fails the checks in
        // addTagDefinitionParserInternal; parsers earlier in the array stay registered.
        for (final TagDefinitionParser<B> tagDefinitionParser : tagDefinitionParsers) {
            addTagDefinitionParserInternal(tagDefinitionParser);
        }
    }

    @Override
    public void removeTagDefinitionParser(final TagDefinitionParser<B> tagDefinitionParser) {
        removeTagDefinitionParserInternal(tagDefinitionParser);
    }

    @Override
    public void removeTagDefinitionParsers(final TagDefinitionParser<B>[] tagDefinitionParsers) {
        for (final TagDefinitionParser<B> tagDefinitionParser : tagDefinitionParsers) {
            removeTagDefinitionParserInternal(tagDefinitionParser);
        }
    }

    @Override
    public void parse(final InputStream inputStream) throws XmlParserParsingException {
        try {

            final Document document = readDocument(inputStream);
            final DefinitionBuilder definitionBuilder = new DefinitionBuilderImpl(document);

            // Starts from the document's top-level children (root element, doctype, processing
            // instructions); readNode recurses into each one.
            Node node = document.getFirstChild();
            while (node != null) {
                readNode(node, definitionBuilder);
                node = node.getNextSibling();
            }

        } catch (final Exception e) {
            // A tag parser's own XmlParserParsingException is wrapped again here, so callers
            // receive it as the cause of a new one.
            throw new XmlParserParsingException("Parsing failed", e);
        }
    }

    @Override
    public void parse(final Reader reader) throws XmlParserParsingException {
        try {
            // Goes through the InputStream overload, which is where the ProgressAwareReader is
            // attached.
            parse(new ReaderInputStream(reader));
        } catch (final IOException e) {
            throw new XmlParserParsingException("Parsing failed", e);
        }
    }

    @Override
    public void parse(final String xml) throws XmlParserParsingException {
        parse(new StringReader(xml));
    }

    @Override
    public void parse(final File file) throws XmlParserParsingException {
        try {
            // A missing file is reported as a parsing failure rather than as
            // FileNotFoundException.
            parse(new FileReader(file));
        } catch (final FileNotFoundException e) {
            throw new XmlParserParsingException("Parsing failed", e);
        }
    }

    @Override
    public Document transform(final InputStream inputStream) throws XmlParserParsingException {
        try {

            final Document document = readDocument(inputStream);
            // The output document comes from a newly created builder, so the validation setting
            // and schema creation apply here too.
            final Document transformedDocument = createDocumentBuilder().newDocument();
            final DefinitionBuilder definitionBuilder = new DefinitionBuilderImpl(transformedDocument);

            Node node = document.getFirstChild();
            while (node != null) {
                final Node result = transformNode(node, definitionBuilder);
                // A null result leaves that top-level node out of the output.
                if (result != null) {
                    transformedDocument.appendChild(result);
                }

                node = node.getNextSibling();
            }
            return transformedDocument;

        } catch (final Exception e) {
            throw new XmlParserParsingException("Parsing failed", e);
        }
    }

    @Override
    public Document transform(final String xml) throws XmlParserParsingException {
        return transform(new StringReader(xml));
    }

    @Override
    public Document transform(final Reader reader) throws XmlParserParsingException {
        try {
            return transform(new ReaderInputStream(reader));
        } catch (final IOException e) {
            throw new XmlParserParsingException("Parsing failed", e);
        }
    }

    @Override
    public Document transform(final File file) throws XmlParserParsingException {
        try {
            return transform(new FileReader(file));
        } catch (final FileNotFoundException e) {
            throw new XmlParserParsingException("Parsing failed", e);
        }
    }

    @Override
    public ResourceResolver getResourceResolver() {
        return this.resourceResolver;
    }

    @Override
    public void setResourceResolver(final ResourceResolver resourceResolver) {
        this.resourceResolver = resourceResolver;
    }

    @Override
    public ErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    @Override
    public void setErrorHandler(final ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public ParserContext<B> getParserContext() {
        return this.parserContext;
    }

    @Override
    public void setParserContext(final ParserContext<B> parserContext) {
        this.parserContext = parserContext;
    }

    /**
     * Each read gets its own DocumentBuilder and ProgressAwareReader. The entity resolver wraps
     * the current resource resolver, and the error handler is installed only when set; otherwise
     * the builder keeps its default.
     */
    private Document readDocument(final InputStream inputStream) throws Exception {
        final DocumentBuilder builder = createDocumentBuilder();
        builder.setEntityResolver(new EntityResolverImpl(this.resourceResolver));
        if (this.errorHandler != null) {
            builder.setErrorHandler(this.errorHandler);
        }
        // The builder is given a character stream, so the bytes are decoded by the
        // InputStreamReader inside ProgressAwareReader with the platform default charset, not by
        // the XML declaration's encoding.
        return builder.parse(new InputSource(new ProgressAwareReader(inputStream, this.listeners)));
    }

    private DocumentBuilder createDocumentBuilder() throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Comments are left out of the DOM, so neither readNode nor transformNode sees them.
        // Namespace awareness is needed because parser lookup uses getNamespaceURI and
        // getLocalName.
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);
        factory.setNamespaceAware(true);
        if (isValidatingSchema()) {
            try {
                // If the factory cannot take a schema it throws UnsupportedOperationException; the
                // builder is then made without one and only a warning is logged.
                factory.setSchema(createSchema());
            } catch (final UnsupportedOperationException e) {
                LOGGER.warning("Warning: Schema isn't supported");
            }
        }
        return factory.newDocumentBuilder();
    }

    /**
     * Every element, matched or not, has its children visited, so elements nested in a handled
     * element are offered to the parsers too. Non-element nodes are only descended.
     */
    private void readNode(final Node node, final DefinitionBuilder definitionBuilder) throws XmlParserParsingException {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            // Node is element
            final String namespaceURI = node.getNamespaceURI();
            final String tagname = node.getLocalName();

            // The element is passed so that ancestor-path tags can be checked against its parents.
            final TagDefinitionParser<B> parser = findParserByNamespaceAndTag(namespaceURI, tagname, (Element)node);
            if (parser != null) {
                final QName qName = new QName(namespaceURI, tagname);
                parser.parseElement((Element)node, tagname, qName, this.parserContext, definitionBuilder);
            }
        }

        if (node.hasChildNodes()) {
            Node child = node.getFirstChild();
            while (child != null) {
                readNode(child, definitionBuilder);
                child = child.getNextSibling();
            }
        }
    }

    private Node transformNode(final Node node, final DefinitionBuilder definitionBuilder)
            throws XmlParserParsingException {
        // Text and other non-element children return a null namespace URI, which skips the lookup.
        // The Element casts are reached only for namespaced nodes.
        final String namespaceURI = node.getNamespaceURI();
        final String tagname = node.getLocalName();

        TagDefinitionParser<B> parser = null;
        if (namespaceURI != null) {
            parser = findParserByNamespaceAndTag(namespaceURI, tagname, (Element)node);
        }

        final Node n;
        if (parser != null) {
            // Node is element in a namespace
            final QName qName = new QName(namespaceURI, tagname);
            n = parser.transformElement((Element)node, tagname, qName, this.parserContext, definitionBuilder);
        } else {
            // An unmatched node is imported without its children (an element keeps its
            // attributes); the loop below rebuilds the children by transforming each one.
            n = definitionBuilder.getDocument().importNode(node, false);
        }

        // A parser that returns null drops the element and its whole subtree; otherwise each
        // child's result is appended to the returned node.
        if (node.hasChildNodes() && n != null) {
            Node child = node.getFirstChild();
            while (child != null) {
                final Node result = transformNode(child, definitionBuilder);
                if (result != null) {
                    n.appendChild(result);
                }

                child = child.getNextSibling();
            }
        }

        return n;
    }

    private Schema createSchema() throws SAXException {
        final SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // No schema sources are given, so the schema is assembled from the locations named in each
        // document and looked up through the resource resolver.
        factory.setResourceResolver(this.resourceResolver);
        factory.setErrorHandler(this.errorHandler);
        return factory.newSchema();
    }

    private void addTagDefinitionParserInternal(final TagDefinitionParser<B> tagDefinitionParser) {
        final String namespaceURI = tagDefinitionParser.getNamespace();

        // Registration needs a resource resolver, and the parser's namespace must resolve when
        // resolveResource gets only the namespace argument; otherwise a NullPointerException names
        // the cause.
        if (this.resourceResolver == null) {
            throw new NullPointerException("ResourceResolver is null");
        }
        if (this.resourceResolver.resolveResource(null, namespaceURI, null, null, null) == null) {
            throw new NullPointerException("Namespace " + namespaceURI + " cannot be resolved");
        }
        // Only subclasses of AbstractTagParser are accepted, even though the parameter type is the
        // interface.
        if (!(tagDefinitionParser instanceof AbstractTagParser)) {
            throw new RuntimeException("TagParser to add is no class extending AbstractTagParser");
        }

        // Parsers of one namespace share a HashSet, so registering an equal parser twice keeps one
        // entry.
        Set<TagDefinitionParser<B>> parsers = this.tagDefinitionParsers.get(namespaceURI);
        if (parsers == null) {
            parsers = new HashSet<>();
        }

        parsers.add(tagDefinitionParser);
        this.tagDefinitionParsers.put(namespaceURI, parsers);

    }

    private void removeTagDefinitionParserInternal(final TagDefinitionParser<B> tagDefinitionParser) {
        final String namespaceURI = tagDefinitionParser.getNamespace();

        final Set<TagDefinitionParser<B>> parsers = this.tagDefinitionParsers.get(namespaceURI);

        if (parsers != null) {
            parsers.remove(tagDefinitionParser);

            // The set stays in the map even when emptied; lookups then find no match and return
            // null.
            this.tagDefinitionParsers.put(namespaceURI, parsers);
        }
    }

    /**
     * The first parser whose path tag matches the element's ancestry, or whose plain tag equals
     * the local name, wins at once. A "*" tag is only a fallback, and the last one seen is
     * returned when nothing else matches. Sets have no order, so when two parsers claim the same
     * tag, which one wins is not fixed.
     */
    private TagDefinitionParser<B> findParserByNamespaceAndTag(final String namespaceURI, final String tagname,
            final Element element) {
        TagDefinitionParser<B> defaultParser = null;

        final Set<TagDefinitionParser<B>> parsers = this.tagDefinitionParsers.get(namespaceURI);
        if (parsers == null) {
            return null;
        } else {
            for (final TagDefinitionParser<B> parser : parsers) {
                for (final String tag : parser.getTags()) {
                    // A backslash marks an ancestor path such as outer\inner, read from the
                    // outermost ancestor to the element itself.
                    if (tag.contains("\\")) {
                        // Parentage handling
                        final QName[] qNames = generateParentQName(tag, namespaceURI);

                        final TagDefinitionParser<B> finalParser = matchesElement(element, qNames, parser);
                        if (finalParser != null) {
                            return finalParser;
                        }
                    } else if (tag.equals(tagname)) {
                        return parser;
                    } else if (tag.equals("*")) {
                        defaultParser = parser;
                    }
                }
            }

            return defaultParser;
        }
    }

    /**
     * Matches the path from its last entry backward: the last QName must equal the element, then
     * the shortened path is matched against the parent. Example: for path [a, b] and an element b
     * whose parent is a, b matches, the path shrinks to [a], a matches and the parser is returned.
     * A non-element parent, such as the document, ends with null.
     */
    private TagDefinitionParser<B> matchesElement(final Element element, final QName[] qNames,
            TagDefinitionParser<B> parser) {
        if (element == null) {
            return null;
        }

        final QName qName = qNames[qNames.length - 1];
        final String localPart = qName.getLocalPart();
        final String namespacePart = qName.getNamespaceURI();

        // A path entry with no namespace matches an element whose namespace URI is null.
        if (localPart.equals(element.getLocalName()) && ((namespacePart.equals("") && element.getNamespaceURI() == null)
                || namespacePart.equals(element.getNamespaceURI()))) {
            if (qNames.length == 1) {
                return parser;
            }

            final Node parent = element.getParentNode();
            if (!(parent instanceof Element)) {
                return null;
            }

            final QName[] parentQNames = new QName[qNames.length - 1];
            System.arraycopy(qNames, 0, parentQNames, 0, parentQNames.length);

            return matchesElement((Element)parent, parentQNames, parser);
        } else {
            return null;
        }
    }

    /**
     * Splits a path tag into QNames. A segment written {uri}local gets that namespace; any other
     * segment gets the registering parser's namespace. Example: outer\{ns2}inner registered under
     * ns1 gives [{ns1}outer, {ns2}inner].
     */
    private QName[] generateParentQName(String tag, final String namespaceURI) {
        // In Java source, the regex "\\\\" matches one literal backslash.
        final String tags[] = tag.split("\\\\");

        final List<QName> qNames = new ArrayList<>();
        for (final String t : tags) {
            if (t.contains("{")) {
                // Text before the opening brace is ignored, and a segment with "{" but no "}"
                // throws StringIndexOutOfBoundsException.
                final String pNamespaceURI = t.substring(t.indexOf("{") + 1, t.indexOf("}"));
                final String pTag = t.substring(t.indexOf("}") + 1);

                qNames.add(new QName(pNamespaceURI, pTag));
            } else {
                qNames.add(new QName(namespaceURI, t));
            }
        }

        return qNames.toArray(new QName[qNames.size()]);
    }

    @Override
    public boolean isValidatingSchema() {
        return this.validatingSchema;
    }

    @Override
    public void setValidatingSchema(final boolean validatingSchema) {
        this.validatingSchema = validatingSchema;
    }

    @Override
    public void addProgressListener(final ProgressListener progressListener) {
        this.listeners.add(progressListener);
    }

    @Override
    public void removeProgressListener(final ProgressListener progressListener) {
        // Removes the first listener equal to the argument, if there is one.
        this.listeners.remove(progressListener);
    }

}
