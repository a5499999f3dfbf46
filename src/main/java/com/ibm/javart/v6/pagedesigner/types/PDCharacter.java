package com.ibm.javart.v6.pagedesigner.types;

/**
 * PDCharacter is dummy data type.
*/
public class PDCharacter{


}
