/*
 * Indexed overlay storage whose default element methods cast the element to JavartSerializable and
 * hand buffer storing and loading to it.
 */
package com.ibm.javart;

import com.ibm.javart.resources.Program;

public interface OverlayArray extends OverlayStorage
{
    int size();

    Object get(int index);

    int getGap();

    /**
     * An element that is not JavartSerializable causes a ClassCastException here.
     */
    default void storeElementInBuffer(int index, ByteStorage buffer) throws JavartException { ((JavartSerializable) get(index)).storeInBuffer(buffer); }

    default void loadElementFromBuffer(int index, ByteStorage buffer, Program program) throws JavartException { ((JavartSerializable) get(index)).loadFromBuffer(buffer, program); }
}
