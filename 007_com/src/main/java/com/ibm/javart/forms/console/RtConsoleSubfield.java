package com.ibm.javart.forms.console;

class RtConsoleSubfield {
}
