package com.ibm.javart.forms.tui;

public class Tui3270PrintEmulator extends Tui3270EmulatorAdapter {
}
