package com.ibm.javart.resources;

import java.io.Serializable;

/**
 * An error set by a program (SysLib.setError) to be shown on its page: either
 * a global message with its text, or a message from a resource bundle for
 * one input item or component.
 */
public class ErrorEntry implements Serializable
{
	private static final long serialVersionUID = 70L;

	/** The name of the item or the id of the component; null for a global error. */
	private String name;

	/** The text of a global error. */
	private String msgText;

	/** The resource bundle id of the message, or null for the page's bundle. */
	private String msgRscId;

	/** The key of the message in the resource bundle. */
	private String msgKey;

	/** The inserts of the message. */
	private String[] msgInserts;

	/** Whether the name is the id of a component (not the name of an item). */
	private boolean nameIsComponentId;

	/** Whether this is a global error (given by its text). */
	private boolean globalError;

	/**
	 * A global error given by its text.
	 */
	public ErrorEntry( String name, String msgText, boolean nameIsComponentId )
	{
		// msgRscId, msgKey and msgInserts stay null for a global error.
		this.name = name;
		this.msgText = msgText;
		this.nameIsComponentId = nameIsComponentId;
		this.globalError = true;
	}

	/**
	 * An error given by the key of a message in a resource bundle.
	 */
	public ErrorEntry( String name, String msgRscId, String msgKey, String[] msgInserts, boolean nameIsComponentId )
	{
		this.name = name;
		this.msgRscId = msgRscId;
		this.msgKey = msgKey;
		// The array is kept as given, so later changes by the caller show through getMsgInserts.
		this.msgInserts = msgInserts;
		// msgText stays null and globalError stays false, since only the other constructor sets
		// it.
		this.nameIsComponentId = nameIsComponentId;
	}

	public String getName()
	{
		return name;
	}

	public String getMsgText()
	{
		return msgText;
	}

	public String getMsgRscId()
	{
		return msgRscId;
	}

	public String getMsgKey()
	{
		return msgKey;
	}

	public String[] getMsgInserts()
	{
		// Returns the stored array itself, or null for a global error.
		return msgInserts;
	}

	public boolean nameIsComponentId()
	{
		return nameIsComponentId;
	}

	public boolean isGlobalError()
	{
		return globalError;
	}
}
