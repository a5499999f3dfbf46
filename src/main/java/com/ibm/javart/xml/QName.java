/*
 * Names an XML item by namespace URI and local name. Equality and hashing both go through one
 * string form, so the two always agree.
 */
package com.ibm.javart.xml;

public class QName {
	String localName;
	String namespaceURI;

	public QName(String nsURI, String localName) {
		this.namespaceURI = nsURI;
		this.localName = localName;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getNamespaceURI() {
		return namespaceURI;
	}

	public void setNamespaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	public boolean equals(QName other) {
		boolean equal = false;
		if (this.toString().equals(other.toString())) {
			equal = true;
		}

		return equal;
	}

	/**
	 * Example: namespace "ns" and local name "x" give "(ns)x"; null and empty parts are both
	 * omitted, so they compare and hash alike.
	 */
	public String toString() {
		StringBuffer qName = new StringBuffer();

		if ((namespaceURI != null) && (namespaceURI.length() > 0)) {
			qName.append("(" + namespaceURI + ")");
		}

		if ((localName != null) && (localName.length() > 0)) {
			qName.append(localName);
		}

		return qName.toString();
	}

	public boolean equals(Object obj) {
		return (obj instanceof QName) && equals((QName) obj);
	}

	public int hashCode() {
		return this.toString().hashCode();
	}

}
