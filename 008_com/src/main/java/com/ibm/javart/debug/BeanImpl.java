package com.ibm.javart.debug;

public class BeanImpl {
}
