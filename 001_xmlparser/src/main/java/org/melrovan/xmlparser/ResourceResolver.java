/*
 * Extends the DOM LS resource resolver with a warning toggle and a registry of per-namespace
 * resolvers, which can be removed by object or by namespace string.
 */
package org.melrovan.xmlparser;

import org.w3c.dom.ls.LSResourceResolver;

public interface ResourceResolver extends LSResourceResolver {

    public boolean isShowWarning();

    public void setShowWarning(final boolean showWarning);

    public void registerNamespaceResolver(final NamespaceResolver namespaceResolver);

    public void unregisterNamespaceResolver(final NamespaceResolver namespaceResolver);

    public void unregisterNamespaceResolver(final String namespace);

}
