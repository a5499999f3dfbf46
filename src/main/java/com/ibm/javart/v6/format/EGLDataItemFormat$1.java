/*
 * Declares an empty package-private class that has no fields, constructors or methods.
 */
package com.ibm.javart.v6.format;

class EGLDataItemFormat$1
{
}
