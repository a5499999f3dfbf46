/*
 * Holds a mutable namespace URI and local name and compares names by their rendered string, so
 * both equals overloads and hashCode agree with toString.
 */
package com.ibm.javart.xml;

/**
 * This class represents a Qualified Name composed of an URI and a local name.
 */

public class QName {
    String localName;
    String namespaceURI;

    public QName(String namespaceURI, String localName) {
        this.namespaceURI = namespaceURI;
        this.localName = localName;
    }

    public String getLocalName() { return localName; }
    public void setLocalName(String localName) { this.localName = localName; }

    public String getNamespaceURI() { return namespaceURI; }
    public void setNamespaceURI(String namespaceURI) { this.namespaceURI = namespaceURI; }

    /**
     * It throws NullPointerException on a null argument.
     */
    public boolean equals(QName anotherQName) {
        boolean ret = false;

        if (this.toString().equals(anotherQName.toString())) {
            ret = true;
        }

        return ret;
    }

    /**
     * Renders "(uri)local", skipping null or empty parts; for example URI "urn:a" with local name
     * "x" gives "(urn:a)x", while a null URI and an empty URI both give just "x" and so compare
     * equal.
     */
    public String toString() {
        StringBuffer qualifiedName = new StringBuffer();

        if ((namespaceURI != null) && (namespaceURI.length() > 0)) {
            qualifiedName.append("(" + namespaceURI + ")");
        }

        if ((localName != null) && (localName.length() > 0)) {
            qualifiedName.append(localName);
        }

        return qualifiedName.toString();
    }

    public boolean equals(Object obj) {
        return (obj instanceof QName) && equals((QName) obj);
    }

    public int hashCode() {
        return this.toString().hashCode();
    }

}
