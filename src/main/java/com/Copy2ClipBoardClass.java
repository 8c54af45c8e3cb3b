/*
 * Binds Ctrl+C on one table, while that table has focus, to copying the selected cell's text to
 * the system clipboard. It then sets the shared clipboard-used flag and restarts the inactivity
 * timer.
 */
package com;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Ctrl+C on the table puts the selected cell's text, and nothing else, on the system clipboard.
 * The inactivity timeout then overwrites it.
 */
public class Copy2ClipBoardClass implements ActionListener {

    private JTable jTable;

    public Copy2ClipBoardClass(JTable table) {
        jTable = table;
        // onKeyRelease false fires the action on key press, and WHEN_FOCUSED limits the binding to
        // this table.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false);
        jTable.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int row = jTable.getSelectedRow();
        int column = jTable.getSelectedColumn();
        // With no selection the index is -1, and nothing is copied or flagged.
        if (row == -1 || column == -1) {
            return;
        }
        // String.valueOf turns a null cell value into the text "null".
        StringSelection stringSelection = new StringSelection(String.valueOf(jTable.getValueAt(row, column)));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        usb_cubby.bClipBoardWasUsed = true;
        usb_cubby.RestartTimer();
    }
}
