/*
 * Exposes the physical file name of the owning file record as a one-item character field, keeping
 * no data of its own. Every read delegates to the record's current name, and every assign overload
 * turns its source into a string and stores it through setPhysicalFileName. That method also
 * signals itemChanged(0). The itemIdx arguments are ignored; only otherIdx is checked.
 */
package com.ibm.vgj.wgs;

public class VGJEZEDEST extends VGJCha {

    public static final String COPYRIGHT = "(C) Copyright Example Corp. 2000";

    public static final String VERSION = "4.5";

    private VGJFileRecord container;

    public VGJEZEDEST(VGJApp myApp, VGJFileRecord container) {

        // The superclass gets a null container, and the owning record is kept in this class's own
        // field, which getContainer returns instead.
        super("EZEDEST", myApp, (VGJItemContainer) null, LEVEL_77, 1, 0, 0, 0, 0);

        this.container = container;

    }

    /**
     * Nothing is cached because each read goes to the record's physical file name.
     */
    protected void allocCache() {

    }

    public void assign(int itemIdx, VGJCha other, int otherIdx)
            throws VGJInvalidIndexException, VGJResourceAccessException {

        // The index check comes before the conversion, so an invalid index throws
        // VGJInvalidIndexException and leaves the name unchanged.
        other.checkIndex(otherIdx);
        setPhysicalFileName(other.toString(otherIdx));

    }

    public void assign(int itemIdx, VGJHex other, int otherIdx)
            throws VGJInvalidIndexException, VGJResourceAccessException {

        other.checkIndex(otherIdx);
        setPhysicalFileName(other.toString(otherIdx));

    }

    public void assign(int itemIdx, VGJMix other, int otherIdx)
            throws VGJInvalidIndexException, VGJResourceAccessException {

        other.checkIndex(otherIdx);
        setPhysicalFileName(other.toString(otherIdx));

    }

    public void assign(int itemIdx, VGJNumInt other, int otherIdx)
            throws VGJInvalidIndexException, VGJResourceAccessException {

        other.checkIndex(otherIdx);
        setPhysicalFileName(new String(other.toCharArray(otherIdx)));

    }

    public void assign(int itemIdx, String otherData)
            throws VGJResourceAccessException {

        setPhysicalFileName(otherData);

    }

    public int compareTo(int itemIdx, VGJCha other, int otherIdx)
            throws VGJInvalidIndexException, VGJResourceAccessException {

        other.checkIndex(otherIdx);
        // The current name is re-read and turned into bytes on each comparison, with
        // BLANK_CHAR_BYTE passed to VGJUtil for its blank handling.
        return VGJUtil.compareByteArrays(getPhysicalFileName().getBytes(),
                other.getData(otherIdx), BLANK_CHAR_BYTE);

    }

    public int compareTo(int itemIdx, String otherData)
            throws VGJResourceAccessException {

        return VGJUtil.compareByteArrays(getPhysicalFileName().getBytes(),
                otherData.getBytes(), BLANK_CHAR_BYTE);

    }

    char[] getCharacters(int itemIdx) throws VGJResourceAccessException {

        return getPhysicalFileName().toCharArray();

    }

    public VGJItemContainer getContainer() {

        return container;

    }

    public String getPhysicalFileName() throws VGJResourceAccessException {

        return container.getPhysicalFileName();

    }

    public String getQualifiedName() {

        // For example, a record named R1 yields "R1.EZEDEST".
        return new StringBuffer(String.valueOf(container.getName())).append(".EZEDEST")
                .toString();

    }

    public boolean isBlank(int itemIdx) throws VGJResourceAccessException {

        char[] chars = getPhysicalFileName().toCharArray();
        // An empty name skips the loop and counts as blank; only the space character is treated as
        // blank.
        for (int i = 0; i < chars.length; i++)
            if (chars[i] != ' ')
                return false;

        return true;

    }

    public void setEmpty() throws VGJResourceAccessException {

        // A single space, which isBlank reports as blank.
        setPhysicalFileName(" ");

    }

    public void setPhysicalFileName(String physicalFileName)
            throws VGJResourceAccessException {

        container.setPhysicalFileName(physicalFileName);
        // Item 0 is marked changed because this item has exactly one occurrence.
        itemChanged(0);

    }

    public byte[] toByteArray(int itemIdx) throws VGJResourceAccessException {

        return getPhysicalFileName().getBytes();

    }

    public char[] toCharArray(int itemIdx) throws VGJResourceAccessException {

        return getPhysicalFileName().toCharArray();

    }

    public String toString(int itemIdx) throws VGJResourceAccessException {

        return getPhysicalFileName();

    }
}
