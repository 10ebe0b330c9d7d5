/*
 * Gives each OSGi bundle that requests the service its own XmlParserOsgiFactoryImpl, built around
 * that bundle.
 */
package org.melrovan.xmlparser.internal.osgi;

import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class XmlParserOsgiServiceFactory implements ServiceFactory {

	@Override
	public Object getService(
		Bundle bundle, ServiceRegistration registration) {

		// The OSGi framework caches this result per bundle, so each bundle receives one instance.
		return new XmlParserOsgiFactoryImpl(bundle);
	}

	@Override
	public void ungetService(
		Bundle bundle, ServiceRegistration registration, Object service) {
		// nothing to release
	}

}
