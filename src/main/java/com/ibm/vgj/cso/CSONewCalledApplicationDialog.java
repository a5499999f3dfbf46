/*
 * Shows a small AWT dialog where the user types a name. OK asks the owning session manager view's
 * manager to create a called application with that name, while Cancel or closing the window just
 * dismisses the dialog. Each component is built by its getter on first request and cached in a
 * field. initialize assembles them into a grid, registers this object as window and button
 * listener, and then makes the dialog visible. Clicks and window closing are routed through
 * wrapper methods that pass any Throwable to handleException, where it is discarded.
 */
package com.ibm.vgj.cso;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

public class CSONewCalledApplicationDialog
    extends Dialog
    implements ActionListener, WindowListener {
    /**
     * Each component field stays null until its getter first runs, so code should go through the
     * getters, which create, configure and cache the component.
     */
    private Button ivjButton1 = null;
    private Button ivjButton2 = null;
    private Panel ivjContentsPane = null;
    private Label ivjNameLabel = null;
    private TextField ivjNameTextField = null;
    private Panel ivjPanel1 = null;

    /**
     * Loaded once when the class initializes; if the bundle is missing, the
     * MissingResourceException fails class initialization and no dialog can be built.
     */
    private static ResourceBundle resCSOResourceBundle;

    static {
        resCSOResourceBundle = ResourceBundle.getBundle("com.ibm.vgj.cso.CSOResourceBundle");
    }

    /**
     * CSONewCalledApplicationDialog constructor.
     * @param owner java.awt.Frame
     */
    public CSONewCalledApplicationDialog(Frame owner) {

        // Every constructor hands its arguments to Dialog and then calls initialize, which builds
        // the contents and shows the dialog before the constructor returns.
        super(owner);
        initialize();
    }

    /**
     * CSONewCalledApplicationDialog constructor.
     * @param owner java.awt.Frame
     * @param title java.lang.String
     */
    public CSONewCalledApplicationDialog(Frame owner, String title) {

        // The title given here does not last, because initialize replaces it with New Called
        // Application.
        super(owner, title);
        initialize();
    }

    /**
     * CSONewCalledApplicationDialog constructor.
     * @param owner java.awt.Frame
     * @param title java.lang.String
     * @param modal boolean
     */
    public CSONewCalledApplicationDialog(Frame owner, String title, boolean modal) {
        // When modal is true, the setVisible(true) at the end of initialize blocks this
        // constructor until the dialog is hidden or disposed.
        super(owner, title, modal);
        initialize();
    }

    /**
     * CSONewCalledApplicationDialog constructor.
     * @param owner java.awt.Frame
     * @param modal boolean
     */
    public CSONewCalledApplicationDialog(Frame owner, boolean modal) {
        super(owner, modal);
        initialize();
    }

    /**
     * Dispatches the OK and Cancel button actions.
     * @param e java.awt.event.ActionEvent
     */
    public void actionPerformed(
            java.awt.event.ActionEvent e) {

        // Buttons are matched by identity with the cached instances, not by action command; both
        // tests run, but a source can match at most one.
        if (e.getSource() == CSONewCalledApplicationDialog.this.getButton1()) {
            connEtoC2();
        }
        if (e.getSource() == CSONewCalledApplicationDialog.this.getButton2()) {
            connEtoC3(e);
        }

    }

    /**
     * Creates a called application with the entered name and closes the dialog.
     */
    public void button1_ActionEvents() {
        // An empty field still passes the null test below, so an empty name reaches
        // createCalledApp.
        String str = this.getNameTextField().getText();

        // The owner must be a CSOSessionManagerView; with any other Frame the cast throws and
        // connEtoC2 discards the exception. The dispose below is then not reached, so the dialog
        // stays open.
        CSOSessionManagerView csoview = (CSOSessionManagerView) this.getParent();
        CSOSessionManager csomanager = csoview.getManager();
        // With no manager the name is dropped, but the dialog still closes.
        if (str != null && csomanager != null) {
            csomanager.createCalledApp(str);
        }

        dispose();
    }

    /**
     * Closes the dialog.
     */
    public void button2_ActionEvents() {
        this.dispose();
    }

    /**
     * Window-close path; the event argument is unused, and any failure from dispose goes to
     * handleException.
     */
    private void connEtoC1(java.awt.event.WindowEvent arg1) {
        try {
            this.dispose();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * OK path; wraps button1_ActionEvents so that an exception there is discarded instead of
     * propagating out of actionPerformed.
     */
    private void connEtoC2() {
        try {
            this.button1_ActionEvents();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Cancel path; disposes directly, ignoring the event argument.
     */
    private void connEtoC3(java.awt.event.ActionEvent arg1) {
        try {
            this.dispose();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
    }

    /**
     * Return the Button1 property value.
     * @return java.awt.Button
     */
    private Button getButton1() {

        // The button is assigned before its label is set, so if the bundle key is missing it is
        // still returned and wired, only without text.
        if (ivjButton1 == null) {
            try {
                ivjButton1 = new java.awt.Button();
                ivjButton1.setName("Button1");
                ivjButton1.setActionCommand("OKButton");
                ivjButton1.setLabel(resCSOResourceBundle.getString("cso.generic.OK"));
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjButton1;
    }

    /**
     * Return the Button2 property value.
     * @return java.awt.Button
     */
    private Button getButton2() {

        if (ivjButton2 == null) {
            try {
                ivjButton2 = new java.awt.Button();
                ivjButton2.setName("Button2");
                ivjButton2.setActionCommand("CancelButton");
                ivjButton2.setLabel(resCSOResourceBundle.getString("cso.generic.Cancel"));
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjButton2;
    }

    /**
     * Return the ContentsPane property value.
     * @return java.awt.Panel
     */
    private Panel getContentsPane() {

        // The field is assigned before children are added, so the nested getContentsPane calls
        // below return this same panel instead of starting another build.
        if (ivjContentsPane == null) {
            try {
                ivjContentsPane = new java.awt.Panel();
                ivjContentsPane.setName("ContentsPane");
                ivjContentsPane.setLayout(new java.awt.GridBagLayout());

                java.awt.GridBagConstraints constraintsNameTextField =
                    new java.awt.GridBagConstraints();
                // Row 0 puts the label in column 0 and the field in column 1. The field's weightx
                // of 10 against the label's 1 gives it most of any extra width, and it fills
                // horizontally.
                constraintsNameTextField.gridx = 1;
                constraintsNameTextField.gridy = 0;
                constraintsNameTextField.fill = java.awt.GridBagConstraints.HORIZONTAL;
                constraintsNameTextField.anchor = java.awt.GridBagConstraints.WEST;
                constraintsNameTextField.weightx = 10.0;
                constraintsNameTextField.weighty = 1.0;
                constraintsNameTextField.insets = new java.awt.Insets(0, 0, 0, 10);
                getContentsPane().add(getNameTextField(), constraintsNameTextField);

                java.awt.GridBagConstraints constraintsNameLabel = new java.awt.GridBagConstraints();
                constraintsNameLabel.gridx = 0;
                constraintsNameLabel.gridy = 0;
                constraintsNameLabel.weightx = 1.0;
                constraintsNameLabel.weighty = 1.0;
                constraintsNameLabel.insets = new java.awt.Insets(0, 10, 0, 0);
                getContentsPane().add(getNameLabel(), constraintsNameLabel);

                java.awt.GridBagConstraints constraintsPanel1 = new java.awt.GridBagConstraints();
                constraintsPanel1.gridx = 0;
                constraintsPanel1.gridy = 1;
                // The button panel spans both columns of row 1 and fills its cell, with a 4-pixel
                // inset on every side.
                constraintsPanel1.gridwidth = 2;
                constraintsPanel1.fill = java.awt.GridBagConstraints.BOTH;
                constraintsPanel1.weightx = 1.0;
                constraintsPanel1.weighty = 1.0;
                constraintsPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
                getContentsPane().add(getPanel1(), constraintsPanel1);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjContentsPane;
    }

    /**
     * Return the NameLabel property value.
     * @return java.awt.Label
     */
    private Label getNameLabel() {

        if (ivjNameLabel == null) {
            try {
                ivjNameLabel = new java.awt.Label();
                ivjNameLabel.setName("NameLabel");
                ivjNameLabel.setText(
                    resCSOResourceBundle.getString("cso.CalledAppView.CalledAppNameLabel_text"));
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjNameLabel;
    }

    /**
     * Return the NameTextField property value.
     * @return java.awt.TextField
     */
    private TextField getNameTextField() {
        if (ivjNameTextField == null) {
            try {
                ivjNameTextField = new java.awt.TextField();
                ivjNameTextField.setName("NameTextField");
                ivjNameTextField.setBackground(java.awt.Color.white);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjNameTextField;
    }

    /**
     * Return the Panel1 property value.
     * @return java.awt.Panel
     */
    private Panel getPanel1() {

        if (ivjPanel1 == null) {
            try {
                ivjPanel1 = new java.awt.Panel();
                ivjPanel1.setName("Panel1");
                ivjPanel1.setLayout(new java.awt.GridBagLayout());

                java.awt.GridBagConstraints constraintsButton1 = new java.awt.GridBagConstraints();
                constraintsButton1.gridx = 0;
                constraintsButton1.gridy = 0;
                constraintsButton1.insets = new java.awt.Insets(4, 4, 4, 4);
                // As in getContentsPane, ivjPanel1 is already assigned, so getPanel1 returns the
                // panel being built; OK goes in column 0 and Cancel in column 1.
                getPanel1().add(getButton1(), constraintsButton1);

                java.awt.GridBagConstraints constraintsButton2 = new java.awt.GridBagConstraints();
                constraintsButton2.gridx = 1;
                constraintsButton2.gridy = 0;
                constraintsButton2.insets = new java.awt.Insets(4, 4, 4, 4);
                getPanel1().add(getButton2(), constraintsButton2);
            } catch (java.lang.Throwable ivjExc) {
                handleException(ivjExc);
            }
        }
        return ivjPanel1;
    }

    /**
     * Called whenever the part throws an exception. Exceptions are ignored.
     * @param exception java.lang.Throwable
     */
    private void handleException(Throwable exception) {
    }

    /**
     * Registers the window and button listeners.
     */
    private void initConnections() throws java.lang.Exception {
        // The dialog listens to its own window events and to both buttons; the getters create the
        // buttons if they do not exist yet.
        this.addWindowListener(this);
        getButton1().addActionListener(this);
        getButton2().addActionListener(this);
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
        try {
            this.setName("CSONewCalledApplicationDialog");
            this.setTitle("New Called Application");
            this.setLayout(new java.awt.BorderLayout());
            // Kept hidden while components are added; the final setVisible(true) outside the try
            // shows the dialog even if part of this setup threw.
            this.setVisible(false);
            // Fixed at 239 by 92 pixels with resizing off, so the grid weights only share space
            // within that size.
            this.setSize(239, 92);
            this.setEnabled(true);
            this.setResizable(false);
            this.add(getContentsPane(), "Center");
            initConnections();
        } catch (java.lang.Throwable ivjExc) {
            handleException(ivjExc);
        }
        setVisible(true);
    }

    /**
     * Shows the dialog as a standalone application.
     */
    public static void main(java.lang.String[] args) {

        // A bare Frame owner means OK cannot reach a session manager (see button1_ActionEvents);
        // the added listener exits the JVM when the window closes.
        try {
            /* Create the dialog */
            CSONewCalledApplicationDialog aCSONewCalledApplicationDialog;
            // Dialog(Frame) is modeless, so the constructor has already shown the dialog before
            // modality is set below.
            aCSONewCalledApplicationDialog = new CSONewCalledApplicationDialog(new Frame());

            aCSONewCalledApplicationDialog.setModal(true);
            /* Add a listener to handle window close */
            aCSONewCalledApplicationDialog.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent e) {
                    System.exit(0);
                }
            });

            aCSONewCalledApplicationDialog.setVisible(true);
        } catch (Throwable exception) {
            System.err.println("Exception occurred in main() of java.awt.Dialog");
            exception.printStackTrace(System.out);
        }
    }

    /**
     * The remaining WindowListener methods are required by the interface and do nothing.
     */
    public void windowActivated(java.awt.event.WindowEvent e) {
    }

    public void windowClosed(java.awt.event.WindowEvent e) {
    }

    /**
     * Closes the dialog when its window is closing.
     */
    public void windowClosing(java.awt.event.WindowEvent e) {
        // Only closing events from this dialog itself trigger disposal.
        if (e.getSource() == CSONewCalledApplicationDialog.this)
            connEtoC1(e);
    }

    public void windowDeactivated(java.awt.event.WindowEvent e) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent e) {
    }

    public void windowIconified(java.awt.event.WindowEvent e) {
    }

    public void windowOpened(java.awt.event.WindowEvent e) {
    }
}
