package com.ibm.javart.forms.console;

import com.ibm.javart.forms.common.IGenericInputHandler;

public interface IConsoleInputHandler extends IGenericInputHandler {
}
