/*
 * Each screen call here runs synchronized on the thread object, and input moves through a one-slot
 * handoff in lastch: put waits while the slot is full, get waits while it is empty, and each side
 * notifies the other after changing it.
 */
package com.ibm.javart.forms.common;

public class CursesUtility {

    /**
     * Serializes calls into CursesCanvas7 coming from different threads.
     * The thread itself polls get_wch and hands each character read to the
     * thread waiting in get().
     */
    public static class CursesThread extends Thread
    {
    	/**
    	 * Null means the slot is empty.
    	 */
    	private Integer lastch = null;
    	private CursesCanvas7 canvas = null;
    	public boolean running = true;
    	public CursesThread(CursesCanvas7 curses)
    	{
    		super();
    		canvas = curses;
    	}

    	public void run()
    	{
    		int ch = 0;
    		while( running )
    		{
    			ch = get_wch();
    			// A result of zero or less counts as no input; wait releases the monitor for up to
    			// 100 ms so other synchronized calls can run, and an interrupt ends the loop.
    			if (ch <= 0 )
    			{
    				synchronized(this)
    				{
	    				try {
	    					wait(100);
	    				} catch(InterruptedException ie) {
	    					running = false;
	    				}
    				}
    			} else {
    				put(ch);
    			}
    		}
    	}

    	/**
    	 * The monitor is held during the native read, so every other synchronized call waits until
    	 * it returns.
    	 */
    	private synchronized int get_wch()
    	{
    		return canvas.get_wch();
    	}

    	public synchronized void beep()
    	{
    		canvas.beep();
    	}

    	public synchronized void initscr()
    	{
    		canvas.initscr();
    	}

    	public synchronized void endwin()
    	{
    		canvas.endwin();
    	}

    	public synchronized void refresh()
    	{
    		canvas.refresh();
    	}

    	public synchronized void clear()
    	{
    		canvas.clear();
    	}

    	public synchronized void setCursor(int x, int y)
    	{
    		canvas.setCursor(x, y) ;
    	}

    	public synchronized void mvadd_wch(int row, int col, char ch, int attr, int colors)
    	{
    		canvas.mvadd_wch(row, col, ch, attr, colors);
    	}

    	public synchronized void put(int ch) {
    		while( lastch != null )
    		{
    			try {
    				wait();
    			} catch(InterruptedException ie) {
    				running = false;
    				return;
    			}
    		}
    		lastch = new Integer(ch);
    		notifyAll();
    	}

    	public synchronized int get() throws InterruptedException {
    		while( lastch == null )
    		{
    			try {
    				wait();
    			} catch (InterruptedException ie) {
    				running = false;
    				throw ie;
    			}
    		}
    		int ch = lastch.intValue();
    		lastch = null;
    		notifyAll();
    		return ch;
    	}

    	/**
    	 * Wakes the run loop early from its 100 ms wait, along with any blocked get or put, and
    	 * each of them then checks its condition again.
    	 */
    	public synchronized void wakeupThread()
    	{
    		notifyAll();
    	}

    }

}
