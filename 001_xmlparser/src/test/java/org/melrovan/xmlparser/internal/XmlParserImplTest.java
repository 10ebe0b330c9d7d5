/*
 * Unit tests for XmlParserImpl, built through the OSGi factory without any framework running. They
 * check that tag parsers overriding only the short parseElement and transformElement forms still
 * receive matching elements, and that the default transform copies elements. They also cover what
 * addTagDefinitionParser refuses, how the resource resolver hands off to namespace resolvers,
 * progress notification while parsing a file, and schema validation errors reaching the error
 * handler. Each test builds its own parser through newParser, whose context object is a list that
 * recording tag parsers append to.
 */
package org.melrovan.xmlparser.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrovan.xmlparser.AbstractTagParser;
import org.melrovan.xmlparser.DefinitionBuilder;
import org.melrovan.xmlparser.NamespaceResolver;
import org.melrovan.xmlparser.ParserContext;
import org.melrovan.xmlparser.ProgressListener;
import org.melrovan.xmlparser.ResourceResolver;
import org.melrovan.xmlparser.ResourceResolverFactory;
import org.melrovan.xmlparser.TagDefinitionParser;
import org.melrovan.xmlparser.XmlParser;
import org.melrovan.xmlparser.exceptions.XmlParserInitializationException;
import org.melrovan.xmlparser.internal.osgi.XmlParserOsgiFactoryImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class XmlParserImplTest {

    private static final String NS = "http://www.example.com/schema/test";
    /**
     * The root lies in NS and holds one item element with text. Both elements share the namespace
     * that the test tag parsers claim.
     */
    private static final String XML = "<t:root xmlns:t=\"" + NS + "\"><t:item>text</t:item></t:root>";

    /**
     * Overrides nothing and claims every element of its namespace.
     */
    private static class PlainTagParser extends AbstractTagParser<List<String>> {

        @Override
        public String getNamespace() {
            return NS;
        }

        @Override
        public String[] getTags() {
            return new String[] { "*" };
        }

    }

    /**
     * Overrides only the short forms and records the local names of the elements it gets.
     */
    private static class RecordingTagParser extends PlainTagParser {

        @Override
        public String[] getTags() {
            // Only item is claimed, so the NS root never reaches this parser's methods and only
            // item entries get recorded.
            return new String[] { "item" };
        }

        @Override
        public void parseElement(final Element element, final ParserContext<List<String>> parserContext,
                final DefinitionBuilder definitionBuilder) {
            // The context object must already be a list; newParser sets one.
            parserContext.getContextObject().add("parse " + element.getLocalName());
        }

        @Override
        public Node transformElement(final Element element, final ParserContext<List<String>> parserContext,
                final DefinitionBuilder definitionBuilder) {
            parserContext.getContextObject().add("transform " + element.getLocalName());
            // The returned node takes the item's place in the transformed document. The test
            // checks this through the root's first child being named done.
            return definitionBuilder.getDocument().createElement("done");
        }

    }

    private static XmlParser<List<String>> newParser() {
        // A null bundle is enough, because the factory's constructor ignores its argument.
        final XmlParserOsgiFactoryImpl factory = new XmlParserOsgiFactoryImpl(null);
        final XmlParser<List<String>> parser = factory.newParserInstance();
        parser.getParserContext().setContextObject(new ArrayList<>());
        // Without a resolver, addTagDefinitionParser throws NullPointerException, as the last case
        // of the refusal test shows.
        parser.setResourceResolver(factory.newResourceResolverInstance());
        // Validation is off for every test unless it turns validation on itself, as the validation
        // test does.
        parser.setValidatingSchema(false);
        return parser;
    }

    private static NamespaceResolver namespaceResolver(final LSInput input) {
        return (NamespaceResolver)Proxy.newProxyInstance(XmlParserImplTest.class.getClassLoader(),
                new Class<?>[] { NamespaceResolver.class },
                (proxy, method, args) -> method.getName().equals("getNamespaceURI") ? NS : input);
    }

    @Test
    void shortFormsGetTheElementsOfParseAndTransform() throws Exception {
        final XmlParser<List<String>> parser = newParser();
        parser.addTagDefinitionParser(new RecordingTagParser());

        // The item is found whether XML is the whole document, sits inside an unqualified root, or
        // sits inside a root of another namespace. The context list is never cleared, so each call
        // adds one entry.
        parser.parse(XML);
        final Document document = parser.transform(XML);
        parser.parse("<root>" + XML + "</root>");
        parser.transform("<u:root xmlns:u=\"urn:other\">" + XML + "</u:root>");

        assertEquals(List.of("parse item", "transform item", "parse item", "transform item"),
                parser.getParserContext().getContextObject());
        // The document is the one from the first transform, and its root's first child is the node
        // that RecordingTagParser returned.
        assertEquals("done", document.getDocumentElement().getFirstChild().getNodeName());
    }

    @Test
    void transformKeepsTheElementsOfAParserThatOverridesNothing() throws Exception {
        final XmlParser<List<String>> parser = newParser();
        parser.addTagDefinitionParser(new PlainTagParser());

        // With no override, the default shallow import plus the appended children reproduce the
        // input, so the qualified name, namespace and text all stay.
        final Element root = parser.transform(XML).getDocumentElement();

        assertEquals(NS, root.getNamespaceURI());
        assertEquals("t:item", root.getFirstChild().getNodeName());
        assertEquals("text", root.getFirstChild().getTextContent());
    }

    @Test
    void addTagDefinitionParserRefusesWhatCannotBeResolved() {
        final XmlParser<List<String>> parser = newParser();
        @SuppressWarnings("unchecked")
        final TagDefinitionParser<List<String>> notAbstractTagParser = (TagDefinitionParser<List<String>>)Proxy
                .newProxyInstance(getClass().getClassLoader(), new Class<?>[] { TagDefinitionParser.class },
                        (proxy, method, args) -> NS);
        assertThrows(RuntimeException.class, () -> parser.addTagDefinitionParser(notAbstractTagParser));

        // Once a resolver registered for NS yields a null input, adding a parser of that namespace
        // is expected to throw NullPointerException.
        parser.getResourceResolver().registerNamespaceResolver(namespaceResolver(null));
        assertThrows(NullPointerException.class, () -> parser.addTagDefinitionParser(new PlainTagParser()));

        parser.setResourceResolver(null);
        assertThrows(NullPointerException.class, () -> parser.addTagDefinitionParser(new PlainTagParser()));
    }

    @Test
    void resourceResolverHandsOnToTheRegisteredNamespaceResolver() {
        final ResourceResolver resolver = ResourceResolverFactory.newInstance();
        // With nothing registered, the fallback input keeps the system id that was passed in.
        assertEquals("urn:schema", resolver.resolveResource(null, NS, null, "urn:schema", null).getSystemId());

        // This fallback input serves only as an identity, so that assertSame can prove the
        // registered resolver's result comes back unchanged.
        final LSInput input = resolver.resolveResource(null, null, null, null, null);
        final NamespaceResolver namespaceResolver = namespaceResolver(input);
        resolver.registerNamespaceResolver(namespaceResolver);
        assertSame(input, resolver.resolveResource(null, NS, null, "urn:schema", null));
        // Unregistering by resolver object and, further down, by URI both restore the fallback.
        resolver.unregisterNamespaceResolver(namespaceResolver);
        assertEquals("urn:schema", resolver.resolveResource(null, NS, null, "urn:schema", null).getSystemId());

        resolver.registerNamespaceResolver(namespaceResolver);
        resolver.unregisterNamespaceResolver(NS);
        assertEquals("urn:schema", resolver.resolveResource(null, NS, null, "urn:schema", null).getSystemId());

        // A class name that cannot be loaded is expected to surface as
        // XmlParserInitializationException.
        assertThrows(XmlParserInitializationException.class,
                () -> ResourceResolverFactory.newInstance("org.melrovan.xmlparser.Missing", getClass().getClassLoader()));
    }

    @Test
    void parseOfAFileReachesTheTagParsersAndNotifiesProgress(@TempDir final Path directory) throws Exception {
        final File file = Files.writeString(directory.resolve("test.xml"), XML).toFile();
        final XmlParser<List<String>> parser = newParser();
        parser.addTagDefinitionParser(new RecordingTagParser());
        final List<Integer> percents = new ArrayList<>();
        final List<Integer> removedPercents = new ArrayList<>();
        parser.addProgressListener(new ProgressListenerStub(percents));
        final ProgressListenerStub removed = new ProgressListenerStub(removedPercents);
        parser.addProgressListener(removed);
        // The removed listener must receive no notification at all.
        parser.removeProgressListener(removed);

        parser.parse(file);

        // Parsing a file reaches the tag parsers just as parsing a string does, which gives a
        // single item entry.
        assertEquals(List.of("parse item"), parser.getParserContext().getContextObject());
        assertEquals(100, percents.get(percents.size() - 1));
        // Percents must rise strictly. A reset after any percent would record -1 and fail this
        // loop.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.get(i - 1) < percents.get(i));
        }
        assertTrue(removedPercents.isEmpty());
    }

    @Test
    void validationErrorsOfTheSchemaReachTheErrorHandler(@TempDir final Path directory) throws Exception {
        // The schema declares a root in NS whose count attribute must be an xs:int.
        final Path schema = Files.writeString(directory.resolve("test.xsd"), "<xs:schema"
                + " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + NS + "\">"
                + "<xs:element name=\"root\"><xs:complexType><xs:attribute name=\"count\" type=\"xs:int\"/>"
                + "</xs:complexType></xs:element></xs:schema>");
        // The value many is not an int, and xsi:schemaLocation points to the schema just written,
        // by its file URI.
        final String xml = "<t:root xmlns:t=\"" + NS + "\" count=\"many\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xsi:schemaLocation=\"" + NS + " " + schema.toUri() + "\"/>";
        final List<String> errors = new ArrayList<>();
        final XmlParser<List<String>> parser = newParser();
        parser.addTagDefinitionParser(new PlainTagParser());
        parser.setErrorHandler(new DefaultHandler() {
            // Only errors are recorded. Warnings and fatal errors keep DefaultHandler's behaviour.
            @Override
            public void error(final SAXParseException e) {
                errors.add(e.getMessage());
            }
        });

        // With validation still off from newParser, transform reports nothing.
        parser.transform(xml);
        assertTrue(errors.isEmpty());

        parser.setValidatingSchema(true);
        parser.parse(xml);
        // With validation on, the first recorded message must mention the bad value. The list is
        // the assertion message, so a failure shows every error.
        assertTrue(!errors.isEmpty() && errors.get(0).contains("many"), errors.toString());
    }

    /**
     * Records each notified percent in the given list, in order, with a reset recorded as -1.
     */
    private static class ProgressListenerStub implements ProgressListener {

        private final List<Integer> percents;

        ProgressListenerStub(final List<Integer> percents) {
            this.percents = percents;
        }

        @Override
        public void notify(final int percent) {
            this.percents.add(percent);
        }

        @Override
        public void notifyReset() {
            this.percents.add(-1);
        }

    }

}
