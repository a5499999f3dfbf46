package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.regex.PatternSyntaxException;

/**
 * Implements the EGL LIKE operator. The LIKE pattern is translated into
 * a Java regular expression on the fly: % matches any sequence of characters,
 * _ matches a single character, and the escape character makes the following
 * character literal.
 */
public class Like {
	   	/**
	  	 * Don't instantiate me.
	  	 */
	    private Like() {        
	    }
	    
	    
	    private static void handlePatternError(Program program, String argumentValue, String argumentType) throws JavartException
	    {
	       	JavartUtil.throwRuntimeException("EGL0056E", JavartUtil.errorMessage(program, "EGL0056E", new Object[]{argumentValue, argumentType}), program);
	    }

	    /**
	     * Both operands are passed through StrLib.clip, and the translated pattern must match the
	     * whole clipped text.
	     */
	    public static boolean run(
	    	Program program,
	    	String text,
	        String pattern,
	        char escapeCharacter) throws JavartException
	    {
	        boolean matches = false;
	        
	        // Characters with a special meaning in Java regular expressions; they are escaped
	        // so that they match literally.
	        String regexSpecialChars = "$[]^{}+|?().*";

	        // Build up the regex as we loop through the pattern.
	        StringBuffer eglRegex = new StringBuffer();

	        // Trim the values.
	        String clippedText    = program.egl__core__StrLib.clip(program, text);
	        String clippedPattern = program.egl__core__StrLib.clip(program, pattern);
	       
	        // Translate the LIKE pattern into a Java regular expression: % becomes .*,
	        // _ becomes . and an escaped character is taken literally. All other regex
	        // special characters are escaped.
	        for (int charPos = 0; charPos < clippedPattern.length(); charPos++)
	        
	        {
	            char patternChar = clippedPattern.charAt(charPos);
	            
	            // A backslash is literal unless it is the escape character.
	            if (patternChar == '\\' && escapeCharacter != '\\')
	            {
	                // A literal backslash must be doubled for the regex engine.
	                eglRegex.append("\\\\");
	            }

	            // Handle the escape character together with the character it escapes.
	            else if (patternChar == escapeCharacter)
	            {
	                // An escape character with nothing after it is an invalid pattern.
	                if (charPos + 1 >= clippedPattern.length())
	                {
	                    handlePatternError(program, clippedPattern, eglRegex.toString());
	                    return false;
	                }
	                
	                // Reads the character after the escape, which is consumed together with it.
	                char nextChar = clippedPattern.charAt(charPos + 1);
	                
	                // An escaped _ or % is taken literally.
	                if (nextChar == '_' || nextChar == '%')
	                {
	                    // Neither _ nor % is special in a Java regex, so it is appended unescaped.
	                    // For example, "50\%" becomes "50%".
	                    eglRegex.append(nextChar);
	                }
	                
	                // A doubled escape character stands for the escape character itself.
	                else if (nextChar == escapeCharacter)
	                {
	                	// The escape character itself is quoted only when the regex engine would
	                	// otherwise treat it as special.
	                	if (escapeCharacter == '\\' || regexSpecialChars.indexOf(escapeCharacter) != -1)
	                	{
	                		eglRegex.append('\\');
	                	}
	                	
	                    eglRegex.append(escapeCharacter);
	                }
	                
	                // Any other escaped character.
	                else
	                {
	                	// With backslash as the escape, the pair passes to the regex unchanged.
	                	// With any other escape, the escape is dropped and a regex special
	                	// character after it is quoted so that it matches literally.
	                	if (escapeCharacter == '\\')
	                	{
	                		eglRegex.append(new StringBuffer("\\").append(nextChar).toString());
	                	}
	                	
	                	else
	                	{
	                		if (nextChar == '\\' || regexSpecialChars.indexOf(nextChar) != -1)
	                		{
	                			eglRegex.append('\\');
	                		}
	                		eglRegex.append(nextChar);
	                	}
	                }
	                
	                // Skip the escaped character, it has been handled.
	                charPos++;
	            }
	            
	            // The % maps to .* in regular expressions.
	            else if (patternChar == '%')
	            {
	                eglRegex.append(".*");
	            }

	            // The _ maps to . in regular expressions.
	            else if (patternChar == '_')
	            {
	                eglRegex.append('.');
	            }

	            // Escape the remaining regex special characters.
	            else if (regexSpecialChars.indexOf(patternChar) != -1)
	            {
	                // For example, "a.b" becomes "a\.b", which matches only a literal dot.
	                eglRegex.append(new StringBuffer("\\").append(patternChar).toString());
	            }
	            
	            else
	            {
	                eglRegex.append(patternChar);
	            }
	            
	        }
	
	        try
	        {
	            // String.matches requires the whole text to match, so "ab" LIKE "a" is false. The
	            // regex is compiled anew on every call.
	            matches = (clippedText.matches(eglRegex.toString()));
	        }
			
	        // The translated pattern is not a valid regular expression.
			catch (PatternSyntaxException pse)
			{
				// The message shows both the clipped pattern and the regex generated from it.
				handlePatternError(program, clippedPattern, eglRegex.toString());
			}
			
	        return matches;
	    
	    }
	
}
