/*
 * A mutable holder shared by a parser and its tag parsers: a context object of the caller's type,
 * such as the list or StringBuilder that the tests collect into, and a free-form state string that
 * tag parsers read to decide what to do.
 */
package org.melrovan.xmlparser.internal;

import org.melrovan.xmlparser.ParserContext;

public class ParserContextImpl<T> implements ParserContext<T> {

    private T contextObject;
    private String parserState;

    @Override
    public void setContextObject(final T contextObject) {
        this.contextObject = contextObject;
    }

    @Override
    public T getContextObject() {
        return this.contextObject;
    }

    @Override
    public void setParserState(final String parserState) {
        this.parserState = parserState;
    }

    @Override
    public String getParserState() {
        return this.parserState;
    }

}
