package com.ibm.javart.forms.format;

public class IntervalItemFormat extends DataItemFormat {
}
