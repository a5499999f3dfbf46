package com.ibm.vgj.lang;

import java.util.EventListener;

/**
 * A listener for changes of the data of a part or of a field of it.
 */
public interface HptPartDataChangedListener extends EventListener
{
/**
 * Called when the data changed.
 */
public void hptPartDataChanged(HptPartDataChangedEvent e) throws Exception;
}
