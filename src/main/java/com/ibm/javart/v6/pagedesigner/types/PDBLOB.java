package com.ibm.javart.v6.pagedesigner.types;

/**
 * PDBLOB is a dummy data type.
 */

public class PDBLOB{

}
