/*
 * Exercises the website tab of a freshly registered frame: adding a site through AddSiteJDialog,
 * editing a row through the dialog and through its cells, and deleting with and without a
 * selection. Checks cover the table's columns and the site file, including that the file's raw
 * bytes never contain the site name as plain text.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class LoginInfoTest extends UsbCubbyTestSupport {

    @Test
    public void anAddedWebsiteIsShownAndSavedEncrypted() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        later(() -> button(frame, "Add").doClick());
        AddSiteJDialog dialog = waitFor(() -> showing(AddSiteJDialog.class));
        AbstractButton save = button(dialog, "Save");
        // Save must start disabled and stay disabled for a site of only spaces, which matches the
        // trim test in textChanged.
        onEdt(() -> {
            assertFalse(save.isEnabled());
            setText(dialog, 0, "  ");
            assertFalse(save.isEnabled());
            return null;
        });
        fillAndSave(AddSiteJDialog.class, "example.org", "bob", "secret", "my note");

        assertEquals(List.of("example.org"), column(field(frame, "jTableLogin"), 0));
        // ISO-8859-1 maps each byte to one char, so the site name would be found if its bytes
        // appeared anywhere in the file.
        String file = new String(Files.readAllBytes(Paths.get(usb_cubby.dataBaseFileSites)), StandardCharsets.ISO_8859_1);
        assertFalse(file.contains("example.org"));
        assertEquals(List.of("my note"), saved(usb_cubby.dataBaseFileSites, "Comment"));
    }

    @Test
    public void editItemOpensTheDialogFilledAndSaveReplacesTheRow() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        // Row 1 of two is edited, so the replace has to hit the right entry. The dialog must show
        // that row's site in field 0 and its password in field 2.
        JTable table = twoSites(frame);

        menu(frame, table, 1, "Edit Item");
        AddSiteJDialog dialog = waitFor(() -> showing(AddSiteJDialog.class));
        assertEquals(column(table, 0).get(1), find(dialog, JTextField.class, 0).getText());
        assertEquals(column(table, 2).get(1), find(dialog, JTextField.class, 2).getText());
        fillAndSave(AddSiteJDialog.class, "abc.net", "carol", "changed");

        // Two rows and two SiteItem elements must remain, which shows the edit replaced a row
        // instead of adding one.
        assertEquals(2, column(table, 0).size());
        assertTrue(column(table, 2).contains("changed"));
        assertEquals(2, saved(usb_cubby.dataBaseFileSites, "SiteItem").size());
        assertTrue(saved(usb_cubby.dataBaseFileSites, "Password").contains("changed"));
    }

    @Test
    public void aCellEditIsWrittenBackAndSaved() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        addSite(frame, "example.org", "bob", "secret", "");
        JTable table = field(frame, "jTableLogin");

        // User name and password are changed in their cells. Each change must be saved, and the
        // site must stay unchanged.
        onEdt(() -> {
            table.setValueAt("carol", 0, 1);
            table.setValueAt("pw2", 0, 2);
            return null;
        });
        assertEquals(List.of("carol"), saved(usb_cubby.dataBaseFileSites, "UserName"));
        assertEquals(List.of("pw2"), saved(usb_cubby.dataBaseFileSites, "Password"));
        assertEquals(List.of("example.org"), saved(usb_cubby.dataBaseFileSites, "Site"));
    }

    @Test
    public void deleteNeedsASelectedRowAndAYes() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        JTable table = twoSites(frame);

        // With no row selected, Delete only reports that, and the answer helper dismisses the
        // message with OK.
        later(() -> button(frame, "Delete").doClick());
        assertEquals("No row was selected", answer(JOptionPane.OK_OPTION));

        onEdt(() -> {
            table.changeSelection(0, 0, false, false);
            return null;
        });
        Object site = column(table, 0).get(0);
        later(() -> button(frame, "Delete").doClick());
        // Answering No to the confirmation, which names the selected row's site, must keep both
        // rows.
        assertEquals(site, answer(JOptionPane.NO_OPTION));
        assertEquals(2, column(table, 0).size());

        // Delete Item from the context menu, answered Yes, must remove the row from both the table
        // and the site file.
        menu(frame, table, 0, "Delete Item");
        assertEquals(site, answer(JOptionPane.YES_OPTION));
        assertEquals(1, column(table, 0).size());
        assertFalse(saved(usb_cubby.dataBaseFileSites, "Site").contains(site));
    }
}
