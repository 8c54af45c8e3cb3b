/*
 * Shows one read-only, word-wrapping text area inside a scroll pane. setDetails replaces the text
 * and moves the caret to the start, so a long record opens scrolled to its top.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the whole record of a table row, over several lines, read-only.
 */
public class DetailsJDialog extends JDialog {
    private JScrollPane jScrollPaneDetails;
    private JTextArea jTextAreaDetails;

    public DetailsJDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        jScrollPaneDetails = new JScrollPane();
        jTextAreaDetails = new JTextArea();

        jTextAreaDetails.setEditable(false);
        // Columns and rows give the preferred size that pack uses, 40 characters by 10 lines.
        jTextAreaDetails.setColumns(40);
        jTextAreaDetails.setRows(10);
        jTextAreaDetails.setLineWrap(true);
        jTextAreaDetails.setWrapStyleWord(true);
        jScrollPaneDetails.setViewportView(jTextAreaDetails);
        getContentPane().add(jScrollPaneDetails, BorderLayout.CENTER);

        pack();
    }

    public void setDetails(String details) {
        jTextAreaDetails.setText(details);
        jTextAreaDetails.setCaretPosition(0);
    }
}
