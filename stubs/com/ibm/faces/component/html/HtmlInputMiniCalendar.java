/*
 * Stand-in for the mini-calendar input component of the server's JSF component library (not
 * served). The runtime only tests components against it (a date field shown as a calendar gets no
 * date converter); it is a plain text input here.
 */
package com.ibm.faces.component.html;

import javax.faces.component.html.HtmlInputText;

public class HtmlInputMiniCalendar extends HtmlInputText {
}
