/*
 * Holds one public static string naming the gateway product and level.
 */
package com.ibm.hpt.gateway;

public class Project {

	public static String version = "IBM EGL/VisualAge Generator Gateway V7.5";

}
