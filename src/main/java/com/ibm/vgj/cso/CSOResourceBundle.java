/*
 * Supplies the English window titles, menu item labels and field labels of the session manager,
 * session, called application and trace windows as a ListResourceBundle, keyed by dotted names.
 */
package com.ibm.vgj.cso;

import java.util.ListResourceBundle;

/**
 * Titles and labels of the session manager and trace windows.
 */
public class CSOResourceBundle extends ListResourceBundle {

	/**
	 * Keys take the form cso.<view>.title, cso.<view>.<control>_text or _label, or
	 * cso.generic.<word> for texts shared by several windows. A new entry should follow the naming
	 * of its neighbours. Order does not affect lookup, and each key should appear only once. The
	 * refresh interval label carries its unit, minutes, in the text itself.
	 */
	private static final Object[][] CONTENTS = {
		{"cso.CSOSessionManagerSettingsView.title", "Session Manager Settings"},
		{"cso.CSOSessionManagerView.title", "Session Manager"},
		{"cso.CSOSessionView.title", "Session"},
		{"cso.CalledAppView.title", "Called Application"},
		{"cso.CSOSessionManagerSettingsView.SessionRefreshIntervalLabel_text", "Session refresh interval (minutes):"},
		{"cso.CSOSessionManagerView.FlushCalledAppsMenuItem_label", "Flush called applications"},
		{"cso.CSOSessionManagerView.FlushSessionsMenuItem_label", "Flush sessions"},
		{"cso.CSOSessionView.IDLabel_text", "ID:"},
		{"cso.CSOSessionView.ModificationLabel_text", "Last modified:"},
		{"cso.CSOSessionView.StateLabel_text", "State:"},
		{"cso.CalledAppView.ActiveSessionsLabel_text", "Active sessions:"},
		{"cso.CalledAppView.AverageCallDurationLabel_text", "Average call duration:"},
		{"cso.CalledAppView.CallCountLabel_text", "Calls:"},
		{"cso.CalledAppView.CalledAppNameLabel_text", "Called application:"},
		{"cso.CalledAppView.CommitCountLabel_text", "Commits:"},
		{"cso.CalledAppView.FirstCallLabel_text", "First call:"},
		{"cso.CalledAppView.LastCalledLabel_text", "Last called:"},
		{"cso.CalledAppView.LastCallingSessionLabel_text", "Last calling session:"},
		{"cso.CalledAppView.RollbackCountLabel_text", "Rollbacks:"},
		{"cso.generic.Accept", "Accept"},
		{"cso.generic.CalledApplication", "Called Application"},
		{"cso.generic.CalledApplications", "Called Applications"},
		{"cso.generic.Cancel", "Cancel"},
		{"cso.generic.Clear", "Clear"},
		{"cso.generic.Close", "Close"},
		{"cso.generic.Delete", "Delete"},
		{"cso.generic.Details", "Details"},
		{"cso.generic.Exit", "Exit"},
		{"cso.generic.File", "File"},
		{"cso.generic.Filename", "File name"},
		{"cso.generic.LogOptions", "Log options"},
		{"cso.generic.New", "New"},
		{"cso.generic.OK", "OK"},
		{"cso.generic.SaveAs", "Save As"},
		{"cso.generic.SaveAs_label", "Save As..."},
		{"cso.generic.SaveFailed", "Save Failed"},
		{"cso.generic.SaveFailureMsgText", "The trace could not be saved."},
		{"cso.generic.Session", "Session"},
		{"cso.generic.Sessions", "Sessions"},
		{"cso.generic.Settings", "Settings"},
		{"cso.generic.Trace", "Trace"},
		{"cso.generic.TraceCallOptions", "Trace call options"},
		{"cso.generic.TraceErrors", "Trace errors"},
		{"cso.generic.TraceOptions", "Trace options"},
		{"cso.generic.TraceParameters", "Trace parameters"},
		{"cso.generic.TraceRequests", "Trace requests"},
		{"cso.generic.TraceSpec", "Trace specification"},
		{"cso.generic.TraceType", "Trace type"},
	};

	/**
	 * ListResourceBundle reads this once to build its lookup table. A key that is not listed makes
	 * ResourceBundle.getString throw MissingResourceException.
	 */
	protected Object[][] getContents() {
		// Returns the static array itself, so callers must not alter it.
		return CONTENTS;
	}
}
