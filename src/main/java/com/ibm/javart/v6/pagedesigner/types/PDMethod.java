package com.ibm.javart.v6.pagedesigner.types;

/**
* PDMethod is a dummy class.
*/
public class PDMethod
{
}
