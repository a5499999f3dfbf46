package com.ibm.vgj.wgs;

import java.util.Vector;

/**
 * This class defines a VGJ item container.
 * You can access all the items in the container by the zero-based index.
 * @version 4.5
 */
public abstract class VGJItemContainer implements VGJ4GLPart {
    /**
     * Resource string copyright information.
     */
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999, 2000";
    /**
     * Resource string version information.
     */
    public static final String VERSION = "4.5";

    /**
     * A position in this list is the index given to its item by addItem.
     */
    private Vector itemList;

    /**
     * Null until setup runs. getSize needs it.
     */
    private VGJInternalData itemData;

    private String name;

    private VGJApp app;
    /**
     * Creates a VGJItemContainer and registers it with the application.
     * @param name java.lang.String --> the name seen by the 4GL source
     * @param app VGJApp --> the application
     * @param numItems int --> the initial capacity of the item list
     */
    protected VGJItemContainer(String name, VGJApp app, int numItems) {
        // numItems is only the initial capacity. More items can be added.
        this.itemList = new Vector(numItems);
        this.name = name;
        this.app = app;
        // The container is registered under its name during construction, before subclass
        // constructors run. setName later changes the name but does not re-register it.
        this.app.putRecord(name, this);
    }
    /**
     * Adds a new item to the end of the list for this VGJItemContainer
     * and sets the item's index to its position in the list.
     * @see VGJDataItem
     * @param item VGJDataItem --> the non-container item you want to add
     */
    public void addItem(VGJDataItem item) {
        // The index is taken before the add, so it equals the new position. Removing or reordering
        // list elements would leave the stored indexes out of step.
        int elementIdx = itemList.size();
        itemList.addElement(item);
        item.setIndex(elementIdx);
    }
    /**
     * Obtain the application instance object.
     * @return VGJApp
     */
    public VGJApp getApp() {
        return app;
    }
    /**
     * Obtain the item data for certain item data transfer operations.
     * @return VGJInternalData
     */
    VGJInternalData getData() {
        return itemData;
    }
    /**
     * Obtain the items of a container that are neither groups nor members.
     * @see VGJDataItem
     * @return Vector
     */
    public Vector getHighLevelItemList() throws VGJResourceAccessException {
        // Half the list size is only a capacity guess.
        Vector newList = new Vector(itemList.size() / 2);
        for (int n = 0; n < itemList.size(); ++n) {
            VGJDataItem dataItem = (VGJDataItem) itemList.elementAt(n);
            // Groups and group members are left out. Only stand-alone items are returned.
            if (!dataItem.isGroup() && !dataItem.isMember())
                newList.addElement(dataItem);
        }
        return newList;
    }
    /**
     * Obtain a non-container item from this item container.
     * @see VGJDataItem
     * @param index --> a zero-based index that specifies an item;
     *                so, an index of 5 selects the sixth item
     * @exception VGJInvalidIndexException
     */
    public VGJDataItem getItem(int index) throws VGJInvalidIndexException {
        try {
            // A negative or too-large index makes elementAt throw, and that becomes VGJ0250E with
            // the index and container name.
            return (VGJDataItem) itemList.elementAt(index);
        } catch (ArrayIndexOutOfBoundsException aioobe) {
            Object s[] = { new Integer(index), this.name };
            VGJInvalidIndexException vgjiie =
                new VGJInvalidIndexException(this, "VGJ0250E", s);
            throw vgjiie;
        }
    }
    /**
     * Obtain the non-containers in this list.
     * @return Vector
     */
    public Vector getItemList() {
        // Returns the live list. Items added through it do not get their index set.
        return itemList;
    }
    /**
     * Obtain the record name.
     * @return java.lang.String
     */
    public String getName() {
        return name;
    }
    /**
     * Obtain the item data length.
     * You can then access the actual bytes with getData().
     * @return int
     */
    public int getSize() {
        // Requires setup to have run first.
        return itemData.getLength();
    }
    /**
     * Return whether this record is a local record.
     */
    public boolean isLocal() {
        return false;
    }
    /**
     * Set the occurrence number for all the elements at once.
     * @param occurs int
     */
    protected void setAllOccurs(int occurs) {
        // Applies to every item in the list, groups and members included.
        for (int n = 0; n < itemList.size(); ++n) {
            VGJDataItem loopItem = (VGJDataItem) itemList.elementAt(n);
            loopItem.setOccurs(occurs);
        }
    }
    /**
     * Set the item container name.
     * @param name java.lang.String --> the name seen by the 4GL source
     */
    protected void setName(String name) {
        this.name = name;
    }
    /**
     * Creates the item data with the given length.
     * @param itemDataLength int
     */
    protected void setup(int itemDataLength) {
        // Replaces any earlier item data with a new buffer of the given length.
        this.itemData = new VGJInternalData(itemDataLength);
    }
    /**
     * @param itemData VGJInternalData
     */
    protected final void setup(VGJInternalData itemData) {
        // The given data object is kept as it is and shared with the caller.
        this.itemData = itemData;
    }
        @Override
        public String toString () {
            return "("+this.getClass().getName()+") "+this.getName();
        }
}
