package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.DisplaySnapshot;
import com.ibm.javart.forms.common.GenericEmulator;

import java.awt.Rectangle;
import java.io.File;

/**
 * This class represents the state of a 3270 emulator, by implementing
 * the methods from {@link com.ibm.javart.forms.common.DisplaySnapshot}.
 */
public class TuiDisplaySnapshot extends DisplaySnapshot 
{
	private static final long serialVersionUID = 70L;
	protected Tui3270EmulatorAdapter tuiEmulator;
	
	/**
	 * Constructor
	 * 
	 * @param file
	 * @param emulator
	 * @throws JavartException
	 */
	public TuiDisplaySnapshot(File file, GenericEmulator emulator) throws JavartException
	{
		super(file, emulator);
		// Any emulator that is not a Tui3270EmulatorAdapter fails this cast.
		this.tuiEmulator = (Tui3270EmulatorAdapter)emulator;
	}
	
	
	/**
	 * Writes out the emulator state to the underlying stream, but in a
	 * TUI-specific format, thus including properties specific to Tui3270.
	 */
	public void writeSnapshot()
	{
		super.writeSnapshot();
		String optionHeader = "display.";
        
        println("#");
        println("# TUI display options section");
        println("#");
		
		println(optionHeader + "formgroup=" + tuiEmulator.getFormGroup().getAlias());

		try
		{
			Rectangle floatingArea = tuiEmulator.getFloatingAreaBounds();
			// Bounds are written row first (y, x, height, width), so x=5, y=2, 40 wide, 10 high
			// gives [2,5,10,40].
			println(optionHeader + "floatingarea=[" + floatingArea.y + "," + floatingArea.x + "," + floatingArea.height + "," + floatingArea.width + "]");
		}
		catch(JavartException e)
		{
			// If the floating area cannot be read, only that line is dropped and the remaining
			// options are still written.
			e.printStackTrace();
		}
		
		println(optionHeader + "messagefield=" + (tuiEmulator.getMessageField() == null ? "null" : tuiEmulator.getMessageField().getName()) );
		println(optionHeader + "messagenumber=" + tuiEmulator.getMsgnum() );
		String message = tuiEmulator.getMessage();
		// A missing message is written as the text "null", as for an absent message field.
		if(message == null) message = "null";
		println(optionHeader + "message=" + message );
		
	}

}
