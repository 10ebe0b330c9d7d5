/*
 * Integration test that boots an embedded Felix framework and installs the parser bundle and the
 * tester bundle from jar paths given as system properties. Starting both must print the collected
 * input element. After the parser bundle stops, its factory service must be gone and the tester
 * must no longer start.
 */
package org.melrovan.xmlparser.osgi.test;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.melrovan.xmlparser.XmlParserOsgiFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;

/**
 * Starts the two bundle jars that the build made in Apache Felix, as the README's start does.
 */
class XmlParserBundleIT {

	@Test
	void testerPrintsWhatTheTagParsersCollected(@TempDir Path storage) throws Exception {
		// Storage goes in a temporary directory, so each run begins with an empty bundle cache.
		Felix framework = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, storage.toString()));
		framework.start();
		PrintStream out = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try {
			BundleContext context = framework.getBundleContext();
			Bundle xmlparser = context.installBundle(
					new File(System.getProperty("xmlparser.bundle")).toURI().toString());
			Bundle tester = context.installBundle(
					new File(System.getProperty("test.bundle")).toURI().toString());

			// Standard output is captured only around the two starts, during which the tester
			// prints what its tag parsers collected.
			System.setOut(new PrintStream(output, true));
			// The parser bundle starts first, because the tester needs its factory service in
			// order to start.
			xmlparser.start();
			tester.start();
			System.setOut(out);
			assertTrue(output.toString().contains("<example:input id=\"mytester\""), output.toString());

			// without the factory service the tester can't start
			xmlparser.stop();
			assertNull(context.getServiceReference(XmlParserOsgiFactory.class.getName()));
			tester.stop();
			// Restarting the tester must throw a BundleException now that the service is missing.
			assertThrows(BundleException.class, tester::start);
		} finally {
			// Output is restored again in case a start or an assertion threw before the earlier
			// restore.
			System.setOut(out);
			framework.stop();
			// waitForStop(0) waits with no time limit for the framework to shut down.
			framework.waitForStop(0);
		}
	}

}
