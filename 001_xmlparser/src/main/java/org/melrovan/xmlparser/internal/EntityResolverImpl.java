/*
 * Adapts a ResourceResolver to SAX entity resolution. Each entity request is passed on as a lookup
 * of DTD type, and the LSInput that comes back is copied into a SAX InputSource.
 */
package org.melrovan.xmlparser.internal;

import java.io.StringReader;

import javax.xml.XMLConstants;

import org.melrovan.xmlparser.ResourceResolver;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class EntityResolverImpl implements EntityResolver {

    private final ResourceResolver resourceResolver;

    public EntityResolverImpl(final ResourceResolver resourceResolver) {
        this.resourceResolver = resourceResolver;
    }

    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) {
        // Returning null lets the SAX parser open the entity by its system id itself.
        if (this.resourceResolver == null) {
            return null;
        }
        // Namespace and base URI go out as null. With ResourceResolverImpl, a null namespace finds
        // a NamespaceResolver only if one is registered under null; otherwise the result is a
        // fresh LSInput holding just the ids.
        final LSInput input = this.resourceResolver.resolveResource(XMLConstants.XML_DTD_NS_URI, null, publicId,
                systemId, null);
        if (input == null) {
            return null;
        }

        final InputSource source = new InputSource();
        // The character stream wins over the byte stream, and the byte stream over the string
        // data. If none is set, the source carries only its ids, and the parser opens the system
        // id.
        if (input.getCharacterStream() != null) {
            source.setCharacterStream(input.getCharacterStream());
        } else if (input.getByteStream() != null) {
            source.setByteStream(input.getByteStream());
        } else if (input.getStringData() != null) {
            source.setCharacterStream(new StringReader(input.getStringData()));
        }
        source.setSystemId(input.getSystemId());
        source.setPublicId(input.getPublicId());
        source.setEncoding(input.getEncoding());
        return source;
    }

}
