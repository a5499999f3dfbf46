package com.ibm.javart.resources;

import com.ibm.javart.Container;

/**
 * Thrown by a program to transfer control to another program or transaction,
 * or to show a form to a program.  The run unit catches it, ends the current
 * program and starts the one named here, handing on the record.
 */
public class Transfer extends Exception
{
	private static final long serialVersionUID = 70L;

	/** The qualified class name of the program to start. */
	public final String programName;

	/** The record passed to the new program, or null. */
	public final Container dataRecord;

	/** The form to show, or null. */
	public final Container formToShow;

	/** True for a transfer to a transaction (or a show), false for a transfer to a program. */
	public final boolean toTransaction;

	/** The alias of the program that transferred, or null. */
	public final String alias;

	/**
	 * A transfer to a program or transaction.
	 */
	public Transfer( String programName, Container dataRecord, boolean toTransaction, String alias )
	{
		// A transfer carries no form to show.
		this( programName, dataRecord, null, toTransaction, alias );
	}

	/**
	 * A show of a form to a program.
	 */
	public Transfer( String programName, Container dataRecord, Container formToShow, boolean toTransaction )
	{
		// A show carries no alias.
		this( programName, dataRecord, formToShow, toTransaction, null );
	}

	private Transfer( String programName, Container dataRecord, Container formToShow, boolean toTransaction, String alias )
	{
		// The exception message is "TRANSFER TO " followed by the program name, e.g. "TRANSFER TO
		// pkg.Prog".
		super( "TRANSFER TO " + programName );
		this.programName = programName;
		this.dataRecord = dataRecord;
		this.formToShow = formToShow;
		this.toTransaction = toTransaction;
		this.alias = alias;
	}
}
