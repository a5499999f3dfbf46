package com.ibm.vgj.cso;

/**
 * The Project class contains the global data for the project.
 */
public class Project {
  /**
   * Runtime version text shared by the project; public and not final.
   */
  public static String version = "IBM EGL/VisualAge Generator Runtime V7.5";
}
