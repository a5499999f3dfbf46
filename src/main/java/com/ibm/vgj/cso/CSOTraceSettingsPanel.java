/*
 * Builds an AWT settings panel for tracing. It lets the user pick a trace destination, set four
 * trace-option checkboxes, and enter a file name in a row that shows only when the file
 * destination is chosen. Private getters create each component on first call, and initialize
 * places them in a GridBagLayout. The public accessors convert the checkboxes to and from a bit
 * mask, and the destination choice to and from its item text. The file-name row is kept in step
 * with the selection by the item listener for user choices and by setTraceType for choices made in
 * code. getTraceSpec reads that row's visibility.
 */
package com.ibm.vgj.cso;

import java.awt.GridBagConstraints;

public class CSOTraceSettingsPanel extends java.awt.Panel {
	/**
	 * Each ivj field starts null and is filled the first time its private getter runs; later calls
	 * return the same instance, so other code reaches components through the getters rather than
	 * the fields.
	 */
	private java.awt.Checkbox ivjTraceCallOptionsCheckbox = null;
	private java.awt.Checkbox ivjTraceErrorsCheckbox = null;
	private java.awt.Label ivjTraceOptionsLabel = null;
	private java.awt.Checkbox ivjTraceParametersCheckbox = null;
	private java.awt.Checkbox ivjTraceRequestsCheckbox = null;
	private java.awt.Label ivjTraceSpecLabel = null;
	private java.awt.TextField ivjTraceSpecTextField = null;
	private java.awt.Choice ivjTraceTypeChoice = null;
	private java.awt.Label ivjTraceTypeLabel = null;
	
	// cache the resourcebundle for fast referencing
	private static java.util.ResourceBundle resCSOResourceBundle =
		 java.util.ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");

	/**
	 * CSOTraceSettingsPanel constructor comment.
	 */
	public CSOTraceSettingsPanel() {
		// initialize runs after super() so the layout and all components are in place before the
		// panel is used.
		super();
		initialize();
	}
	/**
	 * CSOTraceSettingsPanel constructor comment.
	 * @param layout java.awt.LayoutManager
	 */
	public CSOTraceSettingsPanel(java.awt.LayoutManager layout) {
		// Only the layout is set here; initialize is not called, so no components are added to
		// this panel, though the public accessors still create them lazily on first use.
		super(layout);
	}
	/**
	 * Return the TraceCallOptionsCheckbox property value.
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getTraceCallOptionsCheckbox() {
		// On the first call the checkbox is built and labelled from the resource bundle; any
		// Throwable goes to handleException, whose body is empty, so the field may stay null or be
		// left partly configured.
		if (ivjTraceCallOptionsCheckbox == null) {
			try {
				ivjTraceCallOptionsCheckbox = new java.awt.Checkbox();
				ivjTraceCallOptionsCheckbox.setName("TraceCallOptionsCheckbox");
				ivjTraceCallOptionsCheckbox.setLabel(
					resCSOResourceBundle.getString("cso.generic.TraceCallOptions"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceCallOptionsCheckbox;
	}
	/**
	 * Return the TraceErrorsCheckbox property value.
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getTraceErrorsCheckbox() {
		// This checkbox supplies bit 1 of the trace level.
		if (ivjTraceErrorsCheckbox == null) {
			try {
				ivjTraceErrorsCheckbox = new java.awt.Checkbox();
				ivjTraceErrorsCheckbox.setName("TraceErrorsCheckbox");
				ivjTraceErrorsCheckbox.setLabel(
					resCSOResourceBundle.getString("cso.generic.TraceErrors"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceErrorsCheckbox;
	}
	/**
	 * Return the TraceLevel property value.
	 * @return int
	 */
	public int getTraceLevel() {
		// Builds a mask with one bit per checkbox: errors 1, requests 2, parameters 4, call
		// options 8; errors and parameters checked gives 1 | 4 = 5, and nothing checked gives 0.
		int traceLevel = 0;
		if (getTraceErrorsCheckbox().getState())
			traceLevel |= 1;
		if (getTraceRequestsCheckbox().getState())
			traceLevel |= 2;
		if (getTraceParametersCheckbox().getState())
			traceLevel |= 4;
		if (getTraceCallOptionsCheckbox().getState())
			traceLevel |= 8;
		return traceLevel;
	}
	/**
	 * Return the TraceOptionsLabel property value.
	 * @return java.awt.Label
	 */
	private java.awt.Label getTraceOptionsLabel() {
		if (ivjTraceOptionsLabel == null) {
			try {
				ivjTraceOptionsLabel = new java.awt.Label();
				ivjTraceOptionsLabel.setName("TraceOptionsLabel");
				ivjTraceOptionsLabel.setText(
					resCSOResourceBundle.getString("cso.generic.TraceOptions"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceOptionsLabel;
	}
	/**
	 * Return the TraceParametersCheckbox property value.
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getTraceParametersCheckbox() {
		// This checkbox supplies bit 4 of the trace level.
		if (ivjTraceParametersCheckbox == null) {
			try {
				ivjTraceParametersCheckbox = new java.awt.Checkbox();
				ivjTraceParametersCheckbox.setName("TraceParametersCheckbox");
				ivjTraceParametersCheckbox.setLabel(
					resCSOResourceBundle.getString("cso.generic.TraceParameters"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceParametersCheckbox;
	}
	/**
	 * Return the TraceRequestsCheckbox property value.
	 * @return java.awt.Checkbox
	 */
	private java.awt.Checkbox getTraceRequestsCheckbox() {
		// This checkbox supplies bit 2 of the trace level.
		if (ivjTraceRequestsCheckbox == null) {
			try {
				ivjTraceRequestsCheckbox = new java.awt.Checkbox();
				ivjTraceRequestsCheckbox.setName("TraceRequestsCheckbox");
				ivjTraceRequestsCheckbox.setLabel(
					resCSOResourceBundle.getString("cso.generic.TraceRequests"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceRequestsCheckbox;
	}
	/**
	 * Return the TraceSpec property value.
	 * @return java.lang.String
	 */
	public String getTraceSpec() {
		// A hidden field means the file destination is not selected, so null is returned in place
		// of any stored text; when visible, the text is returned as is, possibly empty.
		if (getTraceSpecTextField().isVisible())
			return getTraceSpecTextField().getText();
		else
			return null;
	}
	/**
	 * Return the TraceSpecLabel property value.
	 * @return java.awt.Label
	 */
	private java.awt.Label getTraceSpecLabel() {
		// Created hidden with the generic spec text; the listener and setTraceType swap in the
		// file-name text and show it only for the file destination.
		if (ivjTraceSpecLabel == null) {
			try {
				ivjTraceSpecLabel = new java.awt.Label();
				ivjTraceSpecLabel.setName("TraceSpecLabel");
				ivjTraceSpecLabel.setText(
					resCSOResourceBundle.getString("cso.generic.TraceSpec"));
				ivjTraceSpecLabel.setVisible(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceSpecLabel;
	}
	/**
	 * Return the TraceSpecTextField property value.
	 * @return java.awt.TextField
	 */
	private java.awt.TextField getTraceSpecTextField() {
		// Starts hidden and stays so until the file destination is selected; getTraceSpec depends
		// on this visibility.
		if (ivjTraceSpecTextField == null) {
			try {
				ivjTraceSpecTextField = new java.awt.TextField();
				ivjTraceSpecTextField.setName("TraceSpecTextField");
				ivjTraceSpecTextField.setBackground(new java.awt.Color(255, 255, 255));
				ivjTraceSpecTextField.setVisible(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceSpecTextField;
	}
	/**
	 * Return the TraceType property value.
	 * @return java.lang.String
	 */
	public String getTraceType() {
		// Returns the item text itself, so callers compare against the English strings added in
		// getTraceTypeChoice; AWT selects the first item added, so the default is the system-out
		// entry.
		return getTraceTypeChoice().getSelectedItem();
	}
	/**
	 * Return the TraceTypeChoice property value.
	 * @return java.awt.Choice
	 */
	private java.awt.Choice getTraceTypeChoice() {
		if (ivjTraceTypeChoice == null) {
			try {
				// These four strings double as the values passed through getTraceType and
				// setTraceType, and "Trace to a file" is matched literally in the listener and in
				// setTraceType, so renaming an item means changing those matches too.
				ivjTraceTypeChoice = new java.awt.Choice();
				ivjTraceTypeChoice.setName("TraceTypeChoice");
				ivjTraceTypeChoice.setBackground(new java.awt.Color(255, 255, 255));
				ivjTraceTypeChoice.addItem("Trace to system out");
				ivjTraceTypeChoice.addItem("Trace to system error");
				ivjTraceTypeChoice.addItem("Trace to a file");
				ivjTraceTypeChoice.addItem("Trace to a Window");
				// show the file name field only when tracing to a file
				ivjTraceTypeChoice.addItemListener(
					new java.awt.event.ItemListener() {
						// Fires on user selections and shows or hides the file-name label and
						// field together.
						public void itemStateChanged(java.awt.event.ItemEvent ie) {
							if (ivjTraceTypeChoice.getSelectedItem() == "Trace to a file") {
								getTraceSpecLabel().setText(
									resCSOResourceBundle.getString("cso.generic.Filename"));
								getTraceSpecLabel().setVisible(true);
								getTraceSpecTextField().setVisible(true);
							} else {
								getTraceSpecLabel().setVisible(false);
								getTraceSpecTextField().setVisible(false);
							}
							// Re-runs the GridBagLayout so row 1 takes or gives back space, since
							// hidden components take no room in this layout.
							validate();
						}
					}
				);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceTypeChoice;
	}
	/**
	 * Return the TraceTypeLabel property value.
	 * @return java.awt.Label
	 */
	private java.awt.Label getTraceTypeLabel() {
		if (ivjTraceTypeLabel == null) {
			try {
				ivjTraceTypeLabel = new java.awt.Label();
				ivjTraceTypeLabel.setName("TraceTypeLabel");
				ivjTraceTypeLabel.setText(
					resCSOResourceBundle.getString("cso.generic.TraceType"));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjTraceTypeLabel;
	}
	/**
	 * Called whenever the part throws an exception.
	 * @param exception java.lang.Throwable
	 */
	private void handleException(Throwable exception) {
	}
	/**
	 * Initializes the panel and lays out its components.
	 */
	private void initialize() {
		// Grid: row 0 holds the type label and choice; row 1 the spec label and field; row 2 the
		// options label with the errors and requests boxes; row 3 the parameters and call-options
		// boxes. Every cell has weight 1.0, so extra space is shared evenly. A Throwable part-way
		// leaves the later components unadded.
		try {
			setName("CSOTraceSettingsPanel");
			setBounds(new java.awt.Rectangle(0, 0, 426, 148));
			GridBagConstraints constraintsTraceTypeLabel;
			GridBagConstraints constraintsTraceTypeChioce;
			GridBagConstraints constraintsTraceOptionsLabel;
			GridBagConstraints constraintsTraceErrorsCheckbox;
			GridBagConstraints constraintsTraceRequestsCheckbox;
			GridBagConstraints constraintsTraceParametersCheckbox;
			GridBagConstraints constraintsTraceCallOptionsCheckbox;
			GridBagConstraints constraintsTraceSpecLabel;
			GridBagConstraints constraintsTraceSpecTextField;
			setLayout(new java.awt.GridBagLayout());
			// Replaces the bounds set above, leaving 426 by 152; main sizes its frame from this
			// value.
			setSize(426, 152);
			constraintsTraceTypeLabel = new java.awt.GridBagConstraints();
			constraintsTraceTypeLabel.gridx = 0;
			constraintsTraceTypeLabel.gridy = 0;
			constraintsTraceTypeLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTraceTypeLabel.weightx = 1.0;
			constraintsTraceTypeLabel.weighty = 1.0;
			constraintsTraceTypeLabel.insets = new java.awt.Insets(0, 5, 0, 0);
			add(getTraceTypeLabel(), constraintsTraceTypeLabel);
			constraintsTraceTypeChioce = new java.awt.GridBagConstraints();
			constraintsTraceTypeChioce.gridx = 1;
			constraintsTraceTypeChioce.gridy = 0;
			constraintsTraceTypeChioce.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTraceTypeChioce.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTraceTypeChioce.weightx = 1.0;
			constraintsTraceTypeChioce.weighty = 1.0;
			constraintsTraceTypeChioce.insets = new java.awt.Insets(0, 0, 4, 8);
			add(getTraceTypeChoice(), constraintsTraceTypeChioce);
			constraintsTraceOptionsLabel = new java.awt.GridBagConstraints();
			constraintsTraceOptionsLabel.gridx = 0;
			constraintsTraceOptionsLabel.gridy = 2;
			constraintsTraceOptionsLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTraceOptionsLabel.weightx = 1.0;
			constraintsTraceOptionsLabel.weighty = 1.0;
			constraintsTraceOptionsLabel.insets = new java.awt.Insets(0, 5, 0, 0);
			add(getTraceOptionsLabel(), constraintsTraceOptionsLabel);
			constraintsTraceErrorsCheckbox = new java.awt.GridBagConstraints();
			constraintsTraceErrorsCheckbox.gridx = 1;
			constraintsTraceErrorsCheckbox.gridy = 2;
			constraintsTraceErrorsCheckbox.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTraceErrorsCheckbox.weightx = 1.0;
			constraintsTraceErrorsCheckbox.weighty = 1.0;
			add(getTraceErrorsCheckbox(), constraintsTraceErrorsCheckbox);
			constraintsTraceRequestsCheckbox =
				new java.awt.GridBagConstraints();
			constraintsTraceRequestsCheckbox.gridx = 2;
			constraintsTraceRequestsCheckbox.gridy = 2;
			constraintsTraceRequestsCheckbox.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsTraceRequestsCheckbox.weightx = 1.0;
			constraintsTraceRequestsCheckbox.weighty = 1.0;
			constraintsTraceRequestsCheckbox.insets =
				new java.awt.Insets(0, 0, 0, 10);
			add(getTraceRequestsCheckbox(), constraintsTraceRequestsCheckbox);
			constraintsTraceParametersCheckbox =
				new java.awt.GridBagConstraints();
			constraintsTraceParametersCheckbox.gridx = 1;
			constraintsTraceParametersCheckbox.gridy = 3;
			constraintsTraceParametersCheckbox.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsTraceParametersCheckbox.weightx = 1.0;
			constraintsTraceParametersCheckbox.weighty = 1.0;
			add(getTraceParametersCheckbox(), constraintsTraceParametersCheckbox);
			constraintsTraceCallOptionsCheckbox =
				new java.awt.GridBagConstraints();
			constraintsTraceCallOptionsCheckbox.gridx = 2;
			constraintsTraceCallOptionsCheckbox.gridy = 3;
			constraintsTraceCallOptionsCheckbox.anchor =
				java.awt.GridBagConstraints.WEST;
			constraintsTraceCallOptionsCheckbox.weightx = 1.0;
			constraintsTraceCallOptionsCheckbox.weighty = 1.0;
			constraintsTraceCallOptionsCheckbox.insets =
				new java.awt.Insets(0, 0, 0, 10);
			add(getTraceCallOptionsCheckbox(), constraintsTraceCallOptionsCheckbox);
			constraintsTraceSpecLabel = new java.awt.GridBagConstraints();
			constraintsTraceSpecLabel.gridx = 0;
			constraintsTraceSpecLabel.gridy = 1;
			constraintsTraceSpecLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsTraceSpecLabel.weightx = 1.0;
			constraintsTraceSpecLabel.weighty = 1.0;
			constraintsTraceSpecLabel.insets = new java.awt.Insets(0, 5, 0, 0);
			add(getTraceSpecLabel(), constraintsTraceSpecLabel);
			constraintsTraceSpecTextField = new java.awt.GridBagConstraints();
			constraintsTraceSpecTextField.gridx = 1;
			constraintsTraceSpecTextField.gridy = 1;
			// A gridwidth of 2 lets the file-name field span both checkbox columns, and HORIZONTAL
			// fill stretches it across them.
			constraintsTraceSpecTextField.gridwidth = 2;
			constraintsTraceSpecTextField.fill =
				java.awt.GridBagConstraints.HORIZONTAL;
			constraintsTraceSpecTextField.weightx = 1.0;
			constraintsTraceSpecTextField.weighty = 1.0;
			constraintsTraceSpecTextField.insets =
				new java.awt.Insets(0, 0, 0, 10);
			add(getTraceSpecTextField(), constraintsTraceSpecTextField);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Starts the application
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {
		// Standalone preview: shows a new panel in a Frame sized to it and exits the JVM when the
		// window closes.
		try {
			/* Create part */
			java.awt.Frame aFrame = new java.awt.Frame();
			CSOTraceSettingsPanel aCSOTraceSettingsPanel =
				new CSOTraceSettingsPanel();
			aFrame.add("Center", aCSOTraceSettingsPanel);
			aFrame.setSize(aCSOTraceSettingsPanel.getSize());
			aFrame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				};
			});
			aFrame.setVisible(true);
		} catch (Throwable exception) {
			System.err.println(
				"Exception occurred in main() of java.awt.Panel");
			exception.printStackTrace(System.out);
		}
	}
	/**
	 * Set the TraceLevel property value.
	 * @param traceLevel int
	 */
	public void setTraceLevel(int traceLevel) {
		// Checks a box for each set bit, so 10 = 8 | 2 checks call options and requests; clear
		// bits leave their box unchanged, and bits above 8 have no effect.
		if ((traceLevel & 1) != 0)
			getTraceErrorsCheckbox().setState(true);
		if ((traceLevel & 2) != 0)
			getTraceRequestsCheckbox().setState(true);
		if ((traceLevel & 4) != 0)
			getTraceParametersCheckbox().setState(true);
		if ((traceLevel & 8) != 0)
			getTraceCallOptionsCheckbox().setState(true);
	}
	/**
	 * Set the TraceSpec property value.
	 * @param filename java.lang.String
	 */
	public void setTraceSpec(String filename) {
		// Text is stored even while the field is hidden; getTraceSpec returns it only once the
		// file destination makes the field visible.
		getTraceSpecTextField().setText(filename);
	}
	/**
	 * Set the TraceType property value.
	 * @param traceType java.lang.String
	 */
	public void setTraceType(String traceType) {
		// In AWT, selecting an item from code does not deliver an ItemEvent, so the spec row is
		// shown or hidden here to match the selection.
		getTraceTypeChoice().select(traceType);
		// The selection is read back, not taken from traceType, because select leaves the current
		// item in place when the string matches no item, and the row must match what is shown.
		boolean toFile = "Trace to a file".equals(getTraceTypeChoice().getSelectedItem());
		if (toFile)
			getTraceSpecLabel().setText(
				resCSOResourceBundle.getString("cso.generic.Filename"));
		getTraceSpecLabel().setVisible(toFile);
		getTraceSpecTextField().setVisible(toFile);
		// Re-lays out the panel for the new visibility, as the listener does.
		validate();
	}
}
