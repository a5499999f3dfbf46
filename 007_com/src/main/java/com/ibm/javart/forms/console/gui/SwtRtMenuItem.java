package com.ibm.javart.forms.console.gui;

import com.ibm.javart.forms.console.RtMenuItem;

public class SwtRtMenuItem extends RtMenuItem {
}
