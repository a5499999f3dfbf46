/*
 * Runs one blocking curses getch on a separate thread and holds the key until getLastChar takes
 * it.
 */
package com.ibm.javart.v6.forms.common;

public class CursesUtility {

    static public class ReaderThread extends java.lang.Thread {
        int               lastch = -1;
        CursesCanvas6 canvas = null;

        public ReaderThread(CursesCanvas6 canvas) {
            this.canvas = canvas;
        }

        public void run() {
            // Reads only when no key is held; -1 means none.
            if (lastch == -1) {
                lastch = canvas.getch();
            }
        }

        public int getLastChar() {
            int ret = lastch;
            lastch = -1;
            return ret;
        }
    }

}
