package com.ibm.javart.forms.console;

public interface ITabbable {
}
