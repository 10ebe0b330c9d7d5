/*
 * Checked exception for failures while reading or processing a document; XmlParserImpl wraps any
 * underlying error in it and keeps that error as the cause.
 */
package org.melrovan.xmlparser.exceptions;

public class XmlParserParsingException extends Exception {

    private static final long serialVersionUID = -910536554897959488L;

    public XmlParserParsingException() {
        super();
    }

    public XmlParserParsingException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public XmlParserParsingException(final String message) {
        super(message);
    }

    public XmlParserParsingException(final Throwable cause) {
        super(cause);
    }

}
