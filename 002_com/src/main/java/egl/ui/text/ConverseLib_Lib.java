/*
 * Provides the converse library operations as a Program bound to a run unit. Each operation works
 * on the shared 3270 display or print job, or on the calling program's converse and system
 * variables, not on this instance. Every operation except fieldInputLength then sets the caller's
 * errorCode to "00000000".
 */
package egl.ui.text;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.forms.tui.Tui3270PrintJob;
import com.ibm.javart.forms.tui.Tui3270Screen;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

public class ConverseLib_Lib extends Program
{

	/**
	 * To support Java serialization
	 *
	 */
	private static final long serialVersionUID = 70L;

    public ConverseLib_Lib(RunUnit ru) throws JavartException
    {
        super("ConverseLib", "ConverseLib", ru, false, true);
	}
    protected void _constructSystemVariables(int i)
	{
	}

    protected void _initUnsavedFields() throws Exception
	{
	}


	/**
	 * converse lib.clearScreen
	 */
public void clearScreen(Program program)
	{
		Tui3270Screen.getDisplay().clearScreen();
		try
		{
			Assign.run(program, program.egl__core__SysVar.errorCode, "00000000");
		}
		catch (JavartException e)
		{
			// clearScreen declares no checked exceptions, so a failure while assigning errorCode
			// is rethrown unchecked.
			throw new RuntimeException(e);
		}

	}

	/**
	 * converse lib.displayMsgNum
	 */
public void displayMsgNum(Program program, IntValue msgNum)
	throws JavartException
	{
		// converse copies validationMsgNum into the form's message number before each display, so
		// the number shows on the next redisplay.
		Assign.run(program, program.egl__ui__text__ConverseVar.validationMsgNum, msgNum.getValue());
		Assign.run(program, program.egl__core__SysVar.errorCode, "00000000");

	}

	/**
	 * converse lib.fieldInputLength
	 */
public static IntValue fieldInputLength(Program program, TuiField field, int index)
	throws JavartException
	{
		// A new item is built on each call, so callers never share one result.
		IntItem ret = new IntItem("fieldInputLength()", -2, "I;");
		Assign.run(program, ret, field.getInputLength(index));
		return ret;

	}

	/**
	 * converse lib.pageEject
	 */
public static void pageEject(Program program)
	throws JavartException
	{
		Tui3270PrintJob.ejectPage();
		Assign.run(program, program.egl__core__SysVar.errorCode, "00000000");

	}

	/**
	 * converse lib.validationFailed
	 */
public static void validationFailed(Program program)
	throws JavartException
	{
		// Any nonzero validationMsgNum set inside a validator makes doFunctionValidation flag a
		// failure, so converse shows the form again.
		Assign.run(program, program.egl__ui__text__ConverseVar.validationMsgNum, 9999);
		Assign.run(program, program.egl__core__SysVar.errorCode, "00000000");

	}

	/**
	 * converse lib.validationFailed
	 */
public static void validationFailed(Program program, IntValue newMsgNum)
	throws JavartException
	{
		// Passing 0 here does not count as a failure in doFunctionValidation.
		Assign.run(program, program.egl__ui__text__ConverseVar.validationMsgNum, newMsgNum.getValue());
		Assign.run(program, program.egl__core__SysVar.errorCode, "00000000");

	}


}
//end converse lib
