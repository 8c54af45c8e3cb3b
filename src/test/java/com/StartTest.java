/*
 * Covers the program's start: first-run registration, the rules of the Create button, cancelling,
 * later logins with a wrong and then a right password, loading stored records that lack elements,
 * and deleting all data after too many wrong logins. Each test runs usb_cubby.main on its own
 * thread through the support class and answers the dialogs as a user would. A caught System.exit
 * is recorded in exitStatus instead of ending the JVM.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class StartTest extends UsbCubbyTestSupport {

    @Test
    public void firstStartRegistersAndOpensTheMainWindow() throws Exception {
        JFrameUSB_Cubby frame = register("alice", "pw1");

        // ISO-8859-1 maps each byte to one char, so the raw file can be searched for the plain
        // name and password.
        String credential = new String(Files.readAllBytes(Paths.get(usb_cubby.dataBaseFileCredential)), StandardCharsets.ISO_8859_1);
        assertFalse(credential.contains("pw1") || credential.contains("alice"));
        String settings = Files.readString(Paths.get(usb_cubby.dataBaseFileSettings));
        // A new user starts with both limits at 0.
        assertTrue(settings.contains("<NumberWrongOfAttempts>0</NumberWrongOfAttempts>") && settings.contains("<TimeOut>0</TimeOut>"));
        assertEquals("alice", ((JTextField) field(frame, "jUserNameTextField")).getText());
    }

    @Test
    public void createNeedsANameAndEqualPasswordsAndCancelEndsTheProgram() throws Exception {
        start();
        JDialogRegister dialog = waitFor(() -> showing(JDialogRegister.class));
        AbstractButton create = button(dialog, "Create");
        JPasswordField select = find(dialog, JPasswordField.class, 0);
        JPasswordField repeat = find(dialog, JPasswordField.class, 1);
        onEdt(() -> {
            // A name of only spaces keeps Create disabled, even with two equal passwords.
            find(dialog, JTextField.class, 0).setText("  ");
            select.setText("a");
            repeat.setText("a");
            assertFalse(create.isEnabled());
            find(dialog, JTextField.class, 0).setText("bob");
            assertTrue(create.isEnabled());
            // Passwords that differ disable Create again, and so do two empty passwords.
            repeat.setText("b");
            assertFalse(create.isEnabled());
            select.setText("");
            repeat.setText("");
            assertFalse(create.isEnabled());
            // Show Passwords sets the echo char to 0, which shows the typed text.
            button(dialog, "Show Passwords:").doClick();
            assertEquals(0, select.getEchoChar());
            return null;
        });

        later(() -> button(dialog, "Cancel").doClick());
        // Waits until the caught System.exit sets exitStatus. Cancel must end with status 0 and
        // write no credential file.
        waitFor(() -> exitStatus);
        assertEquals(0, (int) exitStatus);
        assertFalse(new File(usb_cubby.dataBaseFileCredential).exists());
    }

    @Test
    public void aLaterStartAsksAgainAfterAWrongPasswordThenShowsTheSavedRows() throws Exception {
        addSite(register("alice", "pw1"), "example.org", "bob", "secret", "");

        // The name is typed in capitals, yet the second login succeeds and the stored user name
        // stays lower case.
        JTable table = startAgain("ALICE", "wrong", "pw1");
        assertEquals(List.of("example.org"), column(table, 0));
        // Column 3 of the login table must be laid out with zero width.
        assertEquals(0, (int) onEdt(() -> table.getColumnModel().getColumn(3).getWidth()));
        assertEquals("alice", usb_cubby.userName);
    }

    @Test
    public void aStoredRecordThatLacksAnElementLoadsWithTheOthers() throws Exception {
        register("alice", "pw1");
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Writes the sites file directly with the user's key and IV. The first SiteItem has no
        // Comment element.
        usb_cubby.EncryptAndsaveXMLDocument(usb_cubby.dataBaseFileSites, builder.parse(new InputSource(new StringReader(
            "<ArrayOfSiteItem><SiteItem><Site>a.org</Site><UserName>bob</UserName><Password>x</Password></SiteItem>"
            + "<SiteItem><Site>b.org</Site><UserName>carol</UserName><Password>y</Password><Comment/></SiteItem></ArrayOfSiteItem>"))),
            "test", usb_cubby.key, usb_cubby.iv);
        // The first address has no Cell element; the second has one.
        usb_cubby.EncryptAndsaveXMLDocument(usb_cubby.dataBaseFileAddresses, builder.parse(new InputSource(new StringReader(
            "<ArrayOfPhoneEmailAddress><PhoneEmailAddress><Name>Ann</Name><Email/><Phone/><Address/><Comment/></PhoneEmailAddress>"
            + "<PhoneEmailAddress><Name>Bob</Name><Email/><Phone/><Cell/><Address/><Comment/></PhoneEmailAddress></ArrayOfPhoneEmailAddress>"))),
            "test", usb_cubby.key, usb_cubby.iv);

        // The restart reloads both files, and every record must appear even where an element is
        // missing.
        JTable table = startAgain("alice", "wrong", "pw1");
        assertEquals(List.of("a.org", "b.org"), column(table, 0));
        assertEquals(List.of("Ann", "Bob"), column(field(frame(), "jTableAddresses"), 0));
    }

    @Test
    public void wrongLoginsUpToTheLimitDeleteEveryDataFileAndEndTheProgram() throws Exception {
        addSite(register("alice", "pw1"), "example.org", "bob", "secret", "");
        // Lowers the wrong-login limit to 2 and saves it, so that the next start reads it.
        usb_cubby.settings.NumberWrongOfAttempts = 2;
        usb_cubby.SaveSettingsFile("test");
        closeAllWindows();

        start();
        typeLogin("alice", "wrong1");
        assertEquals("Wrong user name or password!", answer(JOptionPane.OK_OPTION));
        // After one wrong login the data folder still holds its three files.
        assertEquals(3, new File(usb_cubby.dataDir).list().length);
        typeLogin("alice", "wrong2");
        // The second wrong login reaches the limit of 2. The message mentions deletion, the
        // program exits, and the folder is left empty.
        assertTrue(answer(JOptionPane.OK_OPTION).contains("deleted"));
        waitFor(() -> exitStatus);
        assertEquals(0, new File(usb_cubby.dataDir).list().length);
    }
}
