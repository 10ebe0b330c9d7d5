package org.melrovan.xmlparser.osgi.test.impl;

import org.melrovan.xmlparser.AbstractTagParser;

public class BaseBodyTagParser extends
		AbstractTagParser<StringBuilder> {

	private static final String NAMESPACEURI = "http://www.example.com/schema/base";
	/**
	 * The "*" wildcard claims every element in the base namespace, so no single tag needs its own
	 * entry.
	 */
	private static final String[] TAGS = {"*"};

	public BaseBodyTagParser() {
		super();
	}

	/**
	 * Definition of the namespace URI.
	 */
	public String getNamespace() {
		return NAMESPACEURI;
	}

	/**
	 * Definition of the tags to be parsed; a single * wildcard.
	 */
	public String[] getTags() {
		return TAGS;
	}

}
