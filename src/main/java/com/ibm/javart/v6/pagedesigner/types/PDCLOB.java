package com.ibm.javart.v6.pagedesigner.types;

/**
 * PDCLOB is a dummy data type.
 */

public class PDCLOB{
}
