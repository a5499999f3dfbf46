package com.ibm.javart.forms.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.Storage;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;

import egl.ui.AlignKind;

/**
 * Format of a field bound to a HEX item: it shows the hexadecimal digits of the item, and takes
 * only hexadecimal digits as input.
 */
public class HexItemFormat extends DataItemFormat {
    private static final long serialVersionUID = 70;

    public HexItemFormat(Program program, Storage formStorage) {
        super(program, formStorage);
        setHexDigit(true);
        setJustify(AlignKind.left.getValue());
    }

    /**
     * Input with a character that is no hexadecimal digit gets the EGL0712E message and is not
     * stored.
     */
    protected void setInputValue(int index) throws JavartException {
        // Surrounding blanks are allowed. Blank-only input passes the check below as empty and
        // goes on to the superclass.
        String input = getInputString(index).trim();
        for (int i = 0; i < input.length(); i++) {
            // Character.digit also accepts other Unicode decimal digits and the fullwidth letters
            // A to F, not only 0-9, a-f and A-F.
            if (Character.digit(input.charAt(i), 16) < 0) {
                errorMsg[index] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0712E", new Object[] {}); //$NON-NLS-1$
                return;
            }
        }
        super.setInputValue(index);
    }

    protected String formatData(int index) throws JavartException {
        return ConvertToString.run(getProgram(), getStorage(index)).trim();
    }
}
