package com.ibm.javart.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parameters passed to a page, in the order they were pushed: pop
 * gives the oldest first (null when there is none left), and reset empties
 * the stack so it can be used again for the next request.
 */
public class ReusableStack implements Serializable
{
	private static final long serialVersionUID = 70L;

	private ArrayList elements = new ArrayList();

	private int next;

	public void push( Object element )
	{
		elements.add( element );
	}

	public Object pop()
	{
		// pop only moves next forward; popped elements stay in the list until reset, which is why
		// size subtracts next.
		return next < elements.size() ? elements.get( next++ ) : null;
	}

	/**
	 * The number of elements not popped yet.
	 */
	public int size()
	{
		return elements.size() - next;
	}

	public void reset()
	{
		elements.clear();
		// Zeroing next matters as much as clearing, or pops after reuse would skip the new
		// elements.
		next = 0;
	}
}
