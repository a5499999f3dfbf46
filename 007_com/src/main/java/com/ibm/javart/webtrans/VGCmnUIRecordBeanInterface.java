package com.ibm.javart.webtrans;

public interface VGCmnUIRecordBeanInterface {
}
