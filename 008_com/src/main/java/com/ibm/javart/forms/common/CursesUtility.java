/*
 * Wraps a CursesCanvas7 in a thread that polls it for keystrokes and hands each one to a consumer
 * through a one-slot buffer. The run loop calls get_wch and passes any code to put. put blocks
 * until get has taken the previous code. When the canvas reports ERR, the loop pauses for up to
 * 100 ms instead. Every canvas call goes through a method synchronized on the thread object, so
 * drawing from other threads never overlaps polling.
 */
package com.ibm.javart.forms.common;

public class CursesUtility {
    
    public static class CursesThread extends Thread {

        /**
         * Single-slot buffer between put and get; null means empty, and a key code stays here
         * until get clears it.
         */
        private Integer lastch = null;
        private CursesCanvas7 canvas = null;
        /**
         * Cleared when an InterruptedException reaches run, put or get; the loop tests it once per
         * pass, so it stops after the current step finishes.
         */
        public boolean running = true;

        public CursesThread (CursesCanvas7 canvas) {
            this.canvas = canvas;
        }

        @Override
        public void run() {
            int c;
            while (running)
            {
                c = get_wch();
                // ERR is the canvas field read when the canvas was built; a result equal to it
                // counts as no key read.
                if (c != canvas.ERR)
                    put(c);
                else
                {
                    // Waiting on this monitor releases it, so other threads can call the drawing
                    // methods during the pause, and wakeupThread can end the pause early.
                    synchronized (this) {
                        try {
                            wait(100);
                        } catch (InterruptedException e) {
                            // on shutdown, exit and wake up thread
                            running = false;
                        }
                    }
                }
            }
        }
        
        private synchronized int get_wch() {
            return canvas.get_wch();
        }

        public synchronized void beep() {
            canvas.beep();
        }

        public synchronized void initscr() {
            canvas.initscr();
        }

        public synchronized void endwin() {
            canvas.endwin();
        }

        public synchronized void refresh() {
            canvas.refresh();
        }
        
        public synchronized void clear() {
            canvas.clear();
        }

        public synchronized void setCursor (int x, int y) {
            canvas.setCursor(x, y);
        }
        
        public synchronized void mvadd_wch(int y, int x, char ch, int visattr, int colorId)
        {
            canvas.mvadd_wch(y, x, ch, visattr, colorId);
        }
        
        public synchronized void put (int ch) {
            for (;;)
            {
                if (lastch == null)
                {
                    lastch = ch;
                    notifyAll();
                    return;
                }
                // The slot is still full, so this waits until get empties it; an interrupt here
                // drops the new code.
                try {
                    wait();
                } catch (InterruptedException e) {
                    // on shutdown, exit and wake up thread
                    running = false;
                    return;
                }
            }
        }
        public synchronized int get() throws InterruptedException {
            for (;;)
            {
                if (lastch != null)
                {
                    int r = lastch.intValue();
                    lastch = null;
                    notifyAll();
                    return r;
                }
                try {
                    // Nothing to read yet, so this waits for put; unlike put, an interrupt is
                    // rethrown to the caller.
                    wait();
                } catch (InterruptedException e) {
                    // on shutdown, exit and wake up thread
                    running = false;
                    throw e;
                }
            }
        }

        public synchronized void wakeupThread()
        {
            notifyAll();
        }
    }
}
