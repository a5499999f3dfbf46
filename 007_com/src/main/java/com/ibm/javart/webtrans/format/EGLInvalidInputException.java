package com.ibm.javart.webtrans.format;

public class EGLInvalidInputException extends Exception {
}
