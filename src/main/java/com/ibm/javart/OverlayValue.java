package com.ibm.javart;

/**
 * A value of an OverlayContainer. Until the container is redefined it may
 * cache its data in the item itself; after that the data sits in the
 * container's buffer at the item's offset, with the null status, when the
 * item is nullable, in the two bytes four bytes before it.
 */
public interface OverlayValue extends OverlayStorage
{
	/**
	 * @return true while the value is held in the item itself
	 */
	boolean usesCache();

	/**
	 * @return the container whose buffer holds the data
	 */
	OverlayContainer getContainer();

	/**
	 * Null status of the item; after redefinition it sits in the two bytes four bytes before the
	 * data.
	 */
	int getNullStatus();

	/**
	 * Replaces the null status, in the buffer when the item no longer uses its cache.
	 */
	void setNullStatus(int nullStatus);
}
