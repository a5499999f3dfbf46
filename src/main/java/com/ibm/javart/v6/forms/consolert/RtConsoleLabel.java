/*
 * Runtime text label on a console form, laid out as a single line. The constructor takes the label
 * text and length from the form field and converts the field's form-relative position into device
 * coordinates. materialize resolves presentation attributes, builds multibyte text attributes and
 * lays out visual runs. display and getTextRuns call it and pass those runs on.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericField;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.forms.console.ConsoleLib;
import com.ibm.javart.v6.forms.console.EzeConsoleField;
import com.ibm.javart.v6.forms.console.EzePresentationAttributes;
import com.ibm.javart.v6.forms.console.EzeWindow;

import java.awt.Point;
import java.util.ArrayList;

public class RtConsoleLabel extends GenericField 
{
	private EzeConsoleField consolefield = null;
	private RtConsoleForm rtform = null;
	
	/**
	 * Setup a console label to be displayed
	 */
	public RtConsoleLabel(RtConsoleForm form, EzeConsoleField field)
		throws JavartException
	{
		super(form,ConsoleLib.getEmulator());
		EzeWindow wind = form.getWindow();
		if( wind == null )
			Utility.shutdown( "VGJ1190E", null ); //$NON-NLS-1$
		rtform = form;
		consolefield = field;
		if( field != null )
		{
			implicitValue = new StringBuffer( field.getValue() );
			length = field.getLength();
			// A length below 1 falls back to the display length of the text, so a length of 0 with
			// the text "Name" uses the display length of "Name".
			if( length < 1 )
				length = ConsoleLib.getStringDisplayLength( getImplicitValue() );
			// Field positions count from 1 within the form: a form at device row 5 with a field at
			// form row 1 gives device row 5.
			devicerow = form.getDeviceRow() + field.getFormRow() - 1;
			devicecol = form.getDeviceCol() + field.getFormCol() - 1;
		}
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
    
	public void materialize()
		throws JavartException
	{
		materialize( true );	
	}
	
	public void materialize( EzePresentationAttributes attrs )
		throws JavartException
	{
		materialize( attrs, true );
	}
	
	public void materialize( boolean updateEmulator )
		throws JavartException
	{
		materialize( null, updateEmulator );	
	}
	
	/**
	 * Materializing a console Label
	 */
	public void materialize( EzePresentationAttributes attrs, boolean updateEmulator )
		throws JavartException
	{
		// Does nothing when the form or its window is missing.
		if( rtform == null || rtform.getWindow() == null )
			return;
		// With no attributes given, the window's display attributes come first, then the field's
		// own attributes, then the emulator's command attributes.
		if( attrs==null )
		{
			attrs = getWindow().getDisplayAttributes();
			if( getConsoleField() != null )
				attrs.applyOverridesFrom( getConsoleField().getPresentationAttributes() );
			attrs = attrs.applyOverridesFrom(
			ConsoleLib.getEmulator().getCommandAttributes());
		}
		TextAttributes tattr = new TextAttributes( attrs );
		tattr.setIsMultibyte( true );
		tattr.setIsMultibyteKnown( true );
		setTextAttributes( tattr );
		// getLayout is passed the inverse of updateEmulator; a null layout ends materialize before
		// any runs are computed.
		if( getLayout( !updateEmulator ) == null )
			return;
		layout.getVisualRuns();
	}
	
	public void display()
		throws JavartException
	{
		if( rtform == null || rtform.getWindow() == null )
			return;
		materialize();
		// The same runs are appended to the owning form's run list.
		rtform.addTextRuns( layout.getVisualRuns() );
	}
	
	public ArrayList getTextRuns()
	throws JavartException
	{
		if( getLayout() == null )
			return null;
		materialize();
		return layout.getVisualRuns();
	}
    
	/**
	 * Single line label is assumed
	 */
	protected void calculateLineInfo()
	{
		// Line info is computed once; later calls keep the first result, even if the length
		// changes afterwards.
		if( linelengths != null )
			return;
            super.setNumLines( 1 );
		super.setLineLengths( new int[] { getLength() } );
		super.setLinePositions( new Point[]{ new Point(getDeviceCol(), getDeviceRow()) } );
	}
	
	public String getName() {
		return ""; //$NON-NLS-1$
	}
}
