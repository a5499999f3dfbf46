package com.ibm.vgj.wgs;

import java.util.Properties;

/**
 * An indexed file record. The file operations do nothing.
 * @version 4.5
 */
public class VGJIndexedFileRecord extends VGJMultiFormatFileRecord {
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
 * Set only by setup. It is null until setup runs.
 */
VGJDataItem keyItem = null;
/**
 * @param nameParm java.lang.String
 * @param appParm VGJApp
 * @param itemTypeParm int
 * @param lengthParm int
 * @param fileNameParm java.lang.String
 */
protected VGJIndexedFileRecord(
    java.lang.String nameParm,
    VGJApp appParm,
    int itemTypeParm,
    int lengthParm,
    String fileNameParm) {
    super(nameParm, appParm, itemTypeParm, lengthParm, fileNameParm);
}
public void add() {}
public void close()  {}
@Override
VGJFile createFile(
    VGJFileIODriverFactory fact, 
    Properties parms)
throws VGJException {
    // No file object is ever created. getFile also returns null.
    return null;
}
public void delete() {}
@Override
protected VGJFile getFile() throws VGJResourceAccessException {
    return null;
}
public void inquiry() {}
public void replace()  {}
public void scan()  {}
public void scanBack() {}
public void setScan() {}
/**
 * keyItem is kept here because the parent setup has no key parameter. The rest is passed through
 * unchanged.
 */
public void setup(
    int fileNbr, 
    VGJDataItem keyItem, 
    VGJNumericItem sizeItem, 
    VGJNumericItem lrecItem, 
    int absSize, 
    int relSize) {
    super.setup(
        fileNbr, 
        sizeItem, 
        lrecItem, 
        absSize, 
        relSize);
    this.keyItem = keyItem;
}
public void update() {}
}
