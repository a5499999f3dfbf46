/*
 * Keeps a last-in, first-out stack of locator elements: saveLocator pushes one, and
 * replicateLocator pops the newest and sets the given locator info on it. An empty stack or a
 * JavartException prints message VGJ0931E and ends the process with exit status 0.
 */
package com.ibm.javart.v6;

import java.util.EmptyStackException;
import java.util.Stack;

public class I4glLocatorStack
        extends Stack
{

    /**
     * Replicates the locator
     * 
     */
    public void replicateLocator(I4glLocatorInfo locInfo)
    {
        try
        {
            // Pop takes the most recently saved element, so replicate calls match saves in reverse
            // order, and each call removes one entry.
            I4glStackElement stkElem = (I4glStackElement) pop();
            stkElem.setLocator(locInfo);
        }
        catch (EmptyStackException ese)
        {
            String msg = NativeCallLib.getMessage("NONE",
                                                  "VGJ0931E");
            System.out.println(msg);
            System.exit(0);
        }
        catch (JavartException je)
        {
            String msg = NativeCallLib.getMessage("NONE",
                                                  "VGJ0931E");
            System.out.println(msg);
            System.exit(0);
        }
    }

    /**
     * Save pertinent information to the stack
     * 
     * @param stkElem
     */
    public void saveLocator(I4glStackElement stkElem)
    {
        push(stkElem);
    }
}
