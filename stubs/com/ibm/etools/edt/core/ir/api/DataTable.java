/*
 * Stand-in for com.ibm.etools.edt.core.ir.api.DataTable, a data table part in
 * the intermediate representation of the maker's tools. The runtime only
 * tests whether a field's declarer is one.
 */
package com.ibm.etools.edt.core.ir.api;

public interface DataTable {
}
