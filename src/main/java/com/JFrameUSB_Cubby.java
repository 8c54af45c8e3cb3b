/*
 * Builds the main window of a password and contact store. The constructor decrypts two XML data
 * files through usb_cubby, parses each record into siteMap or addressMap under a running index,
 * and fills the two tables from those maps. Each table row keeps that index in a zero-width last
 * column, so the popup menu, Delete and Edit handlers can turn the selected view row back into a
 * map key and act on the stored item. Deletions rewrite the whole map as XML and hand it to
 * usb_cubby to be encrypted and saved. A shared Swing timer, restarted by most handlers, hides the
 * frame and its dialogs when it fires. Other tabs change the settings and login credentials, and
 * pack the data directory into one zip file or unpack it again.
 */
package com;

import java.awt.Desktop;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shares its state with the static members of usb_cubby. The key, iv, password, user name,
 * settings, timer and data file paths are read from there, and a password change on the settings
 * tab writes key, iv, user name and password back.
 */
public class JFrameUSB_Cubby extends javax.swing.JFrame {
    /**
     * Maps an Integer key to a SiteItem. Keys come from the load loop counter and equal each
     * item's Index, which is the value the hidden table column stores and the lookups in this
     * class use.
     */
    HashMap siteMap = null;
    /**
     * Maps an Integer key to a PhoneAddressItem. The keys are numbered like siteMap but
     * independently, so both maps start at key 0.
     */
    HashMap addressMap = null;
    /**
     * Holds the next sort direction for login columns 0 to 2; SortTableRows flips the stored entry
     * after each header click.
     */
    HashMap sortOrderTableLogin;
    /**
     * Holds the next sort direction for address columns 0 to 3, flipped the same way as the login
     * map.
     */
    HashMap sortOrderTableAddresses;
    /**
     * Running counter that gives each loaded record its index. It is reset to 0 between the site
     * pass and the address pass, so both numberings begin at zero.
     */
    int Index = 0;
    /**
     * Stores the last filter text for each table, so a re-sort, which installs a fresh sorter, can
     * apply the filter again. An absent or empty entry means the table is not filtered.
     */
    HashMap<JTable, String> m_filterText = new HashMap<>();
 
    @SuppressWarnings("OverridableMethodCallInConstructor")
    public JFrameUSB_Cubby() {
        // Must run first, because every component used below, including jLabelURL, the tables and
        // the tabbed pane, is created there.
        initComponents();
        
        // Make URL underlined
        Font font = jLabelURL.getFont();
        // Copies the font's attributes, adds underline and derives a new font so the label looks
        // like a link. The cast is unchecked because getAttributes returns a wildcard-valued map.
        @SuppressWarnings("unchecked") Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) font.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        jLabelURL.setFont(font.deriveFont(attributes));
 
        // The frame is captured here because inside the anonymous timer listener the word this
        // would refer to the listener, not the frame.
        final JFrame jframe = this; // capture variable for timer utility
 
        // Both maps are created before the loading passes below put records into them and before
        // any handler can read them.
        siteMap = new HashMap();
        addressMap = new HashMap();
        
        // The four dialogs are modal and created once. The menu and button handlers reuse them,
        // and the timeout handler hides all four.
        jDialogFilterTableContent = new JDialogFilterTableContent(this, true);
        jDialogFilterTableContent.setLocationRelativeTo(this);
        jDialogFilterTableContent.setTitle("Filter by text");
        
        detailsJDialog = new DetailsJDialog(this, true);
        detailsJDialog.setLocationRelativeTo(this);
        detailsJDialog.setTitle("Details of selected row");

        addSiteJDialog = new AddSiteJDialog(this, true);
        addSiteJDialog.setLocationRelativeTo(this);

        addEditAddressDialog = new AddEditAddressDialog(this, true);
        addEditAddressDialog.setLocationRelativeTo(this);
        
         // The 100000 ms given here is only the repeat delay. StartTimer sets the initial delay
         // from the settings, and the handler stops the timer on its first firing, so each start
         // produces at most one timeout.
         usb_cubby.timer = new javax.swing.Timer(100000, new ActionListener() {  
            @Override
            public void actionPerformed(ActionEvent evt) {  
                usb_cubby.timer.stop();  
                jDialogFilterTableContent.setVisible(false);
                detailsJDialog.setVisible(false);
                addSiteJDialog.setVisible(false);
                addEditAddressDialog.setVisible(false);
                jframe.setVisible(false);
                // When bClipBoardWasUsed is set, the system clipboard is overwritten with a fixed
                // text before the notice appears, so a value copied from a table is no longer on
                // the clipboard after the timeout.
                if(usb_cubby.bClipBoardWasUsed) {
                    Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    StringSelection stringSelection = new StringSelection("Erased");
                    systemClipboard.setContents(stringSelection, null);                    
                }
                // Uses a null parent because the frame has just been hidden; the frame is hidden,
                // not disposed.
                JOptionPane.showMessageDialog(null, "Time out!", "usb_cubby", JOptionPane.INFORMATION_MESSAGE);
            }  
        });
        // TimeOut is in minutes, and 0 turns the timeout off. For 5 minutes the delay is 5*60*1000
        // = 300000 ms. The product is int arithmetic, so it is exact only up to 35791 minutes.
        if(usb_cubby.settings.TimeOut > 0)
        	StartTimer(usb_cubby.settings.TimeOut*60*1000);
        // A null argument centers the frame on the screen.
        setLocationRelativeTo(null);
        
        // Sorting is driven by these header clicks. The tables get no row sorter until
        // SortTableRows or a filter installs one.
        jTableLogin.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jTableLoginMouseClickedHeader(evt);
            }
        });
        jTableAddresses.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jTableAddressesMouseClickedHeader(evt);
            }
        });
        
        // Tabs 0 and 1 hold the data tables, so Delete is enabled there and the main button reads
        // Add. On later tabs Delete is disabled and the button reads Save, which
        // jButtonAddActionPerformed uses on tab 2 to store the settings.
        ChangeListener changeListener = new ChangeListener() {
          public void stateChanged(ChangeEvent changeEvent) {
            boolean enable = false;
            String addButtonText = "Save";
            JTabbedPane sourceTabbedPane = (JTabbedPane)changeEvent.getSource();
            int index = sourceTabbedPane.getSelectedIndex();
            if(index < 2) {
                enable = true;
                addButtonText = "Add";
            }
            jButtonDelete.setEnabled(enable);            
            jButtonAdd.setText(addButtonText);
          }
        };
        jTabbedPaneData.addChangeListener(changeListener);

        int iii;
        
        // Every login column starts as ascending, so the first click on a header sorts that column
        // A to Z.
        sortOrderTableLogin = new HashMap();
        for(iii = 0; iii < 3; iii++)
            sortOrderTableLogin.put(iii, SortOrder.ASCENDING);
        
        // A null document skips the whole site pass, and siteMap and the login table stay empty.
        Document docSites = usb_cubby.DecriptAndGetXMLDocument(usb_cubby.dataBaseFileSites, "Web Login Info",usb_cubby.key, usb_cubby.iv);
        if(docSites != null) {
            // Each SiteItem element becomes one entry. Its Site, UserName, Password and Comment
            // children are looked up by tag name, so their order in the file does not matter.
            NodeList nodeWebSiteList = docSites.getElementsByTagName("SiteItem");
            int siteItemCount = nodeWebSiteList.getLength();
            try{
                if(siteItemCount > 0) {
                    for (iii = 0; iii < siteItemCount; iii++) {
                        SiteItem siteItem = new SiteItem();

                        Node node = nodeWebSiteList.item(iii);

                        // Only the first matching child element is used. A missing element, or one
                        // with no text, yields an empty string rather than null, so later code can
                        // concatenate and compare these fields.
                        Element eElement = (Element) node;
                        NodeList nlList = eElement.getElementsByTagName("Site");
                        Element el = (Element) nlList.item(0);
                        Node childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null) {
                            siteItem.Site = childNote.getNodeValue();
                        } else {
                            siteItem.Site = "";
                        }

                        nlList = eElement.getElementsByTagName("UserName");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null) {
                            siteItem.UserName = childNote.getNodeValue();
                        } else {
                            siteItem.UserName = "";
                        }

                        nlList = eElement.getElementsByTagName("Password");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null) {
                            siteItem.Password = childNote.getNodeValue();
                        } else {
                            siteItem.Password = "";
                        }

                        nlList = eElement.getElementsByTagName("Comment");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null) {
                            siteItem.Comment = childNote.getNodeValue();
                        } else {
                            siteItem.Comment = "";
                        }
                        
                        // Index and the loop counter iii move up together from zero, so the map
                        // key equals siteItem.Index, and the hidden column depends on that match.
                        // LastSiteIndex ends at the highest index, for example 2 after three
                        // items.
                        siteItem.Index = Index;
                        usb_cubby.LastSiteIndex = Index;
                        siteMap.put(iii, siteItem);
                        Index++;
                    }
                    // The table is filled once, after all records are read. An exception part way
                    // through skips this refresh: the items read so far stay in siteMap but do not
                    // appear in the table.
                    if (Index > 0) 
                        UpdateSiteTable();
                }
            } catch (Exception ex) {
                ex.getMessage();
            }
        }
         
        // Every address column also starts as ascending.
        sortOrderTableAddresses = new HashMap();
        for(iii = 0; iii < 4; iii++)
            sortOrderTableAddresses.put(iii, SortOrder.ASCENDING);
        
        // Restarts the numbering so that address keys also begin at 0, separate from the site
        // keys.
        Index = 0;
        Document docAddresses = usb_cubby.DecriptAndGetXMLDocument(usb_cubby.dataBaseFileAddresses, "Phone and Address Info", usb_cubby.key, usb_cubby.iv);
        if(docAddresses != null) {
            // Each PhoneEmailAddress element becomes one PhoneAddressItem. Address and Comment are
            // read here, but only the details dialog shows them; the table does not.
            NodeList nodeAddressList = docAddresses.getElementsByTagName("PhoneEmailAddress");
            int addressItemCount = nodeAddressList.getLength();
            try{
                if(addressItemCount > 0) {
                    for (iii = 0; iii < addressItemCount; iii++) {
                        PhoneAddressItem addressItem = new PhoneAddressItem();
                    
                        Node node = nodeAddressList.item(iii);

                        Element eElement = (Element) node;
                        NodeList nlList = eElement.getElementsByTagName("Name");
                        Element el = (Element) nlList.item(0);
                        Node childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null)
                            addressItem.Name= childNote.getNodeValue();
                        else
                            addressItem.Name= "";
                        
                        nlList = eElement.getElementsByTagName("Email");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null)
                            addressItem.Email = childNote.getNodeValue();
                        else
                            addressItem.Email = "";
                        
                        nlList = eElement.getElementsByTagName("Phone");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null)
                            addressItem.Phone = childNote.getNodeValue();
                        else
                            addressItem.Phone = "";
                        
                        nlList = eElement.getElementsByTagName("Cell");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null)
                            addressItem.Cell = childNote.getNodeValue();
                        else
                            addressItem.Cell = "";

                        nlList = eElement.getElementsByTagName("Comment");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null)
                            addressItem.Comment = childNote.getNodeValue();
                        else
                            addressItem.Comment = "";
                        
                        nlList = eElement.getElementsByTagName("Address");
                        el = (Element) nlList.item(0);
                        childNote = el != null ? el.getFirstChild() : null;
                        if (childNote != null)
                            addressItem.Address = childNote.getNodeValue();
                        else
                            addressItem.Address = "";
                        
                        // The access type is not read from the file; every address loaded here is
                        // set to PublicType.
                        addressItem.NetworkAccessType = addressItem.NetworkAccessType.PublicType;

                        // Same key rule as the site pass: the map key iii equals
                        // addressItem.Index, and LastAddressIndex ends at the highest index.
                        addressItem.Index = Index;
                        usb_cubby.LastAddressIndex = Index;
                        addressMap.put(iii, addressItem);
                        Index++;
                    }
                    if (Index > 0) 
                        UpdateAddressTable();
                }
            } catch (Exception ex) {
                // An exception stops the address pass and leaves the address table unfilled; only
                // its message is printed to standard output.
                System.out.println(ex.getMessage());
            }
        }

        // Fills the settings tab from usb_cubby, and is skipped when no settings object exists.
        if(usb_cubby.settings != null)
            UpdateSettings();
        
        // The two listener helpers and the two clipboard helpers are constructed only after both
        // tables hold their first rows.
        tableModelListenerLogin = new TableModelListenerDerived(jTableLogin, this);
        tableModelListenerAddress = new TableModelListenerDerived(jTableAddresses, this);
        
        copy2ClipBoardClassLogin = new Copy2ClipBoardClass(jTableLogin);
        copy2ClipBoardClassAddress = new Copy2ClipBoardClass(jTableAddresses);
    }
 
    /**
     * Rebuilds the login table from siteMap. It sets the column widths, clears all rows, then adds
     * one row per non-null item, with the item's Index in the hidden fourth column. It runs after
     * loading and after each deletion.
     */
    public void UpdateSiteTable() {
        Iterator it;
        
        DefaultTableModel dtm = (DefaultTableModel) jTableLogin.getModel();
        // Splits the current width into thirds, and the third column takes the remainder plus one.
        // For 646 px the widths are 215, 215 and 646 - 430 + 1 = 217.
        int tableWidth = jTableLogin.getWidth();
        TableColumn tc = jTableLogin.getColumnModel().getColumn(0);
        tc.setPreferredWidth(tableWidth/3);
        tc = jTableLogin.getColumnModel().getColumn(1);
        tc.setPreferredWidth(tableWidth/3);
        tc = jTableLogin.getColumnModel().getColumn(2);
        tc.setPreferredWidth(tableWidth - (tableWidth/3)*2 + 1);
        // Make index column invisible
        tc = jTableLogin.getColumnModel().getColumn(3);
        // Preferred, current, minimum and maximum width are all zero, so the Index column stays in
        // the model for lookups but cannot be seen or dragged open.
        tc.setPreferredWidth(0);
        tc.setWidth(0);
        tc.setMinWidth(0);
        tc.setMaxWidth(0);

        // Clearing the data vector directly bypasses the model's own change events, so the fire
        // call must follow, or the table would keep painting the old rows.
        dtm.getDataVector().removeAllElements();
        dtm.fireTableDataChanged(); // notify the listeners of the change
        
        Map.Entry pairs;
        // Rows are added in siteMap's iteration order; any visible order comes only from a row
        // sorter installed later.
        it = siteMap.entrySet().iterator();
        while (it.hasNext()) {
            pairs = (Map.Entry) it.next();
            SiteItem si = (SiteItem) pairs.getValue();
            if(si != null)
                dtm.addRow(new Object[]{si.Site, si.UserName, si.Password, si.Index});
        }    
    }
    
    /**
     * Rebuilds the address table from addressMap the same way, with the item Index in the hidden
     * fifth column.
     */
    public void UpdateAddressTable() {
        Iterator it;
        
        DefaultTableModel dtm = (DefaultTableModel) jTableAddresses.getModel();
        int tableWidth = jTableAddresses.getWidth();
        TableColumn tc = jTableAddresses.getColumnModel().getColumn(0);
        // Each of the four visible columns gets a quarter of the width. For 646 px that is 161
        // each, a total of 644, so the leftover pixels are not assigned.
        tc.setPreferredWidth(tableWidth/4);
        tc = jTableAddresses.getColumnModel().getColumn(1);
        tc.setPreferredWidth(tableWidth/4);
        tc = jTableAddresses.getColumnModel().getColumn(2);
        tc.setPreferredWidth(tableWidth/4);
        tc = jTableAddresses.getColumnModel().getColumn(3);
        tc.setPreferredWidth(tableWidth/4);
        // Make index column invisible
        tc = jTableAddresses.getColumnModel().getColumn(4);
        tc.setPreferredWidth(0);
        tc.setWidth(0);
        tc.setMinWidth(0);
        tc.setMaxWidth(0);

        dtm.getDataVector().removeAllElements();
        dtm.fireTableDataChanged(); // notify the listeners of the change
        
        Map.Entry pairs;
        it = addressMap.entrySet().iterator();
        while (it.hasNext()) {
            pairs = (Map.Entry) it.next();
            PhoneAddressItem ai = (PhoneAddressItem) pairs.getValue();
            // Only name, phone, cell and e-mail go into the row; Address and Comment are reached
            // through the details dialog by the key in the last column.
            if(ai != null)
                dtm.addRow(new Object[]{ai.Name, ai.Phone, ai.Cell, ai.Email, ai.Index});
        }    
    }
    
    /**
     * Copies the user name, the wrong-attempt limit and the timeout into the settings tab
     * controls. It needs usb_cubby.settings to be non-null.
     */
    public void UpdateSettings() {
            jUserNameTextField.setText(usb_cubby.userName);
            jSpinnerDeleteAfterWrongAttempts.setValue(usb_cubby.settings.NumberWrongOfAttempts);
            jSpinnerTimeout.setValue(usb_cubby.settings.TimeOut);
     }
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPopupMenuTable = new javax.swing.JPopupMenu();
        jMenuItemResetOrder = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenuItemFilter = new javax.swing.JMenuItem();
        jMenuItemResetFiltering = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JPopupMenu.Separator();
        jMenuItemShowDetails = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JPopupMenu.Separator();
        jMenuItemDeleteItem = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        jMenuItemEditItem = new javax.swing.JMenuItem();
        jButtonAdd = new javax.swing.JButton();
        jButtonDelete = new javax.swing.JButton();
        jTabbedPaneData = new javax.swing.JTabbedPane();
        jPanelLogin = new javax.swing.JPanel();
        jScrollPaneLogin = new javax.swing.JScrollPane();
        jTableLogin = new javax.swing.JTable();
        jPanelAddresses = new javax.swing.JPanel();
        jScrollPaneAddresses = new javax.swing.JScrollPane();
        jTableAddresses = new javax.swing.JTable();
        jPanelSettings = new javax.swing.JPanel();
        jLabelCurrentPassword = new javax.swing.JLabel();
        jPasswordFieldCurrentPassword = new javax.swing.JPasswordField();
        jPanelNewPassword = new javax.swing.JPanel();
        jLabelNewPassword = new javax.swing.JLabel();
        jPasswordFieldNewPassword = new javax.swing.JPasswordField();
        jLabelRepeatPassword = new javax.swing.JLabel();
        jPasswordFieldRepeatPassword = new javax.swing.JPasswordField();
        jUserNameLabel = new javax.swing.JLabel();
        jUserNameTextField = new javax.swing.JTextField();
        jLabelDeleteAfterWrongAttempts = new javax.swing.JLabel();
        jSpinnerDeleteAfterWrongAttempts = new javax.swing.JSpinner();
        jLabelDeleteAfterWorngAttempts1 = new javax.swing.JLabel();
        jLabeltimeout = new javax.swing.JLabel();
        jSpinnerTimeout = new javax.swing.JSpinner();
        jLabeltimeout1 = new javax.swing.JLabel();
        jPanelRemoteUplade = new javax.swing.JPanel();
        jPanelUploadFile = new javax.swing.JPanel();
        jLabelZipDataFile = new javax.swing.JLabel();
        jButtonZipDataFiles = new javax.swing.JButton();
        labelZipSatus = new java.awt.Label();
        jPanelDownloadFile = new javax.swing.JPanel();
        jLabelUnzipData = new javax.swing.JLabel();
        jButtonUnzilData = new javax.swing.JButton();
        jLabelUnzipStatus = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabelAlexErmolaev = new javax.swing.JLabel();
        jLabelVersion = new javax.swing.JLabel();
        jLabelURL = new javax.swing.JLabel();

        // Reset Order reacts to a mouse press instead of an action event, so selecting it from the
        // keyboard does not run it.
        jMenuItemResetOrder.setText("Reset Order");
        jMenuItemResetOrder.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jMenuItemResetOrderMousePressed(evt);
            }
        });
        jPopupMenuTable.add(jMenuItemResetOrder);
        jPopupMenuTable.add(jSeparator1);

        // One popup menu serves both tables. Every item handler finds its target table through the
        // popup's invoker, which is set when a table click shows the menu.
        jMenuItemFilter.setLabel("Filter by First Column ");
        jMenuItemFilter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemFilterActionPerformed(evt);
            }
        });
        jPopupMenuTable.add(jMenuItemFilter);

        jMenuItemResetFiltering.setText("Reset Filtering");
        jMenuItemResetFiltering.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemResetFilteringActionPerformed(evt);
            }
        });
        jPopupMenuTable.add(jMenuItemResetFiltering);
        jPopupMenuTable.add(jSeparator2);

        jMenuItemShowDetails.setText("Show All Details");
        jMenuItemShowDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemShowDetailsActionPerformed(evt);
            }
        });
        jPopupMenuTable.add(jMenuItemShowDetails);
        jPopupMenuTable.add(jSeparator3);

        jMenuItemDeleteItem.setText("Delete Item");
        jMenuItemDeleteItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemDeleteItemActionPerformed(evt);
            }
        });
        jPopupMenuTable.add(jMenuItemDeleteItem);
        jPopupMenuTable.add(jSeparator4);

        jMenuItemEditItem.setText("Edit Item");
        jMenuItemEditItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemEditItemActionPerformed(evt);
            }
        });
        jPopupMenuTable.add(jMenuItemEditItem);

        // Closing the window ends the whole application.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jButtonAdd.setText("Add");
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonDelete.setText("Delete");
        jButtonDelete.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });

        // Login model columns: Website, User Name, Password, and an unnamed Integer column that
        // holds the item Index.
        jTableLogin.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Website", "User Name", "Password", ""
            }
        ) {
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.Integer.class
            };
            // Only the user name and password cells can be edited in place; the site and the
            // hidden index cannot.
            boolean[] canEdit = new boolean [] {
                false, true, true, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Column selection is allowed together with the default row selection, which lets the user
        // select a single cell.
        jTableLogin.setColumnSelectionAllowed(true);
        jTableLogin.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableLoginMouseClicked(evt);
            }
        });
        jScrollPaneLogin.setViewportView(jTableLogin);
        jTableLogin.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Checks the column count before touching column 3, which is only narrowed here;
        // UpdateSiteTable hides it completely.
        if (jTableLogin.getColumnModel().getColumnCount() > 0) {
            jTableLogin.getColumnModel().getColumn(3).setResizable(false);
            jTableLogin.getColumnModel().getColumn(3).setPreferredWidth(1);
        }

        javax.swing.GroupLayout jPanelLoginLayout = new javax.swing.GroupLayout(jPanelLogin);
        jPanelLogin.setLayout(jPanelLoginLayout);
        jPanelLoginLayout.setHorizontalGroup(
            jPanelLoginLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneLogin, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
        );
        jPanelLoginLayout.setVerticalGroup(
            jPanelLoginLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneLogin, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 369, Short.MAX_VALUE)
        );

        // The order of the tabs fixes the indices the handlers test: 0 login, 1 addresses, 2
        // settings, 3 remote control, 4 about.
        jTabbedPaneData.addTab("Login Info", jPanelLogin);

        // Address model columns: Name, Phone, Cell, e-mail, and an unnamed column holding the
        // Integer Index. With no column class override, every column reports Object.
        jTableAddresses.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Name", "Phone", "Cell", "e-mail", ""
            }
        ) {
            // Phone, cell and e-mail can be edited in place; the name and the hidden index cannot.
            boolean[] canEdit = new boolean [] {
                false, true, true, true, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableAddresses.setColumnSelectionAllowed(true);
        jTableAddresses.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTableAddressesMouseClicked(evt);
            }
        });
        jScrollPaneAddresses.setViewportView(jTableAddresses);
        // Same single-selection setup as the login table; column 4 here plays the role of login
        // column 3.
        jTableAddresses.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        if (jTableAddresses.getColumnModel().getColumnCount() > 0) {
            jTableAddresses.getColumnModel().getColumn(4).setResizable(false);
            jTableAddresses.getColumnModel().getColumn(4).setPreferredWidth(0);
        }

        javax.swing.GroupLayout jPanelAddressesLayout = new javax.swing.GroupLayout(jPanelAddresses);
        jPanelAddresses.setLayout(jPanelAddressesLayout);
        jPanelAddressesLayout.setHorizontalGroup(
            jPanelAddressesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneAddresses, javax.swing.GroupLayout.DEFAULT_SIZE, 646, Short.MAX_VALUE)
        );
        jPanelAddressesLayout.setVerticalGroup(
            jPanelAddressesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAddressesLayout.createSequentialGroup()
                .addComponent(jScrollPaneAddresses, javax.swing.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Becomes tab index 1, the address table.
        jTabbedPaneData.addTab("E-mails, Addresses, Phones", jPanelAddresses);

        jLabelCurrentPassword.setText("Current Password:");

        jPanelNewPassword.setBorder(javax.swing.BorderFactory.createTitledBorder("New password (optional)"));

        jLabelNewPassword.setText("New Password:");

        jLabelRepeatPassword.setText("Repeat Password:");

        jUserNameLabel.setText("User Name:");

        javax.swing.GroupLayout jPanelNewPasswordLayout = new javax.swing.GroupLayout(jPanelNewPassword);
        jPanelNewPassword.setLayout(jPanelNewPasswordLayout);
        jPanelNewPasswordLayout.setHorizontalGroup(
            jPanelNewPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelNewPasswordLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelNewPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jUserNameLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelRepeatPassword, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelNewPassword, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(7, 7, 7)
                .addGroup(jPanelNewPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPasswordFieldRepeatPassword, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE)
                    .addComponent(jPasswordFieldNewPassword, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE)
                    .addComponent(jUserNameTextField, javax.swing.GroupLayout.Alignment.TRAILING))
                .addContainerGap())
        );
        jPanelNewPasswordLayout.setVerticalGroup(
            jPanelNewPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelNewPasswordLayout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelNewPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jUserNameLabel)
                    .addComponent(jUserNameTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelNewPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jPasswordFieldNewPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelNewPassword))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelNewPasswordLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jPasswordFieldRepeatPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelRepeatPassword))
                .addContainerGap())
        );

        // Both spinners use the default integer number model, which jButtonAddActionPerformed
        // relies on when it casts their values to int.
        jLabelDeleteAfterWrongAttempts.setText("Delete all Data After");

        jLabelDeleteAfterWorngAttempts1.setText("Wrong Login Attempts (0-unlimited)");

        jLabeltimeout.setText("Timeout:");

        jLabeltimeout1.setText("minutes (0-unlimited)");

        javax.swing.GroupLayout jPanelSettingsLayout = new javax.swing.GroupLayout(jPanelSettings);
        jPanelSettings.setLayout(jPanelSettingsLayout);
        jPanelSettingsLayout.setHorizontalGroup(
            jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSettingsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelNewPassword, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelSettingsLayout.createSequentialGroup()
                        .addComponent(jLabelCurrentPassword)
                        .addGap(27, 27, 27)
                        .addComponent(jPasswordFieldCurrentPassword, javax.swing.GroupLayout.DEFAULT_SIZE, 497, Short.MAX_VALUE)
                        .addGap(12, 12, 12)))
                .addContainerGap())
            .addGroup(jPanelSettingsLayout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabeltimeout, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelDeleteAfterWrongAttempts, javax.swing.GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jSpinnerDeleteAfterWrongAttempts, javax.swing.GroupLayout.DEFAULT_SIZE, 56, Short.MAX_VALUE)
                    .addComponent(jSpinnerTimeout))
                .addGap(18, 18, 18)
                .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelDeleteAfterWorngAttempts1, javax.swing.GroupLayout.PREFERRED_SIZE, 209, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabeltimeout1, javax.swing.GroupLayout.PREFERRED_SIZE, 169, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelSettingsLayout.setVerticalGroup(
            jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSettingsLayout.createSequentialGroup()
                .addGap(29, 29, 29)
                .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelCurrentPassword)
                    .addComponent(jPasswordFieldCurrentPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(28, 28, 28)
                .addComponent(jPanelNewPassword, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26)
                .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelDeleteAfterWrongAttempts)
                    .addComponent(jSpinnerDeleteAfterWrongAttempts, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelDeleteAfterWorngAttempts1))
                .addGap(18, 18, 18)
                .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabeltimeout)
                    .addGroup(jPanelSettingsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jSpinnerTimeout, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabeltimeout1)))
                .addContainerGap(81, Short.MAX_VALUE))
        );

        // Becomes tab index 2. On this tab the main button reads Save and Delete is disabled.
        jTabbedPaneData.addTab("Settings", jPanelSettings);

        jPanelRemoteUplade.setBorder(javax.swing.BorderFactory.createTitledBorder("Upload Data Files"));

        jPanelUploadFile.setBorder(javax.swing.BorderFactory.createTitledBorder("Upload Data Files"));

        jLabelZipDataFile.setText("1. Zip Data Files before upload");

        jButtonZipDataFiles.setText("Zip Data Files");
        jButtonZipDataFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonZipDataFilesActionPerformed(evt);
            }
        });

        // The zip status label starts as a dash; the zip handler sets it to OK! or Failed.
        labelZipSatus.setForeground(new java.awt.Color(255, 0, 0));
        labelZipSatus.setText("-");

        javax.swing.GroupLayout jPanelUploadFileLayout = new javax.swing.GroupLayout(jPanelUploadFile);
        jPanelUploadFile.setLayout(jPanelUploadFileLayout);
        jPanelUploadFileLayout.setHorizontalGroup(
            jPanelUploadFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelUploadFileLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelZipDataFile, javax.swing.GroupLayout.PREFERRED_SIZE, 364, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonZipDataFiles)
                .addGap(18, 18, 18)
                .addComponent(labelZipSatus, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(22, Short.MAX_VALUE))
        );
        jPanelUploadFileLayout.setVerticalGroup(
            jPanelUploadFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelUploadFileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelUploadFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelUploadFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelZipDataFile)
                        .addComponent(jButtonZipDataFiles))
                    .addComponent(labelZipSatus, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(62, Short.MAX_VALUE))
        );

        jPanelDownloadFile.setBorder(javax.swing.BorderFactory.createTitledBorder("Download File"));

        jLabelUnzipData.setText("2. Unzip Data File after upload");

        jButtonUnzilData.setText("Unzip Data Files");
        jButtonUnzilData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonUnzilDataActionPerformed(evt);
            }
        });

        // The unzip status label starts as a dash; the unzip handler sets it to OK or Failed.
        jLabelUnzipStatus.setForeground(new java.awt.Color(0, 0, 255));
        jLabelUnzipStatus.setText("-");

        javax.swing.GroupLayout jPanelDownloadFileLayout = new javax.swing.GroupLayout(jPanelDownloadFile);
        jPanelDownloadFile.setLayout(jPanelDownloadFileLayout);
        jPanelDownloadFileLayout.setHorizontalGroup(
            jPanelDownloadFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelDownloadFileLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelUnzipData, javax.swing.GroupLayout.PREFERRED_SIZE, 263, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(109, 109, 109)
                .addComponent(jButtonUnzilData)
                .addGap(26, 26, 26)
                .addComponent(jLabelUnzipStatus, javax.swing.GroupLayout.PREFERRED_SIZE, 52, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelDownloadFileLayout.setVerticalGroup(
            jPanelDownloadFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelDownloadFileLayout.createSequentialGroup()
                .addContainerGap(62, Short.MAX_VALUE)
                .addGroup(jPanelDownloadFileLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelUnzipData)
                    .addComponent(jButtonUnzilData)
                    .addComponent(jLabelUnzipStatus))
                .addContainerGap())
        );

        javax.swing.GroupLayout jPanelRemoteUpladeLayout = new javax.swing.GroupLayout(jPanelRemoteUplade);
        jPanelRemoteUplade.setLayout(jPanelRemoteUpladeLayout);
        jPanelRemoteUpladeLayout.setHorizontalGroup(
            jPanelRemoteUpladeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRemoteUpladeLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanelRemoteUpladeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanelUploadFile, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelDownloadFile, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelRemoteUpladeLayout.setVerticalGroup(
            jPanelRemoteUpladeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRemoteUpladeLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelUploadFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPanelDownloadFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(79, Short.MAX_VALUE))
        );

        jPanelUploadFile.getAccessibleContext().setAccessibleName("Upload Data Files");

        // Becomes tab index 3, where the main button does nothing.
        jTabbedPaneData.addTab("Remote Control", jPanelRemoteUplade);

        jLabelAlexErmolaev.setText("Jordan Blake, 2016");

        jLabelVersion.setText("Version: 1.1");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(83, 83, 83)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelAlexErmolaev, javax.swing.GroupLayout.PREFERRED_SIZE, 283, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelVersion, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(280, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addComponent(jLabelAlexErmolaev)
                .addGap(26, 26, 26)
                .addComponent(jLabelVersion)
                .addContainerGap(285, Short.MAX_VALUE))
        );

        // Becomes tab index 4, also without an action for the main button.
        jTabbedPaneData.addTab("About", jPanel1);

        jLabelURL.setForeground(new java.awt.Color(0, 0, 204));
        jLabelURL.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The text of this label is also the address that jLabelURLMouseClicked opens.
        jLabelURL.setText("http://data-cubby.example");
        jLabelURL.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jLabelURL.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabelURLMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jTabbedPaneData)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jButtonAdd)
                        .addGap(28, 28, 28)
                        .addComponent(jLabelURL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(32, 32, 32)
                        .addComponent(jButtonDelete)))
                .addGap(17, 17, 17))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPaneData)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAdd)
                    .addComponent(jButtonDelete)
                    .addComponent(jLabelURL))
                .addGap(20, 20, 20))
        );

        jTabbedPaneData.getAccessibleContext().setAccessibleName("LoginInfo");

        // Computes the frame and component sizes; UpdateSiteTable and UpdateAddressTable later
        // read the resulting table widths.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Any click counts as activity and restarts the timeout. A right click, or a left click with
     * Ctrl held, opens the shared popup at the pointer with this table as its invoker.
     */
    private void jTableLoginMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableLoginMouseClicked
        usb_cubby.RestartTimer();  
        if(evt.getButton() == MouseEvent.BUTTON3 || (evt.getButton() == MouseEvent.BUTTON1 && evt.isControlDown()))
            jPopupMenuTable.show(jTableLogin, evt.getX(), evt.getY());
    }//GEN-LAST:event_jTableLoginMouseClicked

    /**
     * Installs a fresh sorter with UNSORTED on column 0, which drops both the sort and any filter.
     * It then forgets the table's filter text and removes the tab's asterisk. The direction maps
     * are left alone, so the next header click keeps its toggled direction.
     */
    private void jMenuItemResetOrderMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jMenuItemResetOrderMousePressed
        usb_cubby.RestartTimer(); 
        
        JTable table = (JTable) jPopupMenuTable.getInvoker();
        SortTableRows(table, 0, SortOrder.UNSORTED);
        m_filterText.remove(table);
        FilterMark(false);
    }//GEN-LAST:event_jMenuItemResetOrderMousePressed

    /**
     * Same activity and popup rule as the login table, with the address table as invoker.
     */
    private void jTableAddressesMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTableAddressesMouseClicked
        usb_cubby.RestartTimer();  
        if(evt.getButton() == MouseEvent.BUTTON3 || (evt.getButton() == MouseEvent.BUTTON1 && evt.isControlDown()))
            jPopupMenuTable.show(jTableAddresses, evt.getX(), evt.getY());
    }//GEN-LAST:event_jTableAddressesMouseClicked

    /**
     * Passes the invoking table to the filter dialog and shows it. The dialog is modal, so this
     * call returns only when the dialog closes.
     */
    private void jMenuItemFilterActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemFilterActionPerformed
        usb_cubby.RestartTimer();  
        
        JMenuItem menuItem = (JMenuItem)evt.getSource();
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTable invokerTable = (JTable)popupMenu.getInvoker();
        
        jDialogFilterTableContent.SetInvokerTable(invokerTable);
        jDialogFilterTableContent.setVisible(true);
    }//GEN-LAST:event_jMenuItemFilterActionPerformed

    /**
     * A new sorter with neither sort keys nor a filter replaces the old one, so this also drops
     * any sort order, not just the filter.
     */
    private void jMenuItemResetFilteringActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemResetFilteringActionPerformed
        usb_cubby.RestartTimer();  
        
        JMenuItem menuItem = (JMenuItem)evt.getSource();
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTable jTable = (JTable)popupMenu.getInvoker();
        
        TableModel tableModel = jTable.getModel();
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(tableModel);
        jTable.setRowSorter(sorter);
        
        sorter.setRowFilter(null);
        m_filterText.remove(jTable);
        FilterMark(false);
    }//GEN-LAST:event_jMenuItemResetFilteringActionPerformed

    /**
     * Shows every stored field of the selected item, including the password, address and comment
     * that the table hides. The column count tells the tables apart: 5 columns means the address
     * table, otherwise the login table.
     */
    private void jMenuItemShowDetailsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemShowDetailsActionPerformed
        usb_cubby.RestartTimer();  
        
        String details = "No row was selected";
        JMenuItem menuItem = (JMenuItem)evt.getSource();
        // Note that this is just returning a normal Container.
        // Using a JPopupMenu is purely for convenience.
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTable jTable = (JTable)popupMenu.getInvoker();
        
        int row = jTable.getSelectedRow();
        if (row != -1) {
            // Once sorting or filtering is active, view rows differ from model rows. For example,
            // if a filter shows only model row 7, view row 0 converts to 7.
            row = jTable.convertRowIndexToModel(row);
            int colNumber = jTable.getColumnCount();
            Object lastColumnObj = jTable.getModel().getValueAt(row, colNumber-1);
            Object mapObject = null;
            // The Index is read from the model's last column and used as the map key. A
            // non-Integer value leaves the default message in place.
            if(lastColumnObj.getClass().equals(Integer.class)) {
                int hashIndex = (int) lastColumnObj;
                if(colNumber == 5)
                    mapObject = addressMap.get(hashIndex);
                else
                    mapObject = siteMap.get(hashIndex);
                // If no item has that key, the dialog shows the default text.
                if(mapObject != null) {
                    if(colNumber == 5) {
                        PhoneAddressItem phoneAddressItem = (PhoneAddressItem)mapObject;
                        details = "Name: " + phoneAddressItem.Name + "\n";
                        details += "Email: " + phoneAddressItem.Email + "\n";
                        details += "Phone: " + phoneAddressItem.Phone + "\n";
                        details += "Cell: " + phoneAddressItem.Cell + "\n";
                        details += "Address: " + phoneAddressItem.Address + "\n\n";
                        details += "Comment: " + phoneAddressItem.Comment;
                    }
                    else {
                        SiteItem siteItem = (SiteItem) mapObject;
                        details = "Site: " + siteItem.Site + "\n";
                        details += "UserName: " + siteItem.UserName + "\n";
                        details += "Password: " + siteItem.Password + "\n\n";
                        details += "Comment: " + siteItem.Comment;
                    }
                }
            }
        }
        detailsJDialog.setDetails(details);
        detailsJDialog.setVisible(true);
    }//GEN-LAST:event_jMenuItemShowDetailsActionPerformed

    /**
     * The popup's Delete Item uses the same routine as the Delete button, applied to whichever
     * table opened the menu.
     */
    private void jMenuItemDeleteItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemDeleteItemActionPerformed
        usb_cubby.RestartTimer();  
        
        JMenuItem menuItem = (JMenuItem)evt.getSource();
        // Note that this is just returning a normal Container.
        // Using a JPopupMenu is purely for convenience.
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTable jTable = (JTable)popupMenu.getInvoker();
        
        DeleteItemFromTable(jTable);
    }//GEN-LAST:event_jMenuItemDeleteItemActionPerformed

    /**
     * Delete is enabled only on tabs 0 and 1, so any index other than 0 is taken to mean the
     * address table.
     */
    private void jButtonDeleteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        usb_cubby.RestartTimer();  
        int index = jTabbedPaneData.getSelectedIndex();
        if(index == 0)
            DeleteItemFromTable(jTableLogin);
        else 
            DeleteItemFromTable(jTableAddresses);
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    /**
     * On tabs 0 and 1 it opens the matching add dialog with its fields cleared. On tab 2 it saves
     * the settings and may change the credentials. Tabs 3 and 4 match no case, so nothing happens.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        usb_cubby.RestartTimer();  
        int index = jTabbedPaneData.getSelectedIndex();
        switch(index) {
            case 0:
                addSiteJDialog.setTitle("Add New Website");
                addSiteJDialog.CleanAllItems();
                addSiteJDialog.setVisible(true);

                break;

            case 1:
                addEditAddressDialog.setTitle("Add New Address");
                addEditAddressDialog.CleanAllItems();
                addEditAddressDialog.setVisible(true);
                break;
                
            case 2:
                // Nothing is saved unless the current password matches. The settings are stored
                // before the optional password change, so a rejected new password still keeps the
                // new timeout and attempt values.
                String passwordCurrent = String.valueOf(jPasswordFieldCurrentPassword.getPassword());

                if (passwordCurrent.equals(usb_cubby.password)) {
                    // These casts unbox the spinner values, which the default number model holds
                    // as Integer.
                    usb_cubby.settings.NumberWrongOfAttempts = (int) jSpinnerDeleteAfterWrongAttempts.getValue();
                    usb_cubby.settings.TimeOut = (int) jSpinnerTimeout.getValue();
                    usb_cubby.SaveSettingsFile("NumberWrongOfAttempts and/or TimeOut update");
                    // Applies the new timeout at once. A positive value restarts the countdown
                    // with the full delay; 0 stops the timer.
                    if(usb_cubby.settings.TimeOut > 0)
                    	StartTimer(usb_cubby.settings.TimeOut*60*1000);
                    else
                        usb_cubby.timer.stop();
                    
                    String newPassoword = String.valueOf(jPasswordFieldNewPassword.getPassword());
                    String newPassowordConfirm = String.valueOf(jPasswordFieldRepeatPassword.getPassword());
                    // An empty new password leaves the credentials unchanged. A non-empty one
                    // needs a matching repeat and a non-blank user name; if either check fails,
                    // the not-equal message appears.
                    if (newPassoword.length() > 0) { // new password was inserted
                        String userName = jUserNameTextField.getText().trim();
                        if (newPassoword.equals(newPassowordConfirm) && userName.length() > 0) {
                                int selectedOption = JOptionPane.showConfirmDialog(null,"Do you want to change password?", "New Password: \"" + newPassoword + "\"", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                                if(selectedOption == JOptionPane.YES_OPTION) {
                                    ByteArrayOutputStream baKey = new ByteArrayOutputStream();
                                    ByteArrayOutputStream baIv = new ByteArrayOutputStream();
                                    // Derives a new key and IV from the upper-cased user name and
                                    // the new password. They replace the global key and iv before
                                    // the saves below, because both data files are encrypted again
                                    // with usb_cubby.key.
                                    usb_cubby.CreateCredentials(userName.toUpperCase(), newPassoword, baKey, baIv);
                                    usb_cubby.key = baKey.toByteArray();
                                    usb_cubby.iv = baIv.toByteArray();
                                    usb_cubby.userName = userName;
                                    usb_cubby.password = newPassoword;
                                    // The two data files are rewritten with the new key only when
                                    // the credential file was saved. Either way, the key, iv, user
                                    // name and password in memory are already replaced at this
                                    // point.
                                    if(usb_cubby.SaveCredentionalFile("Update Credential")) {
                                        SaveAddressFile("Update with new Credential");
                                        SaveSiteFile("Update with new Credential");
                                    }
                                }
                        }
                        else                        
                            JOptionPane.showMessageDialog(this, "New passwords are not equal!");
                    }
                } 
                else
                    JOptionPane.showMessageDialog(this, "Wrong password!");
                break;
        }
    }//GEN-LAST:event_jButtonAddActionPerformed

    /**
     * Edit Item from the popup opens the edit dialog for the selected row of the table that opened
     * the menu.
     */
    private void jMenuItemEditItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItemEditItemActionPerformed
        usb_cubby.RestartTimer();  
        
        JMenuItem menuItem = (JMenuItem) evt.getSource();
        // Note that this is just returning a normal Container.
        // Using a JPopupMenu is purely for convenience.
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTable jTable = (JTable) popupMenu.getInvoker();

        EditItemFromTable(jTable);
    }//GEN-LAST:event_jMenuItemEditItemActionPerformed

    /**
     * Opens the label's text in the default browser when the Desktop API is available. Any
     * failure, including a malformed URI, is caught and ignored.
     */
    private void jLabelURLMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabelURLMouseClicked
        
        usb_cubby.RestartTimer(); 
        
        if (Desktop.isDesktopSupported()) {

            String url = jLabelURL.getText();

            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (Throwable t) {
            }
        }
    }//GEN-LAST:event_jLabelURLMouseClicked

    /**
     * Packs every file in dataDir into dataDir plus .zip as two entries: an encrypted index of
     * names and sizes, then the files' bytes joined together in the same order. The unzip handler
     * reads this layout back.
     */
    private void jButtonZipDataFilesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonZipDataFilesActionPerformed
        String dataZipFile = usb_cubby.dataDir + ".zip";
        
        try (FileOutputStream fout = new FileOutputStream(dataZipFile);
                ZipOutputStream zout = new ZipOutputStream(fout)) {
            File dir = new File(usb_cubby.dataDir);
            int length;
            byte[] buffer = new byte[1024];

            // listFiles gives null when dataDir is not a directory; the loop then throws, and the
            // catch below reports Failed.
            File[] files = dir.listFiles();
            int nLength = 0;
            int nLengthData = 0;
            // This first pass only sizes the two buffers: the name length plus the hex field for
            // the index, and the sum of file lengths for the data.
            for (int i = 0; i < files.length; i++) {
                nLength += files[i].getName().length();
                nLength += 8; // hex size field after the name
                nLengthData += files[i].length();
            }
            ByteArrayOutputStream baosName = new ByteArrayOutputStream(nLength);
            ByteArrayOutputStream baosData = new ByteArrayOutputStream(nLengthData); 
            for (int i = 0; i < files.length; i++) {
                // Each index record is the name followed by 8 lowercase hex digits of file length
                // plus name length. For data.xml (8 characters) with 300 bytes, 308 is written as
                // 00000134.
                byte[] byteName = files[i].getName().getBytes();
                baosName.write(byteName, 0, files[i].getName().length());
                String hex = String.format("%08x", files[i].length() + files[i].getName().length());
                baosName.write(hex.getBytes(), 0, hex.length());
                
                // Append file content to the data block
                try (FileInputStream fin = new FileInputStream(files[i])) {
                    while ((length = fin.read(buffer)) > 0) {
                        baosData.write(buffer,0,length);
                    }                                
                }
            }
            
            // Only the index block goes through the cipher; the data block is written exactly as
            // read from disk.
            Cipher cipher = usb_cubby.GetCipher(Cipher.ENCRYPT_MODE, usb_cubby.key, usb_cubby.iv);
            byte[] byteArray = cipher.doFinal(baosName.toByteArray());

            // Entry names are single characters. The unzip handler tells the two entries apart
            // only by the first character of the name, with the index entry written first and the
            // data entry second.
            zout.putNextEntry(new ZipEntry("\u0418"));
            zout.write(byteArray, 0, byteArray.length);
            zout.closeEntry();
            zout.putNextEntry(new ZipEntry("\u0414"));
            // The byte count is the total measured in the first pass, which must match what was
            // read into baosData.
            zout.write(baosData.toByteArray(),0,nLengthData);
            zout.closeEntry();

            // Closed explicitly so the archive is complete before the status reads OK. The later
            // automatic close of the resources then has nothing left to do.
            zout.close();
            fout.close();
            
            labelZipSatus.setText("OK!");
        } catch (Exception ex) {
            labelZipSatus.setText("Failed");
            // Any failure while listing, reading, encrypting or writing ends up here with the
            // exception message.
            JOptionPane.showMessageDialog(null, "Cannot zip data files. Exception: " + ex.getMessage());
        }
    }//GEN-LAST:event_jButtonZipDataFilesActionPerformed

    /**
     * Reverses the zip layout in two passes over dataDir plus .zip. The first pass decrypts the
     * index entry into name and size records; the second collects the bytes of the data entry.
     * Files are written back into dataDir only when the total sizes agree.
     */
    private void jButtonUnzilDataActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonUnzilDataActionPerformed

        String dataZipFile = usb_cubby.dataDir + ".zip";
        byte[] buffer = new byte[1024];
        // Maps record number 0 to 3 to a DataFileItem, in the order the index lists the files.
        HashMap dataFileMap = new HashMap();
        long dataSize = 0;
        ZipInputStream zis = null;
        
        try{
            FileInputStream fis = new FileInputStream(dataZipFile);
            zis = new ZipInputStream(fis);
            
            ZipEntry ze = zis.getNextEntry();
            while(ze != null){
                String findIndex = ze.getName();
                if (findIndex.charAt(0) == 'И') {
                    // One read of at most 1024 bytes is taken as the whole encrypted index, so the
                    // index has to fit in that buffer and arrive in a single read.
                    int len = zis.read(buffer, 0, 1024);
                    Cipher cipher = usb_cubby.GetCipher(Cipher.DECRYPT_MODE, usb_cubby.key, usb_cubby.iv);
                    byte[] plainText =  cipher.doFinal(Arrays.copyOfRange(buffer, 0, len));
                    String dataFiles = new String(plainText);
                    // Read amount of data for 4  files
                    for(int iii = 0; iii < 4; iii++) {
                        int nextFileIndex = dataFiles.indexOf(".xml");
                        String fileName = dataFiles.substring(0, nextFileIndex+4);
                        int fileNameLen = fileName.length();
                        String fileSize = dataFiles.substring(fileNameLen, fileNameLen+8);
                        // Undoes the zip encoding, since the field held the file length plus the
                        // name length. For data.xml, 00000134 is 308, and 308 minus 8 gives 300
                        // bytes.
                        long size = Long.parseLong(fileSize, 16);
                        size -= fileNameLen;
                        dataSize += size;
                        
                        DataFileItem dataFileItem = new DataFileItem(); 
                        dataFileItem.FileName = fileName;
                        dataFileItem.FileSize = size;
                        dataFileMap.put(iii, dataFileItem);

                        // Drops the record just parsed, so the next pass through the loop starts
                        // at the next name.
                        dataFiles = dataFiles.substring(fileNameLen+8);
                    }
                }
                ze = zis.getNextEntry();
            }
            // The first pass is closed before the file is opened again.
            zis.close();
            fis.close();

            // The second pass opens the archive from the start again because ZipInputStream reads
            // only forward.
            fis = new FileInputStream(dataZipFile);
            ByteArrayOutputStream baosData = new ByteArrayOutputStream();

            zis = new ZipInputStream(fis);
            ze = zis.getNextEntry();
            while(ze != null){
                String findIndex = ze.getName();
                int len = 0;
                if (findIndex.charAt(0) == 'Д') {
                    // Reads the data entry to its end in 1024-byte chunks; other entries are
                    // skipped.
                    while((len = zis.read(buffer)) > 0) {
                        baosData.write(buffer,0,len);
                    }
                }
                ze = zis.getNextEntry();
            }
            zis.close();
            fis.close();
            
            // The four sizes must add up to the data entry's length. Otherwise nothing is written
            // and the status shows Failed.
            if(dataSize != baosData.size())
                throw new Exception("Not correct size");
            
            long startPos = 0;
            byte[] data = baosData.toByteArray();
            // Cuts the data block in record order, which matches the order the zip handler listed
            // the files. For example, sizes 300 and 120 give bytes 0 to 299 and 300 to 419.
            // Existing files with the same names are overwritten.
            for(int ii = 0; ii < dataFileMap.size(); ii++) {
                DataFileItem dataFileItem = (DataFileItem) dataFileMap.get(ii);
                FileOutputStream fos = new FileOutputStream(new File(usb_cubby.dataDir, dataFileItem.FileName));
                fos.write(data, (int) startPos, (int) dataFileItem.FileSize);
                fos.close();
                startPos += dataFileItem.FileSize;
            }
            
            jLabelUnzipStatus.setText("OK");
        } catch (Exception ex) {
            jLabelUnzipStatus.setText("Failed");
            JOptionPane.showMessageDialog(null, "Cannot unzip data files. Exception: " + ex.getMessage());
        } finally {
            // Closes the stream again on every path; errors from this extra close are ignored.
            try { if (zis != null) zis.close(); } catch (Exception ex) { }
        }
    }//GEN-LAST:event_jButtonUnzilDataActionPerformed

    /**
     * Opens the matching dialog with the selected item's fields filled in, or shows the
     * no-selection message. This method writes nothing to disk itself.
     */
    private void EditItemFromTable(JTable jTable) {
        
        String details = "No row was selected";
        int row = jTable.getSelectedRow();
        if (row != -1) {
            row = jTable.convertRowIndexToModel(row);
            int colNumber = jTable.getColumnCount();
            Object lastColumnObj = jTable.getModel().getValueAt(row, colNumber-1);
            if(lastColumnObj.getClass().equals(Integer.class)) {
                int hashIndex = (int) lastColumnObj;
                if(colNumber == 5) {
                    PhoneAddressItem phoneAddressItem = (PhoneAddressItem)addressMap.get(hashIndex);
                    details = phoneAddressItem.Name;
                    addEditAddressDialog.FillAllItems(phoneAddressItem);
                    addEditAddressDialog.setTitle("Edit Address Item");
                    addEditAddressDialog.setVisible(true);
                }
                else {
                    SiteItem siteItem = (SiteItem)siteMap.get(hashIndex);
                    details = siteItem.Site;
                    addSiteJDialog.FillAllItems(siteItem);
                    addSiteJDialog.setTitle("Edit Website Item");
                    addSiteJDialog.setVisible(true);
                }
            }
        }
        else {
            JOptionPane.showMessageDialog(this, details);
        }    
    }

    /**
     * Asks for confirmation, showing the item's name or site. It then removes the item from its
     * map, rebuilds the table from the map and rewrites the encrypted file. Other rows need no
     * renumbering because the keys are item indexes, not row positions.
     */
    private void DeleteItemFromTable(JTable jTable) {
        
        String details = "No row was selected";
        int row = jTable.getSelectedRow();
        if (row != -1) {
            row = jTable.convertRowIndexToModel(row);
            int colNumber = jTable.getColumnCount();
            Object lastColumnObj = jTable.getModel().getValueAt(row, colNumber-1);
            if(lastColumnObj.getClass().equals(Integer.class)) {
                int hashIndex = (int) lastColumnObj;
                if(colNumber == 5) {
                    PhoneAddressItem phoneAddressItem = (PhoneAddressItem)addressMap.get(hashIndex);
                    details = phoneAddressItem.Name;
                }
                else {
                    SiteItem siteItem = (SiteItem)siteMap.get(hashIndex);
                    details = siteItem.Site;
                }
                // Choosing No or closing the dialog leaves the map, the table and the file
                // unchanged.
                int retVal = JOptionPane.showConfirmDialog(this, details, "Delete Item?", JOptionPane.YES_NO_OPTION);
                if(retVal == JOptionPane.YES_OPTION) {
                    if(colNumber == 5) {
                        // The item is removed from the map first, because both the rebuild and the
                        // save read the map.
                        addressMap.remove(hashIndex);
                        UpdateAddressTable(); // Regenerate table
                        SaveAddressFile("Delete row: " + details);
                    }
                    else {
                        siteMap.remove(hashIndex);
                        UpdateSiteTable(); // Regenerate table
                        SaveSiteFile("Delete row: " + details);
                    }
                }
            }
        }
        else {
            JOptionPane.showMessageDialog(this, details);
        }        
    }
    
    /**
     * Writes all of siteMap into a new DOM with root ArrayOfSiteItem and one SiteItem per entry,
     * using the element names the constructor reads. usb_cubby then encrypts it to
     * dataBaseFileSites with the current key and iv. Any failure is shown in a dialog that begins
     * with the action text.
     */
    public void SaveSiteFile(String action) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element rootElement = document.createElement("ArrayOfSiteItem");
            // The xsi and xsd namespace declarations are written as ordinary attributes on the
            // root element.
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            document.appendChild(rootElement);

            // Items are written in map iteration order. That is harmless because the reader looks
            // up children by name and renumbers records from zero.
            Collection siCol = siteMap.values();
            for (Iterator iterator = siCol.iterator(); iterator.hasNext();) {
                SiteItem si = (SiteItem) iterator.next();

                Element siteItem = document.createElement("SiteItem");
                Element site = document.createElement("Site");
                site.appendChild(document.createTextNode(si.Site));
                siteItem.appendChild(site);
                Element userName = document.createElement("UserName");
                userName.appendChild(document.createTextNode(si.UserName));
                siteItem.appendChild(userName);
                Element password = document.createElement("Password");
                password.appendChild(document.createTextNode(si.Password));
                siteItem.appendChild(password);
                Element comment = document.createElement("Comment");
                comment.setTextContent(si.Comment);
                siteItem.appendChild(comment);

                rootElement.appendChild(siteItem);
            }    
            usb_cubby.EncryptAndsaveXMLDocument(usb_cubby.dataBaseFileSites, document, "Update Web Login Info", usb_cubby.key, usb_cubby.iv);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, action + ". Exception: " + ex.getMessage());
        }        
    }
    
    /**
     * Writes addressMap the same way under root ArrayOfPhoneEmailAddress, including the Address
     * and Comment fields that the table does not show, then hands it to usb_cubby for encryption
     * to dataBaseFileAddresses.
     */
    public void SaveAddressFile(String action) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();

            Element rootElement = document.createElement("ArrayOfPhoneEmailAddress");
            rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
            rootElement.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
            document.appendChild(rootElement);

            Collection siCol = addressMap.values();
            for (Iterator iterator = siCol.iterator(); iterator.hasNext();) {
                PhoneAddressItem pai = (PhoneAddressItem) iterator.next();

                Element paItem = document.createElement("PhoneEmailAddress");
                Element name = document.createElement("Name");
                name.appendChild(document.createTextNode(pai.Name));
                paItem.appendChild(name);
                Element email = document.createElement("Email");
                email.appendChild(document.createTextNode(pai.Email));
                paItem.appendChild(email);
                Element phone = document.createElement("Phone");
                phone.appendChild(document.createTextNode(pai.Phone));
                paItem.appendChild(phone);
                Element cell = document.createElement("Cell");
                cell.appendChild(document.createTextNode(pai.Cell));
                paItem.appendChild(cell);
                Element address = document.createElement("Address");
                address.setTextContent(pai.Address);
                paItem.appendChild(address);
                Element comment = document.createElement("Comment");
                comment.setTextContent(pai.Comment);
                paItem.appendChild(comment);

                rootElement.appendChild(paItem);
            }
            
            // Uses whatever key and iv are current, which after a password change are the new
            // ones.
            usb_cubby.EncryptAndsaveXMLDocument(usb_cubby.dataBaseFileAddresses, document, "Update Address Info", usb_cubby.key, usb_cubby.iv);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, action + ". Exception: " + ex.getMessage());
        }        
    }

    /**
     * Only a left click on login columns 0 to 2 sorts, so the hidden index column 3 cannot be
     * chosen.
     */
    private void jTableLoginMouseClickedHeader(java.awt.event.MouseEvent evt) {
        usb_cubby.RestartTimer();
        
        int columnIndex = jTableLogin.getTableHeader().columnAtPoint(evt.getPoint());
        if(columnIndex != -1 && columnIndex < 3 && evt.getButton() == MouseEvent.BUTTON1) {
            SortTableRows(jTableLogin, columnIndex, sortOrderTableLogin);
        }
    }

    /**
     * Only a left click on address columns 0 to 3 sorts; the hidden column 4 is excluded.
     */
    private void jTableAddressesMouseClickedHeader(java.awt.event.MouseEvent evt) {
        usb_cubby.RestartTimer();
        
        int columnIndex = jTableAddresses.getTableHeader().columnAtPoint(evt.getPoint());
        if(columnIndex != -1 && columnIndex < 4 && evt.getButton() == MouseEvent.BUTTON1) {
            SortTableRows(jTableAddresses, columnIndex, sortOrderTableAddresses);
        }
    }
    
    /**
     * Sorts with the stored direction for the column, then stores the opposite one. The first
     * click on column 1 sorts ascending and stores descending, so the second click sorts
     * descending.
     */
    private void SortTableRows(JTable table, int columnIndex, HashMap sortOrderMap) {
        
        SortOrder sortOrder = (SortOrder) sortOrderMap.get(columnIndex);
        SortTableRows(table, columnIndex, sortOrder);
        if(sortOrder == SortOrder.ASCENDING)
            sortOrder = SortOrder.DESCENDING;
        else
            sortOrder = SortOrder.ASCENDING;
        sortOrderMap.replace(columnIndex, sortOrder);
    }

    private void SortTableRows(JTable table, int columnIndex, SortOrder sortOrder) {
        // A new sorter replaces any old one, which discards its filter. The stored filter text is
        // therefore applied again below.
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(table.getModel());
        table.setRowSorter(sorter);
        List<RowSorter.SortKey> sortKeys = new ArrayList<>();
        sortKeys.add(new RowSorter.SortKey(columnIndex, sortOrder));        
        sorter.setSortKeys(sortKeys);
        sorter.sort();
        
        // Reapply the current filter unless the order is being reset
        if(sortOrder != SortOrder.UNSORTED && m_filterText.getOrDefault(table, "").length() > 0) {
            RowFilter<TableModel,Object> rf = null;
            try {
                // Filters on column 0 with a case-insensitive pattern. An invalid pattern clears
                // the tab mark and leaves the table sorted but unfiltered.
                rf = RowFilter.regexFilter("(?i)"+m_filterText.get(table), 0);
            } catch (java.util.regex.PatternSyntaxException e) {
                FilterMark(false);
                return;
            }
            sorter.setRowFilter(rf);
        }
    }

    /**
     * Records the text, installs a new sorter and keeps only rows whose first column contains a
     * case-insensitive match. For example, mail keeps a row whose first column is Gmail. Because
     * the sorter is new, any earlier sort order is dropped.
     */
    public void FilterTableRows(JTable jTable, String filterText) {
        
        // The text is stored before the pattern is checked, so an invalid pattern stays recorded
        // and later sorts of this table reach the same exception path.
        m_filterText.put(jTable, filterText);
        // Build filter (case insensitive)
        RowFilter<TableModel,Object> rf = null;
        
        TableModel tableModel = jTable.getModel();
        TableRowSorter<TableModel> sorter = new TableRowSorter<>(tableModel);
        jTable.setRowSorter(sorter);
        
        // apply filter to first column
        try {
            rf = RowFilter.regexFilter("(?i)"+filterText, 0);
        } catch (java.util.regex.PatternSyntaxException e) {
            FilterMark(false);
            return;
        }
        
        // Marks the tab before the filter is applied; the asterisk tells the user that rows are
        // hidden.
        FilterMark(true);
        sorter.setRowFilter(rf);
    }
    
    /**
     * Adds or removes one trailing asterisk on the title of the selected tab; for example, Login
     * Info becomes Login Info* and back. Tabs 2 and later are never marked. The method relies on
     * the filtered table being on the visible tab.
     */
    private void FilterMark(boolean filter) {
        int selectedIndex = jTabbedPaneData.getSelectedIndex();
        if(selectedIndex < 2) { // mark only Login and Address tab
            String panelName = jTabbedPaneData.getTitleAt(selectedIndex);
            if(filter)
                panelName = panelName.endsWith("*") ? panelName : panelName + "*";
            else if(panelName.charAt(panelName.length() - 1) == '*')
                panelName = panelName.substring(0, panelName.length() - 1);
            jTabbedPaneData.setTitleAt(selectedIndex, panelName);
        }
    }
    
    /**
     * Sets how long the timer waits before the timeout fires. A running timer is restarted, so a
     * new delay takes effect at once, counting from this call.
     */
    private void StartTimer(int delay) {
        usb_cubby.timer.setInitialDelay(delay);   
        if(usb_cubby.timer.isRunning())
            usb_cubby.timer.restart();
        else
            usb_cubby.timer.start();
    }    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonDelete;
    private javax.swing.JButton jButtonUnzilData;
    private javax.swing.JButton jButtonZipDataFiles;
    private javax.swing.JLabel jLabelAlexErmolaev;
    private javax.swing.JLabel jLabelCurrentPassword;
    private javax.swing.JLabel jLabelDeleteAfterWorngAttempts1;
    private javax.swing.JLabel jLabelDeleteAfterWrongAttempts;
    private javax.swing.JLabel jLabelNewPassword;
    private javax.swing.JLabel jLabelRepeatPassword;
    private javax.swing.JLabel jLabelURL;
    private javax.swing.JLabel jLabelUnzipData;
    private javax.swing.JLabel jLabelUnzipStatus;
    private javax.swing.JLabel jLabelVersion;
    private javax.swing.JLabel jLabelZipDataFile;
    private javax.swing.JLabel jLabeltimeout;
    private javax.swing.JLabel jLabeltimeout1;
    private javax.swing.JMenuItem jMenuItemDeleteItem;
    private javax.swing.JMenuItem jMenuItemEditItem;
    private javax.swing.JMenuItem jMenuItemFilter;
    private javax.swing.JMenuItem jMenuItemResetFiltering;
    private javax.swing.JMenuItem jMenuItemResetOrder;
    private javax.swing.JMenuItem jMenuItemShowDetails;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelAddresses;
    private javax.swing.JPanel jPanelDownloadFile;
    private javax.swing.JPanel jPanelLogin;
    private javax.swing.JPanel jPanelNewPassword;
    private javax.swing.JPanel jPanelRemoteUplade;
    private javax.swing.JPanel jPanelSettings;
    private javax.swing.JPanel jPanelUploadFile;
    private javax.swing.JPasswordField jPasswordFieldCurrentPassword;
    private javax.swing.JPasswordField jPasswordFieldNewPassword;
    private javax.swing.JPasswordField jPasswordFieldRepeatPassword;
    /**
     * The table click handlers show this popup, and its items read the invoker to decide which
     * table they act on.
     */
    private javax.swing.JPopupMenu jPopupMenuTable;
    private javax.swing.JScrollPane jScrollPaneAddresses;
    private javax.swing.JScrollPane jScrollPaneLogin;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator2;
    private javax.swing.JPopupMenu.Separator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JSpinner jSpinnerDeleteAfterWrongAttempts;
    private javax.swing.JSpinner jSpinnerTimeout;
    private javax.swing.JTabbedPane jTabbedPaneData;
    private javax.swing.JTable jTableAddresses;
    private javax.swing.JTable jTableLogin;
    private javax.swing.JLabel jUserNameLabel;
    private javax.swing.JTextField jUserNameTextField;
    private java.awt.Label labelZipSatus;
    // End of variables declaration//GEN-END:variables
    private JDialogFilterTableContent jDialogFilterTableContent;
    /**
     * These modal dialogs are created once in the constructor, and the timeout handler hides all
     * of them together with the frame.
     */
    private DetailsJDialog detailsJDialog;
    private AddSiteJDialog addSiteJDialog;
    private AddEditAddressDialog addEditAddressDialog;
    /**
     * These helpers are each built for one table; the constructor creates them after the tables
     * are filled, and this class only keeps them in fields.
     */
    Copy2ClipBoardClass copy2ClipBoardClassLogin;
    Copy2ClipBoardClass copy2ClipBoardClassAddress;
    TableModelListenerDerived tableModelListenerLogin;
    TableModelListenerDerived tableModelListenerAddress;
 
    /**
     * Switches to the Nimbus look and feel when it is installed, logging any failure and keeping
     * the default otherwise. Then it builds and shows the frame on the event dispatch thread. The
     * constructor reads usb_cubby.settings, the key and the data file paths, so that state must be
     * ready before the frame is built.
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(JFrameUSB_Cubby.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(JFrameUSB_Cubby.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(JFrameUSB_Cubby.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(JFrameUSB_Cubby.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>
 
        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                // The frame is built inside the runnable, so all component creation and data
                // loading happen on the event dispatch thread.
                new JFrameUSB_Cubby().setVisible(true);
            }
        });
    }

}
