package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.regex.PatternSyntaxException;

public class Matches
{
    private Matches()
    {
    }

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
     * The Matches function will match the string against a pattern which may contain asterisk, question mark and brackets.
     * The asterisk matches a contiguous string of zero or more characters.
     * The question mark matches any one character.
     * The brackets [ ] contain a list of characters to match within the brackets. A hyphen between two characters defines
     * the range, so that M-R matches M, N, O, P, Q, or R.
     * The escape character for the pattern is given by the caller. A non-special
     * character within the pattern matches itself in the source string.
     * The match is done case-sensitively.
     * @param currentProgram
     * @param dataString The string to check against the pattern
     * @param pszMatchString The "matches" pattern
     * @param cEscape The "escape" character for changing the meaning of the special characters.
     * @return <b>true</b><br> if dataString matches pszMatchString using the pattern
     */
    static public boolean run(Program currentProgram, final String dataString, final String pszMatchString, char cEscape)
    throws JavartException
    {
        // '*', '?', '[', ']' and '^' have their own branches below, so they are not listed here.
        // Unlike Like, brackets pass through as a regex character class.
        final String specialCharacters = "${}+|&().";
        StringBuilder sb = new StringBuilder();
        // this program will use the value of this boolean to determine how to use the values contained in pszMatchString
        boolean inSquareBrackets = false;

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
                // A trailing escape character stands for itself.
                ch = pos + 1 < pszMatchString.length() ? pszMatchString.charAt(pos + 1) : cEscape;
                // An escaped wildcard or bracket character is always regex-escaped, so it matches
                // only itself.
                if( ch == '*' || ch == '?' || ch == '[' || ch == ']' || ch == '^' )
                {
                    // An escaped asterisk, question mark, left square bracket,
                    // right square bracket, or carat is treated literally
                    sb.append( "\\" + ch );
                }
                else if ( ch == cEscape )
                {
                    // Escaped escape, interpret as one regex-escaped escape
                    if ( cEscape == '\\' || specialCharacters.indexOf( cEscape ) != -1)
                    {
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
            else if( ch == '[' )
            {
                // Inside a bracket class, '*', '?' and '^' are appended unchanged. A '^' right
                // after '[' therefore negates the class.
                inSquareBrackets = true;
                sb.append( ch );
            }
            else if ( ch == ']' )
            {
                inSquareBrackets = false;
                sb.append( ch );
            }
            else if( ch == '*' && inSquareBrackets == false)
            {
                // Match any string
                sb.append( ".*" );
            }
            else if ( ch == '?' && inSquareBrackets == false )
            {
                // Match any one character
                sb.append('.');
            }
            else if( ch == '^' && inSquareBrackets == false )
            {
                // Outside brackets, '^' must match a literal caret, not the start of input.
                sb.append( "\\^" );
            }
            else if ( specialCharacters.indexOf( ch ) != -1 )
            {
                sb.append( "\\" + ch );
            }
            else
            {
                sb.append( ch );
            }
        }

        /*
         * An unclosed bracket is matched literally: regex-escape the last '['.
         */
        if ( inSquareBrackets )
        {
            // Inserting the backslash shifts the bracket to lastBracketLocation + 1, so the
            // character after it is at + 2. For example, "[^x" becomes "\[\^x".
            int lastBracketLocation = sb.lastIndexOf( "[" );
            sb.insert( lastBracketLocation, '\\' );
            // A '^' right after that bracket is regex-escaped as well.
            if( lastBracketLocation + 2 < sb.length() )
            {
                if( sb.charAt(lastBracketLocation + 2) == '^')
                {
                    sb.insert( lastBracketLocation + 2, '\\' );
                }
            }
        }

        try
        {
            // String.matches requires the whole string to match. For example, "M?[a-c]*" becomes
            // "M.[a-c].*".
            return dataString.matches(sb.toString());
        } catch (PatternSyntaxException pse)
        {
            handlePatternError(currentProgram, pszMatchString, sb.toString());
            // Reached only if handlePatternError returns instead of throwing.
            return false;
        }
    }
}
