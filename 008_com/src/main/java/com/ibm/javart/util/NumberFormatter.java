package com.ibm.javart.util;

public class NumberFormatter {
}
