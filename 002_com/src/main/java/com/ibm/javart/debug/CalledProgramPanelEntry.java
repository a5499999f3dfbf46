package com.ibm.javart.debug;

public class CalledProgramPanelEntry {
}
