// Stand-in for the maker's host access library class com.ibm.as400.resource.RJob
// (the host job a program call runs in).
package com.ibm.as400.resource;

public class RJob {
}
