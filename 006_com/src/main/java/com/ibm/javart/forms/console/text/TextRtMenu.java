package com.ibm.javart.forms.console.text;

import com.ibm.javart.forms.console.RtMenu;

public class TextRtMenu extends RtMenu {
}
