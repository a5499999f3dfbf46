/*
 * Strips trailing copies of the edit's fill character from entered text before the inherited
 * character conversion runs; a null fill skips this, and with fill '*' the input "AB**" becomes
 * "AB".
 */
package com.ibm.javart.faces.convert.input;

import com.ibm.javart.faces.format.CharItemEdit;

public class FixedLengthCharacterConverter extends AbstractCharacterConverter {

    private static final long serialVersionUID = 70;

    @Override
    protected String convertValueToCharacter(String value, CharItemEdit edit) {
        char fill = edit.getFillCharacter();
        if (fill != '\000') {
            StringBuilder builder = new StringBuilder(value);
            while (builder.length() > 0 && builder.charAt(builder.length() - 1) == fill) {
                builder.deleteCharAt(builder.length() - 1);
            }
            value = builder.toString();
        }
        return super.convertValueToCharacter(value, edit);
    }
}
