/*
 * Declares a debug exception built from a source part, message key and inserts.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

public class EGLDebugException extends JavartException
{
	public EGLDebugException( JavartPart source, String pMsgKey, Object[] pMsgInserts ) 
	{ 
		super(source, pMsgKey, pMsgInserts, null); 
	}
}
