/*
 * Extends a file record with five Container slots and two flags, openExclusive and
 * includeInTransaction. The four constructors come in two pairs, one taking Container arguments
 * and one taking OverlayContainer. In each pair the shorter form fills in -2 as the record number
 * and delegates to the longer form, which passes the sizes to FileRecord and stores the rest. Each
 * slot has a getter and setters that overwrite the stored reference.
 */
package com.ibm.javart.file;

import com.ibm.javart.Container;
import com.ibm.javart.OverlayContainer;

public abstract class MQRecord
	extends FileRecord
{
	private static final long serialVersionUID = 70L;
	/**
	 * These five slots are set only by the constructors and the setters below, and the getters
	 * return the stored reference.
	 */
	protected Container ezeMqod;
	protected Container ezeMqoo;
	protected Container ezeMqmd;
	protected Container ezeMqgmo;
	protected Container ezeMqpmo;

	private boolean ezeOpenExclusive;
	private boolean ezeIncludeInTransaction;

	/**
	 * Passes -2 as recordNumber; otherwise it matches the next constructor.
	 */
	public MQRecord(
		String name,
		Container container,
		int fileKind,
		int recordLength,
		String physicalName,
		int maxBufferSize,
		int maxMQBufferSize,
		int minMQBufferSize,
		boolean openExclusive,
		boolean includeInTransaction,
		Container mqod,
		Container mqoo,
		Container mqmd,
		Container mqgmo,
		Container mqpmo)
	{
		this(name, container,
				fileKind,
				recordLength, -2, physicalName,
				maxBufferSize,
				maxMQBufferSize,
				minMQBufferSize,
				openExclusive, includeInTransaction,
				mqod, mqoo, mqmd, mqgmo, mqpmo);
	}

	public MQRecord(
		String name,
		Container container,
		int fileKind,
		int recordLength,
		int recordNumber,
		String physicalName,
		int maxBufferSize,
		int maxMQBufferSize,
		int minMQBufferSize,
		boolean openExclusive,
		boolean includeInTransaction,
		Container mqod,
		Container mqoo,
		Container mqmd,
		Container mqgmo,
		Container mqpmo)
	{
		// The name, container, kind, lengths, physical name and the three buffer sizes all go to
		// FileRecord; this class keeps only the flags and the five slots.
		super(name, container, fileKind, recordLength, recordNumber,
				physicalName, maxBufferSize, maxMQBufferSize, minMQBufferSize);
		this.ezeOpenExclusive = openExclusive;
		this.ezeIncludeInTransaction = includeInTransaction;
		this.ezeMqod = mqod;
		this.ezeMqoo = mqoo;
		this.ezeMqmd = mqmd;
		this.ezeMqgmo = mqgmo;
		this.ezeMqpmo = mqpmo;
	}

	/**
	 * Passes -2 as recordNumber and delegates to the OverlayContainer form below.
	 */
	public MQRecord(
		String name,
		Container container,
		int fileKind,
		int recordLength,
		String physicalName,
		int maxBufferSize,
		int maxMQBufferSize,
		int minMQBufferSize,
		boolean openExclusive,
		boolean includeInTransaction,
		OverlayContainer mqod,
		OverlayContainer mqoo,
		OverlayContainer mqmd,
		OverlayContainer mqgmo,
		OverlayContainer mqpmo)
	{
		this(name, container,
				fileKind,
				recordLength, -2, physicalName,
				maxBufferSize,
				maxMQBufferSize,
				minMQBufferSize,
				openExclusive, includeInTransaction,
				mqod, mqoo, mqmd, mqgmo, mqpmo);
	}

	/**
	 * Stores OverlayContainer arguments in the Container-typed fields, so the getters return them
	 * as Container.
	 */
	public MQRecord(
		String name,
		Container container,
		int fileKind,
		int recordLength,
		int recordNumber,
		String physicalName,
		int maxBufferSize,
		int maxMQBufferSize,
		int minMQBufferSize,
		boolean openExclusive,
		boolean includeInTransaction,
		OverlayContainer mqod,
		OverlayContainer mqoo,
		OverlayContainer mqmd,
		OverlayContainer mqgmo,
		OverlayContainer mqpmo)
	{
		super(name, container, fileKind, recordLength, recordNumber,
				physicalName, maxBufferSize, maxMQBufferSize, minMQBufferSize);
		this.ezeOpenExclusive = openExclusive;
		this.ezeIncludeInTransaction = includeInTransaction;
		this.ezeMqod = mqod;
		this.ezeMqoo = mqoo;
		this.ezeMqmd = mqmd;
		this.ezeMqgmo = mqgmo;
		this.ezeMqpmo = mqpmo;
	}

	/**
	 * Each getter returns the field as it was last set, whichever overload set it.
	 */
	public Container mqod()
	{
		return this.ezeMqod;
	}

	public Container mqoo()
	{
		return this.ezeMqoo;
	}

	public Container mqmd()
	{
		return this.ezeMqmd;
	}

	public Container mqgmo()
	{
		return this.ezeMqgmo;
	}

	public Container mqpmo()
	{
		return this.ezeMqpmo;
	}

	/**
	 * Replaces the stored reference; null is accepted as is.
	 */
	public void mqod(Container item)
	{
		this.ezeMqod = item;
	}

	public void mqoo(Container item)
	{
		this.ezeMqoo = item;
	}

	public void mqmd(Container item)
	{
		this.ezeMqmd = item;
	}

	public void mqgmo(Container item)
	{
		this.ezeMqgmo = item;
	}

	public void mqpmo(Container item)
	{
		this.ezeMqpmo = item;
	}

	/**
	 * These overloads write the same fields as the Container setters. With a null literal, Java
	 * picks this more specific overload.
	 */
	public void mqod(OverlayContainer item)
	{
		this.ezeMqod = item;
	}

	public void mqoo(OverlayContainer item)
	{
		this.ezeMqoo = item;
	}

	public void mqmd(OverlayContainer item)
	{
		this.ezeMqmd = item;
	}

	public void mqgmo(OverlayContainer item)
	{
		this.ezeMqgmo = item;
	}

	public void mqpmo(OverlayContainer item)
	{
		this.ezeMqpmo = item;
	}

	/**
	 * Holds the value from the constructor or the last setter; nothing else in this class reads
	 * it.
	 */
	public boolean openExclusive()
	{
		return this.ezeOpenExclusive;
	}

	public void openExclusive(boolean value)
	{
		this.ezeOpenExclusive = value;
	}

	public boolean includeInTransaction()
	{
		return this.ezeIncludeInTransaction;
	}

	public void includeInTransaction(boolean value)
	{
		this.ezeIncludeInTransaction = value;
	}
}
