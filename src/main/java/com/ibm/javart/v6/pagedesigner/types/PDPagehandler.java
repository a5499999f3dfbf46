package com.ibm.javart.v6.pagedesigner.types;

/**
* PDPagehandler is a dummy class.
*/
public class PDPagehandler
{

}
