package com.ibm.javart.v6.pagedesigner.types;

/**
 * PDNumeric is dummy data type.
*/
public class PDNumeric{


}
