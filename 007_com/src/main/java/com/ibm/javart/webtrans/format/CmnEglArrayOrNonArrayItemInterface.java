package com.ibm.javart.webtrans.format;

public interface CmnEglArrayOrNonArrayItemInterface {
}
