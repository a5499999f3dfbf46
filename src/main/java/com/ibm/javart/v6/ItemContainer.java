/*
 * Keeps the ordered list of items in a container, plus one InternalData buffer. The constructor
 * registers the container with its App under its name. addContent appends each item and tells it
 * its index. setup creates or attaches the buffer that getSize and getData read, and until one of
 * the setup methods runs, itemData is null.
 */
package com.ibm.javart.v6;

import java.util.ArrayList;

public abstract class ItemContainer extends ContainerImpl {
	
	private ArrayList itemList;
	private InternalData itemData;
	
	protected ItemContainer(String newName, App pgm, int newNum) {
		super(newName, pgm, null);
		
		itemList = new ArrayList(newNum);
		pgm.putRecord(newName, this);
	}

	public void addContent(Content content) {
		int s = itemList.size();
		itemList.add(content);
		// The position passed is the index the item now holds, so the first item added gets 0.
		content.containerPosition(s);
	}

	// internal use only
	InternalData getData() {
		return itemData;
	}

	public ArrayList getHighLevelItemList() throws ResourceAccessException {
		JavartDataItem vgjDi;
		ArrayList highLevelList = new ArrayList(itemList.size() / 2);
		for (int i = 0; i < itemList.size(); i++) {
			vgjDi = (JavartDataItem)itemList.get(i);
			// Only items that are neither groups nor group members count as high level.
			if (!vgjDi.isGroup() && !vgjDi.isMember())
				highLevelList.add(vgjDi);
		}
		
		return highLevelList;
	}

	public JavartDataItem getItem(int idx) throws InvalidIndexException {
		try {
			return (JavartDataItem)itemList.get(idx);
		}
		catch (IndexOutOfBoundsException e) {
			Object[] subs = { new Integer(idx), getName() };
			throw new InvalidIndexException(this, "VGJ0250E", subs);
		}
	}

	public ArrayList getContentList() {
		return getItemList();
	}

	public ArrayList getItemList() {
		return itemList;
	}

	public int getSize() {
		return itemData.getLength();
	}

	public boolean isLocal() {
		return false;
	}

	protected void setAllOccurs(int rowCount) {
		for (int i = 0; i < itemList.size(); i++)
			((JavartDataItem)itemList.get(i)).setOccurs(rowCount);
	}

	protected void setup(int newSize) {
		itemData = new InternalData(newSize);
	}

	// internal use only
	protected final void setup(InternalData newData) {
		itemData = newData;
	}
	
	public String toString() {
		return new StringBuffer().append("(").append(getClass().getName()).append(") ").append(getName()).toString();
	}

}
