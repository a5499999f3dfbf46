/*
 * Gives EGL programs library calls for the text screen and for form validation state. Message and
 * failure calls write the program's validationMsgNum, which TextForm.converse() picks up; a
 * nonzero value left by a validator makes TextForm repeat the converse. Calls that change that
 * state, clear the screen or eject a page also set the program's errorCode to "00000000". Cursor
 * calls pass straight through to the shared Tui3270Screen.
 */
package egl.ui.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.tui.Tui3270PrintJob;
import com.ibm.javart.forms.tui.Tui3270Screen;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

public class ConverseLib_Lib extends Program {
    private static final long serialVersionUID = 70L;

    public ConverseLib_Lib(RunUnit ezeRunUnit) throws JavartException {
        super("ConverseLib", "ConverseLib", ezeRunUnit, false, true);
    }

    protected void _constructSystemVariables( int flags ){
    }

    protected void _initUnsavedFields() throws Exception{
    }

    public void clearScreen(Program MyProgram)
    {
        Tui3270Screen.getDisplay().clearScreen();
        MyProgram.egl__core__SysVar.errorCode.setValue("00000000");
    }

    public void displayMsgNum(Program MyProgram, com.ibm.javart.IntValue msgNbr) throws JavartException
    {
        MyProgram.egl__ui__text__ConverseVar.validationMsgNum.setValue(msgNbr.getValue());
        MyProgram.egl__core__SysVar.errorCode.setValue("00000000");
    }

    public void displayMsgNum(Program MyProgram, int msgNbr) throws JavartException
    {
        MyProgram.egl__ui__text__ConverseVar.validationMsgNum.setValue(msgNbr);
        MyProgram.egl__core__SysVar.errorCode.setValue("00000000");
    }

    /**
     * Returns the length stored on the field occurrence. TextForm sets it to the trimmed length of
     * the current value during converse validation, so an entry of "  ab " gives 2.
     */
    public static com.ibm.javart.IntValue fieldInputLength(Program myprogram, egl.ui.text.TuiField field, int index) throws JavartException
    {
        com.ibm.javart.IntValue returnValue = new com.ibm.javart.IntItem("fieldInputLength()", -2, "I;");
        returnValue.setValue(field.getInputLength(index));
        return returnValue;
    }

    public static void pageEject(Program myprogram) throws JavartException
    {
        Tui3270PrintJob.ejectPage();
        myprogram.egl__core__SysVar.errorCode.setValue("00000000");
    }

    public static void validationFailed(Program MyProgram) throws JavartException
    {
        // With no message number given, 9999 is stored. Being nonzero, it makes
        // TextForm.doFunctionValidation mark the pass as failed.
        MyProgram.egl__ui__text__ConverseVar.validationMsgNum.setValue(9999);
        MyProgram.egl__core__SysVar.errorCode.setValue("00000000");
    }

    public static void validationFailed(Program MyProgram, com.ibm.javart.IntValue msgNbr) throws JavartException
    {
        MyProgram.egl__ui__text__ConverseVar.validationMsgNum.setValue(msgNbr.getValue());
        MyProgram.egl__core__SysVar.errorCode.setValue("00000000");
    }

    public static void validationFailed(Program MyProgram, int msgNbr) throws JavartException
    {
        MyProgram.egl__ui__text__ConverseVar.validationMsgNum.setValue(msgNbr);
        MyProgram.egl__core__SysVar.errorCode.setValue("00000000");
    }

    public void setCursorPosition(Program MyProgram, int line,int col)
    {
        Tui3270Screen.getDisplay().setCursorPosition(line,col);
    }

    public int getCursorLine(Program MyProgram)
    {
        return Tui3270Screen.getDisplay().getCursorLine();
    }

    public int getCursorColumn(Program MyProgram)
    {
        return Tui3270Screen.getDisplay().getCursorColumn();
    }
}
