package com;

import static org.junit.Assert.assertEquals;

import java.awt.Label;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

public class RemoteControlTest extends UsbCubbyTestSupport {

    /** A user with a site and an address, so that the data folder holds all four files. */
    static JFrameUSB_Cubby userWithData() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");
        addSite(frame, "example.org", "bob", "secret", "note");
        tab(frame, 1);
        later(() -> button(frame, "Add").doClick());
        fillAndSave(AddEditAddressDialog.class, "Ann", "ann@example.org", "555", "777", "1 Main Road", "a friend");
        tab(frame, 3);
        return frame;
    }

    @Test
    public void zipPutsTheDataFilesIntoTheZipWithAnIndex() throws Exception {
        JFrameUSB_Cubby frame = userWithData();
        onEdt(() -> {
            button(frame, "Zip Data Files").doClick();
            return null;
        });
        assertEquals("OK!", ((Label) field(frame, "labelZipSatus")).getText());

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
        assertEquals(List.of("\u0418", "\u0414"), names);
    }
}
