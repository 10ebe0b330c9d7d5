/*
 * Creates ResourceResolver instances by loading an implementation class by name through a class
 * loader and calling its no-argument constructor reflectively. The two shorter overloads use the
 * standard implementation name, and the no-argument one also uses the calling thread's context
 * class loader. Every failure becomes an unchecked initialization exception.
 */
package org.melrovan.xmlparser;

import org.melrovan.xmlparser.exceptions.XmlParserInitializationException;

public final class ResourceResolverFactory {

    public static final String STANDARD_RESOURCERESOLVER_CLASS = "org.melrovan.xmlparser.internal.dom.ResourceResolverImpl";

    public static final ResourceResolver newInstance() throws XmlParserInitializationException {
        final ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        return newInstance(STANDARD_RESOURCERESOLVER_CLASS, classLoader);
    }

    public static final ResourceResolver newInstance(final ClassLoader classLoader)
            throws XmlParserInitializationException {
        return newInstance(STANDARD_RESOURCERESOLVER_CLASS, classLoader);
    }

    public static final ResourceResolver newInstance(final String resolverImplementationClassname,
            final ClassLoader classLoader)
            throws XmlParserInitializationException {
        try {
            final Class<? extends ResourceResolver> resolverClass = (Class<? extends ResourceResolver>) classLoader
                    .loadClass(resolverImplementationClassname);
            // Class.newInstance needs an accessible no-argument constructor; a missing class or a
            // constructor that throws both end in the catch below.
            return resolverClass.newInstance();
        } catch (final Exception e) {
            // Checked and unchecked failures alike are wrapped in one unchecked exception, keeping
            // the original as its cause.
            throw new XmlParserInitializationException("Parser initialization failed", e);
        }
    }

}
