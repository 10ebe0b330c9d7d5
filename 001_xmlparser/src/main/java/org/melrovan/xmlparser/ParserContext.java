/*
 * Holds a caller-typed context object and a string parser state that tag parsers share.
 */
package org.melrovan.xmlparser;

public interface ParserContext<T> {

    public void setContextObject(final T contextObject);

    public T getContextObject();

    public void setParserState(final String parserState);

    public String getParserState();

}
