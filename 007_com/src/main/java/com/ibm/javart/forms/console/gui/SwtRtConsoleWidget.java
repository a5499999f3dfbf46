package com.ibm.javart.forms.console.gui;

public class SwtRtConsoleWidget {
}
