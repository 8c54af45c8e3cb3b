/*
 * Collects a user name and a password typed twice, and on Create turns them into credentials and
 * default settings held on usb_cubby. Each edit in any of the three fields reruns one check that
 * enables Create only for a non-blank name and two equal, non-empty passwords. Create passes the
 * upper-cased name and the password to usb_cubby.CreateCredentials and copies the key, iv, name
 * and password into usb_cubby. Only if the credential file saves does it write fixed default
 * settings, hide the dialog and set the shared result to 1. Cancel ends the whole process with
 * status 0, as does closing the dialog started from main.
 */
package com;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JDialogRegister extends JDialog {
    /**
     * Static, so every instance shares it; reset to 0 at the start of each Create attempt and on
     * Cancel, and set to 1 only after a Create whose credential file saved.
     */
    private static int result = 0;
    private JButton jButtonCancel;
    private JButton jButtonCreate;
    private JCheckBox jCheckBoxShowPasswords;
    /**
     * Shown greyed out because it is disabled; initComponents gives it placeholder text that the
     * constructor blanks straight after.
     */
    private JLabel jLabelError;
    private JLabel jLabelRepeatPassword;
    private JLabel jLabelSelectPassword;
    private JLabel jLabelSelectUserName;
    private JPasswordField jPasswordFieldRepeat;
    private JPasswordField jPasswordFieldSelect;
    private JTextField jTextFieldUserName;

    public JDialogRegister(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        jLabelError.setText("");

        // Listen to pressed keys
        jTextFieldUserName.getDocument().addDocumentListener(new DocumentListener() {
            // Every kind of document change (insertion, removal or attribute change) goes to
            // textChanged, so the Create button follows the user name field after each keystroke
            // or paste.
            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged(e);
            }
        });
        // Same routing for the first password field; textChanged reads all three fields each time,
        // so it does not matter which one fired.
        jPasswordFieldSelect.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged(e);
            }
        });
        // And for the repeat field, so typing a matching second copy is what can enable Create.
        jPasswordFieldRepeat.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                textChanged(e);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                textChanged(e);
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                textChanged(e);
            }
        });
    }

    /**
     * Returns the static result: 1 only after a Create whose credential file saved, until a later
     * Create or Cancel resets it.
     */
    public int getReturnValue() {
        return result;
    }

    /**
     * Lays the form out on a GridBagLayout: labels in column 0 at rows 0, 2 and 4, each field in
     * column 4 spanning five columns and two rows beside its label, the checkbox on row 6, Create
     * and Cancel on row 7 and the error label on row 8; pack then sizes the dialog to fit.
     */
    private void initComponents() {
        jLabelSelectUserName = new JLabel();
        jLabelSelectPassword = new JLabel();
        jLabelRepeatPassword = new JLabel();
        jCheckBoxShowPasswords = new JCheckBox();
        jButtonCreate = new JButton();
        jButtonCancel = new JButton();
        jTextFieldUserName = new JTextField();
        jPasswordFieldSelect = new JPasswordField();
        jPasswordFieldRepeat = new JPasswordField();
        jLabelError = new JLabel();

        // Closing only disposes the dialog here; main adds its own listener that ends the process
        // on close.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        jLabelSelectUserName.setText("Select User Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.ipadx = 21;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(23, 23, 0, 0);
        getContentPane().add(jLabelSelectUserName, gridBagConstraints);

        jLabelSelectPassword.setText("Select Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 23, 0, 0);
        getContentPane().add(jLabelSelectPassword, gridBagConstraints);

        jLabelRepeatPassword.setText("Repeat Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 23, 0, 0);
        getContentPane().add(jLabelRepeatPassword, gridBagConstraints);

        jCheckBoxShowPasswords.setText("Show Passwords:");
        jCheckBoxShowPasswords.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jCheckBoxShowPasswordsActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(18, 23, 0, 0);
        getContentPane().add(jCheckBoxShowPasswords, gridBagConstraints);

        jButtonCreate.setText("Create");
        // Starts disabled because every field is empty; only textChanged turns it on.
        jButtonCreate.setEnabled(false);
        jButtonCreate.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCreateActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(11, 23, 0, 0);
        getContentPane().add(jButtonCreate, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        // The 208-pixel left inset pushes Cancel to the right end of row 7, away from Create.
        gridBagConstraints.insets = new Insets(11, 208, 0, 28);
        getContentPane().add(jButtonCancel, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Adds 263 pixels to the field's minimum width; both password fields use the same value so
        // all three line up.
        gridBagConstraints.ipadx = 263;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 4, 0, 28);
        getContentPane().add(jTextFieldUserName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 263;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(18, 4, 0, 28);
        getContentPane().add(jPasswordFieldSelect, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 263;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(18, 4, 0, 28);
        getContentPane().add(jPasswordFieldRepeat, gridBagConstraints);

        jLabelError.setText("jLabel1");
        jLabelError.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 217;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 8, 21, 0);
        getContentPane().add(jLabelError, gridBagConstraints);

        pack();
    }

    /**
     * Exits the whole JVM with status 0, not just the dialog, so nothing after the dialog runs.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        result = 0;
        System.exit(result);
    }

    private void jButtonCreateActionPerformed(ActionEvent evt) {

        result = 0;
        // Only the first password is read; Create can be pressed only while the repeat equals it.
        String passoword = String.valueOf(jPasswordFieldSelect.getPassword());
        String userName = jTextFieldUserName.getText().trim();
        ByteArrayOutputStream baKey = new ByteArrayOutputStream();
        ByteArrayOutputStream baIv = new ByteArrayOutputStream();

        // The name is upper-cased only for credential creation, so 'Bob ' yields 'BOB' here while
        // usb_cubby.userName keeps 'Bob'; the two streams end up with whatever bytes
        // CreateCredentials writes, which become key and iv.
        usb_cubby.CreateCredentials(userName.toUpperCase(), passoword, baKey, baIv);
        usb_cubby.key = baKey.toByteArray();
        usb_cubby.iv = baIv.toByteArray();
        usb_cubby.userName = userName;
        usb_cubby.password = passoword;
        // Settings are written only if the credential file saves; otherwise the dialog stays open
        // with result 0 and the fields as typed, so Create can be pressed again.
        if (usb_cubby.SaveCredentionalFile("Update Credential")) {
            usb_cubby.settings.NumberWrongOfAttempts = 0;
            usb_cubby.settings.TimeOut = 0;
            usb_cubby.settings.Port = 80;
            usb_cubby.settings.Server = "127.0.0.1";
            usb_cubby.settings.Protocol = "http";
            usb_cubby.settings.Monitoring = false;
            usb_cubby.settings.Control = false;
            usb_cubby.SaveSettingsFile("Initial setting creating.");
            // Hiding a modal dialog lets the code that showed it continue; result becomes 1 in the
            // same event, so it is already set when that code reads it.
            setVisible(false);
            result = 1;
        }
    }

    /**
     * An echo character of 0 makes both password fields show their text; unticking masks both with
     * '*'.
     */
    private void jCheckBoxShowPasswordsActionPerformed(ActionEvent evt) {
        if (jCheckBoxShowPasswords.isSelected()) {
            jPasswordFieldSelect.setEchoChar((char) 0);
            jPasswordFieldRepeat.setEchoChar((char) 0);
        } else {
            jPasswordFieldSelect.setEchoChar('*');
            jPasswordFieldRepeat.setEchoChar('*');
        }
    }

    // Function to handle events from Documents, like 'text changed'
    private void textChanged(DocumentEvent e) {
        // Reads all three fields on every event, so the outcome does not depend on which document
        // fired.
        String passoword = String.valueOf(jPasswordFieldSelect.getPassword());
        String passowordRpt = String.valueOf(jPasswordFieldRepeat.getPassword());
        String userName = jTextFieldUserName.getText().trim();

        int nUserNameLen = userName.length();
        int nPasswordLen = passoword.length();
        Boolean enableCreateButton = false;
        // Needs a name not blank after trimming plus a non-empty password equal to its repeat: '
        // ' with 'a'/'a' stays off, 'bob' with 'a'/'ab' stays off, 'bob' with 'a'/'a' turns Create
        // on.
        if (nUserNameLen > 0) {
            if (nPasswordLen > 0 && passoword.equals(passowordRpt)) {
                enableCreateButton = true;
            }
        }
        jButtonCreate.setEnabled(enableCreateButton);
    }

    public static void main(String args[]) {
        try {
            // Picks Nimbus if installed; any look-and-feel failure is logged and the default look
            // stays.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(JDialogRegister.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(JDialogRegister.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(JDialogRegister.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(JDialogRegister.class.getName()).log(Level.SEVERE, null, ex);
        }

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A fresh, never-shown JFrame serves as owner; modal true makes setVisible block
                // until the dialog is hidden or disposed.
                JDialogRegister dialog = new JDialogRegister(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        // Closing the window ends the process with status 0, the same as Cancel.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
