package com.ibm.javart.forms.console.gui;

import com.ibm.javart.forms.console.RtConsoleForm;

public class SwtRtConsoleForm extends RtConsoleForm {
}
