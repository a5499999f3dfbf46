package com.ibm.javart.v6.pagedesigner.types;

/**
* PDFunction is a dummy class.
*/
public class PDFunction
{
}
