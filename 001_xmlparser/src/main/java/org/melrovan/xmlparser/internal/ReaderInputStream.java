package org.melrovan.xmlparser.internal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

/**
 * The whole text of a reader in the platform's default charset, so that available() gives its full length.
 */
public class ReaderInputStream extends ByteArrayInputStream {

    public ReaderInputStream(final Reader reader) throws IOException {
        super(readText(reader).getBytes());
    }

    private static String readText(final Reader reader) throws IOException {
        final StringWriter writer = new StringWriter();
        reader.transferTo(writer);
        return writer.toString();
    }

}
