/*
 * Builds an exception whose text is the message id followed by its localized message, with null
 * substitutions replaced by empty strings first.
 */
package com.ibm.javart.v6;

import java.util.Locale;

public class InitException extends JavartException {
  public InitException(String id, Object[] subs) {
    super(id + ' ' + getMessage(id, subs));
  }

  private static String getMessage(String id, Object[] subs) {
    if (subs.length > 0) {
      for (int i = 0; i < subs.length; i++) {
        if (subs[i] == null)
          subs[i] = "";
      }
    }

    return new Message(Locale.getDefault()).getLocalizedMessage(id, subs);
  }

}
