package com.ibm.javart.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.namespace.QName;

import org.apache.axis.encoding.CallbackTarget;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.Target;
import org.apache.axis.message.SOAPHandler;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This ArrayDeserializer is only used for SOAP encoded Arrays. It overrides
 * org.apache.axis.encoding.ser.ArrayDeserializer so that consecutive
 * elements with the same name are collected into one value list, and so that
 * element content without child elements is still deserialized. The super
 * class is still relied on for allocating slots in the value list.
 */
public class ArrayDeserializer extends org.apache.axis.encoding.ser.ArrayDeserializer {

	private static final long serialVersionUID = 70;

	private String namespace;

	private String localName;

	private String prefix;

	private Attributes attributes;

	private transient DeserializationContext context;

	// One Hashtable of Lists per DeserializationContext. Key for the Hashtable is QName(namespace,localName)
	private static Map values = Collections.synchronizedMap(new WeakHashMap());

	private static Map valuesFor(DeserializationContext context) {
		synchronized (values) {
			Map map = (Map) values.get(context);
			if (map == null) {
				map = new Hashtable();
				values.put(context, map);
			}
			return map;
		}
	}

	QName currentId;

	/**
	 * Sets up the value list, reusing the list of a preceding element with the
	 * same name if there is one, and keeps namespace, localName, prefix,
	 * attributes and context for use in the characters method.
	 */
	
	public void onStartElement(String namespace, String localName, String prefix, Attributes attributes, DeserializationContext context	) throws SAXException {

		Node curElement = context.getCurElement();
		currentId = new QName(curElement.getNamespaceURI(),	curElement.getLocalName());

		// Read before super.onStartElement; a list found here replaces the value that super sets
		// up.
		Object existing = valuesFor(context).get(currentId);

		super.onStartElement(namespace, localName, prefix, attributes, context);

		if (existing != null) {
			this.value = existing;
			// The next item is appended after earlier elements' items; a list of 3 gets its next
			// item at index 3.
			this.curIndex = ((ArrayList) this.value).size();
		} else {
			// first element with this name: reset the converted value and remember the list
			((ArrayListExtension) this.value).setConvertedValue(((ArrayListExtension) this.value).getDestClass(), null);
			valuesFor(context).put(currentId, this.value);
		}

		this.namespace = namespace;
		this.localName = localName;
		this.prefix = prefix;
		this.attributes = attributes;
		this.context = context;

	}

	/**
	 * An element without child elements never reaches onStartChild, so unless
	 * the characters contain '<', onStartChild is called here with the values
	 * saved in onStartElement and the characters are passed to the returned
	 * handler.
	 */
	public void characters(char[] c, int off, int end)	throws SAXException {

		// Stays true only when no '<' occurs between off and end.
		boolean isEmptyWhiteSpace = true;
		for (int x = off; x < end; x++) {
			if (c[x] == '<') {
				isEmptyWhiteSpace = false;
				break;
			}
		}

		if (isEmptyWhiteSpace) {
			// Runs a whole child element through a handler from super.onStartChild, then hands the
			// value to waiting targets.
			SOAPHandler deser = 
				super.onStartChild(namespace, localName, prefix, attributes, context);
			deser.startElement(namespace, localName, prefix, attributes, context);
			deser.characters(c, off, end);
			deser.endElement(namespace, localName, context);
			removeArrayDeserializer();
		}
	}
	
	public boolean componentsReady() {

		Node nextElement = context.getCurElement().getNextSibling();
		QName nextId = nextElement == null ? null : new QName(nextElement.getNamespaceURI(),	nextElement.getLocalName());
		// A run ends when there is no next sibling or its QName differs; removing the entry makes a
		// later run with that name start a new list.
		this.isEnded = !currentId.equals(nextId);
		if (isEnded) {
			valuesFor(context).remove(currentId);
		}
		return isEnded;
	}

	/*
	 * Sets the value on the callback targets whose hint is this deserializer.
	 */
	public void removeArrayDeserializer() throws SAXException {		

		if (targets != null) {
			for (int j = 0; j < targets.size(); ++j) {
				Target target =	(Target) targets.get(j);
				if (target instanceof CallbackTarget) {
					CallbackTarget cb = (CallbackTarget) target;

					// Only callback targets whose hint is this deserializer receive the value.
					if (cb.hint == this) {
						target.set(value);
					}
				}
			} // for j=0
		} // if targets != null
	}

}
