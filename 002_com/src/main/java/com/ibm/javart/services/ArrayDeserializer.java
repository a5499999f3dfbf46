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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Merges repeated sibling elements with the same qualified name into one array value. The shared
 * static map holds, per deserialization context, the in-progress list keyed by that name, so
 * concurrent parses of the same element name keep separate entries.
 */
public class ArrayDeserializer extends org.apache.axis.encoding.ser.ArrayDeserializer {
	private static final long serialVersionUID = 70L;
	private String namespace;
	private String localName;
	private String prefix;
	private Attributes attributes;
	private transient DeserializationContext context;
	private static Map values = Collections.synchronizedMap(new WeakHashMap());
	QName currentId;

	private static Map contextValues(DeserializationContext ctx) {
		synchronized (values) {
			Map m = (Map) values.get(ctx);
			if (m == null) {
				m = new Hashtable();
				values.put(ctx, m);
			}
			return m;
		}
	}
	
	public void onStartElement(String namespace, String localName,
			String prefix, Attributes attributes, DeserializationContext context)
			throws SAXException {
		Node curElement = context.getCurElement();
		currentId = new QName(curElement.getNamespaceURI(),curElement.getLocalName());
		// Look up before calling super, because super replaces this.value with a fresh list.
		Object value = contextValues(context).get(currentId);
		super.onStartElement(namespace, localName, prefix, attributes, context);
		if(value != null){
			this.value = value;
			// Continue indexing after the elements already collected from earlier siblings, e.g. a
			// list of size 3 makes the next element index 3.
			curIndex = ((ArrayList)this.value).size();
		}
		else{
			((ArrayListExtension)this.value).setConvertedValue(((ArrayListExtension)this.value).getDestClass(),null);
			// First occurrence: this list is registered so later siblings with the same name
			// append to it.
			contextValues(context).put(currentId,this.value);			
		}
		this.namespace = namespace;
		this.localName = localName;
		this.prefix = prefix;		
		this.attributes = attributes;
		this.context = context;
		
	}
	
	public void characters(char[] chars, int start, int length)
			throws SAXException {
		// Text without markup is deserialized as a single array element
		boolean anyChars = true;
		// Any '<' in the chunk means markup rather than a plain value, so nothing is added.
		for (int i=start;i<start + length;i++) {
			if (chars[i] == '<') {
				anyChars = false;
				break;
			}
		}
		if (anyChars) {
			// Plain text is treated as one element of this array by running a child handler over
			// it.
			org.apache.axis.message.SOAPHandler handler = super.onStartChild(namespace, localName, prefix, attributes, context);
			handler.startElement(namespace, localName, prefix, attributes, context);
			handler.characters(chars, start, length);
			handler.endElement(namespace, localName, context);
			// Pushes the value to the waiting targets at once, since no child end event will do
			// so.
			removeArrayDeserializer();
		}
	}

	// Always wait for child elements to be added till we get the siblings
	public boolean componentsReady() {
		// The array ends when the next sibling is absent or has a different qualified name; only
		// then is the shared entry dropped.
		Node nextEl = context.getCurElement().getNextSibling();
		isEnded = nextEl == null;
		if (!isEnded) {
			QName nextId = new QName(nextEl.getNamespaceURI(),nextEl.getLocalName());
			isEnded = !nextId.equals(currentId);
		}
		if (isEnded) 
			contextValues(context).remove(currentId);		
		return isEnded;
	}
	
	// Hand the array value to the targets that registered this deserializer
	public void removeArrayDeserializer() throws SAXException {
		// Only callback targets whose hint is this deserializer receive the value; other targets
		// are left alone.
		if (targets != null) {
			for (int i = 0; i < targets.size(); i++) {
				Target target = (Target)targets.get(i);
				if (target instanceof CallbackTarget) {
					if (((CallbackTarget)target).hint == this) {
			            target.set(this.value);
					}
				}
			}
		}
	}

}
