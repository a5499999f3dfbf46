package com.ibm.javart.v6.pagedesigner.types;

/**
 * PDUIRecord is dummy data type for UI Records.
 */
public class PDUIRecord{

}
