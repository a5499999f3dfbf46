/*
 * Shows a window with two lists, one row per session of a CSOSessionManager and one row per called
 * application name, and turns menu picks into calls on that manager. Menu clicks and the
 * window-closing event reach the single IvjEventHandler. It matches the event source against the
 * cached components and calls a connEtoC wrapper, which calls the matching *_ActionEvents method
 * and passes any throwable to handleException. The command methods never edit the lists
 * themselves; the lists change in propertyChange, which reacts to events fired by the manager and
 * by each listed session. _indexList holds session ids in the same order as the sessions rows, so
 * every add, remove and flush touches both. Closing the window or choosing Exit flushes the
 * manager's sessions and ends the JVM.
 */
package com.ibm.vgj.cso;

import java.awt.event.ActionEvent;

/**
 * The   CSOSessionManagerView  handles the "View"  responsibilities  of the
 * CSOSessionManager  both  displaying  information  and receiving  user
 * commands.  The CSOSessionManagerView works with the CSOSessionManager.
 * <P>
 */

public class CSOSessionManagerView extends java.awt.Frame
    implements java.beans.PropertyChangeListener
{

    public static final String COPYRIGHT =
        "(C) Copyright IBM Corp. 1999";

/**
 * Load the ResourceBundle (NLS)
 */
    static private java.util.ResourceBundle rescsomessages = java.util.ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");

/**
 * The CSOSessionManager referenced by this view.
 */
    private CSOSessionManager _manager;

/**
 * The session ids of the managed CSOSession instances, in the same order
 * as the rows of the SessionsList.
 */
private java.util.Vector _indexList = null;
/**
 * Each component field below starts null and is filled once by its getter; the event handler
 * compares event sources against the getter results, so each of these must stay a single instance.
 */
private java.awt.MenuBar ivjCSOSessionManagerViewMenuBar = null;
private java.awt.Label ivjSessionsListLabel = null;
private java.awt.List ivjSessionsList = null;
private java.awt.MenuItem ivjExitMenuItem = null;
private java.awt.Menu ivjFileMenu = null;
private java.awt.MenuItem ivjDeleteSessionMenuItem = null;
private java.awt.MenuItem ivjDetailsSessionMenuItem = null;
private java.awt.Menu ivjSessionsMenu = null;
private java.awt.MenuItem ivjSettingsMenuItem = null;
private java.awt.List ivjCalledAppList = null;
private java.awt.Label ivjCalledAppListLabel = null;
private java.awt.Menu ivjCalledAppsMenu = null;
private java.awt.MenuItem ivjFlushSessionsMenuItem = null;
private java.awt.MenuItem ivjDeleteCalledAppsMenuItem = null;
private java.awt.MenuItem ivjDetailsCalledAppsMenuItem = null;
private java.awt.MenuItem ivjFlushCalledAppsMenuItem = null;
/**
 * One handler instance serves every menu item and the frame's window events; initConnections
 * registers it on each of them.
 */
IvjEventHandler ivjEventHandler = new IvjEventHandler();
private java.awt.MenuItem ivjNewCalledApplicationMenuItem = null;

/**
 * Builds the window with no manager, so _manager and _indexList stay null; commands guarded by a
 * manager check do nothing, and the session commands throw inside their connEtoC wrapper, which
 * hands the error to handleException.
 */
public CSOSessionManagerView() {
    super();
    initialize();
}
/**
 * Creates the view for the given manager and registers it as a listener.
 */
public CSOSessionManagerView(CSOSessionManager manager) 
{
    _manager = manager;
    // Registering here is what lets the manager's create, delete and flush events reach
    // propertyChange.
    _manager.addPropertyChangeListener (this);
    // Starts empty, as does the sessions list, so element i and row i are paired from the start.
    _indexList = new java.util.Vector();
    initialize();
    // initialize has already made the frame visible; show() also brings it to the front.
    show();
}
/**
 * Adds a called application name to the list.
 */
public void addCalledAppToList (String calledAppName) 
{
    // Locks the AWT List itself, the same monitor used by flushCalledAppsList and
    // removeCalledAppFromList, so name adds and removes do not interleave.
    synchronized (getCalledAppList())
    {
        // Appends at the end; a name already present gets a second row.
        getCalledAppList().addItem (calledAppName);
    }
    // Re-shows the frame, bringing it forward each time a name is added.
    show();
}
/**
 * Adds a session row to the sessions list and listens to the session.
 * @param sessionId int
 */
public void addSessionToList(int sessionId) 
{
    // The id is appended before the row, both at the end, so the new row's index equals the id's
    // index; e.g. with ids [3, 5] listed, session 8 becomes element 2 and row 2.
    synchronized (_indexList)
    {
        _indexList.addElement(new Integer(sessionId));
    }
    
    CSOSession session = _manager.getSession(sessionId);
    // Listening on the session itself makes its later changes reach propertyChange, which rewrites
    // this row in place.
    session.addPropertyChangeListener (this);
    // The value is passed to Date(long), which reads it as milliseconds since the epoch.
    java.util.Date time = new java.util.Date (session.getLastChange ());
    // DateFormat.getInstance gives the default locale's short date and time style.
    java.text.DateFormat timeFormat = java.text.DateFormat.getInstance();
    synchronized (getSessionsList())
    {
        // Row text is the id, the formatted time and the state joined by single spaces;
        // propertyChange builds the same text when the session changes, so both must stay in step.
        getSessionsList().add (Integer.toString(sessionId)
                               + " "
                               + timeFormat.format(time)
                               + " "
                               + session.getState());
    }

    show();
}
/**
 * Window-closing path: dispose flushes sessions and exits the JVM, and any throwable on the way is
 * passed to handleException.
 */
private void connEtoC1(java.awt.event.WindowEvent arg1) {
    try {
        this.dispose();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * Forwards the action event to the new called application handler.
 */
private void connEtoC10(java.awt.event.ActionEvent arg1) {
    try {
        newCalledApplicationMenuItem_ActionPerformed(arg1);
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * Exit menu path; same shutdown as closing the window.
 */
private void connEtoC2() {
    try {
        this.dispose();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * Each connEtoC wrapper from here on calls one menu handler and routes any throwable, including
 * runtime errors such as an empty selection, to handleException, so a failing command leaves the
 * window running.
 */
private void connEtoC3() {
    try {
        this.flushSessionsMenuItem_ActionEvents();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
private void connEtoC4() {
    try {
        this.settingsMenuItem_ActionEvents();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
private void connEtoC5() {
    try {
        this.deleteSessionMenuItem_ActionEvents();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
private void connEtoC6() {
    try {
        this.detailsSessionMenuItem_ActionEvents();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
private void connEtoC7() {
    try {
        this.detailsCalledAppsMenuItem_ActionEvents();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
private void connEtoC8() {
    try {
        this.deleteCalledAppsMenuItem_ActionEvents();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
private void connEtoC9() {
    try {
        this.flushCalledAppsMenuItem_ActionEvents();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * Deletes the selected called application.
 */
public void deleteCalledAppsMenuItem_ActionEvents() 
{
    // getSelectedItem returns null when no row is selected, so nothing is deleted then; the row
    // itself goes away only when the manager's delete event reaches propertyChange.
    String calledAppName = getCalledAppList().getSelectedItem();
    if (calledAppName != null &&
        _manager != null)
    {
        _manager.deleteApplication (calledAppName);
    }
}
/**
 * Deletes the selected session.
 */
public void deleteSessionMenuItem_ActionEvents() 
{
    // Maps the selected row to its session id through _indexList; with no selection
    // getSelectedIndex is -1 and elementAt throws, which connEtoC5 catches.
    Integer sessionId =
        (Integer)_indexList.elementAt (getSessionsList().getSelectedIndex ());
    if (sessionId != null &&
        _manager != null)
    {
        try
        {
            // On success the row is removed later by removeSessionFromList, when propertyChange
            // receives the manager's delete-session event.
            _manager.deleteSession (sessionId);
        }
        catch (CSOException excep)
        {
            // Failure is reported twice, a fixed message and the exception text, both tagged with
            // this session id; without a trace object both lines go to standard error instead.
            if (_manager.getTrace() != null)
            {
                _manager.getTrace().trace (new CSOTraceEvent ("Session " + sessionId.toString() + " failed to close!",
                                                              1, null, sessionId.intValue()));
                _manager.getTrace().trace (new CSOTraceEvent(excep.getMessage(),
                                                             1, null, sessionId.intValue()));
            }
            else
            {
                java.lang.System.err.println ("Session " + sessionId.toString() + " failed to close!");
                java.lang.System.err.println (excep.getMessage());
            }
        }
    }
}
/**
 * Shows the details of the selected called application.
 */
public void detailsCalledAppsMenuItem_ActionEvents() 
{
    // No selection yields null, and then no view opens.
    String calledAppName = getCalledAppList().getSelectedItem();
    if (calledAppName != null &&
        _manager != null)
    {
        // Each click creates a new CSOCalledAppView for the named application; earlier ones are
        // not reused.
        CSOCalledApp appInstance = _manager.getCalledApp (calledAppName);
        new CSOCalledAppView(appInstance,
                             _manager);
    }
}
/**
 * Shows the details of the selected session.
 */
public void detailsSessionMenuItem_ActionEvents() 
{
    // Row-to-id lookup as in deleteSessionMenuItem_ActionEvents, with the same empty-selection
    // behaviour inside connEtoC6.
    Integer sessionId =
        (Integer)_indexList.elementAt (getSessionsList().getSelectedIndex ());
    if (sessionId != null &&
        _manager != null)
    {
        // Each click creates a new CSOSessionView for that session.
        CSOSession session = _manager.getSession (sessionId);
        new CSOSessionView(session,
                           _manager);
    }
}
/**
 * Flushes the sessions, disposes the frame and exits the VM.
 */
public void dispose() {
    // Shutdown CSO before disposing the frame.
    if (_manager != null)
    {
        // Flushing goes through the menu handler, so a CSOException is logged instead of thrown
        // and the shutdown continues.
        flushSessionsMenuItem_ActionEvents();
    }
    super.dispose();
    // exit(0) ends the whole JVM, so any other open windows of the program close too.
    java.lang.System.exit(0);
}
/**
 * Removes all entries from the called applications list.
 */
public void flushCalledAppsList() 
{
    // Same monitor as addCalledAppToList and removeCalledAppFromList.
    synchronized (getCalledAppList())
    {
        getCalledAppList().removeAll();
    }
}
/**
 * Flushes all called applications in the manager.
 */
public void flushCalledAppsMenuItem_ActionEvents() 
{
    if (_manager != null) 
    {
        // Only asks the manager; the list is cleared when its flush-applications event calls
        // flushCalledAppsList.
        _manager.flushApplications();
    }
}
/**
 * Removes all entries from the sessions list.
 */
public void flushSessionsList() 
{
    // Rows and _indexList are both cleared, so later adds start again at index 0 in both and stay
    // paired.
    synchronized (getSessionsList())
    {
        getSessionsList().removeAll();
    }

    synchronized (_indexList)
    {
        _indexList.removeAllElements();
    }
}
/**
 * Flushes all sessions in the manager.
 */
public void flushSessionsMenuItem_ActionEvents() {
    try
    {
        if (_manager != null) 
        {
            // The view's own list is cleared by flushSessionsList when the manager's
            // flush-sessions event arrives.
            _manager.flushSessions();
        }
    }
    catch (CSOException excep)
    {
        // No single session is involved, so the trace events pass 0 where
        // deleteSessionMenuItem_ActionEvents passes the session id.
        if (_manager.getTrace() != null)
        {
            _manager.getTrace().trace (new CSOTraceEvent ("A session failed to close!",
                                                          1, null, 0));
            _manager.getTrace().trace (new CSOTraceEvent (excep.getMessage(),
                                                          1, null, 0));
        }
        else
        {
            java.lang.System.err.println ("A session failed to close!");
            java.lang.System.err.println (excep.getMessage());
        }
    }
}
/**
 * Return the CalledAppList property value.
 * @return java.awt.List
 */
private java.awt.List getCalledAppList() {
    // Built on first call and cached, so every later call returns the same List; the synchronized
    // blocks lock on it and rely on that identity.
    if (ivjCalledAppList == null) {
        try {
            ivjCalledAppList = new java.awt.List();
            ivjCalledAppList.setName("CalledAppList");
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjCalledAppList;
}
/**
 * Return the CalledAppListLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getCalledAppListLabel() {
    if (ivjCalledAppListLabel == null) {
        try {
            ivjCalledAppListLabel = new java.awt.Label();
            ivjCalledAppListLabel.setName("CalledAppListLabel");
            // A missing resource key throws here; handleException drops it and the label is left
            // without text.
            ivjCalledAppListLabel.setText(rescsomessages.getString("cso.generic.CalledApplications"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjCalledAppListLabel;
}
/**
 * Return the CalledAppsMenu property value.
 * @return java.awt.Menu
 */
private java.awt.Menu getCalledAppsMenu() {
    if (ivjCalledAppsMenu == null) {
        try {
            ivjCalledAppsMenu = new java.awt.Menu();
            // The action command is set, but the handler matches items by event source, not by
            // command.
            ivjCalledAppsMenu.setActionCommand("Called Apps");
            ivjCalledAppsMenu.setLabel(rescsomessages.getString("cso.generic.CalledApplications"));
            // Items appear in the order of these add calls: New, Details, Delete, Flush.
            ivjCalledAppsMenu.add(getNewCalledApplicationMenuItem());
            ivjCalledAppsMenu.add(getDetailsCalledAppsMenuItem());
            ivjCalledAppsMenu.add(getDeleteCalledAppsMenuItem());
            ivjCalledAppsMenu.add(getFlushCalledAppsMenuItem());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjCalledAppsMenu;
}
/**
 * Return the CSOSessionManagerViewMenuBar property value.
 * @return java.awt.MenuBar
 */
private java.awt.MenuBar getCSOSessionManagerViewMenuBar() {
    if (ivjCSOSessionManagerViewMenuBar == null) {
        try {
            // Menus appear left to right in the order of these add calls.
            ivjCSOSessionManagerViewMenuBar = new java.awt.MenuBar();
            ivjCSOSessionManagerViewMenuBar.add(getFileMenu());
            ivjCSOSessionManagerViewMenuBar.add(getSessionsMenu());
            ivjCSOSessionManagerViewMenuBar.add(getCalledAppsMenu());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjCSOSessionManagerViewMenuBar;
}
/**
 * Return the DeleteCalledAppsMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getDeleteCalledAppsMenuItem() {
    if (ivjDeleteCalledAppsMenuItem == null) {
        try {
            ivjDeleteCalledAppsMenuItem = new java.awt.MenuItem();
            ivjDeleteCalledAppsMenuItem.setActionCommand("DeleteCalledApps");
            ivjDeleteCalledAppsMenuItem.setLabel(rescsomessages.getString("cso.generic.Delete"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjDeleteCalledAppsMenuItem;
}
/**
 * Return the DeleteSessionMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getDeleteSessionMenuItem() {
    if (ivjDeleteSessionMenuItem == null) {
        try {
            ivjDeleteSessionMenuItem = new java.awt.MenuItem();
            // Font style 0 is Font.PLAIN, at 12 points.
            ivjDeleteSessionMenuItem.setFont(new java.awt.Font("dialog", 0, 12));
            ivjDeleteSessionMenuItem.setActionCommand("DeleteSession");
            ivjDeleteSessionMenuItem.setLabel(rescsomessages.getString("cso.generic.Delete"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjDeleteSessionMenuItem;
}
/**
 * Return the DetailsCalledAppsMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getDetailsCalledAppsMenuItem() {
    if (ivjDetailsCalledAppsMenuItem == null) {
        try {
            ivjDetailsCalledAppsMenuItem = new java.awt.MenuItem();
            ivjDetailsCalledAppsMenuItem.setActionCommand("DetailsCalledApps");
            ivjDetailsCalledAppsMenuItem.setLabel(rescsomessages.getString("cso.generic.Details"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjDetailsCalledAppsMenuItem;
}
/**
 * Return the DetailsSessionMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getDetailsSessionMenuItem() {
    if (ivjDetailsSessionMenuItem == null) {
        try {
            ivjDetailsSessionMenuItem = new java.awt.MenuItem();
            ivjDetailsSessionMenuItem.setFont(new java.awt.Font("dialog", 0, 12));
            ivjDetailsSessionMenuItem.setActionCommand("DetailsSession");
            ivjDetailsSessionMenuItem.setLabel(rescsomessages.getString("cso.generic.Details"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjDetailsSessionMenuItem;
}
/**
 * Return the ExitMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getExitMenuItem() {
    if (ivjExitMenuItem == null) {
        try {
            ivjExitMenuItem = new java.awt.MenuItem();
            ivjExitMenuItem.setLabel(rescsomessages.getString("cso.generic.Exit"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjExitMenuItem;
}
/**
 * Return the FileMenu property value.
 * @return java.awt.Menu
 */
private java.awt.Menu getFileMenu() {
    if (ivjFileMenu == null) {
        try {
            ivjFileMenu = new java.awt.Menu();
            ivjFileMenu.setLabel(rescsomessages.getString("cso.generic.File"));
            ivjFileMenu.add(getSettingsMenuItem());
            ivjFileMenu.add(getExitMenuItem());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjFileMenu;
}
/**
 * Return the FlushCalledAppsMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getFlushCalledAppsMenuItem() {
    if (ivjFlushCalledAppsMenuItem == null) {
        try {
            ivjFlushCalledAppsMenuItem = new java.awt.MenuItem();
            ivjFlushCalledAppsMenuItem.setActionCommand("FlushCalledApps");
            ivjFlushCalledAppsMenuItem.setLabel(rescsomessages.getString("cso.CSOSessionManagerView.FlushCalledAppsMenuItem_label"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjFlushCalledAppsMenuItem;
}
/**
 * Return the FlushSessionsMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getFlushSessionsMenuItem() {
    if (ivjFlushSessionsMenuItem == null) {
        try {
            ivjFlushSessionsMenuItem = new java.awt.MenuItem();
            ivjFlushSessionsMenuItem.setFont(new java.awt.Font("dialog", 0, 12));
            ivjFlushSessionsMenuItem.setActionCommand("Flush Sessions");
            ivjFlushSessionsMenuItem.setLabel(rescsomessages.getString("cso.CSOSessionManagerView.FlushSessionsMenuItem_label"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjFlushSessionsMenuItem;
}
/**
 * Return the _manager property value.
 * @return CSOSessionManager
 */
public CSOSessionManager getManager() {
    return _manager;
}
/**
 * Return the NewCalledApplicationMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getNewCalledApplicationMenuItem() {
    if (ivjNewCalledApplicationMenuItem == null) {
        try {
            ivjNewCalledApplicationMenuItem = new java.awt.MenuItem();
            ivjNewCalledApplicationMenuItem.setActionCommand("NewCalledApplication");
            ivjNewCalledApplicationMenuItem.setLabel(rescsomessages.getString("cso.generic.New"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjNewCalledApplicationMenuItem;
}
/**
 * Return the SessionsList property value.
 * @return java.awt.List
 */
private java.awt.List getSessionsList() {
    // Cached like the other getters; its row indices are the ones paired with _indexList.
    if (ivjSessionsList == null) {
        try {
            ivjSessionsList = new java.awt.List();
            ivjSessionsList.setName("SessionsList");
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjSessionsList;
}
/**
 * Return the SessionsListLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getSessionsListLabel() {
    if (ivjSessionsListLabel == null) {
        try {
            ivjSessionsListLabel = new java.awt.Label();
            ivjSessionsListLabel.setName("SessionsListLabel");
            ivjSessionsListLabel.setAlignment(java.awt.Label.LEFT);
            ivjSessionsListLabel.setText(rescsomessages.getString("cso.generic.Sessions"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjSessionsListLabel;
}
/**
 * Return the SessionsMenu property value.
 * @return java.awt.Menu
 */
private java.awt.Menu getSessionsMenu() {
    if (ivjSessionsMenu == null) {
        try {
            ivjSessionsMenu = new java.awt.Menu();
            ivjSessionsMenu.setLabel(rescsomessages.getString("cso.generic.Sessions"));
            // Items appear as Details, Delete, Flush, in this order.
            ivjSessionsMenu.add(getDetailsSessionMenuItem());
            ivjSessionsMenu.add(getDeleteSessionMenuItem());
            ivjSessionsMenu.add(getFlushSessionsMenuItem());
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjSessionsMenu;
}
/**
 * Return the SettingsMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getSettingsMenuItem() {
    // No action command is set; the handler only needs the item's identity.
    if (ivjSettingsMenuItem == null) {
        try {
            ivjSettingsMenuItem = new java.awt.MenuItem();
            ivjSettingsMenuItem.setLabel(rescsomessages.getString("cso.generic.Settings"));
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }
    return ivjSettingsMenuItem;
}
/**
 * Called whenever the part throws an exception; the exception is ignored.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
}
/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception {
    // Every item and the frame share ivjEventHandler; an item left out here would do nothing when
    // clicked.
    getExitMenuItem().addActionListener(ivjEventHandler);
    getDeleteSessionMenuItem().addActionListener(ivjEventHandler);
    getDetailsSessionMenuItem().addActionListener(ivjEventHandler);
    // Window events feed windowClosing, which shuts the program down.
    this.addWindowListener(ivjEventHandler);
    getFlushSessionsMenuItem().addActionListener(ivjEventHandler);
    getSettingsMenuItem().addActionListener(ivjEventHandler);
    getDetailsCalledAppsMenuItem().addActionListener(ivjEventHandler);
    getDeleteCalledAppsMenuItem().addActionListener(ivjEventHandler);
    getFlushCalledAppsMenuItem().addActionListener(ivjEventHandler);
    getNewCalledApplicationMenuItem().addActionListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
    try {
        setName("CSOSessionManagerView");
        // The menu bar getter builds all menus and items, so they exist before initConnections
        // attaches listeners.
        setMenuBar(getCSOSessionManagerViewMenuBar());
        setLayout(new java.awt.GridBagLayout());
        // Initial size 444 by 215 pixels.
        setSize(444, 215);
        setVisible(true);
        setTitle(rescsomessages.getString("cso.CSOSessionManagerView.title"));
        // A 2x2 grid: labels in row 0, lists in row 1, sessions in column 0 and called
        // applications in column 1.
        java.awt.GridBagConstraints constraintsSessionsListLabel = new java.awt.GridBagConstraints();
        constraintsSessionsListLabel.gridx = 0; constraintsSessionsListLabel.gridy = 0;
        constraintsSessionsListLabel.anchor = java.awt.GridBagConstraints.WEST;
        // Both columns have weight 1, so spare width is split evenly between the sessions side and
        // the called applications side.
        constraintsSessionsListLabel.weightx = 1.0;
        // Row 0 has weight 1 and row 1 weight 5, so spare height splits 1:5; e.g. 120 spare pixels
        // give 20 to the labels row and 100 to the lists row.
        constraintsSessionsListLabel.weighty = 1.0;
        // The 10-pixel left inset lines the label up with the sessions list below, which has the
        // same left inset.
        constraintsSessionsListLabel.insets = new java.awt.Insets(0, 10, 0, 0);
        add(getSessionsListLabel(), constraintsSessionsListLabel);
        java.awt.GridBagConstraints constraintsSessionsList = new java.awt.GridBagConstraints();
        constraintsSessionsList.gridx = 0; constraintsSessionsList.gridy = 1;
        // BOTH lets the list grow in both directions to fill its cell.
        constraintsSessionsList.fill = java.awt.GridBagConstraints.BOTH;
        constraintsSessionsList.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        constraintsSessionsList.weightx = 1.0;
        constraintsSessionsList.weighty = 5;
        constraintsSessionsList.insets = new java.awt.Insets(0, 10, 10, 10);
        add(getSessionsList(), constraintsSessionsList);
        java.awt.GridBagConstraints constraintsCalledAppList = new java.awt.GridBagConstraints();
        constraintsCalledAppList.gridx = 1; constraintsCalledAppList.gridy = 1;
        constraintsCalledAppList.fill = java.awt.GridBagConstraints.BOTH;
        constraintsCalledAppList.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        constraintsCalledAppList.weightx = 1.0;
        constraintsCalledAppList.weighty = 5;
        // No left inset here because the sessions list already keeps 10 pixels on its right.
        constraintsCalledAppList.insets = new java.awt.Insets(0, 0, 10, 10);
        add(getCalledAppList(), constraintsCalledAppList);
        java.awt.GridBagConstraints constraintsCalledAppListLabel = new java.awt.GridBagConstraints();
        constraintsCalledAppListLabel.gridx = 1; constraintsCalledAppListLabel.gridy = 0;
        constraintsCalledAppListLabel.anchor = java.awt.GridBagConstraints.WEST;
        constraintsCalledAppListLabel.weightx = 1.0;
        constraintsCalledAppListLabel.weighty = 1.0;
        add(getCalledAppListLabel(), constraintsCalledAppListLabel);
        // Listeners are attached last; if any step above throws, handleException drops the error
        // and initConnections is skipped, leaving the menus without actions.
        initConnections();
    } catch (java.lang.Throwable ivjExc) {
        handleException(ivjExc);
    }
}
/**
 * Creates an instance of the view and makes it visible.
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
    try {
        // Runs with no manager, so only the window and menus appear; see the no-argument
        // constructor.
        new CSOSessionManagerView();
    } catch (java.lang.Throwable exception) {
        System.err.println("Exception occurred in main() of java.lang.Object");
        exception.printStackTrace(System.out);
    }
}
/**
 * Opens the dialog for a new called application.
 */
public void newCalledApplicationMenuItem_ActionPerformed(ActionEvent e) 
{
    // Modal
    new CSONewCalledApplicationDialog(this, true);
}
/**
 * Updates the lists according to the session and manager property changes.
 */
public synchronized void propertyChange (java.beans.PropertyChangeEvent event)
{
    // Dispatches on the property name; each branch casts getNewValue to the type that event
    // carries: a CSOSession, an Integer id or a String name.
    String property = event.getPropertyName ();

    // Names are compared with ==, so a branch runs only when the sender passes the same String
    // instance; identical string literals are interned and share one instance across classes, and
    // the inner spaces are part of the text that must match.
    if (property == "com.ibm.vgj.cso.CSOSession property change")
    {
        CSOSession session = (CSOSession)event.getNewValue ();
        Integer sessionId = new Integer (session.getSessionId());
        
        // The row to update is found from the id's position in _indexList, which mirrors the rows.
        int selection = _indexList.indexOf (sessionId);

        java.util.Date time = new java.util.Date (session.getLastChange ());
        java.text.DateFormat timeFormat = java.text.DateFormat.getInstance();

        // replaceItem rewrites the row in place with the same format as addSessionToList, so the
        // row keeps its position.
        getSessionsList().replaceItem (sessionId.toString()
                                       + " "
                                       + timeFormat.format(time)
                                       + " "
                                       + session.getState(),
                                       selection);
    }
    else if (property == "com.ibm.vgj.cso.CSOSessionManager Create Session      Property Change Event")
    {
        // A new session id adds a row and starts listening to that session.
        addSessionToList(((Integer)event.getNewValue ()).intValue ());
    }

    else if (property == "com.ibm.vgj.cso.CSOSessionManager Create Application  Property Change Event")
    {
        addCalledAppToList ((String)event.getNewValue ());
    }
    else if (property == "com.ibm.vgj.cso.CSOSessionManager Delete Session      Property Change Event")
    {
        // Deletion removes the id and the row at the same index.
        removeSessionFromList(((Integer)event.getNewValue ()).intValue ());
    }
    else if (property == "com.ibm.vgj.cso.CSOSessionManager Delete Application  Property Change Event")
    {
        removeCalledAppFromList ((String)event.getNewValue ());
    }
    else if (property == "com.ibm.vgj.cso.CSOSessionManager Flush  Sessions     Property Change Event")
    {
        // A flush clears both the rows and the ids.
        flushSessionsList();
    }
    else if (property == "com.ibm.vgj.cso.CSOSessionManager Flush  Applications Property Change Event")
    {
        flushCalledAppsList();
    }
}
/**
 * Removes a called application name from the list.
 */
public void removeCalledAppFromList (String calledAppName) 
{
    synchronized (getCalledAppList())
    {
        // java.awt.List.remove(String) removes the first row with that exact text, so with
        // duplicate names one row goes per event.
        getCalledAppList().remove (calledAppName);
    }
    show();
}
/**
 * Removes the row of the given session from the sessions list.
 * @param sessionId int
 */
public synchronized void removeSessionFromList(int sessionId) 
{
    // Locks on this, like propertyChange, which calls it while holding the same lock; Java
    // monitors are reentrant, so that nested call proceeds.
    int selection = _indexList.indexOf(new Integer (sessionId));
    // Removes the id and the row at the same index to keep them paired; e.g. ids [3, 5, 8] with 5
    // removed leave [3, 8] at rows 0 and 1.
    _indexList.removeElementAt (selection);
    getSessionsList().remove (selection);
}
/**
 * Shows the modal settings dialog.
 */
public void settingsMenuItem_ActionEvents() 
{
    // The dialog is owned by this frame and gets the manager to work on.
    CSOSessionManagerSettingsView dialog = 
        new CSOSessionManagerSettingsView(this, _manager);
    // Modal is set before show, so show blocks this handler until the dialog closes.
    dialog.setModal (true);
    dialog.show();
}
/**
 * Dispatches the menu and window events to the connection methods.
 */

class IvjEventHandler
    implements java.awt.event.ActionListener,
               java.awt.event.WindowListener
{
    /**
     * Checks every item in turn rather than with else-if; the sources are distinct objects, so at
     * most one branch runs per event.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        // getExitMenuItem returns the cached item, so the identity comparison with the source
        // matches.
        if (e.getSource() == getExitMenuItem())
        {
            connEtoC2();
        }

        if (e.getSource () == getDeleteSessionMenuItem())
        {
            connEtoC5();
        }

        if (e.getSource () == getDetailsSessionMenuItem())
        {
            connEtoC6();
        }

        if (e.getSource () == getFlushSessionsMenuItem())
        {
            connEtoC3();
        }

        if (e.getSource () == getSettingsMenuItem())
        {
            connEtoC4();
        }

        if (e.getSource () == getDetailsCalledAppsMenuItem())
        {
            connEtoC7();
        }

        if (e.getSource () == getDeleteCalledAppsMenuItem())
        {
            connEtoC8();
        }

        if (e.getSource () == getFlushCalledAppsMenuItem())
        {
            connEtoC9();
        }

        if (e.getSource () == getNewCalledApplicationMenuItem())
        {
            // Only this branch passes the event on.
            connEtoC10(e);
        }
    }

    /**
     * Only windowClosing acts; the other window callbacks are empty.
     */
    public void windowActivated(java.awt.event.WindowEvent e) {}
    public void windowClosed(java.awt.event.WindowEvent e) {}
    public void windowClosing(java.awt.event.WindowEvent e) 
    {
        // Reacts only to this frame's own closing.
        if (e.getSource() == CSOSessionManagerView.this)
        {
            connEtoC1(e);
        }
    }
    public void windowDeactivated(java.awt.event.WindowEvent e) {}
    public void windowDeiconified(java.awt.event.WindowEvent e) {}
    public void windowIconified(java.awt.event.WindowEvent e) {}
    public void windowOpened(java.awt.event.WindowEvent e) {}
}
}
