package com.ibm.javart.cinterface.i4gl;

import java.util.ArrayList;

/**
 * The stack of values between a program and a native C function: the program
 * pushes the arguments, which the function pops last first; the function
 * pushes its return values, which the program then loads first first.
 */
public class I4glArgumentStack
{
    private ArrayList elements = new ArrayList();

    /**
     * Empties the stack before a call.
     */
    public void initialize()
    {
        elements.clear();
    }

    public void push(Object value)
    {
        elements.add(value);
    }

    /**
     * Removes and returns an element: the bottom one to load a return value
     * (load true), the top one to pop an argument (load false); null when the
     * stack is empty.
     */
    public Object getStackElement(boolean load)
    {
        if (elements.isEmpty())
        {
            return null;
        }
        return elements.remove(load ? 0 : elements.size() - 1);
    }
}
