package com.ibm.javart.forms.console.gui;

import com.ibm.javart.resources.Program;

import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Specialization of ConsoleSwtEmulator for running in a standalone
 * console application
 */

public class ConsoleJfaceEmulator extends ConsoleSwtEmulator {

    private static final long serialVersionUID = 70L;
    /**
     * Singleton, assigned only by initConsoleJfaceEmulator.
     */
    private static ConsoleJfaceEmulator theConsoleJfaceEmulator = null;

    transient MyApplicationWindow thewindow = null;

    /**
     * Returns the current singleton instance of ConsoleJfaceEmulator.
     *
     * @return current singleton instance of ConsoleJfaceEmulator
     */
    public static ConsoleJfaceEmulator getConsoleJfaceEmulator() {
        return theConsoleJfaceEmulator;
    }

    /**
     * Initialized this singleton instance of the ConsoleJfaceEmulator.
     *
     * @return singleton instance of the ConsoleJfaceEmulator.
     */
    public static ConsoleJfaceEmulator initConsoleJfaceEmulator(Program app) {
        // Only the first call creates and initializes the emulator. Later calls return it
        // unchanged and ignore the app argument.
        if (theConsoleJfaceEmulator == null) {
            theConsoleJfaceEmulator = new ConsoleJfaceEmulator(app);
            theConsoleJfaceEmulator.init();
        }
        return theConsoleJfaceEmulator;
    }

    /**
     * Initialize the Emulator
     *
     */
    protected ConsoleJfaceEmulator(Program app) {
        super(app);
    }

    /**
     * Prepare the emulator to support Form operations. Superclasses which
     * override this method should invoke super.init() before any other logic.
     */
    public void init(){

        // The JFace window lives on its own thread. open() blocks until the window closes, after
        // which the emulator is marked as no longer running.
        Thread thread = new Thread(){
            public void run(){
                final MyApplicationWindow window = new MyApplicationWindow(ConsoleJfaceEmulator.this);
                thewindow = window;
                window.setBlockOnOpen(true);
                window.open();
                setIsRunning(false);
            }
        };
        thread.start();

        // Pauses 100 ms at a time until the window thread has made the main composite that the
        // console windows go on (or has ended). An interrupt just ends a pause early.
        do {
            try{Thread.sleep( 100 );} catch(InterruptedException ie){}
        } while (maincomposite == null && thread.isAlive());

        super.init();
    }


    // override from ConsoleSwtEmulator to use ScrolledComposite.
    protected void initMainWindow() {
        // maincomposite is placed inside a scrolling parent before the superclass setup runs on
        // it.
        ScrolledComposite sc = new ScrolledComposite(appshell, SWT.H_SCROLL |
                SWT.V_SCROLL );
        maincomposite = new Composite( sc, SWT.BORDER );
        sc.setContent( maincomposite );
        maincomposite.setLayout(null);
        super.initMainWindow();
    }

    /**
     * Creates the main part of an application window, including CoolBar and
     * Status Line.
     *
     * @param parent the parent composite of the contents
     * @return Control
     */
    public Control createContents(Composite parent){
        // Display.getCurrent() is null unless this runs on a UI thread.
        display = Display.getCurrent();
        // get the window's shell
        appshell = thewindow.getShell();

        // Closing the shell disposes the emulator and then exits the whole JVM with status 0.
        appshell.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent event) {
                dispose();
                // Exit the application
                System.exit(0);
            }});
            appshell.setSize(700, 650);
            appshell.setText("Console Application");
            initMainWindow();

        coolBarManager = thewindow.coolBarManager;

        return maincomposite;
    }


    /**
     * shutdown application
     */
    public void shutdown() {
        if (!isDisplayThread()) {
            // Re-runs itself on the display thread; syncExec blocks the caller until shutdown
            // finishes there.
            display.syncExec(new Runnable() {
                public void run() {
                    shutdown();
                }

            });
        } else {
            super.shutdown();
            if (display != null && !display.isDisposed())
                display = null;
        }

    }

    /**
     * Write a message to the status area.
     */
    protected void statusMessage(final String msg) {
        if (!isDisplayThread()) {
            // Same redispatch as shutdown: the status line is touched only on the display thread.
            display.syncExec(new Runnable() {
                public void run() {
                    statusMessage(msg);
                }
            });
        } else {
            thewindow.statusLineManager.setMessage(msg);
        }
    }

    public CoolBarManager getCoolBarManager(){
        return thewindow.getCoolBarManager();
    }

}
