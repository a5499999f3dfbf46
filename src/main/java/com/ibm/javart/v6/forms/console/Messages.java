/*
 * Looks up console message text by key in a resource bundle loaded once at class initialization,
 * and formats positional inserts into it with MessageFormat.
 */
package com.ibm.javart.v6.forms.console;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
   private static final String BUNDLE_NAME = "com.ibm.javart.v6.forms.console.messages";
   private static final ResourceBundle RESOURCE_BUNDLE =
      ResourceBundle.getBundle(BUNDLE_NAME);

   private Messages()
   {
   }

   public static String getString(String key)
   {
      try
      {
         return RESOURCE_BUNDLE.getString(key);
      }
      catch (MissingResourceException e)
      {
         // A missing key returns the key between exclamation marks, so "abc" gives "!abc!" instead
         // of throwing.
         return '!' + key + '!';
      }
   }

   /**
    * Returns the text of key with the inserts formatted into its {0}, {1} ... places.
    */
   public static String getString(String key, Object[] inserts)
   {
      return MessageFormat.format(getString(key), inserts);
   }
}
