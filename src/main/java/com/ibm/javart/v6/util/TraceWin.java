/*
 * An AWT trace window: a Frame whose read-only text area gets one header-prefixed line per put
 * call, above a button row holding Clear and, when enabled, Save As. Button labels and the title
 * come from the Properties object through keyFor, falling back to the default constants when no
 * entry exists. Save As asks for a file through a FileDialog and writes the whole text area to it,
 * showing a modal error dialog if writing fails. Closer hides and disposes windows, and close
 * disposes the frame only once, guarded by the inherited isOpen flag.
 */
package com.ibm.javart.v6.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class TraceWin
extends TraceObject {
    /**
     * Holds the current title; getName and getTitle both return it.
     */
    private String deviceName;
    private Frame frame;
    private TextArea output;
    private Panel panel;
    private Button clearButton, saveAsButton;
    private Properties properties;
    /**
     * Tracks whether saveAsButton is in the panel; it starts false so the constructor's
     * enableSaveAs(true) actually adds the button.
     */
    private boolean saveAs;

    public static final String  TITLE                   = "Trace",
                                CLEAR_LABEL             = "Clear",
                                SAVE_LABEL              = "Save As...",
                                OK_LABEL                = "OK",
                                SAVE_DIALOG_TITLE       = "Save As",
                                SAVE_FAILED_TITLE       = "Save Failed",
                                SAVE_FAILED_MESSAGE     = "Unable to save to the file."
                                                          + "  Make sure the path is correct,"
                                                          + " the disk is not full, and"
                                                          + " you have permission to write"
                                                          + " to the file.";
    /**
     * Opens the window without the Save As button.
     */
    public TraceWin(Properties properties) {
        this(properties, false);
    }

    public TraceWin(Properties properties, boolean hasSaveAs) {
        // Marks the window open so a later close call will dispose the frame.
        isOpen = true;

        frame = new Frame();
        // Closing the frame from its close box hides and disposes it through Closer.
        frame.addWindowListener(new Closer(this, frame));
        setSize(300, 200);

        output = new TextArea();
        output.setEditable(false);
        frame.add(output, BorderLayout.CENTER);

        panel = new Panel();
        frame.add(panel, BorderLayout.SOUTH);

        // Created without a label; setProperties supplies it.
        clearButton = new Button();
        panel.add(clearButton);
        clearButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                output.setText("");
            }
        });

        // Not added to the panel here; enableSaveAs decides whether it appears.
        saveAsButton = new Button();
        saveAsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                FileDialog dialog = new FileDialog(frame,
                        getProperty(SAVE_DIALOG_TITLE), FileDialog.SAVE);
                dialog.show();
                String filename = dialog.getFile();
                // getFile returns null when the dialog is cancelled, so nothing is written.
                if (filename != null)
                    saveTrace(dialog.getDirectory(), filename);
            }
        });

        // Must run after both buttons exist, since it sets their labels and the frame title.
        setProperties(properties);
        enableSaveAs(hasSaveAs);
        frame.show();
    }

    public void close() {
        if (isOpen) {
            frame.setVisible(false);
            frame.dispose();
            isOpen = false;
        }
    }

    public void enableSaveAs(boolean enable) {
        // The early return keeps the panel consistent, so calling enableSaveAs(true) twice still
        // leaves a single button, and removing an absent button is never attempted.
        if (enable == saveAs)
            return;
        saveAs = enable;
        if (saveAs)
            panel.add(saveAsButton);
        else
            panel.remove(saveAsButton);
        // Re-lays out the panel so the added or removed button shows at once.
        panel.validate();
    }

    public Point getLocation() {
        return frame.getLocation();
    }

    public String getName() {
        return deviceName;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Looks up the property key for a default text, returning the default itself when there are no
     * properties or no entry; for example, CLEAR_LABEL with no "trace.window.clear.label" entry
     * yields "Clear".
     */
    private String getProperty(String prop) {
        if (properties == null)
            return prop;
        else
            return properties.getProperty(keyFor(prop), prop);
    }

    public Dimension getSize() {
        return frame.getSize();
    }

    public String getTitle() {
        return deviceName;
    }

    public Window getWindow() {
        return frame;
    }
    
    // Maps one of the default label constants (compared by identity) to its property key.
    public static String keyFor(String s) {
        // Any string that matches no constant maps to an empty key.
        if (s == CLEAR_LABEL)
            return "trace.window.clear.label";
        else if (s == OK_LABEL)
            return "trace.window.ok.label";
        else if (s == SAVE_DIALOG_TITLE)
            return "trace.window.save.dialog.title";
        else if (s == SAVE_FAILED_MESSAGE)
            return "trace.window.save.failed.message";
        else if (s == SAVE_FAILED_TITLE)
            return "trace.window.save.failed.title";
        else if (s == SAVE_LABEL)
            return "trace.window.save.label";
        else if (s == TITLE)
            return "trace.window.title";
        else
            return "";
    }

    public void put(String text) {
        // Each call adds exactly one line, terminated by a newline.
        output.append(addHeaderToText(text) + "\n");
    }

    public boolean saveAsEnabled() {
        return saveAs;
    }

    public void saveTrace(String directoryName, String fileName) {
        try {
            // Joins the directory and file name chosen in the dialog; FileWriter replaces any
            // existing contents of that file.
            File file = new File(directoryName, fileName);
            FileWriter out = new FileWriter(file);
            out.write(output.getText());
            out.close();
        } catch (IOException iox) {
            // Modal, so input to the trace frame is blocked until the error dialog is closed.
            Dialog dialog = new Dialog(
                    frame, getProperty(SAVE_FAILED_TITLE), true);
            Label msg = new Label(getProperty(SAVE_FAILED_MESSAGE));
            dialog.add(msg, BorderLayout.NORTH);
            // One Closer serves both the OK button and the dialog's close box.
            Closer closer = new Closer(this, dialog);
            Button ok = new Button(getProperty(OK_LABEL));
            ok.addActionListener(closer);
            Panel okPanel = new Panel();
            okPanel.add(ok);
            dialog.add(okPanel, BorderLayout.SOUTH);
            dialog.addWindowListener(closer);
            dialog.pack();
            dialog.setLocation(100, 100);
            dialog.show();
        }
    }

    public void setLocation(Point pt) {
        frame.setLocation(pt);
    }

    public void setProperties(Properties newProperties) {
        properties = newProperties;
        // Re-labels the existing buttons and the title whenever the properties change.
        clearButton.setLabel(getProperty(CLEAR_LABEL));
        saveAsButton.setLabel(getProperty(SAVE_LABEL));
        setTitle(getProperty(TITLE));
    }

    public void setSize(int width, int height) {
        frame.setSize(width, height);
    }

    public void setTitle(String title) {
        deviceName = title;
        frame.setTitle(title);
    }

    /**
     * Hides and disposes the window it was given, whether triggered by a button action or by the
     * window's close request.
     */
    static class Closer
    extends WindowAdapter
    implements ActionListener {
        Window window;
        private final TraceWin owner;

        public Closer(TraceWin owner, Window win) {
            this.owner = owner;
            window = win;
        }

        public void actionPerformed(ActionEvent e) {
            close();
        }

        public void windowClosing(WindowEvent e) {
            close();
        }

        private void close() {
            window.setVisible(false);
            window.dispose();
        }
    }
}
