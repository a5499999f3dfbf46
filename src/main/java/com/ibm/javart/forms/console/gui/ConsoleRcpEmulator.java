package com.ibm.javart.forms.console.gui;

import java.lang.reflect.Method;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.resources.Program;

import egl.ui.console.ConsoleLib_Lib;

import org.eclipse.jface.action.CoolBarManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Specialization of ConsoleSwtEmulator for running in an Eclipse RCP view
 */

public class ConsoleRcpEmulator extends ConsoleSwtEmulator {

    private static final long serialVersionUID = 70L;
    private static ConsoleRcpEmulator theConsoleRcpEmulator = null;

    private transient StatusLineManager statusLineManager = null;
    /**
     * Static, so the dummy toolbar and cool item are shared by every instance and survive until
     * cleanupCoolBar.
     */
    private static ToolBar dummyToolBar = null;
    private static CoolItem dummyCoolItem = null;

    /**
     * Returns the current singleton instance of ConsoleRcpEmulator.
     *
     * @return current singleton instance of ConsoleRcpEmulator
     */
    public static ConsoleRcpEmulator getConsoleRcpEmulator() {
        return theConsoleRcpEmulator;
    }

    /**
     * Initialized this singleton instance of the ConsoleRcpEmulator.
     *
     * @return singleton instance of the ConsoleRcpEmulator.
     */
    public static ConsoleRcpEmulator initConsoleRcpEmulator(Program app) {
        if (theConsoleRcpEmulator == null) {
            theConsoleRcpEmulator = new ConsoleRcpEmulator(app);
            theConsoleRcpEmulator.init();
        }
        return theConsoleRcpEmulator;
    }

    /**
     * Initialize the Emulator
     *
     */
    protected ConsoleRcpEmulator(Program app) {
        super(app);
    }

    /**
     * Prepare the emulator to support Console operations. Superclasses which
     * override this method should invoke super.init() before any other logic.
     */
    public void init(){
        org.eclipse.swt.widgets.Composite viewsite = null;
        org.eclipse.jface.action.ICoolBarManager bar = null;
        org.eclipse.jface.action.IStatusLineManager status = null;
        try {
            // The player class is loaded by name through DebugSupport.classLoader. If any lookup
            // or call fails, the error is printed and the view, cool bar and status line stay
            // null.
            Class consoleUIPlayerClass = Class
            .forName( "com.ibm.etools.egl.rcp.consoleui.player.ConsoleUIPlayer", true, DebugSupport.classLoader );
            Method m = consoleUIPlayerClass.getMethod( "retrieveView" );
            // retrieveView and the two getters are static, hence the null invoke target.
            viewsite = ( org.eclipse.swt.widgets.Composite ) m.invoke( null );
            m = consoleUIPlayerClass.getMethod( "getCoolBarManager" );
            bar = ( org.eclipse.jface.action.ICoolBarManager ) m.invoke( null );
            m = consoleUIPlayerClass.getMethod( "getStatusLineManager" );
            status = ( org.eclipse.jface.action.IStatusLineManager ) m.invoke( null );
        } catch(Exception e){
            e.printStackTrace();
        }

        // initMainWindow reads the view from the ConsoleLib, so it must be stored here before
        // createContents runs.
        ConsoleLib_Lib consoleLibInstance = app.egl__ui__console__ConsoleLib;
        consoleLibInstance.rcpViewComposite = viewsite;
        coolBarManager = ( CoolBarManager )bar;
        statusLineManager = ( StatusLineManager )status;

        super.init();
        // createContents will override some of the settings in super.init()
        createContents(viewsite);

        // Runs on the UI thread and needs a non-null coolBarManager from the lookup above.
        display.syncExec(new Runnable() {
            public void run() {
                CoolBar coolbar = coolBarManager.getControl();
                // Create a dummy toolbar on the cool bar
                dummyToolBar = new ToolBar( coolbar, SWT.NONE );
                // Create a tool cool item to have a place to put the dummy toolbar control
                dummyCoolItem = new CoolItem( coolbar, SWT.NONE );
                // Obtain the toolbar size
                Point size = dummyToolBar.computeSize( SWT.DEFAULT, SWT.DEFAULT );
                // Compute the coolitem size
                size = dummyCoolItem.computeSize( size.x, size.y );
                // Set it on the cool item
                dummyCoolItem.setSize( size );
                // The cool bar is sized to the computed cool item size, then packed and redrawn.
                coolbar.setSize( size );
                coolbar.pack();
                coolbar.redraw();
            };
        });
    }

    /**
     * Cleanup the cool bar
     */
    public void cleanupCoolBar(){
        // Each widget is disposed on the UI thread and its field cleared, so a second call does
        // nothing.
        if(dummyCoolItem!=null) {
            display.syncExec(new Runnable() {
                public void run() {
                    if (!dummyCoolItem.isDisposed()) {
                        dummyCoolItem.dispose();
                    }
                    dummyCoolItem = null;
                }
            });
        }
        if(dummyToolBar!=null){
            display.syncExec(new Runnable() {
                public void run() {
                    if(!dummyToolBar.isDisposed()){
                        dummyToolBar.dispose();
                    }
                    dummyToolBar = null;
                }
            });
        }
    }

    /**
     * Initialize main window
     */
    protected void initMainWindow() {
        // The view composite comes from the ConsoleLib field set in init, not from a parameter.
        final Composite viewsite = ( Composite )app.egl__ui__console__ConsoleLib.rcpViewComposite;
        display.syncExec(new Runnable() {
            public void run() {
                ScrolledComposite sc = new ScrolledComposite( viewsite, SWT.DOUBLE_BUFFERED
                        | SWT.H_SCROLL | SWT.V_SCROLL );
                maincomposite = new Composite( sc, SWT.DOUBLE_BUFFERED | SWT.BORDER );
                sc.setContent( maincomposite );
                maincomposite.setLayout( null );
                // Focus and the global key listener let keystrokes in the view reach this
                // emulator.
                maincomposite.forceFocus();
                maincomposite.addKeyListener( SwtUtil.getGlobalKeyListener( ConsoleRcpEmulator.this ) );
            }
        });
    }

    /**
     * Populate the view with components.
     */
    public Control createContents(final Composite parent) {
        // The display comes from the parent, so parent must be non-null; the shell is then read on
        // the UI thread.
        display = parent.getDisplay();
        display.syncExec(new Runnable() {
            public void run() {
                appshell = parent.getShell();
            }
        });
        initMainWindow();
        return maincomposite;
    }


    /**
     * shutdown application
     */
    public void shutdown() {
    }

    /**
     * Write a message to the status area.
     */
    protected void statusMessage(final String msg) {
        // Messages are dropped when no status line manager was obtained in init.
        if (statusLineManager != null) {
            display.syncExec(new Runnable() {
                public void run() {
                    statusLineManager.setMessage(msg);
                }
            });
        }
    }

    public CoolBarManager getCoolBarManager(){
        return coolBarManager;
    }
}
