/*
 * Exposes the DOM document that tag parsers read from or build into.
 */
package org.melrovan.xmlparser;

import org.w3c.dom.Document;

public interface DefinitionBuilder {

    public Document getDocument();

}
