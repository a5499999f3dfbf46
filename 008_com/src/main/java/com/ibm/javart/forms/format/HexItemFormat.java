package com.ibm.javart.forms.format;

public class HexItemFormat extends DataItemFormat {
}
