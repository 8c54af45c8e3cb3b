/*
 * Drives the zip and unzip buttons on a registered user's data folder and checks both the archive
 * written next to that folder and the data files on disk. A shared helper registers a user, stores
 * one site and one address, and leaves the main window on tab 3. Each test then clicks the buttons
 * before it reads any file.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Label;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

public class RemoteControlTest extends UsbCubbyTestSupport {

    /** A user with a site and an address, so that the data folder holds all four files. */
    static JFrameUSB_Cubby userWithData() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        addSite(frame, "example.org", "bob", "secret", "note");
        // Tab 1 is selected first so that the Add click opens the address dialog that fillAndSave
        // waits for. The click is posted with later because that dialog is modal.
        tab(frame, 1);
        later(() -> button(frame, "Add").doClick());
        fillAndSave(AddEditAddressDialog.class, "Ann", "ann@example.org", "555", "777", "1 Main Road", "a friend");
        tab(frame, 3);
        return frame;
    }

    @Test
    public void zipPutsTheDataFilesIntoTheZipWithAnIndex() throws Exception {
        JFrameUSB_Cubby frame = userWithData();
        click(frame, "Zip Data Files");
        // click waits for the handler on the event thread, so the status label already holds its
        // result.
        assertEquals("OK!", ((Label) field(frame, "labelZipSatus")).getText());

        // Sums the sizes of every file in the data folder; the entry checked below must have
        // exactly this uncompressed size.
        long dataSize = 0;
        for (File file : new File(usb_cubby.dataDir).listFiles())
            dataSize += file.length();
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(usb_cubby.dataDir + ".zip")) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
                if (entry.getName().equals("\u0414"))
                    assertEquals(dataSize, entry.getSize());
            }
        }
        // The zip must hold exactly these two entries, in this order.
        assertEquals(List.of("\u0418", "\u0414"), names);
    }

    @Test
    public void unzipWritesTheFilesBackAndFailsWithoutAZip() throws Exception {
        JFrameUSB_Cubby frame = userWithData();
        click(frame, "Zip Data Files");
        // Keeps each data file's bytes before two of them are damaged, so the unzip can be checked
        // byte for byte.
        List<byte[]> before = new ArrayList<>();
        Path[] files = {Paths.get(usb_cubby.dataBaseFileSites), Paths.get(usb_cubby.dataBaseFileAddresses),
            Paths.get(usb_cubby.dataBaseFileCredential), Paths.get(usb_cubby.dataBaseFileSettings)};
        for (Path file : files)
            before.add(Files.readAllBytes(file));
        // One file is removed and another overwritten, so unzip must both recreate and replace
        // files.
        Files.delete(files[0]);
        Files.write(files[1], new byte[] {1, 2, 3});

        JLabel status = field(frame, "jLabelUnzipStatus");
        click(frame, "Unzip Data Files");
        assertEquals("OK", status.getText());
        for (int i = 0; i < files.length; i++)
            assertArrayEquals(before.get(i), Files.readAllBytes(files[i]));

        new File(usb_cubby.dataDir + ".zip").delete();
        // Without the zip the handler raises a modal error, so the click is posted with later.
        // answer dismisses the error and returns its message.
        later(() -> button(frame, "Unzip Data Files").doClick());
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Cannot unzip data files."));
        assertEquals("Failed", status.getText());
    }
}
