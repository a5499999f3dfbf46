/*
 * Declares a checked exception with no state or constructors of its own.
 */
package com.ibm.javart.v6.server;

public class EGLErrorException extends Exception
{
}
