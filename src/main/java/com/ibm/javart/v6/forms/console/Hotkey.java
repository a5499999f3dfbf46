package com.ibm.javart.v6.forms.console;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.KeyObject;

/**
 *   Class representing a hotkey binding.
 */
public class Hotkey
{
   /**
    * Hotkey.
    */
   public KeyObject key;

   /**
    * keyname that corresponds to Hotkey if key is null.
    */
   public String keyname;

   /**
    * Action to take when Hotkey is activated.
    */
   public Action action;
   
   /**
    * Constructor. 
    */
   public Hotkey(String keyname, Action action) throws JavartException
   {
      // The second argument is passed as true; when the name does not map to a key, key is null.
      this.key = KeyObject.mapNameToKey(keyname, true);
      // Exactly one of key and keyname is non-null: keyname is kept only when the name did not map
      // to a key.
      this.keyname = key == null ? keyname : null;
      this.action = action;
   }
}
