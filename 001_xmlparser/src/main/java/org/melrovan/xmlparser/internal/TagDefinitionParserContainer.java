/*
 * Maps each namespace URI to the set of tag parsers registered for it.
 */
package org.melrovan.xmlparser.internal;

import java.util.HashMap;
import java.util.Set;

import org.melrovan.xmlparser.TagDefinitionParser;

public class TagDefinitionParserContainer<B> extends HashMap<String, Set<TagDefinitionParser<B>>> {

    private static final long serialVersionUID = 1L;

}
