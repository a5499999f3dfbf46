package com.ibm.javart.forms.console.gui;

import com.ibm.javart.forms.console.ConsoleEmulator;

public abstract class ConsoleSwtEmulator extends ConsoleEmulator {
}
