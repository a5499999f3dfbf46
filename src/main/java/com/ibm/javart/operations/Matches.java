package com.ibm.javart.operations;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.regex.PatternSyntaxException;

/**
 * Implements the EGL MATCHES operator. The MATCHES pattern is translated into
 * a Java regular expression on the fly: * matches any sequence of characters,
 * ? matches a single character, brackets enclose a character set, and the
 * escape character makes the following character literal.
 */
public class Matches {
	   	/**
	  	 * Don't instantiate me.
	  	 */
	    private Matches() {        
	    }
	    
	    
	    private static void handlePatternError(Program program, String argumentValue, String argumentType) throws JavartException
	    {
	       	JavartUtil.throwRuntimeException("EGL0056E", JavartUtil.errorMessage(program, "EGL0056E", new Object[]{argumentValue, argumentType}), program);
	    }
	    
	    /**
	     * Will evaluate text (the actual string value) to see if
	     * it matches the pattern, using escapeCharacter as the
	     * escape character.
	     * @param	program (Program)
	     * @param 	text (String) -- The complete text
	     * @param	pattern (String) -- The pattern used for evaluation
	     * @param	escapeCharacter -- The escape character of the pattern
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
	        String regexSpecialChars = "${}+|&().";

	        // Build up the regex as we loop through the pattern.
	        StringBuffer eglRegex = new StringBuffer();
	        
	        // True while we are inside a bracketed character set.
            boolean insideBracket = false;
	       
	        // Translate the MATCHES pattern into a Java regular expression: outside brackets
	        // * becomes .*, ? becomes . and ^ is taken literally; an escaped character is
	        // taken literally. All other regex special characters are escaped.
	        for (int charPos = 0; charPos < pattern.length(); charPos++)
	        
	        {
	            char patternChar = pattern.charAt(charPos);
	            
	            // A backslash is literal unless it is the escape character.
	            if (patternChar == '\\' && escapeCharacter != '\\')
	            {
	                eglRegex.append("\\\\");
	            }

	            // Handle the escape character together with the character it escapes.
	            else if (patternChar == escapeCharacter)
	            {
	                // Reads the character after the escape, which is consumed together with it.
	                // A trailing escape character stands for itself.
	                char nextChar = charPos + 1 < pattern.length() ? pattern.charAt(charPos + 1) : escapeCharacter;
	                
	                // An escaped *, ?, [, ] or ^ is taken literally.
	                if (nextChar == '*' || nextChar == '?' ||
	                    nextChar == '[' || nextChar == ']' || 
	                    nextChar == '^')
	                {
    	                // These five chars are quoted so the regex treats them literally, not as a
    	                // wildcard or a set.
    	                eglRegex.append(new StringBuffer("\\").append(nextChar).toString());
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
	                	// With any other escape, the escape is dropped.
	                	if (escapeCharacter == '\\')
	                	{
	                		eglRegex.append(new StringBuffer("\\").append(nextChar).toString());
	                	}
	                	
	                	else
	                	{
	                		if (regexSpecialChars.indexOf(nextChar) != -1 || nextChar == '\\')
	                		{
	                			eglRegex.append('\\');
	                		}
	                		eglRegex.append(nextChar);
	                	}
	                }
	                
	                // Skip the escaped character, it has been handled.
	                charPos++;
	            }
	            
	            // Track whether we are inside a bracketed character set.
       	        else if (patternChar == '[')
       	        {
      	            // Inside brackets, '*', '?' and '^' are copied raw. "[^a]" stays a negated
      	            // set, and in "[*?]" both chars are literals.
      	            insideBracket = true;
       	            eglRegex.append(patternChar);
       	        }
       	        else if (patternChar == ']')
       	        {
      	            insideBracket = false;
       	            eglRegex.append(patternChar);
       	        }
	            // The * maps to .* in regular expressions.
	            else if (patternChar == '*' && insideBracket == false)
	            {
	              	eglRegex.append(".*");
	            }

	            // The ? maps to . in regular expressions.
	            else if (patternChar == '?' && insideBracket == false)
	            {
	                eglRegex.append('.');
	            }
	            else if (patternChar == '^' && insideBracket == false)
	            {
	                // Outside brackets '^' is quoted so it matches a literal caret instead of
	                // anchoring.
	                eglRegex.append("\\^");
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
 
	        // An unclosed bracket is taken literally: escape the last '[' and
	        // a '^' directly following it.
	        if (insideBracket == true)
	        {
	            // For example, "ab[cd" becomes "ab\[cd". For "[^x", the caret sits two positions
	            // after the inserted backslash and is quoted too, giving "\[\^x".
	            int backSlashPos = eglRegex.lastIndexOf("[");
	            eglRegex.insert(backSlashPos, '\\');
	            
	            if (backSlashPos + 2 < eglRegex.length())
	            {
	                if (eglRegex.charAt(backSlashPos + 2) == '^')
	                {
	                    eglRegex.insert(backSlashPos + 2, '\\');
	                }
	            }
	        }
	        try
	        {
	            // Unlike Like, the text is not clipped, so trailing blanks must be matched by the
	            // pattern. The whole text must match.
	            matches = text.matches(eglRegex.toString());
	        }
			
			// The translated pattern is not a valid regular expression.
			catch (PatternSyntaxException pse)
			{
				// The message shows both the original pattern and the regex generated from it.
				handlePatternError(program, pattern, eglRegex.toString());
				
			}
	        return matches;
	    
	    }

	
}
