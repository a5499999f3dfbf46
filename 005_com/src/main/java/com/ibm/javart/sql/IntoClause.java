package com.ibm.javart.sql;

public class IntoClause {
}
