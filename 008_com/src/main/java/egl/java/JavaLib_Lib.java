package egl.java;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

/**
 * The Java library: access to Java objects from a program.
 * It has no system variables of its own (flags 7).  One instance serves all the programs of a run unit (RunUnit.loadLibrary).
 */
public class JavaLib_Lib extends Program
{
	private static final long serialVersionUID = 70L;

	public JavaLib_Lib( RunUnit runUnit ) throws JavartException
	{
		super( "JavaLib", "JavaLib", runUnit, false, true, 7 );
	}
}
