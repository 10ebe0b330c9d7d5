/*
 * Unchecked exception for failures while setting up parser components, such as a resolver class
 * that cannot be loaded or instantiated. It offers the four usual RuntimeException constructors.
 */
package org.melrovan.xmlparser.exceptions;

public class XmlParserInitializationException extends RuntimeException {

    private static final long serialVersionUID = -2334285430152519969L;

    public XmlParserInitializationException() {
        super();
    }

    public XmlParserInitializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public XmlParserInitializationException(final String message) {
        super(message);
    }

    public XmlParserInitializationException(final Throwable cause) {
        super(cause);
    }

}
