package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.Value;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.IGenericInputHandler;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.Utility;
import com.ibm.javart.forms.console.gui.SwtRtPrompt;
import com.ibm.javart.forms.console.text.TextRtPrompt;

import egl.ui.console.ConsoleLib_Lib;
import egl.ui.console.ConsoleOptions;
import egl.ui.console.EzePrompt;
import egl.ui.console.OpenuiOptions;

/**
 * A class for handling Prompt command for console forms.
 */
public abstract class RtPrompt extends OpenuiCommand {

    protected EzePrompt prompt = null;
    protected String promptString = null;
    protected Value resultItem = null;
    protected int resultItemIndex = 0;
    private boolean isLineMode;
    /**
     * true means only 1 key needs to be pressed. No ENTER needed.
     */
    private boolean singleKeyInput = false;


    /**
     * Chooses the concrete prompt class from the emulator's display type, and hands it the same
     * emulator, statement and options.
     */
    public static RtPrompt newInstance( ConsoleEmulator emulator, EzePrompt prompt, OpenuiOptions opts )
            throws JavartException {

        // display types 2 and 4 are rendered with SWT, everything else as text
        switch(GenericEmulator.getDisplayType()){
            case 2:
            case 4:
                return new SwtRtPrompt( emulator, prompt, opts );
            default:
                return new TextRtPrompt( emulator, prompt, opts );
        }
    }

    /**
     * Creates a new RtPrompt object. Use this constructor
     * to create an empty (sub)class object.
     *
     * @param e
     *            emulator which will render this prompt
     * @param o
     *            options used for this prompt.
     */
    public RtPrompt( ConsoleEmulator e, OpenuiOptions o) {
        super( e, o );
        isLineMode = false;
    }

    /**
     * Creates a new RtPrompt object from an OpenUI.PROMPT statement.
     *
     * @param e
     *            emulator which will render this prompt
     * @param oui
     *            the OpenUI.PROMPT statement
     * @param o
     *            options used for this prompt.
     * @throws JavartException
     *             Thrown when an error occurs.
     */
    public RtPrompt( ConsoleEmulator e, EzePrompt oui, OpenuiOptions o ) throws JavartException {
        this( e, o );
        prompt = oui;

        // The message text is copied in once here, so later changes to the statement's message do
        // not reach this prompt unless setPromptString is called again.
        setPromptString( oui.getMessage().getValue() );
        // The response binding is always stored with index 0.
        setResultItem( oui.getResponseBinding() );

        // Character input puts the prompt in single-key mode, so one keystroke completes it.
        setSingleKeyInput( oui.isCharacterInput() );
    }

    private ConsoleLib_Lib getConsoleLib(){
        return getApp().egl__ui__console__ConsoleLib;
    }

    /**
     * Used to identify the specific subclass.
     */
    public IGenericInputHandler cmd() {
        return this;
    }

    /**
     * Sets the prompt message text.
     */
    public void setPromptString( String s ) {
        promptString = s;
    }

    /**
     * Gets the result object.
     * <p>
     * @return Returns the result object.
     */
    public Value getResultItem() {
        return resultItem;
    }

    /**
     * Returns the string form of the result item.
     *
     * @return string representation of the result item.
     */
    public String getResult() throws JavartException {
        // A result item must be set first; with none this throws NullPointerException.
        return resultItem.toString();
    }

    /**
     * Sets if only 1 special key needs to be entered. No ENTER needed.
     */
    public void setSingleKeyInput( boolean singleKeyInput ) {
        this.singleKeyInput = singleKeyInput;
    }

    /**
     * Checks if only 1 key needs to be pressed. No ENTER needed.
     */
    public boolean isSingleKeyInput() {
        return singleKeyInput;
    }

    /**
     * Sets the result object with an index of 0.
     * <p>
     * @param object
     *            the result object.
     */
    public void setResultItem( Value object ) {
        setResultItem( object, 0 );
    }

    /**
     * Sets the result object and its array index, if appropriate.
     * <p>
     * @param object
     *            the result object.
     * @param index
     *            the index of the result object.
     */
    public void setResultItem( Value object, int index ) {
        resultItem = object;
        resultItemIndex = index;
    }

    /**
     * Gets the prompt message.
     * <p>
     */
    public String getPromptString() {
        return promptString;
    }

    /**
     * Returns if it is a line mode.
     */
    public boolean isLineMode() {
        return isLineMode;
    }

    /**
     * Sets if it is a line mode.
     */
    public void setLineMode( boolean b ) {
        isLineMode = b;
    }

    /**
     * Returns the internal representation of the prompt itself.
     */
    public EzePrompt getPrompt() {
        return prompt;
    }


    /**
     * Logic required to validate the input of the field.
     *
     * @throws JavartException
     *             Thrown when an error occurs.
     */
    protected abstract boolean validateInput() throws JavartException;

    /**
     * Use this to determine if the character is a special control.
     * Usually implemented to allow subclasses to leave the processing of the
     * character to another handler.
     */
    public boolean isSpecialKey( KeyObject ch ) {
        /*
            -----    Signals  -----------------------------------------------------
        */
        try{
            // Checks run in a fixed order (signal, hotkey, help, accept, then
            // ESCAPE/NEWLINE/RETURN), and the first match makes the key special.
            if(getConsoleLib().checkForSignal( ch) != 0){
                    return true;
            }

            if(getOpenuiOptions().getHotkeyHandler(ch)!=0){
                    return true;
            }

            if(getConsoleEmulator().isHelpKey(ch)){
                return true;
            }
            if(ch.equals(ConsoleOptions.getAcceptKey())){
                return true;
            }
            if ( ch.equals(KeyObject.mapNameToKey("ESCAPE"))
                    || ch.equals(KeyObject.mapNameToKey("NEWLINE"))
                    || ch.equals(KeyObject.mapNameToKey("RETURN")) ) {
                return true;
            }
        } catch(JavartException e){
            // A failing check is only printed, and the key then counts as not special.
            e.printStackTrace();
        }// end of try catch block

        return false;
    }

    /**
     * Do the stuff required to handle the process of input for a particular key.
     * Returns true if the key was handled, otherwise false.
     */
    public boolean processKeystroke( KeyObject key ) throws JavartException {

        /*
         * Control-C or whatelse
         */
        int signal = getConsoleLib().checkForSignal(key);
        // A nonzero signal id ends the prompt. The result item gets null status -1 unless it
        // already holds -2, then the signal handler runs and the command stops.
        if( signal != 0){
            boolean validate = true;
            if(resultItem!=null && resultItem.getNullStatus()!=-2)
                resultItem.setNullStatus(-1);
            runHandler(signal, validate);
            stopRunning();
            return true;
        }

        /*
         * Help key
         */
        if ( ConsoleOptions.getHelpKey().equals(key) ){
            // Help is consumed only when checkForHelp reports it handled. Otherwise the key falls
            // through to the hotkey and ENTER checks.
            if ( Utility.getConsoleLib().checkForHelp ( key ) ) {
                return true;
            }//end of if
        }

       /*
        * Keys named in OpenUI/OnKey
        */
            int id = opts.getHotkeyHandler(key);
            // A nonzero id means the key is bound by OpenUI/OnKey. Its handler runs, then the
            // prompt is accepted, stopped without abort, and the prompt area is cleared.
            if(id!=0){
                boolean validate = true;
                // The boolean result is not inspected here. The handler runs whatever
                // validateInput returns.
                validateInput();
                runHandler(id, validate);
                Utility.getConsoleEmulator().acceptCommand(this);
                stopRunningNoAbort();
                // The prompt area is cleared only when the prompt is attached to a window.
                if ( window != null ) {
                    window.clearPromptArea();
                }
                return true;
            }

        // Only "enter" accepts here. Any other key returns false, so the caller may pass it to
        // another handler.
        if(key.equals(KeyObject.mapNameToKey("enter"))){
            acceptCommand();
            return true;
        }
        return false;
    } // end of processKeystroke method

    public void abortCommand() throws JavartException {
         Utility.getConsoleEmulator().abortCommand(this);
    }

    public void acceptCommand() throws JavartException {
         Utility.getConsoleEmulator().acceptCommand(this);
    }
}
