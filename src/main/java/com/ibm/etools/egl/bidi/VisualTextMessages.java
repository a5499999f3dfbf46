package com.ibm.etools.egl.bidi;

/**
 * The texts of the items that VisualText adds to the pop-up menu of a bidi
 * text control (the hot key of an item follows its text).
 */
public class VisualTextMessages {

  public static String VisualText_VisualFormat = "Visual format"; //$NON-NLS-1$

  public static String VisualText_FieldReverse = "Field reverse"; //$NON-NLS-1$

  public static String VisualText_AutoPush = "Autopush"; //$NON-NLS-1$

  public static String VisualText_PushOn = "Push on"; //$NON-NLS-1$

  public static String VisualText_PushOff = "Push off"; //$NON-NLS-1$

  public static String VisualText_ToggleHindi = "Toggle Hindi digits"; //$NON-NLS-1$

  /**
   * Holds only static texts and is never instantiated. The fields are not final, so they can be
   * reassigned at run time.
   */
  private VisualTextMessages() {
  }
}
