/*
 * Collects a filter text and, on OK, passes it to the owner frame's FilterTableRows together with
 * the table set through SetInvokerTable. The constructor casts the parent, so the parent must be
 * the JFrameUSB_Cubby. The text goes through untrimmed, and since nothing clears the field it
 * keeps its text between showings. Both buttons restart the shared inactivity timer before hiding
 * the dialog.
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
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Asks for the text that the invoking table's first column is filtered by. OK hands it to the
 * owner frame's FilterTableRows.
 */
public class JDialogFilterTableContent extends JDialog {
    /**
     * The owner frame, cast from the parent; OK calls into it.
     */
    private JFrameUSB_Cubby jFrameUSB_Cubby;
    /**
     * Null until SetInvokerTable runs; OK passes whatever this holds at that moment.
     */
    private JTable invokerTable;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JLabel jLabelFilter;
    private JTextField jTextFieldFilter;

    public JDialogFilterTableContent(Frame parent, boolean modal) {
        super(parent, modal);
        jFrameUSB_Cubby = (JFrameUSB_Cubby) parent;
        initComponents();
    }

    /**
     * The table that OK filters. It must be set before the dialog is shown.
     */
    public void SetInvokerTable(JTable table) {
        invokerTable = table;
    }

    /**
     * Two-row grid: the label and field, then OK and Cancel aligned to the right. ipadx adds 250
     * pixels to the field's preferred width.
     */
    private void initComponents() {
        jLabelFilter = new JLabel();
        jTextFieldFilter = new JTextField();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        jLabelFilter.setText("Text:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 20, 0, 0);
        getContentPane().add(jLabelFilter, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 250;
        gridBagConstraints.insets = new Insets(20, 8, 0, 20);
        getContentPane().add(jTextFieldFilter, gridBagConstraints);

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(20, 8, 20, 0);
        getContentPane().add(jButtonOK, gridBagConstraints);

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(20, 8, 20, 20);
        getContentPane().add(jButtonCancel, gridBagConstraints);

        pack();
    }

    /**
     * The filter is applied before the dialog hides. An empty field passes an empty string, and
     * what that does is up to FilterTableRows.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {
        usb_cubby.RestartTimer();
        jFrameUSB_Cubby.FilterTableRows(invokerTable, jTextFieldFilter.getText());
        setVisible(false);
    }

    /**
     * Cancel hides the dialog and leaves the table's rows as they were.
     */
    private void jButtonCancelActionPerformed(ActionEvent evt) {
        usb_cubby.RestartTimer();
        setVisible(false);
    }
}
