/*
 * Shows a window with the call statistics of one called application and keeps it current by
 * listening for property changes on that application object. The two-argument constructor builds
 * the widgets, registers the view as a listener, fills every field from the application's getters
 * and shows the frame; each later change event repeats that refresh and also fills the average
 * call duration. Its menu offers trace settings (a modal dialog given the session manager),
 * deletion through the session manager, and exit. The view stays registered on the application
 * until dispose removes it, which closing the window, Exit and Delete all reach.
 */
package com.ibm.vgj.cso;

import java.awt.Frame;
import java.awt.List;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * One instance is tied to one application object and, when built with the two-argument
 * constructor, to one session manager; the inherited Frame supplies the window, menu bar and
 * layout.
 */
public class CSOCalledAppView extends Frame implements PropertyChangeListener {
    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

    // since the CSOCalledAppView class listens for changes in
    // CalledApp objects, create a CSOCalledAppView instance, where the
    // constructor takes a CSOCalledApp argument
    private CSOCalledApp _calledApp = null;

    // manager is needed to delete the application and to change its trace
    // settings
    private CSOSessionManager _manager = null;

    // name of the called application, used when deleting it
    private String _name = null;

    /**
     * Every ivj widget field starts null and is built on first use by its matching private getter,
     * so later calls to that getter return the same component instance.
     */
    private java.awt.Label ivjActiveSessionsLabel = null;
    private java.awt.Label ivjCallCountDisplay = null;
    private java.awt.Label ivjCallCountLabel = null;
    private java.awt.Label ivjCalledAppNameLabel = null;
    private java.awt.Panel ivjContentsPane = null;
    private java.awt.Label ivjFirstCallLabel = null;
    private java.awt.Label ivjLastCalledLabel = null;
    private java.awt.Label ivjLastCallingSessionDisplay = null;
    private java.awt.Label ivjLastCallingSessionLabel = null;
    private java.awt.Label ivjNameDisplay = null;
    private java.awt.Label ivjFirstCallDisplay = null;

    private java.awt.Label ivjLastCallDisplay = null;
    private java.awt.List ivjActiveSessionsDisplay = null;
    /**
     * A single handler object serves as the window listener and as the action listener for all
     * three menu items; initConnections does the wiring.
     */
    IvjEventHandler ivjEventHandler = new IvjEventHandler();
    private java.awt.Menu ivjCalledApplicationMenu = null;
    private java.awt.MenuBar ivjCSOCalledAppViewMenuBar = null;
    private java.awt.MenuItem ivjDeleteMenuItem = null;
    private java.awt.MenuItem ivjExitMenuItem = null;
    private java.awt.Label ivjAvgCallDurationLabel = null;
    private java.awt.Label ivjAvgCallDurationDisplay = null;
    private java.awt.MenuItem ivjTraceMenuItem = null;

    /**
     * Loaded once when the class is initialised; every label, menu text and the base window title
     * come from keys in this bundle.
     */
    static private ResourceBundle rescsomessages = ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");

    /**
     * Routes AWT events to the connEtoC wrappers by comparing the event source with the cached
     * widgets.
     */
    class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.WindowListener {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The identity test works because the getters cache their components, so the item
            // returned here is the same object that initConnections registered the listener on.
            if (e.getSource() == CSOCalledAppView.this.getExitMenuItem())
                connEtoC2(e);
            if (e.getSource() == CSOCalledAppView.this.getDeleteMenuItem())
                connEtoC3(e);
            if (e.getSource() == CSOCalledAppView.this.getTraceMenuItem())
                connEtoC4(e);
        }

        public void windowActivated(java.awt.event.WindowEvent e) {
        }

        public void windowClosed(java.awt.event.WindowEvent e) {
        }

        /**
         * Only the closing event does anything; the other window callbacks are empty so the class
         * can implement the full WindowListener interface.
         */
        public void windowClosing(java.awt.event.WindowEvent e) {
            if (e.getSource() == CSOCalledAppView.this)
                connEtoC1(e);
        }

        public void windowDeactivated(java.awt.event.WindowEvent e) {
        }

        public void windowDeiconified(java.awt.event.WindowEvent e) {
        }

        public void windowIconified(java.awt.event.WindowEvent e) {
        }

        public void windowOpened(java.awt.event.WindowEvent e) {
        }
    }

    /**
     * Builds only the widgets; no application or manager is attached, so the display fields keep
     * their placeholder text.
     */
    public CSOCalledAppView() {
        super();
        initialize();
    }

    // create a view for this called application.
    // activate this view simply by creating an
    // instance of it.
    public CSOCalledAppView(CSOCalledApp calledApp, CSOSessionManager sm) {
        super();
        initialize();
        setResizable(false);
        // getTitle() here returns the bundle title set by initialize, so the result is that title,
        // a space, then the application name.
        setTitle(getTitle() + " " + calledApp.getName());
        _calledApp = calledApp;
        _manager = sm;
        // The name is stored separately because deleteMenuItem_ActionPerformed deletes by this
        // value captured now, not by whatever getName() returns later.
        _name = calledApp.getName();
        // From here on every property change on the application calls propertyChange on this view,
        // until dispose removes the registration.
        _calledApp.addPropertyChangeListener(this);

        // update the view with the contents of the descriptor for this called
        // application
        getNameDisplay().setText(_calledApp.getName());

        // The average duration field is not set here and keeps its placeholder until the first
        // property change arrives.
        getCallCountDisplay().setText(Long.toString(_calledApp.getCallCount()));

        getLastCallingSessionDisplay().setText(Integer.toString(_calledApp.getLastSession()));

        // Date treats the long as milliseconds since the epoch; DateFormat.getInstance() gives the
        // default locale's short date and time style, and the same formatter is reused for the
        // last call.
        Date firstDate = new Date(_calledApp.getFirstCall());
        DateFormat formatter = DateFormat.getInstance();
        String str = formatter.format(firstDate);
        getFirstCallDisplay().setText(str);

        Date lastDate = new Date(_calledApp.getLastCall());
        str = formatter.format(lastDate);
        getLastCallDisplay().setText(str);

        Vector sesIDs = _calledApp.getActiveSessions();

        List sessionlist = getActiveSessionsDisplay();

        // Clearing first means the list mirrors the vector exactly; an empty vector leaves an
        // empty list.
        sessionlist.removeAll();

        for (int i = 0; i < sesIDs.size(); i++) {
            Integer longval = (Integer) sesIDs.elementAt(i);
            sessionlist.addItem(longval.toString());
        }

        // Shows the frame once the fields hold real values; initialize has already made it
        // visible, so this also brings it to the front.
        show();
    }

    /**
     * Each connEtoC wrapper turns one event into one action and passes any Throwable to
     * handleException, so no failure escapes into the AWT event thread; this one and connEtoC2
     * both dispose the view.
     */
    private void connEtoC1(java.awt.event.WindowEvent arg1) {
        try {
            this.dispose();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    private void connEtoC2(java.awt.event.ActionEvent arg1) {
        try {
            this.dispose();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Runs deletion for the Delete item; connEtoC4 does the same for Trace.
     */
    private void connEtoC3(java.awt.event.ActionEvent arg1) {
        try {
            this.deleteMenuItem_ActionPerformed(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    private void connEtoC4(java.awt.event.ActionEvent arg1) {
        try {
            this.traceMenuItem_ActionPerformed(arg1);
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Deletes before disposing, so the manager is asked to remove the application while this view
     * is still its listener; dispose then unregisters and closes the window.
     */
    public void deleteMenuItem_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
        // delete the called application named in the name field
        _manager.deleteApplication(_name);
        // now dispose of ourselves
        dispose();
    }

    /**
     * Overridden so that every way of closing the view, including window close, Exit and Delete,
     * stops the application from holding a listener reference to a dead window.
     */
    public void dispose() {
        // stop listening to property changes
        _calledApp.removePropertyChangeListener(this);
        super.dispose();
    }

    /**
     * Same lazy pattern as the other getters: create once, name it, and return the cached field;
     * if an exception is swallowed, the field keeps whatever value it had.
     */
    private java.awt.List getActiveSessionsDisplay() {
        if (ivjActiveSessionsDisplay == null) {
            try {
                ivjActiveSessionsDisplay = new java.awt.List();
                ivjActiveSessionsDisplay.setName("ActiveSessionsDisplay");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjActiveSessionsDisplay;
    }

    private java.awt.Label getActiveSessionsLabel() {
        if (ivjActiveSessionsLabel == null) {
            try {
                ivjActiveSessionsLabel = new java.awt.Label();
                ivjActiveSessionsLabel.setName("ActiveSessionsLabel");
                // getString throws MissingResourceException for an absent key; the catch below
                // swallows it, leaving the label created but without text.
                ivjActiveSessionsLabel.setText(rescsomessages.getString("cso.CalledAppView.ActiveSessionsLabel_text"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjActiveSessionsLabel;
    }

    private java.awt.Label getAvgCallDurationDisplay() {
        if (ivjAvgCallDurationDisplay == null) {
            try {
                ivjAvgCallDurationDisplay = new java.awt.Label();
                ivjAvgCallDurationDisplay.setName("AvgCallDurationDisplay");
                // Each display label starts as "-" so the form reads sensibly before any data is
                // filled in.
                ivjAvgCallDurationDisplay.setText("-");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjAvgCallDurationDisplay;
    }

    private java.awt.Label getAvgCallDurationLabel() {
        if (ivjAvgCallDurationLabel == null) {
            try {
                ivjAvgCallDurationLabel = new java.awt.Label();
                ivjAvgCallDurationLabel.setName("AvgCallDurationLabel");
                ivjAvgCallDurationLabel
                        .setText(rescsomessages.getString("cso.CalledAppView.AverageCallDurationLabel_text"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjAvgCallDurationLabel;
    }

    private java.awt.Label getCallCountDisplay() {
        if (ivjCallCountDisplay == null) {
            try {
                ivjCallCountDisplay = new java.awt.Label();
                ivjCallCountDisplay.setName("CallCountDisplay");
                ivjCallCountDisplay.setText("-");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjCallCountDisplay;
    }

    private java.awt.Label getCallCountLabel() {
        if (ivjCallCountLabel == null) {
            try {
                ivjCallCountLabel = new java.awt.Label();
                ivjCallCountLabel.setName("CallCountLabel");
                ivjCallCountLabel.setText(rescsomessages.getString("cso.CalledAppView.CallCountLabel_text"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjCallCountLabel;
    }

    /**
     * Items are added in display order: Trace, Delete, then Exit.
     */
    private java.awt.Menu getCalledApplicationMenu() {
        if (ivjCalledApplicationMenu == null) {
            try {
                ivjCalledApplicationMenu = new java.awt.Menu();
                ivjCalledApplicationMenu.setActionCommand("CalledApplication");
                ivjCalledApplicationMenu.setLabel(rescsomessages.getString("cso.generic.CalledApplication"));
                ivjCalledApplicationMenu.add(getTraceMenuItem());
                ivjCalledApplicationMenu.add(getDeleteMenuItem());
                ivjCalledApplicationMenu.add(getExitMenuItem());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjCalledApplicationMenu;
    }

    private java.awt.Label getCalledAppNameLabel() {
        if (ivjCalledAppNameLabel == null) {
            try {
                ivjCalledAppNameLabel = new java.awt.Label();
                ivjCalledAppNameLabel.setName("CalledAppNameLabel");
                ivjCalledAppNameLabel.setText(rescsomessages.getString("cso.CalledAppView.CalledAppNameLabel_text"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjCalledAppNameLabel;
    }

    /**
     * Lays out a three-column GridBag form: captions in column 0, values in column 1, and the
     * active session list in column 2.
     */
    private java.awt.Panel getContentsPane() {
        if (ivjContentsPane == null) {
            try {
                // The field is assigned before any add call, so the nested getContentsPane() calls
                // below see a non-null field and return this same panel instead of recursing.
                ivjContentsPane = new java.awt.Panel();
                ivjContentsPane.setName("ContentsPane");
                ivjContentsPane.setLayout(new java.awt.GridBagLayout());

                // Captions for name, first call, last call, last session and call count take rows
                // 0 to 4 of column 0, each indented 7 pixels from the left edge.
                java.awt.GridBagConstraints constraintsCalledAppNameLabel = new java.awt.GridBagConstraints();
                constraintsCalledAppNameLabel.gridx = 0;
                constraintsCalledAppNameLabel.gridy = 0;
                constraintsCalledAppNameLabel.anchor = java.awt.GridBagConstraints.WEST;
                constraintsCalledAppNameLabel.weightx = 1.0;
                constraintsCalledAppNameLabel.weighty = 1.0;
                constraintsCalledAppNameLabel.insets = new java.awt.Insets(0, 7, 0, 0);
                getContentsPane().add(getCalledAppNameLabel(), constraintsCalledAppNameLabel);

                java.awt.GridBagConstraints constraintsFirstCallLabel = new java.awt.GridBagConstraints();
                constraintsFirstCallLabel.gridx = 0;
                constraintsFirstCallLabel.gridy = 1;
                constraintsFirstCallLabel.anchor = java.awt.GridBagConstraints.WEST;
                constraintsFirstCallLabel.weightx = 1.0;
                constraintsFirstCallLabel.weighty = 1.0;
                constraintsFirstCallLabel.insets = new java.awt.Insets(0, 7, 0, 0);
                getContentsPane().add(getFirstCallLabel(), constraintsFirstCallLabel);

                java.awt.GridBagConstraints constraintsLastCalledLabel = new java.awt.GridBagConstraints();
                constraintsLastCalledLabel.gridx = 0;
                constraintsLastCalledLabel.gridy = 2;
                constraintsLastCalledLabel.anchor = java.awt.GridBagConstraints.WEST;
                constraintsLastCalledLabel.weightx = 1.0;
                constraintsLastCalledLabel.weighty = 1.0;
                constraintsLastCalledLabel.insets = new java.awt.Insets(0, 7, 0, 0);
                getContentsPane().add(getLastCalledLabel(), constraintsLastCalledLabel);

                java.awt.GridBagConstraints constraintsLastCallingSessionLabel = new java.awt.GridBagConstraints();
                constraintsLastCallingSessionLabel.gridx = 0;
                constraintsLastCallingSessionLabel.gridy = 3;
                constraintsLastCallingSessionLabel.anchor = java.awt.GridBagConstraints.WEST;
                constraintsLastCallingSessionLabel.weightx = 1.0;
                constraintsLastCallingSessionLabel.weighty = 1.0;
                constraintsLastCallingSessionLabel.insets = new java.awt.Insets(0, 7, 0, 0);
                getContentsPane().add(getLastCallingSessionLabel(), constraintsLastCallingSessionLabel);

                java.awt.GridBagConstraints constraintsCallCountLabel = new java.awt.GridBagConstraints();
                constraintsCallCountLabel.gridx = 0;
                constraintsCallCountLabel.gridy = 4;
                constraintsCallCountLabel.anchor = java.awt.GridBagConstraints.WEST;
                constraintsCallCountLabel.weightx = 1.0;
                constraintsCallCountLabel.weighty = 1.0;
                constraintsCallCountLabel.insets = new java.awt.Insets(0, 7, 0, 0);
                getContentsPane().add(getCallCountLabel(), constraintsCallCountLabel);

                // Column 2 gets a weightx of 2.0 on its caption, so spare width goes more to that
                // column than to the others.
                java.awt.GridBagConstraints constraintsActiveSessionsLabel = new java.awt.GridBagConstraints();
                constraintsActiveSessionsLabel.gridx = 2;
                constraintsActiveSessionsLabel.gridy = 0;
                constraintsActiveSessionsLabel.anchor = java.awt.GridBagConstraints.WEST;
                constraintsActiveSessionsLabel.weightx = 2.0;
                constraintsActiveSessionsLabel.weighty = 1.0;
                constraintsActiveSessionsLabel.insets = new java.awt.Insets(0, 5, 0, 0);
                getContentsPane().add(getActiveSessionsLabel(), constraintsActiveSessionsLabel);

                java.awt.GridBagConstraints constraintsActiveSessionsDisplay = new java.awt.GridBagConstraints();
                constraintsActiveSessionsDisplay.gridx = 2;
                constraintsActiveSessionsDisplay.gridy = 1;
                // Spanning seven rows (1 through 7) with fill BOTH lets the session list stretch
                // down beside every value row, including the average duration row.
                constraintsActiveSessionsDisplay.gridheight = 7;
                constraintsActiveSessionsDisplay.fill = java.awt.GridBagConstraints.BOTH;
                constraintsActiveSessionsDisplay.anchor = java.awt.GridBagConstraints.WEST;
                constraintsActiveSessionsDisplay.weightx = 1.0;
                constraintsActiveSessionsDisplay.weighty = 1.0;
                constraintsActiveSessionsDisplay.insets = new java.awt.Insets(0, 5, 10, 10);
                getContentsPane().add(getActiveSessionsDisplay(), constraintsActiveSessionsDisplay);

                // Values sit in column 1 on the same rows as their captions and fill horizontally
                // so longer text has room.
                java.awt.GridBagConstraints constraintsNameDisplay = new java.awt.GridBagConstraints();
                constraintsNameDisplay.gridx = 1;
                constraintsNameDisplay.gridy = 0;
                constraintsNameDisplay.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsNameDisplay.anchor = java.awt.GridBagConstraints.WEST;
                constraintsNameDisplay.weightx = 1.0;
                constraintsNameDisplay.weighty = 1.0;
                getContentsPane().add(getNameDisplay(), constraintsNameDisplay);

                java.awt.GridBagConstraints constraintsFirstCallDisplay = new java.awt.GridBagConstraints();
                constraintsFirstCallDisplay.gridx = 1;
                constraintsFirstCallDisplay.gridy = 1;
                constraintsFirstCallDisplay.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsFirstCallDisplay.anchor = java.awt.GridBagConstraints.WEST;
                constraintsFirstCallDisplay.weightx = 1.0;
                constraintsFirstCallDisplay.weighty = 1.0;
                getContentsPane().add(getFirstCallDisplay(), constraintsFirstCallDisplay);

                java.awt.GridBagConstraints constraintsLastCallDisplay = new java.awt.GridBagConstraints();
                constraintsLastCallDisplay.gridx = 1;
                constraintsLastCallDisplay.gridy = 2;
                constraintsLastCallDisplay.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsLastCallDisplay.anchor = java.awt.GridBagConstraints.WEST;
                constraintsLastCallDisplay.weightx = 1.0;
                constraintsLastCallDisplay.weighty = 1.0;
                getContentsPane().add(getLastCallDisplay(), constraintsLastCallDisplay);

                java.awt.GridBagConstraints constraintsLastCallingSessionDisplay = new java.awt.GridBagConstraints();
                constraintsLastCallingSessionDisplay.gridx = 1;
                constraintsLastCallingSessionDisplay.gridy = 3;
                constraintsLastCallingSessionDisplay.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsLastCallingSessionDisplay.anchor = java.awt.GridBagConstraints.WEST;
                constraintsLastCallingSessionDisplay.weightx = 1.0;
                constraintsLastCallingSessionDisplay.weighty = 1.0;
                getContentsPane().add(getLastCallingSessionDisplay(), constraintsLastCallingSessionDisplay);

                java.awt.GridBagConstraints constraintsCallCountDisplay = new java.awt.GridBagConstraints();
                constraintsCallCountDisplay.gridx = 1;
                constraintsCallCountDisplay.gridy = 4;
                constraintsCallCountDisplay.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsCallCountDisplay.anchor = java.awt.GridBagConstraints.WEST;
                constraintsCallCountDisplay.weightx = 1.0;
                constraintsCallCountDisplay.weighty = 1.0;
                getContentsPane().add(getCallCountDisplay(), constraintsCallCountDisplay);

                // The average duration pair sits on row 7, leaving rows 5 and 6 empty in columns 0
                // and 1; this caption keeps the default zero weights.
                java.awt.GridBagConstraints constraintsAvgCallDurationLabel = new java.awt.GridBagConstraints();
                constraintsAvgCallDurationLabel.gridx = 0;
                constraintsAvgCallDurationLabel.gridy = 7;
                constraintsAvgCallDurationLabel.anchor = java.awt.GridBagConstraints.WEST;
                constraintsAvgCallDurationLabel.insets = new java.awt.Insets(0, 7, 0, 0);
                getContentsPane().add(getAvgCallDurationLabel(), constraintsAvgCallDurationLabel);

                java.awt.GridBagConstraints constraintsAvgCallDurationDisplay = new java.awt.GridBagConstraints();
                constraintsAvgCallDurationDisplay.gridx = 1;
                constraintsAvgCallDurationDisplay.gridy = 7;
                constraintsAvgCallDurationDisplay.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsAvgCallDurationDisplay.anchor = java.awt.GridBagConstraints.WEST;
                constraintsAvgCallDurationDisplay.weightx = 1.0;
                constraintsAvgCallDurationDisplay.weighty = 1.0;
                getContentsPane().add(getAvgCallDurationDisplay(), constraintsAvgCallDurationDisplay);
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjContentsPane;
    }

    /**
     * The menu bar holds just the one application menu built by getCalledApplicationMenu.
     */
    private java.awt.MenuBar getCSOCalledAppViewMenuBar() {
        if (ivjCSOCalledAppViewMenuBar == null) {
            try {
                ivjCSOCalledAppViewMenuBar = new java.awt.MenuBar();
                ivjCSOCalledAppViewMenuBar.add(getCalledApplicationMenu());
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjCSOCalledAppViewMenuBar;
    }

    private java.awt.MenuItem getDeleteMenuItem() {
        if (ivjDeleteMenuItem == null) {
            try {
                ivjDeleteMenuItem = new java.awt.MenuItem();
                ivjDeleteMenuItem.setActionCommand("Delete");
                ivjDeleteMenuItem.setLabel(rescsomessages.getString("cso.generic.Delete"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjDeleteMenuItem;
    }

    private java.awt.MenuItem getExitMenuItem() {
        if (ivjExitMenuItem == null) {
            try {
                ivjExitMenuItem = new java.awt.MenuItem();
                ivjExitMenuItem.setActionCommand("Exit");
                ivjExitMenuItem.setLabel(rescsomessages.getString("cso.generic.Exit"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjExitMenuItem;
    }

    private java.awt.Label getFirstCallDisplay() {
        if (ivjFirstCallDisplay == null) {
            try {
                ivjFirstCallDisplay = new java.awt.Label();
                ivjFirstCallDisplay.setName("FirstCallDisplay");
                ivjFirstCallDisplay.setText("-");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjFirstCallDisplay;
    }

    private java.awt.Label getFirstCallLabel() {
        if (ivjFirstCallLabel == null) {
            try {
                ivjFirstCallLabel = new java.awt.Label();
                ivjFirstCallLabel.setName("FirstCallLabel");
                ivjFirstCallLabel.setText(rescsomessages.getString("cso.CalledAppView.FirstCallLabel_text"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjFirstCallLabel;
    }

    private java.awt.Label getLastCallDisplay() {
        if (ivjLastCallDisplay == null) {
            try {
                ivjLastCallDisplay = new java.awt.Label();
                ivjLastCallDisplay.setName("LastCallDisplay");
                ivjLastCallDisplay.setText("-");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjLastCallDisplay;
    }

    private java.awt.Label getLastCalledLabel() {
        if (ivjLastCalledLabel == null) {
            try {
                ivjLastCalledLabel = new java.awt.Label();
                ivjLastCalledLabel.setName("LastCalledLabel");
                ivjLastCalledLabel.setText(rescsomessages.getString("cso.CalledAppView.LastCalledLabel_text"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjLastCalledLabel;
    }

    private java.awt.Label getLastCallingSessionDisplay() {
        if (ivjLastCallingSessionDisplay == null) {
            try {
                ivjLastCallingSessionDisplay = new java.awt.Label();
                ivjLastCallingSessionDisplay.setName("LastCallingSessionDisplay");
                ivjLastCallingSessionDisplay.setText("-");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjLastCallingSessionDisplay;
    }

    private java.awt.Label getLastCallingSessionLabel() {
        if (ivjLastCallingSessionLabel == null) {
            try {
                ivjLastCallingSessionLabel = new java.awt.Label();
                ivjLastCallingSessionLabel.setName("LastCallingSessionLabel");
                ivjLastCallingSessionLabel
                        .setText(rescsomessages.getString("cso.CalledAppView.LastCallingSessionLabel_text"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjLastCallingSessionLabel;
    }

    /**
     * Package-visible accessor for the manager passed to the constructor; it is null for views
     * built without one.
     */
    CSOSessionManager getManager() {
        return _manager;
    }

    private java.awt.Label getNameDisplay() {
        if (ivjNameDisplay == null) {
            try {
                ivjNameDisplay = new java.awt.Label();
                ivjNameDisplay.setName("NameDisplay");
                ivjNameDisplay.setAlignment(java.awt.Label.LEFT);
                ivjNameDisplay.setText("-");
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjNameDisplay;
    }

    private java.awt.MenuItem getTraceMenuItem() {
        if (ivjTraceMenuItem == null) {
            try {
                ivjTraceMenuItem = new java.awt.MenuItem();
                ivjTraceMenuItem.setActionCommand("Trace");
                ivjTraceMenuItem.setLabel(rescsomessages.getString("cso.generic.Trace"));
            } catch (Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjTraceMenuItem;
    }

    /**
     * Every getter, initialize and each connEtoC wrapper sends its caught Throwable here.
     */
    private void handleException(Throwable exception) {
        // exceptions are silently ignored
    }

    /**
     * Called last in initialize, after the menu bar exists, so the handler is attached to the same
     * cached menu items that the menus contain.
     */
    private void initConnections() throws Exception {
        this.addWindowListener(ivjEventHandler);
        getExitMenuItem().addActionListener(ivjEventHandler);
        getDeleteMenuItem().addActionListener(ivjEventHandler);
        getTraceMenuItem().addActionListener(ivjEventHandler);
    }

    /**
     * Sets up the frame at a fixed 439 by 279 size, attaches the menu bar and contents pane, and
     * then wires the listeners; both constructors call it before doing anything else.
     */
    private void initialize() {
        try {
            setName("CSOCalledAppView");
            setResizable(false);
            setLayout(new java.awt.BorderLayout());
            // The frame is made visible before its menu bar and contents are attached, so it can
            // appear briefly before its final layout.
            setVisible(true);
            setMenuBar(getCSOCalledAppViewMenuBar());
            setSize(439, 279);
            setTitle(rescsomessages.getString("cso.CalledAppView.title"));
            // The string "Center" is the BorderLayout.CENTER constraint, so the form fills the
            // whole frame below the menu bar.
            add(getContentsPane(), "Center");
            initConnections();
        } catch (Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Opens a view for a sample application named "testapp" with a new trace dispatcher and a null
     * session manager.
     */
    public static void main(java.lang.String[] args) {
        try {
            CSOCalledApp ca = new CSOCalledApp("testapp", new CSOTraceEventDispatcher());
            CSOCalledAppView aCSOCalledAppView;
            aCSOCalledAppView = new CSOCalledAppView(ca, null);
            try {
                // add a WindowListener for window closing, if available
                Class iconClass = Class.forName("com.ibm.uvm.abt.edit.WindowCloser");
                Class[] Fiparm = { java.awt.Window.class };
                Constructor aConstructor = iconClass.getConstructor(Fiparm);
                Object[] argslist = { aCSOCalledAppView };
                // Only the constructor is called and the new object is discarded; any wiring to
                // the window has to happen inside that constructor.
                aConstructor.newInstance(argslist);
            } catch (Throwable e) {
            }

            // The view is already shown by its constructor, so this call leaves it visible.
            aCSOCalledAppView.setVisible(true);
        } catch (Throwable exception) {
            // Failures here are reported on standard error, while the stack trace goes to standard
            // output.
            System.err.println("Exception occurred in main() of java.awt.Frame");
            exception.printStackTrace(System.out);
        }
    }

    //
    // method used to update the display of information about the called
    // application associated with this view.
    //
    public synchronized void propertyChange(PropertyChangeEvent evt) {
        // update the view with the contents of the descriptor for this called
        // application
        getNameDisplay().setText(_calledApp.getName());

        // The event's contents are ignored; every field is re-read from the application on each
        // change, whichever property changed.
        getCallCountDisplay().setText(Long.toString(_calledApp.getCallCount()));

        getLastCallingSessionDisplay().setText(Integer.toString(_calledApp.getLastSession()));

        double calldur = (double) _calledApp.getCallDuration();
        String str;

        // The total duration is scaled down by 1000 and divided by the call count; for example, a
        // total of 4500 over 3 calls gives 4500 / 1000 / 3 = 1.5. With a count of zero the double
        // division gives NaN for a zero total and Infinity otherwise, and that text is displayed.
        calldur = (calldur / 1000.0 / (double) _calledApp.getCallCount());
        getAvgCallDurationDisplay().setText(Double.toString(calldur));

        // Formatted exactly as in the constructor, so both paths show the dates the same way.
        Date firstDate = new Date(_calledApp.getFirstCall());
        DateFormat formatter = DateFormat.getInstance();
        str = formatter.format(firstDate);
        getFirstCallDisplay().setText(str);

        Date lastDate = new Date(_calledApp.getLastCall());

        str = formatter.format(lastDate);
        getLastCallDisplay().setText(str);

        Vector sesIDs = _calledApp.getActiveSessions();

        List sessionlist = getActiveSessionsDisplay();

        // Rebuilt from scratch on each event so sessions that have ended disappear and none are
        // listed twice.
        sessionlist.removeAll();

        // Each element is cast to Integer here, as in the constructor. Both paths read the same
        // getActiveSessions() vector.
        for (int i = 0; i < sesIDs.size(); i++) {
            Integer ival = (Integer) sesIDs.elementAt(i);
            sessionlist.addItem(ival.toString());
        }

        // make sure the view is showing
        show();
    }

    /**
     * Opens the trace settings dialog with this frame as parent, the session manager that applies
     * the change, the application's current trace value as the starting choice, and the
     * application name to identify it.
     */
    public void traceMenuItem_ActionPerformed(java.awt.event.ActionEvent actionEvent) {
        // get current trace setting for this application and open the
        // dialog using that as the initial trace setting

        CSOTraceSettingsDialog dialog = new CSOTraceSettingsDialog(this, // parent
                                                                         // frame
                _manager, // session manager
                _calledApp.getTrace(), // current trace level
                _calledApp.getName()); // name of application using trace
        // Being modal, show() blocks this event handler until the dialog closes, and other input
        // to the frame is held off while the dialog is open.
        dialog.setModal(true);
        dialog.show();
    }
}
