/*
 * OSGi bundle activator that publishes an XmlParserOsgiServiceFactory under the
 * XmlParserOsgiFactory interface name when the bundle starts, and withdraws it when the bundle
 * stops.
 */
package org.melrovan.xmlparser;

import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;
import org.melrovan.xmlparser.internal.osgi.XmlParserOsgiServiceFactory;

public class XmlParserActivator implements BundleActivator {

    private ServiceRegistration registration;

    @Override
    public void start(final BundleContext context) throws Exception {

        final Dictionary<String, String> properties = new Hashtable<>();

        this.registration = context.registerService(XmlParserOsgiFactory.class.getName(),
                new XmlParserOsgiServiceFactory(),
                properties);
    }

    @Override
    public void stop(final BundleContext context) throws Exception {
        // Relies on start having run, since the registration kept there is the only handle for
        // removing the service.
        this.registration.unregister();
    }

}
