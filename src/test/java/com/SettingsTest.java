/*
 * Exercises the Settings tab: the check of the current password, the stored attempt and timeout
 * limits, re-keying of the data under a new password, and the inactivity timer that hides the
 * windows. saveSettings fills the five fields on the event thread and posts the Save click with
 * later, because Save may raise a modal message. Each test then answers that message before it
 * reads files or the timer.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTable;

import org.junit.Test;

public class SettingsTest extends UsbCubbyTestSupport {

    /** Fills the Settings tab and clicks its Save button, which may raise a message. */
    private static void saveSettings(JFrameUSB_Cubby frame, String current, String newPassword, String repeat, int attempts, int timeout) throws Exception {
        // Tab 2 holds the fields that are filled below.
        tab(frame, 2);
        onEdt(() -> {
            ((JPasswordField) field(frame, "jPasswordFieldCurrentPassword")).setText(current);
            ((JPasswordField) field(frame, "jPasswordFieldNewPassword")).setText(newPassword);
            ((JPasswordField) field(frame, "jPasswordFieldRepeatPassword")).setText(repeat);
            ((JSpinner) field(frame, "jSpinnerDeleteAfterWrongAttempts")).setValue(attempts);
            ((JSpinner) field(frame, "jSpinnerTimeout")).setValue(timeout);
            return null;
        });
        later(() -> button(frame, "Save").doClick());
    }

    @Test
    public void saveNeedsTheCurrentPasswordAndStoresTheLimits() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");

        // A wrong current password must leave the settings file as registration wrote it, with a
        // timeout of 0.
        saveSettings(frame, "bad", "", "", 3, 5);
        assertEquals("Wrong password!", answer(JOptionPane.OK_OPTION));
        assertTrue(Files.readString(Paths.get(usb_cubby.dataBaseFileSettings)).contains("<TimeOut>0</TimeOut>"));

        saveSettings(frame, "pw1", "", "", 3, 5);
        // This read is queued on the event thread after the posted Save handler, so the file
        // already holds the new limits.
        String settings = onEdt(() -> Files.readString(Paths.get(usb_cubby.dataBaseFileSettings)));
        assertTrue(settings.contains("<NumberWrongOfAttempts>3</NumberWrongOfAttempts>") && settings.contains("<TimeOut>5</TimeOut>"));
        assertTrue(usb_cubby.timer.isRunning());
        // The timeout is stored in minutes and the delay in milliseconds: 5 minutes gives 5 × 60 ×
        // 1000 = 300000.
        assertEquals(5 * 60 * 1000, usb_cubby.timer.getInitialDelay());
    }

    @Test
    public void aNewPasswordReKeysTheFilesAndMustBeRepeatedEqually() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        addSite(frame, "example.org", "bob", "secret", "");
        // Keeps the key the sites file was written with, to show later that this key no longer
        // opens it.
        byte[] oldKey = usb_cubby.key;

        saveSettings(frame, "pw1", "new1", "new2", 0, 0);
        assertEquals("New passwords are not equal!", answer(JOptionPane.OK_OPTION));
        saveSettings(frame, "pw1", "new1", "new1", 0, 0);
        // The Yes answer lets the handler write the files under the new password.
        answer(JOptionPane.YES_OPTION);
        onEdt(() -> null); // the Save handler ends before this runs
        // Once the sites file is written under the new key, decrypting it with the old key must
        // return null.
        assertNull(usb_cubby.DecriptAndGetXMLDocument(usb_cubby.dataBaseFileSites, "test", oldKey, usb_cubby.iv));

        // After a restart the old password is refused, and the new one opens the same site row.
        JTable table = startAgain("alice", "pw1", "new1");
        assertEquals(List.of("example.org"), column(table, 0));
    }

    @Test
    public void theTimeoutHidesEveryWindowAndZeroLeavesItStopped() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        // With the stored timeout still 0, restarting the timer must leave it stopped.
        usb_cubby.RestartTimer();
        assertFalse(usb_cubby.timer.isRunning());

        saveSettings(frame, "pw1", "", "", 0, 1);
        assertTrue(waitFor(() -> usb_cubby.timer.isRunning()));
        onEdt(() -> {
            // A 300 ms delay makes the timeout fire well within waitFor's limit of 200 × 50 ms,
            // while the Add dialog is open.
            usb_cubby.timer.setInitialDelay(300);
            usb_cubby.RestartTimer();
            return null;
        });
        tab(frame, 0);
        later(() -> button(frame, "Add").doClick());
        assertTrue(waitFor(() -> showing(AddSiteJDialog.class) != null));
        // The timeout shows its message and then hides both the main window and the open Add
        // dialog.
        assertEquals("Time out!", answer(JOptionPane.OK_OPTION));
        assertFalse(frame.isVisible());
        assertNull(showing(AddSiteJDialog.class));
    }
}
