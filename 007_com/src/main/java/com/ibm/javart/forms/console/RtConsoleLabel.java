package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.TextAttributes;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtConsoleLabel;
import com.ibm.javart.forms.console.text.TextRtConsoleForm;
import com.ibm.javart.forms.console.text.TextRtConsoleLabel;

import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzeWindow;
import egl.ui.console.PresentationAttributes;

import java.awt.Point;
import java.util.ArrayList;

/**
 * Label field on a console form. Its text, length and position come from the form's
 * EzeConsoleField, and it always occupies exactly one line.
 */
public abstract class RtConsoleLabel extends GenericField {

	// The immutable console field entered in the .form file
	private EzeConsoleField consolefield = null;
	private RtConsoleForm rtform = null;
	
	/**
	 * Display types 2 and 4 get the SWT label; every other display type gets the text label.
	 */
	public static RtConsoleLabel newInstance (RtConsoleForm rtform, EzeConsoleField consolefield) throws JavartException {
		switch (GenericEmulator.getDisplayType()) {
		case 2:
		case 4:
			return new SwtRtConsoleLabel(rtform, consolefield);
		default:
			return new TextRtConsoleLabel(rtform, consolefield);
		}
	}

	public RtConsoleLabel(RtConsoleForm rtform, EzeConsoleField consolefield)
		throws JavartException {
		
		super(rtform, Utility.getConsoleEmulator());
		
		if (rtform.getWindow() == null) {
			// A label cannot be built for a form without a window.
			Utility.shutdown("EGL1190E", null);
		}

		this.rtform = rtform;
		this.consolefield = consolefield;
		
		// A null console field leaves only the form set: value, length and position keep the
		// parent's defaults, and no reshaping or visual value is done.
		if (consolefield == null) {
			return;
		}
	
		// Set the core variables in the parent class
		implicitValue = new StringBuffer(consolefield.getValue());
		length = consolefield.getLength();
		if (length < 1) {
			// The console field has a 0 or -1 length.
			// Calculate the length from the implicit value.
		    length = rtform.getApp().egl__ui__console__ConsoleLib.getStringDisplayLength(getImplicitValue(), true);
		}
		// Form rows and columns are 1-based offsets from the form's display origin. A form at
		// display row 5 with a field at form row 3 puts the label at device row 7.
		devicerow = rtform.getDisplayRow() + consolefield.getFormRow() - 1;
		devicecol = rtform.getDisplayCol() + consolefield.getFormCol() - 1;

		// The form's direction is flipped when the field is reversed, so an RTL form with a
		// reversed field is reshaped as LTR.
		boolean rightToleft = getFormOrientation().equalsIgnoreCase("RTL");
		if(isFieldReversed())
			 rightToleft = (!rightToleft);
		reshape(rightToleft?"RTL":"LTR");
		
		// Initialize the field visual value.
		synchVisualValue();
	}	

	public EzeConsoleField getConsoleField() {
		return consolefield;
	}

	public RtConsoleForm getRtForm() {
		return rtform;
	}

	public EzeWindow getWindow() {
		return rtform.getWindow();
	}


	/**
	 * Converts the implicit/base value of the label to its visual value,
	 * with Arabic shaping.
	 * 
	 * @throws JavartException
	 */
	@Override
	public void materialize() throws JavartException {
		// All materialize overloads end in materialize(PresentationAttributes, boolean).
		materialize(true);
	}
	

	/**
	 * Converts the implicit/base value of the label to its visual value,
	 * using the given attributes and Arabic shaping.
	 * 
	 * @param commandAttrs the attributes to use, or null for the defaults
	 * @throws JavartException
	 */
	@Override
	public void materialize(PresentationAttributes commandAttrs)
		throws JavartException {
			materialize(commandAttrs, true);
	}

	/**
	 * Converts the implicit/base value of the label to its visual value,
	 * using the default attributes.
	 * 
	 * @param processArabicShaping whether to apply Arabic shaping
	 * @throws JavartException
	 */
	@Override
	public void materialize(boolean processArabicShaping)
		throws JavartException {
			materialize(null, processArabicShaping);
	}
	
	/**
	 * Converts the implicit/base value of the label to its visual value.
	 * When no attributes are given, the window's display attributes are
	 * combined with the field's and the current command's attributes.
	 * 
	 * @param commandAttrs the attributes to use, or null for the defaults
	 * @param processArabicShaping whether to apply Arabic shaping
	 * @throws JavartException
	 */
	@Override
	public void materialize(PresentationAttributes commandAttrs,
		boolean processArabicShaping) throws JavartException {
		// Without a form window nothing is drawn and no text attributes are set.
		if (rtform == null || rtform.getWindow() == null) return;
		if (commandAttrs == null) {
			EzeWindow window = getWindow();
			commandAttrs = window.getDisplayAttributes();
			// Precedence: window display attributes first, then the field's own attributes, then
			// those of the command now running.
			if (getConsoleField() != null)
				commandAttrs.applyOverridesFrom(getConsoleField().getPresentationAttributes());
			commandAttrs = commandAttrs.applyOverridesFrom(
					Utility.getConsoleEmulator().getCommandAttributes());
		}
		TextAttributes textAttrs = new TextAttributes(getEmulator(), commandAttrs);
		// Labels are always marked as multibyte, with the flag marked as known.
		textAttrs.setIsMultibyte(true);
		textAttrs.setIsMultibyteKnown(true);
		setTextAttributes(textAttrs);
		// getLayout takes the inverse of processArabicShaping. A null layout means there is
		// nothing to render, so no visual runs are built.
		if (getLayout(!processArabicShaping) == null)
			return;
		layout.getVisualRuns();
	}

	public void display() throws JavartException {
		if (rtform == null || rtform.getWindow() == null) return;
		materialize();
		((TextRtConsoleForm)rtform).addTextRuns(layout.getVisualRuns());
	}

	public ArrayList getTextRuns() throws JavartException {
		// Returns null without materializing when no layout exists yet.
		if (getLayout() == null)
			return null;
		materialize();
		return layout.getVisualRuns();
	}
	
	
	/**
	 * Calculates the line information of the label:
	 * the number of lines, the length of each line and the position
	 * of each line in the form of Point(x,y).
	 * 
	 * A label always occupies a single line.
	 */	
	@Override
	protected void calculateLineInfo() {
		// Line info is computed only once; after linelengths is set, later calls keep it.
		if(linelengths != null)
			return;
		setNumLines(1);
		setLineLengths(new int[]{getLength()});
		// Point takes x then y, so the column comes before the row.
		setLinePositions(new Point[]{new Point(getDeviceCol(), getDeviceRow())});
	}

	/**
	 * Get the name of field.
	 * 
	 * @return String
	 */	
	@Override
	public String getName() {
		return "";
	}
	
}
