package com.ibm.javart.forms.console;

public class InterruptedOpenUIException extends RuntimeException {
}
