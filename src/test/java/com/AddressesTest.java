/*
 * Drives the addresses tab of a freshly registered frame: adding an address, editing it through
 * the dialog and through table cells, deleting it, and opening its full details. Each step checks
 * both the table's columns and the values the saved helper returns for the addresses file.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Test;

public class AddressesTest extends UsbCubbyTestSupport {

    /**
     * Switches to tab 1 and clicks Add through later, while fillAndSave fills the dialog that
     * opens in field order and saves it. Returns the addresses table.
     */
    private static JTable addAddress(JFrameUSB_Cubby frame) throws Exception {
        tab(frame, 1);
        later(() -> button(frame, "Add").doClick());
        fillAndSave(AddEditAddressDialog.class, "Ann", "ann@example.org", "555", "777", "1 Main Road", "a friend");
        return field(frame, "jTableAddresses");
    }

    @Test
    public void anAddressIsAddedEditedCellEditedAndDeleted() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        JTable table = addAddress(frame);
        assertEquals(List.of("Ann"), column(table, 0));
        assertEquals(List.of("1 Main Road"), saved(usb_cubby.dataBaseFileAddresses, "Address"));

        // Edit Item from the context menu must prefill the dialog, so field 1 shows the e-mail
        // entered above. fillAndSave then gets only a name and a new e-mail, and column 3 must
        // show the new e-mail.
        menu(frame, table, 0, "Edit Item");
        AddEditAddressDialog dialog = waitFor(() -> showing(AddEditAddressDialog.class));
        assertEquals("ann@example.org", find(dialog, JTextField.class, 1).getText());
        fillAndSave(AddEditAddressDialog.class, "Ann", "ann@example.net");
        assertEquals(List.of("ann@example.net"), column(table, 3));

        // Phone, cell and e-mail are changed straight in the table's cells on the event thread.
        // Each change must then appear in the saved file under its own element.
        onEdt(() -> {
            table.setValueAt("556", 0, 1);
            table.setValueAt("778", 0, 2);
            table.setValueAt("ann@example.com", 0, 3);
            table.changeSelection(0, 0, false, false);
            return null;
        });
        assertEquals(List.of("556"), saved(usb_cubby.dataBaseFileAddresses, "Phone"));
        assertEquals(List.of("778"), saved(usb_cubby.dataBaseFileAddresses, "Cell"));
        assertEquals(List.of("ann@example.com"), saved(usb_cubby.dataBaseFileAddresses, "Email"));
        // After these cell edits, the stored item's NetworkAccessType must still read PublicType.
        assertEquals("PublicType", String.valueOf(((PhoneAddressItem) frame.addressMap.values().iterator().next()).NetworkAccessType));

        // Delete is confirmed with Yes. The answer helper returns "Ann" here, and the row and its
        // saved Name element must both be gone afterwards.
        later(() -> button(frame, "Delete").doClick());
        assertEquals("Ann", answer(JOptionPane.YES_OPTION));
        assertEquals(List.of(), column(table, 0));
        assertEquals(List.of(), saved(usb_cubby.dataBaseFileAddresses, "Name"));
    }

    @Test
    public void showAllDetailsShowsTheWholeRecord() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        JTable table = addAddress(frame);

        // The details text must contain each field as "Label: value". The comment is checked
        // without a trailing newline, and the area must not be editable.
        menu(frame, table, 0, "Show All Details");
        DetailsJDialog dialog = waitFor(() -> showing(DetailsJDialog.class));
        String details = find(dialog, JTextArea.class, 0).getText();
        assertTrue(details.contains("Name: Ann\n") && details.contains("Address: 1 Main Road\n") && details.contains("Comment: a friend"));
        assertTrue(!find(dialog, JTextArea.class, 0).isEditable());
    }
}
