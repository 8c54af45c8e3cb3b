package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.w3c.dom.NodeList;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the program through usb_cubby.main, in a fresh data folder, and works its windows as a
 * user would. System.exit is caught and recorded, so that the test JVM lives on.
 */
public abstract class UsbCubbyTestSupport {
    static volatile Integer exitStatus;
    static Thread program;

    static {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Only the program's own System.exit is stopped; JFrame asks too, and so does
                // the test runner at its end.
                boolean exit = false;
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    exit |= frame.getClassName().equals("java.lang.Runtime") && frame.getMethodName().equals("exit");
                    if (exit && frame.getClassName().lastIndexOf('.') == 3 && frame.getClassName().startsWith("com.")) {
                        exitStatus = status;
                        throw new SecurityException("System.exit(" + status + ")");
                    }
                }
            }
        });
    }

    @Before
    public void emptyDataFolder() {
        exitStatus = null;
        File[] files = new File(usb_cubby.dataDir).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        new File(usb_cubby.dataDir + ".zip").delete();
    }

    @After
    public void closeAllWindows() throws Exception {
        onEdt(() -> {
            if (usb_cubby.timer != null)
                usb_cubby.timer.stop();
            for (Window window : Window.getWindows())
                window.dispose();
            return null;
        });
        program.join(10000);
    }

    /** The program's start; main waits for the register or login step, so it gets a thread. */
    static void start() {
        program = new Thread(() -> {
            try {
                usb_cubby.main(new String[0]);
            } catch (Throwable ignored) {
                // a caught System.exit ends up here
            }
        });
        program.setDaemon(true);
        program.start();
    }

    static JFrameUSB_Cubby register(String name, String password) throws Exception {
        start();
        JDialogRegister dialog = waitFor(() -> showing(JDialogRegister.class));
        onEdt(() -> {
            find(dialog, JTextField.class, 0).setText(name);
            find(dialog, JPasswordField.class, 0).setText(password);
            find(dialog, JPasswordField.class, 1).setText(password);
            button(dialog, "Create").doClick();
            return null;
        });
        return frame();
    }

    /**
     * Closes the program and starts it again; the first password is refused, the second opens
     * the main window, whose Login Info table is returned.
     */
    JTable startAgain(String name, String wrongPassword, String password) throws Exception {
        closeAllWindows();
        start();
        typeLogin(name, wrongPassword);
        assertEquals("Wrong user name or password!", answer(JOptionPane.OK_OPTION));
        typeLogin(name, password);
        return field(frame(), "jTableLogin");
    }

    static void typeLogin(String name, String password) throws Exception {
        JOptionPane pane = optionPane();
        onEdt(() -> {
            find(pane, JTextField.class, 0).setText(name);
            find(pane, JPasswordField.class, 0).setText(password);
            return null;
        });
        later(() -> button(pane, "OK").doClick());
    }

    static JFrameUSB_Cubby frame() throws Exception {
        return waitFor(() -> showing(JFrameUSB_Cubby.class));
    }

    /** The JOptionPane that is showing now, waited for. */
    static JOptionPane optionPane() throws Exception {
        return waitFor(() -> {
            for (Window window : Window.getWindows())
                if (window instanceof JDialog && window.isShowing() && find((JDialog) window, JOptionPane.class, 0) != null)
                    return find((JDialog) window, JOptionPane.class, 0);
            return null;
        });
    }

    /** Answers the showing JOptionPane with the option and returns what it said. */
    static String answer(Object option) throws Exception {
        JOptionPane pane = optionPane();
        return onEdt(() -> {
            pane.setValue(option);
            return String.valueOf(pane.getMessage());
        });
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window window : Window.getWindows())
            if (type.isInstance(window) && window.isShowing())
                return type.cast(window);
        return null;
    }

    static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            T value = onEdt(condition);
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static <T> T onEdt(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** Runs a handler that may raise a modal dialog, without waiting for it. */
    static void later(Runnable runnable) {
        EventQueue.invokeLater(runnable);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The nth component of that type under the container, in the order of the form. */
    static <T extends Component> T find(Container root, Class<T> type, int nth) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return nth < found.size() ? found.get(nth) : null;
    }

    private static <T extends Component> void collect(Container root, Class<T> type, List<T> found) {
        for (Component component : root.getComponents()) {
            if (type.isInstance(component) && !(type == JTextField.class && component instanceof JPasswordField))
                found.add(type.cast(component));
            if (component instanceof Container)
                collect((Container) component, type, found);
        }
    }

    /** Clicks the button, for handlers that raise no modal dialog. */
    static void click(Container root, String text) throws Exception {
        onEdt(() -> {
            button(root, text).doClick();
            return null;
        });
    }

    static AbstractButton button(Container root, String text) {
        for (int i = 0; find(root, AbstractButton.class, i) != null; i++)
            if (text.equals(find(root, AbstractButton.class, i).getText()))
                return find(root, AbstractButton.class, i);
        return null;
    }

    static void setText(Container root, int nth, String text) {
        find(root, JTextComponent.class, nth).setText(text);
    }

    /** Selects the row, right-clicks it and clicks the pop-up menu's item, as a user would. */
    static void menu(JFrameUSB_Cubby frame, JTable table, int row, String item) throws Exception {
        JPopupMenu popup = field(frame, "jPopupMenuTable");
        onEdt(() -> {
            if (row >= 0)
                table.changeSelection(row, 0, false, false);
            Rectangle cell = table.getCellRect(Math.max(row, 0), 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
            assertTrue(popup.isShowing());
            return null;
        });
        JMenuItem menuItem = (JMenuItem) button(popup, item);
        later(() -> {
            popup.setVisible(false);
            menuItem.dispatchEvent(new MouseEvent(menuItem, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
            menuItem.doClick();
        });
    }

    /** The column's values, as the table shows them now. */
    static List<Object> column(JTable table, int column) throws Exception {
        return onEdt(() -> {
            List<Object> values = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++)
                values.add(table.getValueAt(row, column));
            return values;
        });
    }

    /** Fills the Add/Edit dialog's fields in order and clicks Save. */
    static void fillAndSave(Class<? extends JDialog> type, String... texts) throws Exception {
        JDialog dialog = waitFor(() -> showing(type));
        onEdt(() -> {
            for (int i = 0; i < texts.length; i++)
                setText(dialog, i, texts[i]);
            button(dialog, "Save").doClick();
            return null;
        });
        waitFor(() -> !dialog.isShowing());
    }

    static void clickHeader(JTable table, int column) throws Exception {
        onEdt(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle rect = header.getHeaderRect(column);
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, rect.x + 5, rect.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Types the text into the filter dialog that the pop-up menu opened and clicks OK. */
    static void filter(JFrameUSB_Cubby frame, JTable table, String text) throws Exception {
        menu(frame, table, -1, "Filter by First Column ");
        JDialogFilterTableContent dialog = waitFor(() -> showing(JDialogFilterTableContent.class));
        onEdt(() -> {
            setText(dialog, 0, text);
            button(dialog, "OK").doClick();
            return null;
        });
    }

    /** Clicks the main window's tab. */
    static void tab(JFrameUSB_Cubby frame, int index) throws Exception {
        JTabbedPane tabs = field(frame, "jTabbedPaneData");
        onEdt(() -> {
            tabs.setSelectedIndex(index);
            return null;
        });
    }

    static void addSite(JFrameUSB_Cubby frame, String... texts) throws Exception {
        later(() -> button(frame, "Add").doClick());
        fillAndSave(AddSiteJDialog.class, texts);
    }

    /** Adds two websites through the Add dialog and returns the Login Info table. */
    static JTable twoSites(JFrameUSB_Cubby frame) throws Exception {
        addSite(frame, "example.org", "bob", "secret", "");
        addSite(frame, "abc.net", "carol", "pw2", "");
        return field(frame, "jTableLogin");
    }

    /** What the encrypted data file holds under that tag, read with the user's key. */
    static List<String> saved(String file, String tag) {
        NodeList nodes = usb_cubby.DecriptAndGetXMLDocument(file, "test", usb_cubby.key, usb_cubby.iv).getElementsByTagName(tag);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++)
            values.add(nodes.item(i).getTextContent());
        return values;
    }
}
