package com.ibm.javart.forms.format;

import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.Storage;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import egl.ui.AlignKind;

public class CharacterItemFormat extends DataItemFormat {
    private static final long serialVersionUID = 70;

    boolean _needsSOSI;

    public CharacterItemFormat(Program program, Storage formStorage) {
        super(program, formStorage);
        setJustify(AlignKind.none.getValue());
    }

    protected void setInputValue(int index) throws JavartException {

        // A date or time format is validated and applied on its own,
        // without the other edits.
        if (this.getDateFormat() != null) {
            String s = validateDate(index);
            if (!hasInputError(index)) {
                Assign.run(getProgram(), this.getInputValue(index), s);
            }
        } else if (this.getTimeFormat() != null) {
            String s = validateTime(index);
            if (!hasInputError(index)) {
                Assign.run(getProgram(), this.getInputValue(index), s);
            }
        } else {
            // apply the edits in turn, stopping at the first error
            if (!hasInputError(index)) {
                foldInput(index);
            }
            if (!hasInputError(index)) {
                booleanCheck(index);
            }
            if (!hasInputError(index)) {
                hexEdits(index);
            }
            if (!hasInputError(index)) {
                decimalEdits(index);
            }
            if (!hasInputError(index)) {
                modulusCheck(getInputString(index), index);
            }
            if (!hasInputError(index)) {
                justifyInput(index);
            }
            if (!hasInputError(index)) {
                mixEdits(index);
            }

            // input, now edited if appropriate, is ready to store
            if (!hasInputError(index)) {
                Assign.run(getProgram(), this.getInputValue(index), this.getInputString(index));
            }
        }
    }

    /**
     * Convert to uppercase or lowercase, if applicable
     */
    protected void foldInput(int index) throws JavartException {
        // handle a case shift flag on the item
        if (this.isUpperCase()) {
            this.setInputString(index, this.getInputString(index).toUpperCase());
        } else if (this.isLowerCase()) {
            this.setInputString(index, this.getInputString(index).toLowerCase());
        }

    }

    /**
     * Extract the input and optionally trim and justify.
     */
    private void justifyInput(int index) throws JavartException {

        // justify the input, if specified.
        if (this.getJustify() != AlignKind.none.getValue()) {
            String s = getInputString(index);

            // trim leading SBCS and DBCS spaces...
            while (s.length() > 0 && (s.charAt(0) == ' ' || s.charAt(0) == '\u3000'))
                s = s.substring(1);

            // ...and if empty, just return (leave as is)
            if (s.length() == 0)
                return;

            // trim...
            if (this.getJustify() != AlignKind.left.getValue()) {
                s = JavartUtil.removeTrailingDbcsAndSbcsBlanks(s);
            }

            // ...justify
            int difference = getFieldLength() - s.length();
            if (this.getJustify() == AlignKind.center.getValue()) {
                for (int i = 0; i < (difference / 2); i++)
                    s = " " + s;
            } else if (this.getJustify() == AlignKind.right.getValue()) {
                for (int i = 0; i < difference; i++)
                    s = " " + s;
            }
            this.setInputString(index, s);
        }
    }

    private void booleanCheck(int index) {

        // handle a yes/no or true/false flag on the item
        if (this.isBoolean()) {
            if (!(this.getInputString(index).equalsIgnoreCase("Y") || this.getInputString(index).equalsIgnoreCase("N"))
                    && !(this.getInputString(index).equalsIgnoreCase("YES") || this.getInputString(index)
                            .equalsIgnoreCase("NO"))
                    && !(this.getInputString(index).equalsIgnoreCase("TRUE") || this.getInputString(index)
                            .equalsIgnoreCase("FALSE"))) {
                Object[] s = new Object[] {};
                this.errorMsg[index] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL0710E", s); //$NON-NLS-1$
            }
        }
    }

    private void hexEdits(int index) {
        // handle a hex flag on the item
        if (this.isHexDigit()) {
            char[] charColl = getInputString(index).toCharArray();

            for (int i = 0; i < charColl.length; i++) {
                if (!((charColl[i] >= '0' && charColl[i] <= '9') || (charColl[i] >= 'A' && charColl[i] <= 'F') || (charColl[i] >= 'a' && charColl[i] <= 'f'))) {
                    Object[] s = new Object[] {};
                    this.errorMsg[index] = this.getProgram()._runUnit().getLocalizedText().getMessage("EGL0712E", s); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Check the input for SBCS and DBCS edits.
     */
    private void mixEdits(int index) throws JavartException {
        // if the string is mixed, then we must have room
        // to add shift in/out characters
        // to go from SBCS to DBCS and back again
        if (this.isNeedsSOSI()) {
            String s = getInputString(index);
            MbcharValue v = (MbcharValue) this.getStorage(index);
            int maxLength = v.getLength();
            int length = s.length();

            if ((
            // if it's mixed, we require shift in/out
                    (length != s.getBytes().length) &&
                            // meaning, the field length must accommodate
                            // the input length + the shift in/out bytes
                    (maxLength < length + 2 * JavartUtil.getNumOfSbcsAndDbcsTransitions(s)))) {
                errorMsg[index] = getProgram()._runUnit().getLocalizedText().getMessage("EGL0721E"); //$NON-NLS-1$
            }
        }

    }

    private void decimalEdits(int index) {
        // handle a numeric flag on the item
        if (this.isDecimalDigit()) {
            char[] charColl = getInputString(index).toCharArray();
            LocalizedText locale = this.getProgram()._runUnit().getLocalizedText();
            char decimalPoint = locale.getDecimalSymbol();
            char separator = locale.getSeparatorSymbol();

            for (int i = 0; i < charColl.length; i++) {
                char c = charColl[i];
                if ((c < '0' || c > '9') && (c != '-') && (c != decimalPoint) && (c != separator)) {
                    errorMsg[index] = locale.getMessage("EGL0702E", null); //$NON-NLS-1$
                }
            }
        }
    }

    protected String formatData(int index) throws JavartException {
        if ((this.getDateFormat() != null || this.getTimeFormat() != null)) {
            return formatDateTime(ConvertToString.run(this.getProgram(), this.getStorage(index)));
        } else {
            String theString = ConvertToString.run(this.getProgram(), this.getStorage(index));

            // trim the string whenever a justification is set
            if (this.getJustify() != AlignKind.none.getValue()) {
                return theString.trim();
            } else {
                return theString;
            }

        }
    }

    /**
     * We pass the modulus check a string that leaves out the dash or plus sign, if any.
     * The string is used only for this test.
     * 
     * @param target The text string
     * @param index Item index
     * @throws com.ibm.javart.JavartException
     */
    protected void modulusCheck(String target, int index) throws JavartException {

        // strip the first minus and the first plus sign, if any
        String s = target.trim();
        int hyphen = s.indexOf('-');
        if (-1 != hyphen) {
            s = s.substring(0, hyphen) + s.substring(hyphen + 1);
        }
        int plus = s.indexOf('+');
        if (-1 != plus) {
            s = s.substring(0, plus) + s.substring(plus + 1);
        }

        super.modulusCheck(s, index);
    }

    /**
     * Get the normal fill character; if it is the default one and the field
     * is both empty and full, use an asterisk instead.
     */
    protected char getFillCharacter(int index) throws JavartException {
        char c = getFillCharacter();
        if (c == getDefaultFillCharacter()) {
            if (isEmpty(index))
                if (isFull(index)) {
                    c = '*';
                }
        }
        return c;
    }

    char getDefaultFillCharacter() {
        return '\u0000';
    }

    /**
     * Test whether the field is empty based on the whole
     * field being blank or null characters.
     */
    public boolean isEmpty(int index) throws JavartException {
        String text = ConvertToString.run(this.getProgram(), this.getStorage(index));
        if (text == null || text.length() == 0) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u0000' || text.charAt(i) == ' ') {
                continue;
            }
            return false;
        }
        return true;
    }

    public void setNeedsSOSI(boolean needsSOSI) {
        this._needsSOSI = needsSOSI;
    }

    public boolean isNeedsSOSI() {
        return this._needsSOSI;
    }

}
