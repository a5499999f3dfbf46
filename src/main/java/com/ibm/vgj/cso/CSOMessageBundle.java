/*
 * Supplies the English texts of the client/server error messages as a ListResourceBundle. Each row
 * pairs a message ID with a java.text.MessageFormat pattern, and the lookup code fills the
 * numbered placeholders with the inserts passed along with that ID. Every ID here ends in E. Most
 * texts name the host, program, table or file involved through an insert.
 */
package com.ibm.vgj.cso;

import java.util.ListResourceBundle;

/**
 * The texts of the client/server messages (see CSOMessage for the IDs),
 * looked up by CSOMessage and formatted with java.text.MessageFormat:
 * {0}, {1}, ... are the inserts the code passes with each message.
 */
public class CSOMessageBundle extends ListResourceBundle {

	/**
	 * Rows are {ID, pattern}. Their order does not affect lookup, because ListResourceBundle loads
	 * them into a table keyed by ID, so each ID should appear only once. A pattern may use its
	 * inserts in any order or skip some: CSO7160E puts {3} before {1}, and CSO7885E uses only {0},
	 * {1} and {3}. MessageFormat prints a placeholder whose index has no element in the caller's
	 * array as the placeholder itself. It also treats a single quote as a quoting character, so
	 * any apostrophe added to a text must be written as two.
	 */
	private static final Object[][] CONTENTS = {
		{"CSO....E", "The host {0} is not known."},
		{"CSO7000E", "Program {0} is not in the linkage table {1}."},
		{"CSO7015E", "The file {0} could not be opened."},
		{"CSO7020E", "The conversion table {0} is not valid or could not be found."},
		{"CSO7025E", "Not enough memory."},
		{"CSO7050E", "The remote program {0} ended with an error (date {1}, time {2})."},
		{"CSO7080E", "The protocol {0} is not valid."},
		{"CSO7160E", "The remote program {0} failed on {3} (date {1}, time {2})."},
		{"CSO7161E", "The server on {0} could not run program {1}. {2}"},
		{"CSO7162E", "The user ID or password for {0} is not valid: {1}"},
		{"CSO7163E", "User {1} is not authorized on {0}: {2}"},
		{"CSO7164E", "The connection to {0} was dropped: {1}"},
		{"CSO7165E", "The commit of {0} failed: {1}"},
		{"CSO7166E", "The rollback of {0} failed: {1}"},
		{"CSO7360E", "{0} occurred calling program {2} on {3}: {1}"},
		{"CSO7361E", "The server program was not found on {0}."},
		{"CSO7610E", "The commit failed with return code {0}."},
		{"CSO7620E", "The rollback failed with return code {0}."},
		{"CSO7640E", "The transaction gateway port {0} is not a number."},
		{"CSO7651E", "Program {0} on {1} for user {2}: CICS is not available (return code {3}, abend code {4})."},
		{"CSO7652E", "Program {0} on {1} for user {2}: CICS ended (return code {3}, abend code {4})."},
		{"CSO7653E", "Program {0} on {1} for user {2}: no response in time (return code {3}, abend code {4})."},
		{"CSO7654E", "Program {0} on {1} for user {2}: the transaction ended abnormally (return code {3}, abend code {4})."},
		{"CSO7655E", "Program {0} on {1} for user {2}: the server is not known (return code {3}, abend code {4})."},
		{"CSO7656E", "Program {0} on {1} for user {2}: security error (return code {3}, abend code {4})."},
		{"CSO7657E", "Program {0} on {1} for user {2}: too many systems (return code {3}, abend code {4})."},
		{"CSO7658E", "Program {0} on {1} for user {2} ended with return code {3}: {4}"},
		{"CSO7659E", "The request to {0} could not be sent: {1}"},
		{"CSO7669E", "The transaction gateway {0} on port {1} could not be reached."},
		{"CSO7670E", "The connection to the transaction gateway {0} on port {1} could not be closed."},
		{"CSO7816E", "The connection to {0}, server {1}, failed: {2}{3}"},
		{"CSO7818E", "The IMS host rejected the request (codes{0}and{1}, request {2}, number{3}, transaction {4})."},
		{"CSO7819E", "An internal error occurred in {1}: {0}"},
		{"CSO7831E", "The parameters are too large for the COMMAREA."},
		{"CSO7836E", "The server answered with status {0} instead of acknowledging the call."},
		{"CSO7840E", "The server could not call the program (status {0})."},
		{"CSO7885E", "Reading from {0} for request {1} failed: {3}"},
		{"CSO7886E", "Writing to {0} for request {1} failed: {3}"},
		{"CSO7955E", "An exception was caught."},
		{"CSO7956E", "The session was not found."},
		{"CSO7957E", "The conversion table name {0} is not valid."},
		{"CSO7966E", "The encoding {0} of conversion table {1} is not known."},
		{"CSO7967E", "The remote power server could not be contacted."},
		{"CSO7968E", "No power server was found on host {0}."},
		{"CSO7970E", "The native library {0} could not be loaded."},
		{"CSO7975E", "The listener properties file {0} was not found."},
		{"CSO7976E", "The trace file {0} could not be opened: {1} {2}"},
		{"CSO7977E", "The listener property {0} is not set or is not a number."},
		{"CSO7978E", "The listener failed: {0} {1}"},
		{"CSO8000E", "The password has expired. {0}"},
		{"CSO8001E", "The password is not valid. {0}"},
		{"CSO8002E", "The user ID is not valid. {0}"},
		{"CSO8003E", "Missing entries:{0}"},
		{"CSO8004E", "Unknown security error. {0}"},
		{"CSO8005E", "The password could not be changed. {0}"},
		{"CSO8200E", "A dynamic array in {0} cannot grow beyond its maximum size ({1})."},
	};

	/**
	 * ListResourceBundle calls this to build its lookup table, reading it once on the first
	 * lookup. After that, ResourceBundle.getString throws MissingResourceException for any ID that
	 * is not listed.
	 */
	protected Object[][] getContents() {
		// Returns the shared static array itself rather than a copy, so callers must not change
		// its rows.
		return CONTENTS;
	}
}
