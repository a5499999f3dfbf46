package egl.core;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * The date and time library: functions on dates, times, timestamps and intervals.
 * It has no system variables of its own (flags 7).  One instance serves all the programs of a run unit (RunUnit.loadLibrary).
 */
public class DateTimeLib_Lib extends Program
{
	private static final long serialVersionUID = 70L;

	public DateTimeLib_Lib( RunUnit runUnit ) throws JavartException
	{
		// DateTimeLib is passed for both name arguments, and 7 is the flags value described above.
		super( "DateTimeLib", "DateTimeLib", runUnit, false, true, 7 );
	}
}
