/*
 * Supplies schema inputs for one namespace, named by getNamespaceURI, using the parameters of an
 * LSResourceResolver lookup.
 */
package org.melrovan.xmlparser;

import org.w3c.dom.ls.LSInput;

public interface NamespaceResolver {

    public LSInput getInput(final String type, final String namespaceURI, final String publicId, final String systemId,
            final String baseURI);

    public String getNamespaceURI();

}
