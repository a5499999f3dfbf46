package com.ibm.javart.forms.console.gui;

import com.ibm.javart.forms.console.RtPrompt;

public class SwtRtPrompt extends RtPrompt {
}
