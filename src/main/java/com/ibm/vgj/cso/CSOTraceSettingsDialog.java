package com.ibm.vgj.cso;

import java.util.ResourceBundle;

/**
 * Dialog for viewing and changing the trace settings of a CSOTraceImpl.
 */

public class CSOTraceSettingsDialog extends java.awt.Dialog {
	private java.awt.Button ivjAcceptButton1 = null;
	private java.awt.Button ivjCancelButton1 = null;
	private java.awt.Panel ivjContentsPane = null;
	/**
	 * One shared handler serves the window and both buttons; it tells them apart by event source,
	 * so a new control needs both a listener registration in initConnections and a source check
	 * here.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private CSOTraceSettingsPanel ivjTraceSettingsPanel = null;

	// setup the Resource Bundle
	private static ResourceBundle resCSOResourceBundle =
		ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");
	private CSOTraceImpl _trace = null;

	class IvjEventHandler implements java.awt.event.ActionListener, java.awt.event.WindowListener {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Comparing against getAcceptButton() is safe because the getter returns the cached
			// button once built, the same instance the listener was added to.
			if (e.getSource() == CSOTraceSettingsDialog.this.getAcceptButton()) {
				connEtoC2();
			};
			if (e.getSource() == CSOTraceSettingsDialog.this.getCancelButton()) {
				connEtoC3();
			};
		}
		public void windowActivated(java.awt.event.WindowEvent e) {}
		public void windowClosed(java.awt.event.WindowEvent e) {}
		public void windowClosing(java.awt.event.WindowEvent e) {
			if (e.getSource() == CSOTraceSettingsDialog.this)
				connEtoC1(e);
		}
		public void windowDeactivated(java.awt.event.WindowEvent e) {}
		public void windowDeiconified(java.awt.event.WindowEvent e) {}
		public void windowIconified(java.awt.event.WindowEvent e) {}
		public void windowOpened(java.awt.event.WindowEvent e) {}
	};
/**
 * @param owner java.awt.Frame
 */
public CSOTraceSettingsDialog(java.awt.Frame owner) {
	// Only this constructor and the two that take a trace call initialize(); the title and modal
	// constructors leave the dialog empty with no listeners, so even closing the window does
	// nothing.
	super(owner);
	initialize();
}
/**
 * @param owner java.awt.Frame
 * @param p_session session whose trace level is shown
 * @param trace trace to be configured
 * @param connectionName name appended to the title
 */
public CSOTraceSettingsDialog(
	java.awt.Frame owner,
	CSOSessionManager p_session,
	CSOTraceImpl trace,
	String connectionName) {
	super(
		owner,
		resCSOResourceBundle.getString("cso.generic.TraceOptions") + "  :  " + connectionName);
	// The trace must be stored before initialize(), because getContentsPane() reads it to show the
	// current settings while the pane is built.
	_trace = trace;
	initialize();
	// This runs after initialize() and so overwrites the level just copied from the trace with the
	// session trace's level; p_session must not be null.
	getTraceSettingsPanel().setTraceLevel(p_session.getTrace().getTraceLevel());
	// The type is forced to a fixed string here, replacing the device type read from the trace.
	getTraceSettingsPanel().setTraceType("Trace to a Window");
}
/**
 * @param owner java.awt.Frame
 * @param trace trace to be configured
 */
public CSOTraceSettingsDialog(java.awt.Frame owner, CSOTraceImpl trace) {
	super(owner, resCSOResourceBundle.getString("cso.generic.TraceOptions"));
	_trace = trace;

	initialize();
}
/**
 * @param owner java.awt.Frame
 * @param title java.lang.String
 */
public CSOTraceSettingsDialog(java.awt.Frame owner, String title) {
	super(owner, title);
}
/**
 * @param owner java.awt.Frame
 * @param title java.lang.String
 * @param modal boolean
 */
public CSOTraceSettingsDialog(java.awt.Frame owner, String title, boolean modal) {
	super(owner, title, modal);
}
/**
 * @param owner java.awt.Frame
 * @param modal boolean
 */
public CSOTraceSettingsDialog(java.awt.Frame owner, boolean modal) {
	super(owner, modal);
}
/**
 * Applies the panel's settings to the trace and closes the dialog.
 */
public void acceptButton_ActionEvents() {
	if (_trace != null) {
		try {
			// The device is set before the level; if setDevice throws, the level is left unchanged
			// as well.
			_trace.setDevice(
				getTraceSettingsPanel().getTraceType(),
				getTraceSettingsPanel().getTraceSpec());
			_trace.setTraceLevel(getTraceSettingsPanel().getTraceLevel());
		} catch (CSOException c) {
			System.err.println(c.getMessage());
			// Keep the dialog open so the settings can be corrected.
			return;
		}
	}
	// The dialog is disposed if no trace was given or the update succeeded.
	CSOTraceSettingsDialog.this.dispose();
}
/**
 * connEtoC1:  (CSOTraceSettingsDialog.window.windowClosing(java.awt.event.WindowEvent) --> CSOTraceSettingsDialog.dispose()V)
 * @param arg1 java.awt.event.WindowEvent
 */
private void connEtoC1(java.awt.event.WindowEvent arg1) {
	try {
		this.dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC2:  (AcceptButton.action.actionPerformed(java.awt.event.ActionEvent) --> CSOTraceSettingsDialog.acceptButton_ActionEvents()V)
 */
private void connEtoC2() {
	try {
		this.acceptButton_ActionEvents();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * connEtoC3:  (CancelButton.action.actionPerformed(java.awt.event.ActionEvent) --> CSOTraceSettingsDialog.dispose()V)
 */
private void connEtoC3() {
	try {
		this.dispose();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Return the AcceptButton property value.
 * @return java.awt.Button
 */
private java.awt.Button getAcceptButton() {
	if (ivjAcceptButton1 == null) {
		try {
			ivjAcceptButton1 = new java.awt.Button();
			ivjAcceptButton1.setName("AcceptButton");
			ivjAcceptButton1.setActionCommand("Accept");
			ivjAcceptButton1.setLabel(
				resCSOResourceBundle.getString("cso.generic.Accept"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjAcceptButton1;
}
/**
 * Return the CancelButton property value.
 * @return java.awt.Button
 */
private java.awt.Button getCancelButton() {
	if (ivjCancelButton1 == null) {
		try {
			ivjCancelButton1 = new java.awt.Button();
			ivjCancelButton1.setName("CancelButton");
			ivjCancelButton1.setActionCommand("Cancel");
			ivjCancelButton1.setLabel(
				resCSOResourceBundle.getString("cso.generic.Cancel"));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCancelButton1;
}
/**
 * Return the ContentsPane property value.
 * @return java.awt.Panel
 */
private java.awt.Panel getContentsPane() {
	if (ivjContentsPane == null) {
		try {
			ivjContentsPane = new java.awt.Panel();
			ivjContentsPane.setName("ContentsPane");
			ivjContentsPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsTraceSettingsPanel =
				new java.awt.GridBagConstraints();
			constraintsTraceSettingsPanel.gridx = 0;
			constraintsTraceSettingsPanel.gridy = 0;
			constraintsTraceSettingsPanel.gridwidth = 2;
			constraintsTraceSettingsPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsTraceSettingsPanel.weightx = 1.0;
			constraintsTraceSettingsPanel.weighty = 1.0;
			constraintsTraceSettingsPanel.insets =
				new java.awt.Insets(4, 4, 4, 4);
			// getContentsPane() is called from inside its own lazy initialization; this works only
			// because the field is assigned above before the first add, so the recursive call
			// returns it instead of building again.
			getContentsPane().add(
				getTraceSettingsPanel(),
				constraintsTraceSettingsPanel);

			java.awt.GridBagConstraints constraintsAcceptButton1 =
				new java.awt.GridBagConstraints();
			constraintsAcceptButton1.gridx = 0;
			constraintsAcceptButton1.gridy = 1;
			constraintsAcceptButton1.anchor =
				java.awt.GridBagConstraints.EAST;
			constraintsAcceptButton1.weightx = 1.0;
			constraintsAcceptButton1.insets = new java.awt.Insets(4, 4, 4, 4);
			getContentsPane().add(getAcceptButton(), constraintsAcceptButton1);

			java.awt.GridBagConstraints constraintsCancelButton1 =
				new java.awt.GridBagConstraints();
			constraintsCancelButton1.gridx = 1;
			constraintsCancelButton1.gridy = 1;
			constraintsCancelButton1.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsCancelButton1.weightx = 1.0;
			constraintsCancelButton1.insets = new java.awt.Insets(4, 4, 4, 4);
			getContentsPane().add(getCancelButton(), constraintsCancelButton1);
			// show the current settings of the trace
			if (_trace != null){

				// The panel is filled only after it has been added, and only once, when the pane
				// is first built; later changes to the trace are not reflected.
				getTraceSettingsPanel().setTraceLevel(_trace.getTraceLevel());
				getTraceSettingsPanel().setTraceType(_trace.getDeviceType());
				getTraceSettingsPanel().setTraceSpec(_trace.getDeviceSpecification());
			}
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjContentsPane;
}
/**
 * Return the TraceSettingsPanel property value.
 * @return com.ibm.vgj.cso.CSOTraceSettingsPanel
 */
private CSOTraceSettingsPanel getTraceSettingsPanel() {
	if (ivjTraceSettingsPanel == null) {
		try {
			ivjTraceSettingsPanel = new CSOTraceSettingsPanel();
			ivjTraceSettingsPanel.setName("TraceSettingsPanel");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjTraceSettingsPanel;
}

/**
 * Called whenever the part throws an exception.
 * @param exception java.lang.Throwable
 */
private void handleException(java.lang.Throwable exception) {
}
/**
 * Initializes connections
 * @exception java.lang.Exception The exception description.
 */
private void initConnections() throws java.lang.Exception {
	this.addWindowListener(ivjEventHandler);
	getAcceptButton().addActionListener(ivjEventHandler);
	getCancelButton().addActionListener(ivjEventHandler);
}
/**
 * Initialize the class.
 */
private void initialize() {
	try {
		this.setName("CSOTraceSettingsDialog");
		this.setLayout(new java.awt.BorderLayout());
		this.setSize(426, 179);
		// Building the contents pane here also creates both buttons, so initConnections below
		// attaches listeners to the same cached instances.
		this.add(getContentsPane(), "Center");
		initConnections();
	} catch (java.lang.Throwable ivjExc) {
		handleException(ivjExc);
	}
}
/**
 * Starts the application.
 * @param args an array of command-line arguments
 */
public static void main(java.lang.String[] args) {
	try {
		// This uses the owner-only constructor, so there is no trace and Accept only closes the
		// dialog.
		CSOTraceSettingsDialog aCSOTraceSettingsDialog =
			new CSOTraceSettingsDialog(new java.awt.Frame());
		aCSOTraceSettingsDialog.setModal(true);
		aCSOTraceSettingsDialog.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				System.exit(0);
			};
		});
		aCSOTraceSettingsDialog.setVisible(true);
	} catch (Throwable exception) {
		System.err.println(
			"Exception occurred in main() of java.awt.Dialog");
		exception.printStackTrace(System.out);
	}
}
}
