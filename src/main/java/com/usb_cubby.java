package com;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The program's start and its shared state: the data folder and its four files, the user's key,
 * the settings and the inactivity timer.
 */
public class usb_cubby {
    /** The data folder, in the working directory the program is started from. */
    public static String dataDir = "usb_cubby_data";
    public static String dataBaseFileSites = dataDir + File.separator + "WebLoginInfo.xml";
    public static String dataBaseFileAddresses = dataDir + File.separator + "PhoneAddressInfo.xml";
    public static String dataBaseFileCredential = dataDir + File.separator + "Credential.xml";
    public static String dataBaseFileSettings = dataDir + File.separator + "Settings.xml";

    public static Settings settings = new Settings();
    public static byte[] key;
    public static byte[] iv;
    public static String userName;
    public static String password;
    public static int LastSiteIndex;
    public static int LastAddressIndex;
    public static boolean bClipBoardWasUsed;
    /** Created by JFrameUSB_Cubby; it runs only while the timeout is above 0. */
    public static Timer timer;

    /**
     * Writes an 8-byte DES key and an 8-byte IV, both taken from one digest of the name and the
     * password.
     */
    public static void CreateCredentials(String upperName, String password, ByteArrayOutputStream baKey, ByteArrayOutputStream baIv) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(upperName.getBytes(StandardCharsets.UTF_8));
            messageDigest.update((byte) 0);
            byte[] digest = messageDigest.digest(password.getBytes(StandardCharsets.UTF_8));
            baKey.write(digest, 0, 8);
            baIv.write(digest, 8, 8);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** DES/CBC/PKCS5Padding with this key and IV, for the data files and the zip's index. */
    public static Cipher GetCipher(int mode, byte[] key, byte[] iv) throws Exception {
        SecretKey skey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, skey, new IvParameterSpec(iv));
        return cipher;
    }

    /**
     * Serializes the document, encrypts it (plain where key is null, as for the settings file)
     * and writes the file. On failure it tells the user, naming the action, and returns false.
     */
    public static boolean EncryptAndsaveXMLDocument(String file, Document document, String action, byte[] key, byte[] iv) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(baos));
            byte[] data = baos.toByteArray();
            if (key != null)
                data = GetCipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            Files.write(Paths.get(file), data);
            return true;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, action + ". Exception: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns the parsed document, or null where the file is missing or does not decrypt with
     * that key.
     */
    public static Document DecriptAndGetXMLDocument(String file, String action, byte[] key, byte[] iv) {
        try {
            byte[] data = GetCipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Files.readAllBytes(Paths.get(file)));
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            System.out.println(action + ": " + ex);
            return null;
        }
    }

    private static Document NewDocument(String rootName) {
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(document.createElement(rootName));
            return document;
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static void AddTextElement(Document document, String name, Object value) {
        Element element = document.createElement(name);
        element.setTextContent(String.valueOf(value));
        document.getDocumentElement().appendChild(element);
    }

    private static String GetTextElement(Document document, String name) {
        return document.getElementsByTagName(name).item(0).getTextContent();
    }

    public static boolean SaveCredentionalFile(String action) {
        Document document = NewDocument("Credential");
        AddTextElement(document, "UserName", userName);
        AddTextElement(document, "Password", password);
        return EncryptAndsaveXMLDocument(dataBaseFileCredential, document, action, key, iv);
    }

    /** Plain XML: it is read before login and must stay readable after a password change. */
    public static boolean SaveSettingsFile(String action) {
        Document document = NewDocument("Settings");
        AddTextElement(document, "NumberWrongOfAttempts", settings.NumberWrongOfAttempts);
        AddTextElement(document, "TimeOut", settings.TimeOut);
        AddTextElement(document, "Server", settings.Server);
        AddTextElement(document, "Protocol", settings.Protocol);
        AddTextElement(document, "Port", settings.Port);
        AddTextElement(document, "Monitoring", settings.Monitoring);
        AddTextElement(document, "Control", settings.Control);
        return EncryptAndsaveXMLDocument(dataBaseFileSettings, document, action, null, null);
    }

    private static void LoadSettingsFile() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataBaseFileSettings));
        settings.NumberWrongOfAttempts = Integer.parseInt(GetTextElement(document, "NumberWrongOfAttempts"));
        settings.TimeOut = Integer.parseInt(GetTextElement(document, "TimeOut"));
        settings.Server = GetTextElement(document, "Server");
        settings.Protocol = GetTextElement(document, "Protocol");
        settings.Port = Integer.parseInt(GetTextElement(document, "Port"));
        settings.Monitoring = Boolean.parseBoolean(GetTextElement(document, "Monitoring"));
        settings.Control = Boolean.parseBoolean(GetTextElement(document, "Control"));
    }

    /** Restarts the inactivity timer only while it runs; a timeout of 0 leaves it stopped. */
    public static void RestartTimer() {
        if (timer.isRunning())
            timer.restart();
    }

    private static void Register() {
        JDialogRegister dialog = new JDialogRegister(null, true);
        dialog.setTitle("Register");
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        if (dialog.getReturnValue() != 1)
            System.exit(0);
    }

    /**
     * Asks for the user name and the password until they open the credential file. After
     * settings.NumberWrongOfAttempts wrong pairs in a row (where above 0) every data file is
     * deleted and the program ends; Cancel ends it too.
     */
    private static void Login() {
        JTextField jTextFieldUserName = new JTextField();
        JPasswordField jPasswordField = new JPasswordField();
        Object[] message = {"User Name:", jTextFieldUserName, "Password:", jPasswordField};
        int wrongAttempts = 0;
        while (JOptionPane.showConfirmDialog(null, message, "Login", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            String passwordTyped = String.valueOf(jPasswordField.getPassword());
            ByteArrayOutputStream baKey = new ByteArrayOutputStream();
            ByteArrayOutputStream baIv = new ByteArrayOutputStream();
            CreateCredentials(jTextFieldUserName.getText().trim().toUpperCase(), passwordTyped, baKey, baIv);
            Document document = DecriptAndGetXMLDocument(dataBaseFileCredential, "Login", baKey.toByteArray(), baIv.toByteArray());
            if (document != null && passwordTyped.equals(GetTextElement(document, "Password"))) {
                key = baKey.toByteArray();
                iv = baIv.toByteArray();
                userName = GetTextElement(document, "UserName");
                password = passwordTyped;
                return;
            }
            wrongAttempts++;
            if (settings.NumberWrongOfAttempts > 0 && wrongAttempts >= settings.NumberWrongOfAttempts) {
                for (File file : new File(dataDir).listFiles())
                    file.delete();
                JOptionPane.showMessageDialog(null, "Too many wrong login attempts: all data files were deleted.");
                System.exit(0);
            }
            JOptionPane.showMessageDialog(null, "Wrong user name or password!");
            jPasswordField.setText("");
        }
        System.exit(0);
    }

    /**
     * Registers or logs in, then opens the main window, all on the event thread, since the
     * window's main sets the look and feel.
     */
    public static void main(final String args[]) throws Exception {
        new File(dataDir).mkdirs();
        final boolean registered = new File(dataBaseFileCredential).exists();
        if (registered)
            LoadSettingsFile();
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (registered)
                    Login();
                else
                    Register();
                JFrameUSB_Cubby.main(args);
            }
        });
    }
}
