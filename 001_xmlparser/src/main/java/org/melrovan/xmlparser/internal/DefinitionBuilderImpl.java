/*
 * Fixed holder for the one document given to tag parsers; the reference is set at construction and
 * never replaced.
 */
package org.melrovan.xmlparser.internal;

import org.melrovan.xmlparser.DefinitionBuilder;
import org.w3c.dom.Document;

public class DefinitionBuilderImpl implements DefinitionBuilder {

    private final Document document;

    public DefinitionBuilderImpl(Document document) {
        this.document = document;
    }

    @Override
    public Document getDocument() {
        return document;
    }

}
