package com.ibm.javart;

/**
 * An item or array of an OverlayContainer.  Its data either sits in the
 * container's buffer at a fixed offset, or is cached in the item itself until
 * the container is redefined.
 */
public interface OverlayStorage extends JavartSerializable
{
	/**
	 * @return true if the item holds data of its own, false for a group item
	 * whose bytes belong to the items under it.
	 */
	boolean isLeaf();

	/**
	 * @return the offset of the item in the max-sized buffer of its container.
	 */
	int getMaxBufferOffset();

	/**
	 * Moves a cached value into the buffer at its max buffer offset, and from
	 * then on uses the buffer.
	 */
	void stopCaching( ByteStorage buffer ) throws JavartException;

	/**
	 * @return the container whose buffer holds the data.
	 */
	OverlayContainer getContainer();

	/**
	 * Sets the container whose buffer holds the data.
	 */
	void setContainer( OverlayContainer container );

	/**
	 * @return the code of the item's type.
	 */
	int getValueType();
}
