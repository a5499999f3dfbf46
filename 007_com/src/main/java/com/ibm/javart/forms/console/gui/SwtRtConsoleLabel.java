package com.ibm.javart.forms.console.gui;

import com.ibm.javart.forms.console.RtConsoleLabel;

public class SwtRtConsoleLabel extends RtConsoleLabel {
}
