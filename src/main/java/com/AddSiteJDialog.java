/*
 * Collects a website's site, user name, password and comment and writes them as a SiteItem into
 * the owner frame's siteMap, either under a fresh index or in place of the item being edited. The
 * caller picks the mode before showing the dialog. CleanAllItems empties the fields and sets add
 * mode. FillAllItems copies an existing item in and keeps it, with its key, for the later replace.
 * Save builds a new item from the fields, stores it, has the frame redraw its site table and write
 * the site file, then hides the dialog. Every button press and every edit of the site field
 * restarts the shared inactivity timer.
 */
package com;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Adds a website row, or edits one, in the frame's siteMap; AddEditAddressDialog's twin for a
 * SiteItem.
 */
public class AddSiteJDialog extends JDialog {
    /**
     * True in add mode, false in edit mode. Only CleanAllItems and FillAllItems set it, so Save
     * follows whichever of the two ran last.
     */
    private boolean bAddNewSite;
    /**
     * The item being edited, held by reference from FillAllItems so that Save's replace can match
     * it against the current mapping.
     */
    private SiteItem siteItemOld;
    private JFrameUSB_Cubby jFrameUSB_Cubby;
    /**
     * Map key of siteItemOld, taken from its Index when the dialog is filled.
     */
    private int hashIndex;
    private JButton jButtonCancel;
    private JButton jButtonSave;
    private JLabel jLabelComment;
    private JLabel jLabelPassword;
    private JLabel jLabelSite;
    private JLabel jLabelUserName;
    private JScrollPane jScrollPaneComment;
    private JTextArea jTextAreaComment;
    private JTextField jTextFieldPassword;
    private JTextField jTextFieldSite;
    private JTextField jTextFieldUserName;

    /**
     * The parent must be the JFrameUSB_Cubby, since the cast below throws a ClassCastException for
     * any other Frame.
     */
    public AddSiteJDialog(Frame parent, boolean modal) {
        super(parent, modal);
        // Save writes into this frame's siteMap and asks it to refresh and save.
        jFrameUSB_Cubby = (JFrameUSB_Cubby) parent;
        // initComponents must run first, because the listener below attaches to jTextFieldSite,
        // which it creates.
        initComponents();
        // All three callbacks go to textChanged, so typing, deleting, and the setText calls in
        // CleanAllItems and FillAllItems all recheck Save. FillAllItems never enables Save itself;
        // the events from its setText on this field turn Save on when the site is non-blank.
        jTextFieldSite.getDocument().addDocumentListener(new DocumentListener() {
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
     * Builds a four-row label/field grid with Save and Cancel underneath. Only the comment cell
     * carries weight, so the comment area alone takes any extra space when the dialog is resized.
     */
    private void initComponents() {
        jLabelSite = new JLabel();
        jTextFieldSite = new JTextField();
        jLabelUserName = new JLabel();
        jTextFieldUserName = new JTextField();
        jLabelPassword = new JLabel();
        jTextFieldPassword = new JTextField();
        jLabelComment = new JLabel();
        jScrollPaneComment = new JScrollPane();
        jTextAreaComment = new JTextArea();
        jButtonSave = new JButton();
        jButtonCancel = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        jLabelSite.setText("Site:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(32, 10, 0, 0);
        getContentPane().add(jLabelSite, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // ipadx widens the site field's preferred width. The fields below span the same two
        // columns and stretch to match through HORIZONTAL fill.
        gridBagConstraints.ipadx = 445;
        gridBagConstraints.insets = new Insets(29, 10, 0, 46);
        getContentPane().add(jTextFieldSite, gridBagConstraints);

        jLabelUserName.setText("User Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 10, 0, 0);
        getContentPane().add(jLabelUserName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(18, 10, 0, 46);
        getContentPane().add(jTextFieldUserName, gridBagConstraints);

        jLabelPassword.setText("Password:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 10, 0, 0);
        getContentPane().add(jLabelPassword, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(18, 10, 0, 46);
        getContentPane().add(jTextFieldPassword, gridBagConstraints);

        jLabelComment.setText("Comment:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(21, 10, 0, 0);
        getContentPane().add(jLabelComment, gridBagConstraints);

        jTextAreaComment.setColumns(20);
        jTextAreaComment.setRows(5);
        jScrollPaneComment.setViewportView(jTextAreaComment);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // Adds 98 pixels to the scroll pane's preferred height on top of the five-row text area.
        gridBagConstraints.ipady = 98;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(18, 10, 0, 46);
        getContentPane().add(jScrollPaneComment, gridBagConstraints);

        jButtonSave.setText("Save");
        jButtonSave.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(28, 10, 32, 0);
        getContentPane().add(jButtonSave, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(28, 10, 32, 46);
        getContentPane().add(jButtonCancel, gridBagConstraints);

        pack();
    }

    /**
     * Hides the dialog without touching siteMap. The fields keep their text until the next
     * CleanAllItems or FillAllItems.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        usb_cubby.RestartTimer();
        setVisible(false);
    }

    /**
     * Site and user name are trimmed, but password and comment are kept as typed, so leading or
     * trailing spaces in a password survive.
     */
    private void jButtonSaveActionPerformed(ActionEvent evt) {
        usb_cubby.RestartTimer();
        SiteItem si = new SiteItem();
        si.Site = jTextFieldSite.getText().trim();
        si.UserName = jTextFieldUserName.getText().trim();
        si.Password = jTextFieldPassword.getText();
        si.Comment = jTextAreaComment.getText();
        // In add mode the pre-increment makes the key one above the last one used. For example,
        // LastSiteIndex 4 gives index 5 and leaves 5 stored for the next add.
        if (bAddNewSite) {
            si.Index = ++usb_cubby.LastSiteIndex;
            jFrameUSB_Cubby.siteMap.put(si.Index, si);
        } else {
            // The edited item keeps the old Index, so its map key and Index stay equal.
            si.Index = siteItemOld.Index;
            // replace(key, old, new) changes the map only where hashIndex still maps to an item
            // equal to siteItemOld. The table refresh and the file save below run either way.
            jFrameUSB_Cubby.siteMap.replace(hashIndex, siteItemOld, si);
        }

        // Redrawing and saving both come after the map change, so the table and the file both
        // reflect the new row.
        jFrameUSB_Cubby.UpdateSiteTable();
        jFrameUSB_Cubby.SaveSiteFile("Add/Edit site row: " + si.Site);
        setVisible(false);
    }

    /**
     * Emptying the site field disables Save through textChanged. The explicit disable still
     * matters when the field was already empty, because setText from empty to empty fires no
     * document event.
     */
    public void CleanAllItems() {
        jTextFieldSite.setText("");
        jTextFieldUserName.setText("");
        jTextFieldPassword.setText("");
        jTextAreaComment.setText("");
        bAddNewSite = true;
        jButtonSave.setEnabled(false);
    }

    /**
     * This must run before Save in edit mode, since the replace reads siteItemOld and hashIndex.
     */
    public void FillAllItems(SiteItem si) {
        // The same object is kept rather than a copy, so Save's replace can find it in siteMap by
        // equality.
        siteItemOld = si;
        jTextFieldSite.setText(si.Site);
        jTextFieldUserName.setText(si.UserName);
        jTextFieldPassword.setText(si.Password);
        jTextAreaComment.setText(si.Comment);
        // hashIndex comes from the item's Index, so the replace only succeeds where siteMap keys
        // each item by its Index.
        hashIndex = si.Index;
        bAddNewSite = false;
    }

    // Save is enabled only while the site field holds non-blank text
    private void textChanged(DocumentEvent e) {
        // Every edit counts as activity, including the setText calls made while the dialog is
        // filled or cleared.
        usb_cubby.RestartTimer();
        // For example, "  " trims to length 0 and Save stays off, while " a " trims to "a" and
        // turns Save on.
        jButtonSave.setEnabled(jTextFieldSite.getText().trim().length() > 0);
    }
}
