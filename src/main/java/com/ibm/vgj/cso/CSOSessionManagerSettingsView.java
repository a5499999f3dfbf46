/*
 * A settings dialog that shows and edits a session manager's refresh interval and its trace and
 * log settings. On construction it lazily builds its controls and fills them from the manager's
 * current values. The Accept button copies the edited values back into the manager, and both
 * Accept and Cancel then dispose the dialog. Lazy getters create each component once, and one
 * inner handler routes button and window events to small wrapper methods that catch any Throwable.
 */
package com.ibm.vgj.cso;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

public class CSOSessionManagerSettingsView extends java.awt.Dialog {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 1999";

	/**
	 * Shared by all instances and loaded when the class is initialised; every label and the title
	 * come from it, and a missing key raises an exception that the calling getter catches and
	 * prints.
	 */
	private static ResourceBundle rescsomessages =
		ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");
	/**
	 * When null, the contents pane is not filled from a manager and Accept changes nothing; only
	 * the constructor that takes a manager sets it.
	 */
	private CSOSessionManager _manager = null;
	private Button ivjAcceptSessionManagerSettingsButton = null;
	private Button ivjCancelSessionManagerSettingsButton = null;
	private Panel ivjContentsPane = null;
	private Label ivjSessionRefreshIntervalLabel = null;
	private TextField ivjSessionRefreshIntervalTextField = null;
	private Label ivjTraceSpecLabel = null;
	private TextField ivjTraceSpecTextField = null;
	/**
	 * One handler serves both buttons and the dialog's own window events; initConnections
	 * registers it.
	 */
	IvjEventHandler ivjEventHandler = new IvjEventHandler();
	private CSOTraceSettingsPanel ivjTraceSettingsPanel = null;
	private CSOLogSettingsPanel ivjLogSettingsPanel = null;

/**
 * Tells the two buttons apart by comparing the event source with the lazily created button
 * instances, so the getters must return the same objects that were registered.
 */
class IvjEventHandler
	implements ActionListener, WindowListener {
	public void actionPerformed(java.awt.event.ActionEvent e) {
		if (e.getSource() == CSOSessionManagerSettingsView.this.getCancelSessionManagerSettingsButton())
			connEtoC2();
		if (e.getSource() == CSOSessionManagerSettingsView.this.getAcceptSessionManagerSettingsButton())
			connEtoC3();
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowClosed(WindowEvent e) {
	}
	/**
	 * Only the dialog's own closing event disposes it, which is what the window-close control
	 * does.
	 */
	public void windowClosing(WindowEvent e) {
		if (e.getSource() == CSOSessionManagerSettingsView.this)
			connEtoC1(e);
	}
	public void windowDeactivated(WindowEvent e) {
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
	}
	public void windowOpened(WindowEvent e) {
	}
}

/**
 * _manager is assigned before initialize() because building the contents pane reads the manager to
 * fill in current values; the dialog is then shown at once.
 */
public CSOSessionManagerSettingsView(CSOSessionManagerView parent, CSOSessionManager manager) { 
	super(parent);
	_manager = manager;
	initialize();
	show();
}


/**
 * Leaves _manager null, so the refresh field gets the no-manager default and Accept only disposes
 * the dialog.
 */
public CSOSessionManagerSettingsView(java.awt.Frame parent) {
	super(parent);
	initialize();
}


/**
 * These constructors call only the Dialog superclass constructor; no child components, contents or
 * listeners are created.
 */
public CSOSessionManagerSettingsView(Frame parent, String title) {
	super(parent, title);
}


public CSOSessionManagerSettingsView(Frame parent, String title, boolean modal) {
	super(parent, title, modal);
}


public CSOSessionManagerSettingsView(Frame parent, boolean modal) {
	super(parent, modal);
}


/**
 * Reads every control, pushes the values into the manager, and always disposes the dialog, even
 * when _manager is null or a CSOException is caught.
 */
public void acceptSessionManagerSettingsButton_ActionEvents() {
	if (_manager != null) {

		long sessionrefreshminutes;
		String tracetype;
		String trace;
		int tracelevel;
		String logfilename;
		int loglevel;
	
		// A blank or non-numeric entry falls back to 24 * 60 = 1440 minutes; for example "30"
		// gives 30, while "abc", "" or " 30" (parseLong does not trim) all give 1440.
		long defaultrefresh = 24 * 60;
		try {
			sessionrefreshminutes = Long.parseLong(getSessionRefreshIntervalTextField().getText());
		} catch (NumberFormatException e) {
			sessionrefreshminutes = defaultrefresh;
		}
	
		// The trace spec comes from the trace settings panel, not from the hidden trace spec text
		// field.
		tracetype = getTraceSettingsPanel().getTraceType();
		trace = getTraceSettingsPanel().getTraceSpec();
		tracelevel = getTraceSettingsPanel().getTraceLevel();
	
		logfilename = getLogSettingsPanel().getLogFilename();
		loglevel = getLogSettingsPanel().getLogLevel();
	
		// The interval is set before the try block, so it is applied even if the trace or log
		// update then throws.
		_manager.setSessionCheckIntervalMinutes(sessionrefreshminutes);
		try {
			if(_manager.getLog() == null)
				System.out.println("log is null!!");
			if (_manager.getTrace() == null)
				System.out.println("trace is null!");
			// The level is set before the device; the log keeps its existing device type and only
			// its specification is replaced by the file name.
			_manager.getTrace().setTraceLevel(tracelevel);
			_manager.getTrace().setDevice(tracetype, trace);
			_manager.getLog().setTraceLevel(loglevel);
			_manager.getLog().setDevice(_manager.getLog().getDeviceType(), logfilename);
		} catch (CSOException e) {
			System.err.println(e.getMessage());
		}
	}
	this.dispose();
}


/**
 * Window-closing path: disposes the dialog and prints any Throwable rather than letting it reach
 * the event thread.
 */
private void connEtoC1(WindowEvent arg1) {
	try {
		this.dispose();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * Cancel path: discards the edits by disposing without touching the manager.
 */
private void connEtoC2() {
	try {
		this.dispose();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * Accept path: applies the settings; acceptSessionManagerSettingsButton_ActionEvents disposes the
 * dialog itself.
 */
private void connEtoC3() {
	try {
		acceptSessionManagerSettingsButton_ActionEvents();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * Each lazy getter creates its component on the first call and then returns the same instance; if
 * creation throws, the error is printed and the field may be null or only partly configured.
 */
private Button getAcceptSessionManagerSettingsButton() {
	if (ivjAcceptSessionManagerSettingsButton == null) {
		try {
			ivjAcceptSessionManagerSettingsButton = new Button();
			ivjAcceptSessionManagerSettingsButton.setName("AcceptSessionManagerSettingsButton");
			ivjAcceptSessionManagerSettingsButton.setActionCommand("Accept SessionManager Settings");
			ivjAcceptSessionManagerSettingsButton.setLabel(rescsomessages.getString("cso.generic.Accept"));
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjAcceptSessionManagerSettingsButton;
}


private Button getCancelSessionManagerSettingsButton() {
	if (ivjCancelSessionManagerSettingsButton == null) {
		try {
			ivjCancelSessionManagerSettingsButton = new Button();
			ivjCancelSessionManagerSettingsButton.setName("CancelSessionManagerSettingsButton");
			ivjCancelSessionManagerSettingsButton.setActionCommand("Cancel SessionManager Settings");
			ivjCancelSessionManagerSettingsButton.setLabel(rescsomessages.getString("cso.generic.Cancel"));
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjCancelSessionManagerSettingsButton;
}


/**
 * Lays out a GridBagLayout: row 0 holds the refresh label and field, row 1 the trace panel
 * spanning 3 columns, row 2 the log panel spanning 2, row 3 the hidden trace spec label and field,
 * and row 4 Accept and Cancel.
 */
private Panel getContentsPane() {
	if (ivjContentsPane == null) {
		try {
			// The field is assigned before any components are added, so the nested
			// getContentsPane() calls below return this panel instead of recursing.
			ivjContentsPane = new Panel();
			ivjContentsPane.setName("ContentsPane");
			ivjContentsPane.setLayout(new java.awt.GridBagLayout());

			java.awt.GridBagConstraints constraintsSessionRefreshIntervalLabel = new java.awt.GridBagConstraints();
			constraintsSessionRefreshIntervalLabel.gridx = 0;
			constraintsSessionRefreshIntervalLabel.gridy = 0;
			constraintsSessionRefreshIntervalLabel.anchor = java.awt.GridBagConstraints.WEST;
			// The two columns are weighted 1.0 and 2.0, so extra width is split one third to the
			// labels and Accept, two thirds to the fields and Cancel.
			constraintsSessionRefreshIntervalLabel.weightx = 1.0D;
			constraintsSessionRefreshIntervalLabel.weighty = 1.0D;
			constraintsSessionRefreshIntervalLabel.insets = new java.awt.Insets(0, 5, 0, 0);
			getContentsPane().add(getSessionRefreshIntervalLabel(), constraintsSessionRefreshIntervalLabel);

			java.awt.GridBagConstraints constraintsSessionRefreshIntervalTextField = new java.awt.GridBagConstraints();
			constraintsSessionRefreshIntervalTextField.gridx = 1;
			constraintsSessionRefreshIntervalTextField.gridy = 0;
			constraintsSessionRefreshIntervalTextField.anchor = java.awt.GridBagConstraints.WEST;
			constraintsSessionRefreshIntervalTextField.weightx = 2.0D;
			constraintsSessionRefreshIntervalTextField.weighty = 1.0D;
			getContentsPane().add(getSessionRefreshIntervalTextField(), constraintsSessionRefreshIntervalTextField);

			java.awt.GridBagConstraints constraintsAcceptSessionManagerSettingsButton = new java.awt.GridBagConstraints();
			constraintsAcceptSessionManagerSettingsButton.gridx = 0;
			constraintsAcceptSessionManagerSettingsButton.gridy = 4;
			constraintsAcceptSessionManagerSettingsButton.anchor = java.awt.GridBagConstraints.EAST;
			constraintsAcceptSessionManagerSettingsButton.weightx = 1.0D;
			constraintsAcceptSessionManagerSettingsButton.weighty = 1.0D;
			constraintsAcceptSessionManagerSettingsButton.insets = new java.awt.Insets(7, 0, 0, 4);
			getContentsPane().add(getAcceptSessionManagerSettingsButton(), constraintsAcceptSessionManagerSettingsButton);

			java.awt.GridBagConstraints constraintsCancelSessionManagerSettingsButton = new java.awt.GridBagConstraints();
			constraintsCancelSessionManagerSettingsButton.gridx = 1;
			constraintsCancelSessionManagerSettingsButton.gridy = 4;
			constraintsCancelSessionManagerSettingsButton.anchor = java.awt.GridBagConstraints.WEST;
			constraintsCancelSessionManagerSettingsButton.weightx = 2.0D;
			constraintsCancelSessionManagerSettingsButton.weighty = 1.0D;
			constraintsCancelSessionManagerSettingsButton.insets = new java.awt.Insets(7, 4, 0, 0);
			getContentsPane().add(getCancelSessionManagerSettingsButton(), constraintsCancelSessionManagerSettingsButton);

			java.awt.GridBagConstraints constraintsTraceSpecLabel = new java.awt.GridBagConstraints();
			constraintsTraceSpecLabel.gridx = 0;
			constraintsTraceSpecLabel.gridy = 3;
			constraintsTraceSpecLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTraceSpecLabel.weightx = 1.0D;
			constraintsTraceSpecLabel.weighty = 1.0D;
			constraintsTraceSpecLabel.insets = new java.awt.Insets(0, 5, 0, 0);
			getContentsPane().add(getTraceSpecLabel(), constraintsTraceSpecLabel);

			java.awt.GridBagConstraints constraintsTraceSpecTextField = new java.awt.GridBagConstraints();
			constraintsTraceSpecTextField.gridx = 1;
			constraintsTraceSpecTextField.gridy = 3;
			constraintsTraceSpecTextField.gridwidth = 2;
			constraintsTraceSpecTextField.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTraceSpecTextField.weightx = 1.0D;
			constraintsTraceSpecTextField.weighty = 1.0D;
			constraintsTraceSpecTextField.insets = new java.awt.Insets(0, 0, 0, 10);
			getContentsPane().add(getTraceSpecTextField(), constraintsTraceSpecTextField);

			java.awt.GridBagConstraints constraintsTraceSettingsPanel = new java.awt.GridBagConstraints();
			constraintsTraceSettingsPanel.gridx = 0;
			constraintsTraceSettingsPanel.gridy = 1;
			constraintsTraceSettingsPanel.gridwidth = 3;
			constraintsTraceSettingsPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsTraceSettingsPanel.weightx = 1.0D;
			// The settings panels get weighty 2.0 against 1.0 for the other rows, so they take the
			// larger share of extra height.
			constraintsTraceSettingsPanel.weighty = 2.0D;
			constraintsTraceSettingsPanel.insets = new java.awt.Insets(4, 4, 4, 4);
			getContentsPane().add(getTraceSettingsPanel(), constraintsTraceSettingsPanel);

			java.awt.GridBagConstraints constraintsLogSettingsPanel = new java.awt.GridBagConstraints();
			constraintsLogSettingsPanel.gridx = 0;
			constraintsLogSettingsPanel.gridy = 2;
			constraintsLogSettingsPanel.gridwidth = 2;
			constraintsLogSettingsPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsLogSettingsPanel.weightx = 1.0D;
			constraintsLogSettingsPanel.weighty = 2.0D;
			constraintsLogSettingsPanel.insets = new java.awt.Insets(4, 4, 4, 4);
			getContentsPane().add(getLogSettingsPanel(), constraintsLogSettingsPanel);
			// Fills the controls from the manager's trace and log objects; the trace spec is set
			// only when it is non-null.
			if (_manager != null) {

				long sessionrefreshminutes = _manager.getSessionCheckIntervalMinutes();

				String tracetype			= _manager.getTrace().getDeviceType();
				String trace 				= _manager.getTrace().getDeviceSpecification();
				int tracelevel				= _manager.getTrace().getTraceLevel();

				String logfilename			= _manager.getLog().getDeviceSpecification();
				int loglevel				= _manager.getLog().getTraceLevel();

				getSessionRefreshIntervalTextField().setText(Long.toString(sessionrefreshminutes));
	
				getTraceSettingsPanel().setTraceType(tracetype);
	
				getTraceSettingsPanel().setTraceLevel(tracelevel);
				if(trace != null)
					getTraceSettingsPanel().setTraceSpec(trace);
				getLogSettingsPanel().setLogFilename(logfilename);
				getLogSettingsPanel().setLogLevel(loglevel);
	
			} else {
				// Runs when no manager was supplied.
				long defaultValue = 24 * 60 * 60 * 1000;    //24 hours
				getSessionRefreshIntervalTextField().setText(Long.toString(defaultValue));
			}
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjContentsPane;
}


private CSOLogSettingsPanel getLogSettingsPanel() {
	if (ivjLogSettingsPanel == null) {
		try {
			ivjLogSettingsPanel = new CSOLogSettingsPanel();
			ivjLogSettingsPanel.setName("LogSettingsPanel");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjLogSettingsPanel;
}


private Label getSessionRefreshIntervalLabel() {
	if (ivjSessionRefreshIntervalLabel == null) {
		try {
			ivjSessionRefreshIntervalLabel = new Label();
			ivjSessionRefreshIntervalLabel.setName("SessionRefreshIntervalLabel");
			ivjSessionRefreshIntervalLabel.setText(rescsomessages.getString("cso.CSOSessionManagerSettingsView.SessionRefreshIntervalLabel_text"));
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSessionRefreshIntervalLabel;
}


/**
 * Takes 10 columns of width; its contents are parsed as minutes when Accept is pressed.
 */
private TextField getSessionRefreshIntervalTextField() {
	if (ivjSessionRefreshIntervalTextField == null) {
		try {
			ivjSessionRefreshIntervalTextField = new TextField();
			ivjSessionRefreshIntervalTextField.setName("SessionRefreshIntervalTextField");
			ivjSessionRefreshIntervalTextField.setBackground(java.awt.SystemColor.info);
			ivjSessionRefreshIntervalTextField.setColumns(10);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjSessionRefreshIntervalTextField;
}


private CSOTraceSettingsPanel getTraceSettingsPanel() {
	if (ivjTraceSettingsPanel == null) {
		try {
			ivjTraceSettingsPanel = new CSOTraceSettingsPanel();
			ivjTraceSettingsPanel.setName("TraceSettingsPanel");
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjTraceSettingsPanel;
}


/**
 * The label and the field below are added to row 3 but created invisible, and neither is read when
 * settings are applied.
 */
private Label getTraceSpecLabel() {
	if (ivjTraceSpecLabel == null) {
		try {
			ivjTraceSpecLabel = new Label();
			ivjTraceSpecLabel.setName("TraceSpecLabel");
			ivjTraceSpecLabel.setText(rescsomessages.getString("cso.generic.TraceSpec"));
			ivjTraceSpecLabel.setVisible(false);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjTraceSpecLabel;
}


private TextField getTraceSpecTextField() {
	if (ivjTraceSpecTextField == null) {
		try {
			ivjTraceSpecTextField = new TextField();
			ivjTraceSpecTextField.setName("TraceSpecTextField");
			ivjTraceSpecTextField.setText("");
			ivjTraceSpecTextField.setBackground(java.awt.Color.white);
			ivjTraceSpecTextField.setVisible(false);
		} catch (Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjTraceSpecTextField;
}


/**
 * Prints a banner and the stack trace to standard output and returns normally, so callers carry on
 * with whatever state they had reached.
 */
private void handleException(Throwable exception) {

	System.out.println("--------- UNCAUGHT EXCEPTION ---------");
	exception.printStackTrace(System.out);
}


/**
 * Called at the end of initialize(), after the contents pane exists, so listeners attach to the
 * same button instances the event handler compares against.
 */
private void initConnections() throws Exception {
	addWindowListener(ivjEventHandler);
	getCancelSessionManagerSettingsButton().addActionListener(ivjEventHandler);
	getAcceptSessionManagerSettingsButton().addActionListener(ivjEventHandler);
}


/**
 * Builds the dialog at a fixed 490 x 299 size with the contents pane in the centre; any failure is
 * printed and leaves the dialog partly built.
 */
private void initialize() {
	try {
		setName("CSOSessionManagerSettingsView");
		setLayout(new java.awt.BorderLayout());
		setSize(490, 299);
		setTitle(rescsomessages.getString("cso.CSOSessionManagerSettingsView.title"));
		add(getContentsPane(), "Center");
		initConnections();
	} catch (Throwable ivjExc) {
		handleException(ivjExc);
	}
}


/**
 * Opens the dialog with no manager on a new Frame as a modal dialog, so setVisible(true) blocks
 * until the dialog closes.
 */
public static void main(String[] args) {
	try {
		CSOSessionManagerSettingsView aCSOSessionManagerSettingsView;
		aCSOSessionManagerSettingsView = new CSOSessionManagerSettingsView(new Frame());
		aCSOSessionManagerSettingsView.setModal(true);
		// Tries to load a window-closer helper by name through reflection and build it around the
		// dialog; if the class is absent or fails, the error is silently ignored.
		try {
			Class aCloserClass = Class.forName("com.ibm.uvm.abt.edit.WindowCloser");
			Class params[] = { Window.class };
			Object paramsObj[] = { aCSOSessionManagerSettingsView };
			java.lang.reflect.Constructor aCtor = aCloserClass.getConstructor(params);
			aCtor.newInstance(paramsObj);
		} catch (Throwable exc) {}
		aCSOSessionManagerSettingsView.setVisible(true);
	} catch (Throwable exception) {
		System.err.println("Exception occurred in main() of java.awt.Dialog");
		exception.printStackTrace(System.out);
	}
}
}
