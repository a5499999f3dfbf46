/*
 * Acts as a single fileAssociation character item that stores no data of its own: allocCache and
 * initialize do nothing, so each read (toString, toCharArray, getData, compareTo, isBlank) asks
 * the owning FileRecord for its physical file name. Each write goes through setPhysicalFileName,
 * which stores the text on that record and then signals a change. The occurrence index arguments
 * are ignored, since there is only the one value.
 */
package com.ibm.javart.v6;

/**
 * Instances of this class are used to provide fileAssociation values
 * in EGL records backed by resource associations.
 */
public class ResAssocItem extends Cha {
    /**
     * Container of this object.
     */
    private FileRecord container;
    
    /**
     * Construct one of these.
     */
    public ResAssocItem(App p, FileRecord rec) {
        super("fileAssociation", p, null, LEVEL_77, 1, 0, 0, 0, 0);
        container = rec;
    }
    
    /**
     * The cache is the underlying File's physical file name.
     */
    protected void allocCache() {}
    
    /**
     * The source occurrence i is bounds-checked before its text becomes the record's file name;
     * the target index plays no part.
     */
    public void assign(int index, Cha other, int i) throws InvalidIndexException, ResourceAccessException {
        other.checkIndex(i);
        setPhysicalFileName(other.toString(i));
    }

    public void assign(int index, Hex other, int i) throws InvalidIndexException, ResourceAccessException {
        other.checkIndex(i);
        setPhysicalFileName(other.toString(i));
    }

    public void assign(int index, Mix other, int i) throws InvalidIndexException, ResourceAccessException {
        other.checkIndex(i);
        setPhysicalFileName(other.toString(i));
    }

    public void assign(int index, NumInt other, int i) throws InvalidIndexException, ResourceAccessException {
        other.checkIndex(i);
        // NumInt is taken through its character form rather than toString.
        setPhysicalFileName(new String(other.toCharArray(i)));
    }

    public void assign(int index, String other) throws ResourceAccessException {
        setPhysicalFileName(other);
    }

    public void assign(int index, JavartRecord other) throws InvalidIndexException, ResourceAccessException {
        // The record's bytes are turned into text with the platform default charset.
        setPhysicalFileName(new String(other.getBytes(3)));
    }

    public int compareTo(int index, Cha other, int i) throws InvalidIndexException, ResourceAccessException {
        other.checkIndex(i);
        char[] thisValue = getPhysicalFileName().toCharArray();
        char[] thatValue = new String(other.getData(i)).toCharArray();
        // Both sides compare as character arrays with a blank pad character, so the sign follows
        // the live file name, not any cached copy.
        return JavartUtil.compareCharArrays(thisValue, thatValue, ' ');
    }

    public int compareTo(int index, String other) throws ResourceAccessException {
        char[] thisValue = getPhysicalFileName().toCharArray();
        char[] thatValue = other.toCharArray();
        return JavartUtil.compareCharArrays(thisValue, thatValue, ' ');
    }

    char[] getCharacters(int unused) throws ResourceAccessException {
        return getPhysicalFileName().toCharArray();
    }

    public Container getContainer() {
        return container;
    }
    
    public String getPhysicalFileName() throws ResourceAccessException {
        return container.getPhysicalFileName();
    }
    
    public String getQualifiedName() {
        return container.getName() + ".fileAssociation";
    }
    
    /**
     * An empty name also counts as blank, because the loop never runs.
     */
    public boolean isBlank(int unused) throws ResourceAccessException {
        char[] chars = getPhysicalFileName().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] != ' ') return false;
        }
        return true;
    }

    public void setEmpty() throws ResourceAccessException {
        // Empty is stored as one space, which isBlank then reports as blank.
        setPhysicalFileName(" ");
    }
    
    public void setPhysicalFileName(String name) throws ResourceAccessException {
        container.setPhysicalFileName(name);
        // The change is signalled only after the record holds the new name, for occurrence 0.
        itemChanged(0);
    }

    protected byte[] getData(int index) throws ResourceAccessException {
        // The bytes come from the default charset, matching the decoding in the JavartRecord
        // assign.
        return getPhysicalFileName().getBytes();
    }

    protected void initialize() {}

    public byte[] toByteArray(int index) throws ResourceAccessException {
        return getPhysicalFileName().getBytes();
    }

    public char[] toCharArray(int index) throws ResourceAccessException {
        return getPhysicalFileName().toCharArray();
    }

    public String toString(int index) throws ResourceAccessException {
        return getPhysicalFileName();
    }
    
}
