/*
 * Resolves schema and entity resources by namespace URI. If a NamespaceResolver is registered for
 * the requested namespace, it supplies the input. Otherwise an LSInput is created that carries
 * only the public id, system id and base URI, which leaves the parser to load the resource itself.
 * The DOM implementation used to create those inputs comes from a fresh DocumentBuilderFactory at
 * construction.
 */
package org.melrovan.xmlparser.internal.dom;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.melrovan.xmlparser.NamespaceResolver;
import org.melrovan.xmlparser.ResourceResolver;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;

public class ResourceResolverImpl implements ResourceResolver {

    private static final Logger LOGGER = Logger.getLogger(ResourceResolverImpl.class.getName());

    /**
     * This is a plain HashMap, so a null key is allowed and a later registration for the same URI
     * replaces the earlier one.
     */
    private final Map<String, NamespaceResolver> namespaceResolvers = new HashMap<>();
    private final DOMImplementationLS domImplementation;

    /**
     * Off by default. When on, every lookup that falls back to the plain input logs a warning.
     */
    private boolean showWarning;

    public ResourceResolverImpl() throws ParserConfigurationException {
        this.domImplementation = (DOMImplementationLS)DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .getDOMImplementation();
    }

    @Override
    public LSInput resolveResource(final String type, final String namespaceURI, final String publicId,
            final String systemId, final String baseURI) {
        final NamespaceResolver namespaceResolver = this.namespaceResolvers.get(namespaceURI);
        if (namespaceResolver != null) {
            // The registered resolver's result is returned as is, even when it is null. The test
            // resolver built with a null input makes addTagDefinitionParser throw
            // NullPointerException.
            return namespaceResolver.getInput(type, namespaceURI, publicId, systemId, baseURI);
        }

        if (isShowWarning()) {
            LOGGER.warning("No NamespaceResolver for namespace " + namespaceURI + ", system id " + systemId);
        }
        // The resource is read the standard way
        final LSInput input = this.domImplementation.createLSInput();
        // Type and namespace are not recorded on the fallback input; only the three ids are.
        input.setPublicId(publicId);
        input.setSystemId(systemId);
        input.setBaseURI(baseURI);
        return input;
    }

    @Override
    public boolean isShowWarning() {
        return this.showWarning;
    }

    @Override
    public void setShowWarning(final boolean showWarning) {
        this.showWarning = showWarning;
    }

    @Override
    public void registerNamespaceResolver(final NamespaceResolver namespaceResolver) {
        // The key is whatever getNamespaceURI returns at registration time.
        this.namespaceResolvers.put(namespaceResolver.getNamespaceURI(), namespaceResolver);
    }

    @Override
    public void unregisterNamespaceResolver(final NamespaceResolver namespaceResolver) {
        // This removes whatever is registered under that URI, even if it is a different resolver
        // object.
        unregisterNamespaceResolver(namespaceResolver.getNamespaceURI());
    }

    @Override
    public void unregisterNamespaceResolver(final String namespace) {
        // Removing a URI that was never registered does nothing.
        this.namespaceResolvers.remove(namespace);
    }

}
