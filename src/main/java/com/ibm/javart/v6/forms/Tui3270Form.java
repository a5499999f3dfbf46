package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.forms.common.GenericForm;
import com.ibm.javart.v6.forms.common.Utility;

import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Tui3270Form extends GenericForm
{
	private TuiForm tuiform = null;
	private Tui3270EmulatorAdapter emulator3270 = null;
	private Tui3270Field initialcursorfield = null;
	private Tui3270Field messageField = null;
	private int msgnum = 0;
	private boolean deferjustify = false;
	private List transparentAreas = null;

	public Tui3270Form( TuiForm form )
	{
		tuiform = form;
		if ( form != null && !form.isFloating() )
		{
			devrow = form.getRow();
			devcol = form.getCol();
		}
	}

	public Tui3270EmulatorAdapter get3270Emulator()
	{
		return emulator3270;
	}

	public void setEmulator( Tui3270EmulatorAdapter emulator )
	{
		super.setEmulator( emulator );
		emulator3270 = emulator;
	}

	public Collection getModifiedFields()
	{
		ArrayList mfields = new ArrayList();
		Iterator iter = allfields.iterator();
		while ( iter.hasNext() )
		{
			Tui3270Field field = (Tui3270Field)iter.next();
			if ( field.isModified() )
			{
				mfields.add( field );
			}
		}

		return mfields;
	}

	public Tui3270Screen getScreen()
	{
		return Tui3270Screen.getDisplay();
	}

	public Tui3270Field getInitialCursorField()
	{
		return initialcursorfield;
	}

	public void initialize()
	{
		initialize( false );
	}

	public void initialize( boolean liveform )
	{
		// Only TuiFields whose elements lie inside the form become Tui3270Fields; see addField.
		Iterator iter = tuiform.getFields().iterator();// fields are added to the form here
		while ( iter.hasNext() )
		{
			TuiField field = (TuiField)iter.next();
			addField( field, liveform );
		}
	}

	/**
	 * This is called when a new materialization is about to take place 
	 * @param display
	 *            device where this form is to be materialized
	 * @return false if the form did not fit in the floating area
	 * @throws JavartException
	 */
	public boolean materialize( Tui3270EmulatorAdapter display )
		throws JavartException
	{
		return materialize( display, false );
	}

	/**
	 * This is called when a new materialization is about to take place 
	 * @param display
	 *            device where this form is to be materialized
	 * @param liveform
	 * 			  true if the form is materialized as a live form
	 * @return false if the form did not fit in the floating area
	 * @throws JavartException
	 */
	public boolean materialize( Tui3270EmulatorAdapter display, boolean liveform )
		throws JavartException
	{
		setEmulator( display );

		//position a floating form within the floating area
		if ( tuiform.isFloating() )
		{
			Rectangle floatBounds = display.getFloatingAreaBounds();
			
			// shut down if the floating area is too small for the form
			if (tuiform.getNumCols()> floatBounds.width || tuiform.getNumRows()> floatBounds.height)
			{
				Utility.shutdown( "VGJ1404E", new Object[]
					{tuiform.getName()} );
			}
			
			int currFloatLine = display.getCurrentFloatingAreaPosition();
			// Floating-area positions are 1-based, so a form of N rows starting at line L ends at
			// L+N-1; with height 10, a 3-row form fits at line 8 but not at line 9.
			if ( currFloatLine + tuiform.getNumRows() - 1 > floatBounds.height )
			{
				// Doesn't fit in the remainder of the floating area.
				// Clear it and return the fact that we've NOT
				// materialized the form.
				display.clearFloatingArea( this );
				// Returning false leaves the floating area cleared and the position reset by the
				// emulator; the caller is expected to call materialize again so the form lands at
				// the top.
				return false;
			}
			// Subtract one because the floating line is 1-based while floatBounds.y is already the
			// first device row of the area; line 1 maps to floatBounds.y itself.
			setPosition( floatBounds.y + currFloatLine - 1, floatBounds.x );
			// Advance only after the position is fixed, so the next floating form is placed
			// directly below this one.
			display.advanceCurrentFloatingAreaPosition( tuiform.getNumRows() );
			
			if(this.getTuiForm().isFloating())
			{	
				// Transparent areas depend on the final row and column, so they can only be
				// computed once setPosition has run.
				transparentAreas = tuiform.getTransparentAreas( this.getRow(), this.getCol() );
			}
		}
		else
		{
			setPosition( tuiform.getRow(), tuiform.getCol() );
		}

		TuiField errorfield  = null;
		int errorindex = 0;
		String errormessage = null; 
		if (tuiform instanceof TextForm)
		{
			TextForm tform = (TextForm) tuiform;
			if ( tform.getErrorField() != null )
			{
				errorfield = tform.getErrorField();
				errorindex = tform.getErrorIndex();
				errormessage = tform.getErrorMessage();
		 	}
		}


		//clear any direct opaque areas that need to be cleared 
		List opaque = tuiform.getOpaqueAreas(this.getRow(), this.getCol());
		if ( opaque != null)
		{
			emulator.clearAreas( opaque );
		}

		// remove any message in the terminal; only the terminal emulator shows messages
		if ( emulator instanceof Tui3270TerminalEmulator )
		{
			((Tui3270TerminalEmulator)emulator).setMessage(null);
		}
		
		Iterator iter = getAllFields().iterator();
		while ( iter.hasNext() )
		{
			Tui3270Field field = (Tui3270Field)iter.next();
			TuiField tuifield = field.getTuiField();
			JavartDataItem item = tuifield.getDataItem();

			// Zero-length fields are kept in the field list for cursor and error lookup but are
			// not drawn.
			if ( field.getLength() > 0 )
			{
				field.materialize( display, liveform );
			}
			
		   /*
		    * If it's the message field, save the associated Tui3270Field object.
		    */
			TuiField msgfield = tuiform.getMessageField();
			// Identity comparison: the message field is matched by object, and only if it carries
			// a data item.
			if (( item != null ) && ( msgfield != null )  && ( tuifield == msgfield ) ) {
				messageField = field;
			}

			//set error highlighting field if it exists - note this has to be set after materialize is called on the field 
			if ( ( errorfield == tuifield ) && ( errorindex == field.getFieldIndex() ) )
			{
				// This cast assumes an error field is only ever set on a TextForm shown on a
				// terminal emulator; a print emulator here would throw ClassCastException.
				Tui3270TerminalEmulator termEmulator = (Tui3270TerminalEmulator)emulator; 
				termEmulator.setPrimaryErrorField( field, errormessage );
			}
	
		}

		//
		// enable the validation bypass keys                                                                        
		//
		if ( (liveform) && (tuiform instanceof TextForm) )
		{
			// Live TextForms are only materialized on a terminal emulator, so this cast relies on
			// that pairing.
			Tui3270TerminalEmulator display3270 = (Tui3270TerminalEmulator) display;

			display3270.setMessageField(this.messageField);
			display3270.setConverseForm(this);
			display3270.setBypassKeys( ( (TextForm) getTuiForm() ).getValidationBypassKeys() );
	
			//
			// ...help form handling
			//
			int helpkey = getTextForm().getHelpKey();
			// A help key of -1 means no help key; both a key and a help form name are needed
			// before either is registered.
			if ( helpkey != -1 )
			{
				String helpformname = getTextForm().getHelpFormId();
				if ( helpformname != null )
				{
					display3270.setHelpKey( helpkey );
					display3270.setHelpForm( helpformname );
				}
			}
		}
		
		return true;
	}

	public int getDefaultColor( int protect, int intensity )
	{
		//
		// Return the defaultColor for this field based on its protection and
		// intensity attributes
		//
		boolean bold = ( ( intensity & 1 ) != 0 );
		// Protect values 1 and 3 are treated as protected; intensity bit 0 selects bold.
		boolean prot = ( protect == TuiPresentationProperties.PROTECT_SKIP || protect == TuiPresentationProperties.PROTECT_YES );

		int ret = 3;
		if ( tuiform.isAllFieldsDefaultColor() )
		{
			if ( prot )
			{
				if ( bold )
				{
					ret = 8;
				}
				else
				{
					ret = 2;
				}
			}
			else
			{
				if ( bold )
				{
					ret = 5;
				}
				else
				{
					ret = 3;
				}
			}
		}
		else
		{
			if ( bold )
			{
				ret = 8;
			}
			else
			{
				ret = 3;
			}
		}

		return ret;
	}

	public boolean overlaps( Tui3270Form other )
	{
		// Only rows and heights matter; both rectangles share column 1 and width 1, so forms side
		// by side on the same rows still count as overlapping.
		TuiForm otherform = other.getTuiForm();
			
		// Only the vertical extent of the forms is compared
		Rectangle rthis = new Rectangle( 1, tuiform.getRow(), 1, tuiform.getNumRows() );
		Rectangle rother = new Rectangle( 1, otherform.getRow(), 1, otherform.getNumRows() );
		return rthis.intersects( rother );
	}

	/*
	 * Refresh the individual field tui values, updating buffer runs if desired
	 */
	public void updateCurrentValues( boolean buildruns ) throws JavartException
	{
		Iterator iter = allfields.iterator();
		while ( iter.hasNext() )
		{
			Tui3270Field field = (Tui3270Field)(iter.next());
			field.refreshTuiValue( buildruns );
		}
	}

	public void updateCurrentValues() throws JavartException
	{
		updateCurrentValues( false );
	}


	public boolean isDeferJustify()
	{
		return deferjustify;
	}

	public void setIsDeferJustify( boolean is )
	{
		deferjustify = is;
	}

	public void setCursorField( Tui3270Field field )
	{
		TextForm tform = getTextForm();
		if ( tform == null )
		{
			return;
		}
		TuiField tfield = null;
		int index = 0;
		if ( field != null )
		{
			tfield = field.getTuiField();
			index = field.getFieldIndex();
		}
		// A null field clears the current field, passing index 0.
		tform.setCurrentField( tfield, index );
	}

	protected void addField( TuiField field, boolean liveform )
	{
		// Each array element becomes its own Tui3270Field with its element index; elements outside
		// the form bounds (1..rows, 1..cols) are skipped and only traced.
		for ( int ii = 0; ii < field.getArraySize(); ii++ )
		{
			int elemrow = field.getRow( ii );
			int elemcol = field.getCol( ii );
			if (( elemcol < 1 ) || ( elemrow < 1 ) || ( elemcol > ( tuiform.getNumCols()) )|| ( elemrow > tuiform.getNumRows()) ) {
				App app = getTuiForm().getApp();
				Trace tracer = app.getRunUnit().getTrace();
				if ( tracer.traceIsOn() )
				{
					String msg = Messages.getString( "Tui3270Form.T_BAD_FIELD_COORDS" );
					msg = MessageFormat.format( msg, field.getIdentifier());
					tracer.put( msg );
				}	
			}	
			else
			{
				Tui3270Field field3270 = new Tui3270Field( this, field, ii );
				field3270.initField();
				allfields.add( field3270 );
				if ( liveform && field.isCursor( ii ) )
				{
					// If several elements are marked as cursor, the last one added wins.
					initialcursorfield = field3270;
				}
			}
		}
	}

	public List getTransparentAreas()
	{
		return transparentAreas;
	}


	public TuiForm getTuiForm()
	{
		return tuiform;
	}

	public TextForm getTextForm()
	{
		return tuiform instanceof TextForm ? (TextForm)tuiform : null;
	}

	public PrintForm getPrintForm()
	{
		return tuiform instanceof PrintForm ? (PrintForm)tuiform : null;
	}

	public int getMessageNumber()
	{
		return msgnum;
	}

	public void setMessageNumber( int msgnumber )
	{
		this.msgnum = msgnumber;
	}


}
