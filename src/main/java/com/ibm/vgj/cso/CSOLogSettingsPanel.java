package com.ibm.vgj.cso;

import java.awt.GridBagConstraints;

/**
 * Panel for the session manager's log: the name of the log file and a
 * bit mask of log options (errors 1, requests 2, parameters 4, call
 * options 8), as CSOTraceSettingsPanel does for the trace.
 */
public class CSOLogSettingsPanel extends java.awt.Panel {
	/**
	 * Each component is created on first use by its getter, so the getters can be called in any
	 * order.
	 */
	private java.awt.Label ivjLogFilenameLabel = null;
	private java.awt.TextField ivjLogFilenameTextField = null;
	private java.awt.Label ivjLogOptionsLabel = null;
	private java.awt.Checkbox[] ivjLogOptionCheckboxes = null;

	// cache the resourcebundle for fast referencing
	private static java.util.ResourceBundle resCSOResourceBundle =
		 java.util.ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");

	// Resource keys of the option checkboxes, in the order of their bits.
	private static final String[] OPTION_KEYS = {
		"cso.generic.TraceErrors",
		"cso.generic.TraceRequests",
		"cso.generic.TraceParameters",
		"cso.generic.TraceCallOptions" };

	/**
	 * CSOLogSettingsPanel constructor.
	 */
	public CSOLogSettingsPanel() {
		super();
		initialize();
	}
	/**
	 * Return the LogFilename property value.
	 * @return java.lang.String
	 */
	public String getLogFilename() {
		return getLogFilenameTextField().getText();
	}
	private java.awt.Label getLogFilenameLabel() {
		if (ivjLogFilenameLabel == null) {
			ivjLogFilenameLabel = new java.awt.Label();
			ivjLogFilenameLabel.setName("LogFilenameLabel");
			ivjLogFilenameLabel.setText(
				resCSOResourceBundle.getString("cso.generic.Filename"));
		}
		return ivjLogFilenameLabel;
	}
	private java.awt.TextField getLogFilenameTextField() {
		if (ivjLogFilenameTextField == null) {
			ivjLogFilenameTextField = new java.awt.TextField();
			ivjLogFilenameTextField.setName("LogFilenameTextField");
			ivjLogFilenameTextField.setBackground(new java.awt.Color(255, 255, 255));
		}
		return ivjLogFilenameTextField;
	}
	/**
	 * Return the LogLevel property value: the bits of the checked options.
	 * @return int
	 */
	public int getLogLevel() {
		int logLevel = 0;
		for (int i = 0; i < OPTION_KEYS.length; i++) {
			if (getLogOptionCheckboxes()[i].getState())
				logLevel |= 1 << i;
		}
		return logLevel;
	}
	private java.awt.Checkbox[] getLogOptionCheckboxes() {
		if (ivjLogOptionCheckboxes == null) {
			// The array length follows OPTION_KEYS, so adding a key adds a checkbox and the next
			// bit, 16.
			ivjLogOptionCheckboxes = new java.awt.Checkbox[OPTION_KEYS.length];
			for (int i = 0; i < OPTION_KEYS.length; i++) {
				ivjLogOptionCheckboxes[i] = new java.awt.Checkbox();
				ivjLogOptionCheckboxes[i].setLabel(
					resCSOResourceBundle.getString(OPTION_KEYS[i]));
			}
		}
		return ivjLogOptionCheckboxes;
	}
	private java.awt.Label getLogOptionsLabel() {
		if (ivjLogOptionsLabel == null) {
			ivjLogOptionsLabel = new java.awt.Label();
			ivjLogOptionsLabel.setName("LogOptionsLabel");
			ivjLogOptionsLabel.setText(
				resCSOResourceBundle.getString("cso.generic.LogOptions"));
		}
		return ivjLogOptionsLabel;
	}
	/**
	 * Lays out the panel: the file name in row 0, the options label in
	 * column 0 of row 1 and the four checkboxes in rows 1 and 2.
	 */
	private void initialize() {
		setName("CSOLogSettingsPanel");
		setLayout(new java.awt.GridBagLayout());
		setSize(426, 110);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new java.awt.Insets(0, 5, 0, 0);
		add(getLogFilenameLabel(), constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		// The file name field spans both checkbox columns.
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new java.awt.Insets(0, 0, 0, 10);
		add(getLogFilenameTextField(), constraints);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.insets = new java.awt.Insets(0, 5, 0, 0);
		add(getLogOptionsLabel(), constraints);
		for (int i = 0; i < OPTION_KEYS.length; i++) {
			constraints = new GridBagConstraints();
			// Checkboxes fill two columns: i = 0, 1, 2 and 3 go to cells (1,1), (2,1), (1,2) and
			// (2,2).
			constraints.gridx = 1 + i % 2;
			constraints.gridy = 1 + i / 2;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			add(getLogOptionCheckboxes()[i], constraints);
		}
	}
	/**
	 * Set the LogFilename property value.
	 * @param filename java.lang.String
	 */
	public void setLogFilename(String filename) {
		getLogFilenameTextField().setText(filename);
	}
	/**
	 * Set the LogLevel property value: each option is checked when its bit is on.
	 * @param logLevel int
	 */
	public void setLogLevel(int logLevel) {
		// Bits beyond the four options are ignored; for example, 21 checks errors and parameters,
		// the same as 5.
		for (int i = 0; i < OPTION_KEYS.length; i++)
			getLogOptionCheckboxes()[i].setState((logLevel & (1 << i)) != 0);
	}
}
