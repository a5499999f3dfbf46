/*
 * Shows one session in an AWT frame and lets the user close the view, delete the session through
 * the manager, or open trace settings for it. The constructor that takes a session registers the
 * frame as a property-change listener on that session. It then calls initialize, which builds the
 * menu bar and a grid of caption and value labels, fills the values from the session, and wires
 * one shared event handler to the frame, the buttons and the menu items. Later change events
 * refresh the value labels from the session, and dispose removes the listener again, so the close
 * and delete paths end in dispose. Components are created lazily by their getters, and any
 * throwable caught in the wiring code is handed to handleException, which discards it.
 */
package com.ibm.vgj.cso;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;

/**
 * UI class allows user to inspect individual session and take action.
 */
public class CSOSessionView
		extends Frame
		implements PropertyChangeListener
{

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

	/**
	 * Loaded once when the class is initialized. Every caption, title and menu label is looked up
	 * in it by key, and a key missing at lookup time throws inside a getter's try block, so that
	 * component is left without its text.
	 */
	private static java.util.ResourceBundle rescsomessages =
			java.util.ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");

	/**
	 * Null when the view is built with the no-argument constructor. In that case the value labels
	 * keep their placeholder text and dispose has no listener to remove.
	 */
	private CSOSession _session = null;
	/**
	 * Used to delete the session and to reach the trace sink, and passed on to the trace settings
	 * dialog; null in the no-argument view.
	 */
	private CSOSessionManager _manager = null;
	private java.awt.Panel ivjContentsPane = null;
	private java.awt.Label ivjModificationLabel = null;
	private java.awt.Button ivjCloseButton = null;
	private java.awt.MenuItem ivjCloseMenuItem = null;
	private java.awt.MenuBar ivjCSOSessionViewMenuBar = null;
	private java.awt.Button ivjDeleteButton = null;
	private java.awt.MenuItem ivjDeleteMenuItem = null;
	private java.awt.Label ivjModificationDisplayLabel = null;
	private java.awt.Menu ivjSessionMenu = null;
	private java.awt.Label ivjStateLabel = null;
	private java.awt.Label ivjIDDisplayLabel = null;
	private java.awt.Label ivjIDLabel = null;
	private java.awt.Label ivjStateDisplayLabel = null;
	/**
	 * One handler instance serves the frame's window events and all five action sources;
	 * initConnections registers it on each of them.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private MenuItem ivjTraceMenuItem = null;
	private java.awt.Label ivjCallCountDisplayLabel = null;
	private java.awt.Label ivjCallCountLabel = null;
	private java.awt.Label ivjCommitCountDisplayLabel = null;
	private java.awt.Label ivjCommitCountLabel = null;
	private java.awt.Label ivjRollbkCountDisplayLabel = null;
	private java.awt.Label ivjRollbkCountLabel = null;

/**
 * Routes each event to a connEtoC method by comparing the event source with each component by
 * identity. The getters return the components already built during initialize, so these
 * comparisons match the registered sources. The tests are independent ifs, but only one can match
 * because every source is a distinct object.
 */
class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.WindowListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			if (e.getSource() == CSOSessionView.this.getCloseMenuItem() ) {
				connEtoC2();
			}
			if (e.getSource() == CSOSessionView.this.getCloseButton() ) {
				connEtoC3();
			}
			if (e.getSource() == CSOSessionView.this.getDeleteButton() ) {
				connEtoC4();
			}
			if (e.getSource() == CSOSessionView.this.getDeleteMenuItem() ) {
				connEtoC5();
			}
			if (e.getSource() == CSOSessionView.this.getTraceMenuItem() ) {
				connEtoC6();
			}
		}
		public void windowActivated(java.awt.event.WindowEvent e) {};
		public void windowClosed(java.awt.event.WindowEvent e) {};
		/**
		 * Only a close request for this frame itself leads to dispose; every other window callback
		 * has an empty body.
		 */
		public void windowClosing(java.awt.event.WindowEvent e) {
			if (e.getSource() == CSOSessionView.this) {
				connEtoC1(e);
			}
		}
		public void windowDeactivated(java.awt.event.WindowEvent e) {};
		public void windowDeiconified(java.awt.event.WindowEvent e) {};
		public void windowIconified(java.awt.event.WindowEvent e) {};
		public void windowOpened(java.awt.event.WindowEvent e) {};
	};
/**
 * Creates a view without a session.
 */
public CSOSessionView() {
	super();
	initialize();
}

/**
 * Creates a view for the given session and shows it.
 */
public CSOSessionView(CSOSession session, CSOSessionManager manager) {
	_session = session;
	_manager = manager;
	// The listener is registered before initialize builds the components that propertyChange
	// writes to; dispose is the matching step that removes it.
	_session.addPropertyChangeListener(this);
	initialize();
	// Makes the frame visible and brings it to the front once it is fully built.
	this.show();
}

/**
 * The window close box, the Close menu item and the Close button route to dispose through
 * connEtoC1, connEtoC2 and connEtoC3. Any throwable is passed to handleException, so a failure
 * closes nothing and reports nothing.
 */
private void connEtoC1(WindowEvent arg1) {
	try {
		this.dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void connEtoC2() {
	try {
		this.dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void connEtoC3() {
	try {
		this.dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * The Delete button and the Delete menu item reach the same method, deleteButton_ActionEvents,
 * through connEtoC4 and connEtoC5.
 */
private void connEtoC4() {
	try {
		this.deleteButton_ActionEvents();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

private void connEtoC5() {
	try {
		this.deleteButton_ActionEvents();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * The trace dialog opens on the event thread, and this call returns only after the modal dialog
 * has been closed.
 */
private void connEtoC6() {
	try {
		this.traceMenuItem_ActionEvents();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * Called by the Delete button or menu item to delete the session and close the view.
 */
public void deleteButton_ActionEvents() {
	try 
	{ 
		// The manager removes the session by its integer id. A CSOException is reported below, and
		// the view is still disposed afterwards.
		_manager.deleteSession(_session.getSessionId());
	}
	catch (CSOException e)
	{
		// With a trace sink, the failure is written as two events at level 1 tagged with the
		// session id: first a fixed message, then the exception text. For session 7 the first
		// message reads "Session 7 failed to close!". Without a trace sink, the same two lines go
		// to standard error.
		if (_manager.getTrace() != null)
		{
			_manager.getTrace().trace(
				new CSOTraceEvent("Session " + 
													_session.getSessionId() + 
													" failed to close!",
													1, 
													null, 
													_session.getSessionId()));
			_manager.getTrace().trace(
				new CSOTraceEvent(e.getMessage(),
													1, 
													null, 
													_session.getSessionId()));
		}
		else
		{
			System.err.println("Session " + _session.getSessionId() + " failed to close!");
			System.err.println(e.getMessage());
		}
	}
	// Reached both after success and after a handled CSOException, so the view closes and
	// unregisters itself after such a delete attempt.
	this.dispose();
}

/**
 * UI is being disposed, allow it to unregister.
 */
public void dispose()
{
	// Null only for the no-argument view, which never registered as a listener.
	if (_session != null)
	{
		_session.removePropertyChangeListener(this); 
	}
	// Releases the frame's native resources after the listener has been removed.
	super.dispose();
}

/**
 * Return the CallCountDisplayLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getCallCountDisplayLabel() {
	// Value label for the call count. It shows "-" until getContentsPane or propertyChange writes
	// the session's count into it.
	if (ivjCallCountDisplayLabel == null) {
		try {
			ivjCallCountDisplayLabel = new java.awt.Label();
			ivjCallCountDisplayLabel.setName("CallCountDisplayLabel");
			ivjCallCountDisplayLabel.setAlignment(java.awt.Label.CENTER);
			ivjCallCountDisplayLabel.setText("-");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCallCountDisplayLabel;
}

/**
 * Return the CallCountLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getCallCountLabel() {
	if (ivjCallCountLabel == null) {
		try {
			ivjCallCountLabel = new java.awt.Label();
			ivjCallCountLabel.setName("CallCountLabel");
			ivjCallCountLabel.setText(rescsomessages.getString("cso.CalledAppView.CallCountLabel_text"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCallCountLabel;
}

/**
 * Return the CloseButton property value.
 * @return java.awt.Button
 */
private java.awt.Button getCloseButton() {
	// Created on first request; later calls, including the identity checks in the event handler,
	// get the same button.
	if (ivjCloseButton == null) {
		try {
			ivjCloseButton = new java.awt.Button();
			ivjCloseButton.setName("CloseButton");
			ivjCloseButton.setLabel(rescsomessages.getString("cso.generic.Close"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCloseButton;
}

/**
 * Return the CloseMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getCloseMenuItem() {
	if (ivjCloseMenuItem == null) {
		try {
			// Unlike the buttons, the menu items get no component name, because the handler
			// matches them by identity rather than by name.
			ivjCloseMenuItem = new java.awt.MenuItem();
			ivjCloseMenuItem.setLabel(rescsomessages.getString("cso.generic.Close"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCloseMenuItem;
}

/**
 * Return the CommitCountDisplayLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getCommitCountDisplayLabel() {
	if (ivjCommitCountDisplayLabel == null) {
		try {
			ivjCommitCountDisplayLabel = new java.awt.Label();
			ivjCommitCountDisplayLabel.setName("CommitCountDisplayLabel");
			ivjCommitCountDisplayLabel.setAlignment(java.awt.Label.CENTER);
			ivjCommitCountDisplayLabel.setText("-");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCommitCountDisplayLabel;
}

/**
 * Return the CommitCountLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getCommitCountLabel() {
	if (ivjCommitCountLabel == null) {
		try {
			ivjCommitCountLabel = new java.awt.Label();
			ivjCommitCountLabel.setName("CommitCountLabel");
			ivjCommitCountLabel.setText(rescsomessages.getString("cso.CalledAppView.CommitCountLabel_text"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCommitCountLabel;
}

/**
 * Return the ContentsPane property value.
 * @return java.awt.Panel
 */
private java.awt.Panel getContentsPane() {
	if (ivjContentsPane == null) {
		try {
			// The field is assigned before any component is added, so the nested getContentsPane
			// calls below return this same panel instead of building another one.
			ivjContentsPane = new java.awt.Panel();
			ivjContentsPane.setName("ContentsPane");
			// Two-column grid. Captions sit in column 0 and values in column 1 for rows 0 to 5
			// (ID, state, last change, calls, commits, rollbacks), and Close and Delete share row
			// 6. Captions get a 7-pixel left inset, row 0 a 7-pixel top inset, and the buttons a
			// 7-pixel bottom inset.
			ivjContentsPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsIDLabel = new java.awt.GridBagConstraints();
			constraintsIDLabel.gridx = 0; constraintsIDLabel.gridy = 0;
			constraintsIDLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsIDLabel.weightx = 1.0;
			constraintsIDLabel.weighty = 1.0;
			constraintsIDLabel.insets = new java.awt.Insets(7, 7, 0, 0);
			getContentsPane().add(getIDLabel(), constraintsIDLabel);

			java.awt.GridBagConstraints constraintsStateLabel = new java.awt.GridBagConstraints();
			constraintsStateLabel.gridx = 0; constraintsStateLabel.gridy = 1;
			constraintsStateLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsStateLabel.weightx = 1.0;
			constraintsStateLabel.weighty = 1.0;
			constraintsStateLabel.insets = new java.awt.Insets(0, 7, 0, 0);
			getContentsPane().add(getStateLabel(), constraintsStateLabel);

			java.awt.GridBagConstraints constraintsModificationLabel = new java.awt.GridBagConstraints();
			constraintsModificationLabel.gridx = 0; constraintsModificationLabel.gridy = 2;
			constraintsModificationLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsModificationLabel.weightx = 1.0;
			constraintsModificationLabel.weighty = 1.0;
			constraintsModificationLabel.insets = new java.awt.Insets(0, 7, 0, 0);
			getContentsPane().add(getModificationLabel(), constraintsModificationLabel);

			java.awt.GridBagConstraints constraintsIDDisplayLabel = new java.awt.GridBagConstraints();
			constraintsIDDisplayLabel.gridx = 1; constraintsIDDisplayLabel.gridy = 0;
			// The ID value spans columns 1 and 2 and has a horizontal weight of 5.0, the largest
			// in the grid; every other cell uses 1.0.
			constraintsIDDisplayLabel.gridwidth = 2;
			constraintsIDDisplayLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsIDDisplayLabel.weightx = 5.0;
			constraintsIDDisplayLabel.weighty = 1.0;
			constraintsIDDisplayLabel.insets = new java.awt.Insets(7, 0, 0, 0);
			getContentsPane().add(getIDDisplayLabel(), constraintsIDDisplayLabel);

			java.awt.GridBagConstraints constraintsStateDisplayLabel = new java.awt.GridBagConstraints();
			constraintsStateDisplayLabel.gridx = 1; constraintsStateDisplayLabel.gridy = 1;
			constraintsStateDisplayLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsStateDisplayLabel.weightx = 1.0;
			constraintsStateDisplayLabel.weighty = 1.0;
			getContentsPane().add(getStateDisplayLabel(), constraintsStateDisplayLabel);

			java.awt.GridBagConstraints constraintsModificationDisplayLabel = new java.awt.GridBagConstraints();
			constraintsModificationDisplayLabel.gridx = 1; constraintsModificationDisplayLabel.gridy = 2;
			constraintsModificationDisplayLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsModificationDisplayLabel.weightx = 1.0;
			constraintsModificationDisplayLabel.weighty = 1.0;
			getContentsPane().add(getModificationDisplayLabel(), constraintsModificationDisplayLabel);

			java.awt.GridBagConstraints constraintsCloseButton = new java.awt.GridBagConstraints();
			constraintsCloseButton.gridx = 0; constraintsCloseButton.gridy = 6;
			// Close is centered at the bottom of column 0, and Delete is at the bottom left of
			// column 1.
			constraintsCloseButton.anchor = java.awt.GridBagConstraints.SOUTH;
			constraintsCloseButton.weightx = 1.0;
			constraintsCloseButton.weighty = 1.0;
			constraintsCloseButton.insets = new java.awt.Insets(0, 0, 7, 0);
			getContentsPane().add(getCloseButton(), constraintsCloseButton);

			java.awt.GridBagConstraints constraintsDeleteButton = new java.awt.GridBagConstraints();
			constraintsDeleteButton.gridx = 1; constraintsDeleteButton.gridy = 6;
			constraintsDeleteButton.anchor = java.awt.GridBagConstraints.SOUTHWEST;
			constraintsDeleteButton.weightx = 1.0;
			constraintsDeleteButton.weighty = 1.0;
			constraintsDeleteButton.insets = new java.awt.Insets(0, 0, 7, 0);
			getContentsPane().add(getDeleteButton(), constraintsDeleteButton);

			java.awt.GridBagConstraints constraintsCallCountLabel = new java.awt.GridBagConstraints();
			constraintsCallCountLabel.gridx = 0; constraintsCallCountLabel.gridy = 3;
			constraintsCallCountLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsCallCountLabel.weightx = 1.0;
			constraintsCallCountLabel.weighty = 1.0;
			constraintsCallCountLabel.insets = new java.awt.Insets(0, 7, 0, 0);
			getContentsPane().add(getCallCountLabel(), constraintsCallCountLabel);

			java.awt.GridBagConstraints constraintsCallCountDisplayLabel = new java.awt.GridBagConstraints();
			constraintsCallCountDisplayLabel.gridx = 1; constraintsCallCountDisplayLabel.gridy = 3;
			constraintsCallCountDisplayLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsCallCountDisplayLabel.weightx = 1.0;
			constraintsCallCountDisplayLabel.weighty = 1.0;
			getContentsPane().add(getCallCountDisplayLabel(), constraintsCallCountDisplayLabel);

			java.awt.GridBagConstraints constraintsCommitCountLabel = new java.awt.GridBagConstraints();
			constraintsCommitCountLabel.gridx = 0; constraintsCommitCountLabel.gridy = 4;
			constraintsCommitCountLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsCommitCountLabel.weightx = 1.0;
			constraintsCommitCountLabel.weighty = 1.0;
			constraintsCommitCountLabel.insets = new java.awt.Insets(0, 7, 0, 0);
			getContentsPane().add(getCommitCountLabel(), constraintsCommitCountLabel);

			java.awt.GridBagConstraints constraintsCommitCountDisplayLabel = new java.awt.GridBagConstraints();
			constraintsCommitCountDisplayLabel.gridx = 1; constraintsCommitCountDisplayLabel.gridy = 4;
			constraintsCommitCountDisplayLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsCommitCountDisplayLabel.weightx = 1.0;
			constraintsCommitCountDisplayLabel.weighty = 1.0;
			getContentsPane().add(getCommitCountDisplayLabel(), constraintsCommitCountDisplayLabel);

			java.awt.GridBagConstraints constraintsRollbackCountLabel = new java.awt.GridBagConstraints();
			constraintsRollbackCountLabel.gridx = 0; constraintsRollbackCountLabel.gridy = 5;
			constraintsRollbackCountLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsRollbackCountLabel.weightx = 1.0;
			constraintsRollbackCountLabel.weighty = 1.0;
			constraintsRollbackCountLabel.insets = new java.awt.Insets(0, 7, 0, 0);
			getContentsPane().add(getRollbkCountLabel(), constraintsRollbackCountLabel);

			java.awt.GridBagConstraints constraintsRollbackCountDisplayLabel = new java.awt.GridBagConstraints();
			constraintsRollbackCountDisplayLabel.gridx = 1; constraintsRollbackCountDisplayLabel.gridy = 5;
			constraintsRollbackCountDisplayLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
			constraintsRollbackCountDisplayLabel.weightx = 1.0;
			constraintsRollbackCountDisplayLabel.weighty = 1.0;
			getContentsPane().add(getRollbkCountDisplayLabel(), constraintsRollbackCountDisplayLabel);

			// Fill in the current session values
			if (_session != null)
			{
				ivjIDDisplayLabel.setText(Integer.toString(_session.getSessionId()));
				ivjStateDisplayLabel.setText(_session.getState());
				// The last-change value is passed to Date as milliseconds since the epoch.
				// DateFormat.getInstance formats it in the default locale's short date and time
				// style.
				Date date = new Date(_session.getLastChange());
				DateFormat format = DateFormat.getInstance();
				ivjModificationDisplayLabel.setText(format.format(date));

				ivjCallCountDisplayLabel.setText(Integer.toString(_session.getCallCount()));
				ivjCommitCountDisplayLabel.setText(Integer.toString(_session.getCommitCount()));
				ivjRollbkCountDisplayLabel.setText(Integer.toString(_session.getRollbkCount()));
			}
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjContentsPane;
}

/**
 * Return the CSOSessionViewMenuBar property value.
 * @return java.awt.MenuBar
 */
private java.awt.MenuBar getCSOSessionViewMenuBar() {
	// The bar holds a single menu, built with its items by getSessionMenu.
	if (ivjCSOSessionViewMenuBar == null) {
		try {
			ivjCSOSessionViewMenuBar = new java.awt.MenuBar();
			ivjCSOSessionViewMenuBar.add(getSessionMenu());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCSOSessionViewMenuBar;
}

/**
 * Return the DeleteButton property value.
 * @return java.awt.Button
 */
private java.awt.Button getDeleteButton() {
	if (ivjDeleteButton == null) {
		try {
			ivjDeleteButton = new java.awt.Button();
			ivjDeleteButton.setName("DeleteButton");
			ivjDeleteButton.setLabel(rescsomessages.getString("cso.generic.Delete"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjDeleteButton;
}

/**
 * Return the DeleteMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getDeleteMenuItem() {
	if (ivjDeleteMenuItem == null) {
		try {
			ivjDeleteMenuItem = new java.awt.MenuItem();
			ivjDeleteMenuItem.setLabel(rescsomessages.getString("cso.generic.Delete"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjDeleteMenuItem;
}

/**
 * Return the IDDisplayLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getIDDisplayLabel() {
	if (ivjIDDisplayLabel == null) {
		try {
			ivjIDDisplayLabel = new java.awt.Label();
			ivjIDDisplayLabel.setName("IDDisplayLabel");
			ivjIDDisplayLabel.setAlignment(java.awt.Label.CENTER);
			ivjIDDisplayLabel.setText("-");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjIDDisplayLabel;
}

/**
 * Return the IDLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getIDLabel() {
	if (ivjIDLabel == null) {
		try {
			ivjIDLabel = new java.awt.Label();
			ivjIDLabel.setName("IDLabel");
			ivjIDLabel.setText(rescsomessages.getString("cso.CSOSessionView.IDLabel_text"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjIDLabel;
}

/**
 * Return the ModificationDisplayLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getModificationDisplayLabel() {
	if (ivjModificationDisplayLabel == null) {
		try {
			ivjModificationDisplayLabel = new java.awt.Label();
			ivjModificationDisplayLabel.setName("ModificationDisplayLabel");
			ivjModificationDisplayLabel.setAlignment(java.awt.Label.CENTER);
			ivjModificationDisplayLabel.setText("-");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjModificationDisplayLabel;
}

/**
 * Return the ModificationLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getModificationLabel() {
	if (ivjModificationLabel == null) {
		try {
			ivjModificationLabel = new java.awt.Label();
			ivjModificationLabel.setName("ModificationLabel");
			ivjModificationLabel.setText(rescsomessages.getString("cso.CSOSessionView.ModificationLabel_text"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjModificationLabel;
}

/**
 * Return the RollbkCountDisplayLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getRollbkCountDisplayLabel() {
	if (ivjRollbkCountDisplayLabel == null) {
		try {
			ivjRollbkCountDisplayLabel = new java.awt.Label();
			ivjRollbkCountDisplayLabel.setName("RollbkCountDisplayLabel");
			ivjRollbkCountDisplayLabel.setAlignment(java.awt.Label.CENTER);
			ivjRollbkCountDisplayLabel.setText("-");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjRollbkCountDisplayLabel;
}

/**
 * Return the RollbkCountLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getRollbkCountLabel() {
	if (ivjRollbkCountLabel == null) {
		try {
			ivjRollbkCountLabel = new java.awt.Label();
			ivjRollbkCountLabel.setName("RollbkCountLabel");
			ivjRollbkCountLabel.setText(rescsomessages.getString("cso.CalledAppView.RollbackCountLabel_text"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjRollbkCountLabel;
}

/**
 * Return the SessionMenu property value.
 * @return java.awt.Menu
 */
private java.awt.Menu getSessionMenu() {
	if (ivjSessionMenu == null) {
		try {
			ivjSessionMenu = new java.awt.Menu();
			ivjSessionMenu.setLabel(rescsomessages.getString("cso.generic.Session"));
			// Menu order is Trace, Delete, Close; adding an item here only places it, and it
			// reacts only once initConnections also registers the handler on it.
			ivjSessionMenu.add(getTraceMenuItem());
			ivjSessionMenu.add(getDeleteMenuItem());
			ivjSessionMenu.add(getCloseMenuItem());
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSessionMenu;
}

/**
 * Return the StateDisplayLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getStateDisplayLabel() {
	if (ivjStateDisplayLabel == null) {
		try {
			ivjStateDisplayLabel = new java.awt.Label();
			ivjStateDisplayLabel.setName("StateDisplayLabel");
			ivjStateDisplayLabel.setAlignment(java.awt.Label.CENTER);
			// Starts empty rather than with the "-" placeholder used by the other value labels.
			ivjStateDisplayLabel.setText("");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjStateDisplayLabel;
}

/**
 * Return the StateLabel property value.
 * @return java.awt.Label
 */
private java.awt.Label getStateLabel() {
	if (ivjStateLabel == null) {
		try {
			ivjStateLabel = new java.awt.Label();
			ivjStateLabel.setName("StateLabel");
			ivjStateLabel.setText(rescsomessages.getString("cso.CSOSessionView.StateLabel_text"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjStateLabel;
}

/**
 * Return the TraceMenuItem property value.
 * @return java.awt.MenuItem
 */
private java.awt.MenuItem getTraceMenuItem() {
	if (ivjTraceMenuItem == null) {
		try {
			ivjTraceMenuItem = new java.awt.MenuItem();
			// Only this item sets an action command. The handler does not read it and routes by
			// source instead.
			ivjTraceMenuItem.setActionCommand("Trace");
			ivjTraceMenuItem.setLabel(rescsomessages.getString("cso.generic.Trace"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjTraceMenuItem;
}

/**
 * Called whenever the part throws an exception; exceptions are ignored.
 * @param exception java.lang.Throwable
 */
private void handleException(Throwable exception) {
}

/**
 * Initializes connections
 */
private void initConnections() throws java.lang.Exception {
	// Registered after the components exist; without these calls no button, menu item or close box
	// would react.
	this.addWindowListener(ivjEventHandler);
	getCloseMenuItem().addActionListener(ivjEventHandler);
	getCloseButton().addActionListener(ivjEventHandler);
	getDeleteButton().addActionListener(ivjEventHandler);
	getDeleteMenuItem().addActionListener(ivjEventHandler);
	getTraceMenuItem().addActionListener(ivjEventHandler);
}

/**
 * Initialize the class.
 */
private void initialize() {
	try {
		setName("CSOSessionView");
		// The title comes from the bundle; a missing key throws here and skips every later step of
		// initialization.
		setTitle(rescsomessages.getString("cso.CSOSessionView.title"));
		setLayout(new java.awt.BorderLayout());
		// The frame is made visible before the menu bar, size and contents are set, so it is
		// already showing while they are added.
		setVisible(true);
		setMenuBar(getCSOSessionViewMenuBar());
		// Fixed at 319 by 227 pixels and not resizable, so the grid never reflows.
		setSize(319, 227);
		setResizable(false);
		// The grid panel fills the center of the frame's border layout.
		add(getContentsPane(), "Center");
		// Any exception from the steps above stops initialization at that point and is discarded
		// by handleException.
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}

/**
 * Starts the view as a standalone application.
 */
public static void main(String[] args) {
	try {
		CSOSessionView aCSOSessionView;
		// Builds a view with no session, so it shows only placeholders and its labels are never
		// updated.
		aCSOSessionView = new CSOSessionView();
		try {
			java.lang.Class aCloserClass;
			// A window-closer class is looked up and constructed by reflection, with the frame as
			// its argument. If the class is absent or construction fails, the empty catch lets the
			// frame open without it.
			aCloserClass = Class.forName("com.ibm.uvm.abt.edit.WindowCloser");
			java.lang.Class params[];
			params = new java.lang.Class[1];
			params[0] = Class.forName("java.awt.Window");
			java.lang.reflect.Constructor constructor = aCloserClass.getConstructor(params);
			Object args1[] = new Object[1];
			args1[0] = aCSOSessionView;
			constructor.newInstance(args1);
		} catch (Throwable exception) {
		}
		aCSOSessionView.setVisible(true);
	} catch (Throwable exception) {
		// Reached only if building or showing the view throws; the stack trace goes to standard
		// output, not standard error.
		System.err.println("Exception occurred in main() of java.awt.Frame");
		exception.printStackTrace(System.out);
	}
}

/**
 * Event Handler.  Notifies UI that its state may have changed.
 */
public synchronized void propertyChange(java.beans.PropertyChangeEvent evt)
{
	// Every change event, whatever its property name, rereads state, last-change time and the
	// three counters from the session. The ID label is not refreshed. Because the method is
	// synchronized, refreshes on one view do not interleave.
	ivjStateDisplayLabel.setText(_session.getState());
	Date date = new Date(_session.getLastChange());
	DateFormat format = DateFormat.getInstance();
	// Same formatting as the initial fill, so a change in the timestamp shows as the new short
	// date and time in the default locale.
	ivjModificationDisplayLabel.setText(format.format(date));

	getCallCountDisplayLabel().setText(Integer.toString(_session.getCallCount()));
	getCommitCountDisplayLabel().setText(Integer.toString(_session.getCommitCount()));
	getRollbkCountDisplayLabel().setText(Integer.toString(_session.getRollbkCount()));

	// Brings the frame to the front on each change, so a background view resurfaces whenever its
	// session changes.
	this.show();
}

/**
 * Opens the modal trace settings dialog for this session.
 */
public void traceMenuItem_ActionEvents()
{
	// Trace session

	CSOTraceSettingsDialog traceSettingsDialog = 
		new CSOTraceSettingsDialog(this, _manager, _session.getTrace(), rescsomessages.getString("cso.generic.Session") + " " + Integer.toString(_session.getSessionId()));
	// The dialog gets this frame as owner, the manager, the session's trace object and a title
	// made of the Session caption plus the id, such as the caption followed by " 42" for session
	// 42. Because it is modal, show blocks until the dialog is closed.
	traceSettingsDialog.setModal(true);
	traceSettingsDialog.show();
}
}
