package com.ibm.javart.v6.pagedesigner.types;

/**
 * PDRecord is a dummy data type for records.
 */
public class PDRecord{
}
