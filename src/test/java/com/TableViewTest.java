/*
 * Checks what the Login Info table shows when it is filtered by its first column, sorted by header
 * clicks, reset through the pop-up menu, and copied from with Ctrl+C. threeSites adds three rows
 * through the Add dialog. Each check reads the column values as the table shows them, so it sees
 * the view order and not the stored order.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

public class TableViewTest extends UsbCubbyTestSupport {

    /**
     * The third site differs from example.org in letter case, which the filter and sort checks
     * rely on.
     */
    private static JTable threeSites(JFrameUSB_Cubby frame) throws Exception {
        JTable table = twoSites(frame);
        addSite(frame, "EXAMPLE.com", "dave", "pw3", "");
        return table;
    }

    @Test
    public void filterKeepsTheMatchingRowsAndMarksTheTabUntilReset() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        JTable table = threeSites(frame);
        JTabbedPane tabs = field(frame, "jTabbedPaneData");

        filter(frame, table, "example");
        // The filter ignores case, so both example rows stay. The tab title carries a star while
        // the filter is active.
        assertEquals(List.of("example.org", "EXAMPLE.com"), column(table, 0));
        assertEquals("Login Info*", tabs.getTitleAt(0));

        // A row of -1 right-clicks the first row's cell without changing the selection.
        menu(frame, table, -1, "Reset Filtering");
        assertEquals(3, column(table, 0).size());
        assertEquals("Login Info", tabs.getTitleAt(0));

        // A lone parenthesis leaves all three rows and adds no star.
        filter(frame, table, "(");
        assertEquals(3, column(table, 0).size());
        assertEquals("Login Info", tabs.getTitleAt(0));
    }

    @Test
    public void headerClicksSortAscendingThenDescendingAndResetOrderRestoresIt() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        JTable table = threeSites(frame);

        // The first click sorts ascending and the second descending.
        clickHeader(table, 1);
        assertEquals(List.of("bob", "carol", "dave"), column(table, 1));
        clickHeader(table, 1);
        assertEquals(List.of("dave", "carol", "bob"), column(table, 1));
        menu(frame, table, -1, "Reset Order");
        assertEquals(List.of("bob", "carol", "dave"), column(table, 1));
        clickHeader(table, 0);
        // Sorting the first column ignores case: abc.net, EXAMPLE.com, example.org.
        assertEquals(List.of("abc.net", "EXAMPLE.com", "example.org"), column(table, 0));
    }

    @Test
    public void aResetFilterStaysResetWhenAHeaderIsClicked() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        JTable table = threeSites(frame);

        filter(frame, table, "example");
        menu(frame, table, -1, "Reset Filtering");
        // After Reset Filtering, a header click sorts all three rows and does not bring the filter
        // back.
        clickHeader(table, 1);
        assertEquals(List.of("bob", "carol", "dave"), column(table, 1));

        filter(frame, table, "example");
        menu(frame, table, -1, "Reset Order");
        clickHeader(table, 1);
        // After a filter and Reset Order, this second click on column 1 shows all three rows in
        // descending order.
        assertEquals(List.of("dave", "carol", "bob"), column(table, 1));
    }

    @Test
    public void ctrlCCopiesTheSelectedCellAndTheTimeoutErasesIt() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        JTable table = threeSites(frame);

        onEdt(() -> {
            // View row 1 is abc.net in insertion order, and column 2 holds its password, pw2.
            table.changeSelection(1, 2, false, false);
            table.dispatchEvent(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, 'c'));
            return null;
        });
        assertEquals("pw2", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        assertTrue(usb_cubby.bClipBoardWasUsed);

        // A 10 ms delay makes the timeout fire at once. It shows its message, and the clipboard
        // then holds Erased.
        usb_cubby.timer.setInitialDelay(10);
        usb_cubby.timer.start();
        assertEquals("Time out!", answer(JOptionPane.OK_OPTION));
        assertEquals("Erased", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }
}
