/*
 * Builds the runtime form of a console label. newInstance picks an SWT or text subclass by the
 * emulator's display type. The constructor copies the label's value, length and screen position
 * from the console field. materialize sets up presentation attributes and a layout, and display
 * and getTextRuns read the layout's visual runs from it. Every public path that reads runs
 * materializes first, so the layout carries the current attributes.
 */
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
 * This is the root class for the various implementations of RtLabel
 * 
 */

public abstract class RtConsoleLabel extends GenericField {

	private EzeConsoleField consolefield = null;
	private RtConsoleForm rtform = null;

	/**
	 * JFACE and RCP display types get the SWT label; any other display type falls through to the
	 * text label.
	 */
	public static RtConsoleLabel newInstance(RtConsoleForm form, EzeConsoleField consolefield) throws JavartException
	{
		switch (GenericEmulator.getDisplayType()) {
			case GenericEmulator.DISPLAYTYPE_JFACE:
			case GenericEmulator.DISPLAYTYPE_RCP:
					return new SwtRtConsoleLabel(form, consolefield);
			default:
					return new TextRtConsoleLabel(form, consolefield);
		}
	}


	public RtConsoleLabel(RtConsoleForm form, EzeConsoleField consolefield) throws JavartException
	{
		super(form, Utility.getConsoleEmulator());

		// A form with no window makes the constructor call Utility.shutdown with message EGL1190E.
		if (form.getWindow() == null)
		{
			Utility.shutdown("EGL1190E", null);
		}

		rtform = form;
		this.consolefield = consolefield;

		// With a null console field, the value, length and device position keep whatever
		// GenericField sets.
		if (consolefield != null)
		{
			implicitValue = new StringBuffer(consolefield.getValue());
			length = consolefield.getLength();

			// no explicit length: use the display length of the value
			if (length < 1)
			{
				length = form.getApp().egl__ui__console__ConsoleLib.getStringDisplayLength(getImplicitValue(), true);
			}

			// Form rows and columns are 1-based, so a form at display row 5 with the field at form
			// row 3 gives device row 5 + 3 - 1 = 7.
			devicerow = form.getDisplayRow() + consolefield.getFormRow() - 1;
			devicecol = form.getDisplayCol() + consolefield.getFormCol() - 1;
		}
	}

	public EzeConsoleField getConsoleField()
	{
		return consolefield;
	}

	public RtConsoleForm getRtForm()
	{
		return rtform;
	}

	public EzeWindow getWindow()
	{
		return rtform.getWindow();
	}

	/**
	 * The short overloads fill in a null attr (derive it from the window) and label_only = true.
	 */
	public void materialize() throws JavartException
	{
		materialize(true);
	}

	public void materialize(PresentationAttributes attr) throws JavartException
	{
		materialize(attr, true);
	}

	public void materialize(boolean label_only) throws JavartException
	{
		materialize(null, label_only);
	}

	public void materialize(PresentationAttributes attr, boolean label_only) throws JavartException
	{
		// Without a form or window there is nothing to draw on, so this returns quietly.
		if (rtform == null || rtform.getWindow() == null)
		{
			return;
		}

		if (attr == null)
		{
			// The window's display attributes come first, then the field's attributes, then the
			// emulator's command attributes, applied in that order.
			PresentationAttributes window_attr = getWindow().getDisplayAttributes();
			if (getConsoleField() != null)
				window_attr.applyOverridesFrom(getConsoleField().getPresentationAttributes());
			attr = window_attr.applyOverridesFrom(Utility.getConsoleEmulator().getCommandAttributes());
		}

		// labels may contain double-byte characters
		TextAttributes textAttributes = new TextAttributes(getEmulator(), attr);
		textAttributes.setIsMultibyte(true);
		textAttributes.setIsMultibyteKnown(true);
		setTextAttributes(textAttributes);

		// With no layout there are no runs to build, so this stops after storing the attributes.
		if (getLayout(!label_only) == null)
		{
			return;
		}

		// The runs are not kept here; display and getTextRuns call getVisualRuns again after
		// materializing.
		layout.getVisualRuns();
	}

	public void display() throws JavartException
	{
		if (rtform == null || rtform.getWindow() == null)
		{
			return;
		}

		// rtform is cast to TextRtConsoleForm, so display only works with a text form; it
		// materializes as label-only and then sends the runs to the window.
		materialize();
		((TextRtConsoleForm)rtform).addTextRuns(layout.getVisualRuns());
	}

	public ArrayList getTextRuns() throws JavartException
	{
		// This returns null before materializing when no layout exists.
		if (getLayout() == null)
		{
			return null;
		}
		materialize();
		return layout.getVisualRuns();
	}

	protected void calculateLineInfo()
	{
		// Line info is computed once; non-null linelengths means it is already set.
		if (linelengths != null)
		{
			return;
		}

		// A label is always one line of getLength() columns at its device position (Point x =
		// column, y = row).
		setNumLines(1);
		setLineLengths(new int[] { getLength() });
		setLinePositions(new Point[] { new Point(getDeviceCol(), getDeviceRow()) } );
	}	// calculateLineInfo

	public String getName()
	{
		// Labels have an empty name.
		return "";
	}
}
