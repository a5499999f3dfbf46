package com.ibm.javart.webtrans;

public class VGMessageTableAsResourceBundle {
}
