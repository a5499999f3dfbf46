package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.regex.PatternSyntaxException;

public class Like
{
    private Like()
    {
    }

    /**
     * Reports EGL0056E with both the caller's pattern and its regex translation, so either can be
     * inspected.
     */
    static private void handlePatternError(Program currentProgram, String originalPattern, String javaPattern)
        throws JavartException
    {
        JavartUtil.throwRuntimeException("EGL0056E",
                JavartUtil.errorMessage(currentProgram, "EGL0056E",
                        new Object[] {originalPattern, javaPattern}),
                currentProgram);

    }

    /**
     * This function generates a boolean value indicating whether its string argument matches a pattern.
     * The Like function will match the string against a pattern which may contain percent or underscore characters which are special cases.
     * The underscore matches any character and the percent matches any string of any length.
     * The escape character for the pattern is given by the caller. Any non-special character will match itself
     * in the source string.
     * The match is done case-sensitively.
     * @param currentProgram
     * @param pszInput The string to check against the pattern
     * @param pszTestStr The "like" pattern
     * @param cEscape The "escape" character for changing the meaning of the special characters.
     * @return <b>true</b><br> if pszInput matches pszTestStr using the pattern
     */
    static public boolean run(Program currentProgram, final String pszInput, final String pszTestStr, char cEscape)
        throws JavartException
    {
        // These characters have regex meaning and are backslash-escaped when they appear
        // literally. '%' and '_' are translated instead, so they are not listed.
        final String specialCharacters = "$[]^{}+|?().*";
        StringBuilder sb = new StringBuilder();

        // Both the input and the pattern are clipped before matching, so the pattern is translated
        // from its clipped form.
        String dataString  = currentProgram.egl__core__StrLib.clip(currentProgram, pszInput);
        String pszMatchString = currentProgram.egl__core__StrLib.clip(currentProgram, pszTestStr);

        for ( int pos = 0; pos < pszMatchString.length(); pos++ )
        {
            char ch = pszMatchString.charAt(pos);
            // A literal backslash must be doubled for the regex engine, unless it is itself the
            // escape character.
            if( ch == '\\' && cEscape != '\\' )
            {
                // A regex escape is needed
                sb.append( "\\\\" );
            }
            else if ( ch == cEscape )
            {
                // An escape character with nothing after it is an invalid pattern.
                if ( pos + 1 >= pszMatchString.length() )
                {
                    handlePatternError(currentProgram, pszMatchString, sb.toString());
                    return false;
                }
                ch = pszMatchString.charAt(pos + 1);
                if( ch == '_' || ch == '%' )
                {
                    // An escaped underscore or percent
                    sb.append( ch );
                }
                else if ( ch == cEscape )
                {
                    // Escaped escape, interpret as one regex-escaped escape
                    if ( cEscape == '\\' || specialCharacters.indexOf( cEscape ) != -1)
                    {
                        // A regex-special escape character needs a backslash. For example, with
                        // escape '$' the pattern "$$" becomes "\$".
                        sb.append('\\');
                    }
                    sb.append(cEscape);
                }
                else
                {
                    // Just some other character, not treated as special in EGL.
                    if ( cEscape == '\\' )
                    {
                        // Okay -- regex-escape the other character
                        sb.append("\\" + ch);
                    }
                    else
                    {
                        // A regex-special character is quoted so that it matches literally.
                        if ( ch == '\\' || specialCharacters.indexOf( ch ) != -1 )
                        {
                            sb.append('\\');
                        }
                        sb.append(ch);
                    }
                }
                // Skips the character consumed after the escape, so it is not translated a second
                // time.
                pos++;
            }
            else if( ch == '%' )
            {
                // Match any string
                sb.append( ".*" );
            }
            else if (ch == '_')
            {
                // Match any one character
                sb.append('.');
            }
            else if ( specialCharacters.indexOf( ch ) != -1 )
            {
                sb.append("\\" + ch);
            }
            else
            {
                sb.append(ch);
            }
        }

        try {
            // String.matches requires the whole string to match. For example, "a_c%" becomes
            // "a.c.*" and matches "abcde" but not "xabc".
            return dataString.matches(sb.toString());
        } catch (PatternSyntaxException pse) {
            handlePatternError(currentProgram, pszMatchString, sb.toString());
            // Reached only if handlePatternError returns instead of throwing.
            return false;
        }
    }
}
