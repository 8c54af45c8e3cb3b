/*
 * A Swing dialog that adds one phone/address entry or edits an existing one. Callers prepare it
 * with CleanAllItems for a new entry or FillAllItems for an edit, then make it visible. Save
 * builds a fresh PhoneAddressItem from the fields, stores it in the parent JFrameUSB_Cubby's
 * addressMap, asks the parent to refresh its table and write its file, then hides the dialog. A
 * document listener on the name field keeps Save enabled only while the trimmed name is non-blank.
 * Cancel, Save and every name edit call usb_cubby.RestartTimer.
 */
package com;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddEditAddressDialog extends JDialog{
    /**
     * Chooses the Save branch: CleanAllItems sets it to true, so Save inserts under a new key;
     * FillAllItems sets it to false, so Save replaces the edited entry.
     */
    private boolean bAddNewAddress;
    /**
     * The item passed to FillAllItems. Map.replace(key, old, new) swaps the entry only while the
     * map still holds an equal value under hashIndex; otherwise it leaves the map unchanged.
     */
    private PhoneAddressItem phoneAddressItemOld; 
    /**
     * Owner frame whose addressMap, UpdateAddressTable and SaveAddressFile are used by Save.
     */
    private JFrameUSB_Cubby jFrameUSB_Cubby;
    /**
     * Map key of the item being edited, copied from its Index in FillAllItems, so an item's Index
     * must match the key it is stored under.
     */
    private int hashIndex;
   private JButton jButtonCancel;
    private JButton jButtonSave;
    private JLabel jLabel1;
    private JLabel jLabelAddress;
    private JLabel jLabelCell;
    private JLabel jLabelEmail;
    private JLabel jLabelName;
    private JLabel jLabelPhone;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTextArea jTextAreaAddress;
    private JTextArea jTextAreaComment;
    private JTextField jTextFieldCell;
    private JTextField jTextFieldEmail;
    private JTextField jTextFieldName;
    private JTextField jTextFieldPhone; 
    
    public AddEditAddressDialog (Frame parent, boolean modal) {
        super(parent, modal);
        // Save writes into the parent JFrameUSB_Cubby's addressMap and asks it to refresh and
        // save. Any other Frame, as in this class's own main, leaves it null.
        jFrameUSB_Cubby = parent instanceof JFrameUSB_Cubby ? (JFrameUSB_Cubby) parent : null;
        initComponents();   
        // The listener is attached after initComponents because the field only exists from there.
        // All three callbacks go to textChanged, so inserts, removals and attribute changes all
        // re-check the name. setText calls made by CleanAllItems and FillAllItems fire these
        // events too.
        jTextFieldName.getDocument ().addDocumentListener (new DocumentListener ()
        {
           
            @Override
            public void changedUpdate (DocumentEvent e) {
                textChanged (e);
            }

            @Override
            public void removeUpdate (DocumentEvent e) {
                textChanged (e);
            }

            @Override
            public void insertUpdate (DocumentEvent e) {
                textChanged (e);
            }
        });
        
    }
    
    

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents () {

        jLabelName = new JLabel();
        jTextFieldName = new JTextField();
        jLabelEmail = new JLabel();
        jTextFieldEmail = new JTextField();
        jLabelPhone = new JLabel();
        jTextFieldPhone = new JTextField();
        jLabelCell = new JLabel();
        jTextFieldCell = new JTextField();
        jLabelAddress = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTextAreaAddress = new JTextArea();
        jLabel1 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTextAreaComment = new JTextArea();
        jButtonSave = new JButton();
        jButtonCancel = new JButton();

        // In the GridBag layout, labels sit in column 0 and inputs in column 4. Each input spans
        // two rows (gridheight 2), so the rows pair up: name 0-1, e-mail 2-3, phone 4-5, cell 6-7,
        // address 8-9, comment 10-11, and the buttons sit on row 12.
        getContentPane ().setLayout (new GridBagLayout ());

        jLabelName.setText ("Name:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (32, 10, 0, 0);
        getContentPane ().add (jLabelName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // ipadx adds 445 pixels to the field's preferred width. This padding, not the text
        // content, sets how wide the form opens after pack.
        gridBagConstraints.ipadx = 445;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (29, 0, 0, 46);
        getContentPane ().add (jTextFieldName, gridBagConstraints);

        jLabelEmail.setText ("E- mail:");
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 8;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (21, 10, 0, 0);
        getContentPane ().add (jLabelEmail, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 445;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (18, 0, 0, 46);
        getContentPane ().add (jTextFieldEmail, gridBagConstraints);

        jLabelPhone.setText ("Phone:");
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 9;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (21, 10, 0, 0);
        getContentPane ().add (jLabelPhone, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 445;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (18, 0, 0, 46);
        getContentPane ().add (jTextFieldPhone, gridBagConstraints);

        jLabelCell.setText ("Cell:");
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipadx = 22;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (21, 10, 0, 0);
        getContentPane ().add (jLabelCell, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 445;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (18, 0, 0, 46);
        getContentPane ().add (jTextFieldCell, gridBagConstraints);

        jLabelAddress.setText ("Address:");
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        // Row 9 is the lower of the two rows the address area spans, so the label lines up with
        // the area's second row rather than its top.
        gridBagConstraints.gridy = 9;
        gridBagConstraints.insets = new Insets (26, 10, 0, 0);
        getContentPane ().add (jLabelAddress, gridBagConstraints);

        jTextAreaAddress.setColumns (20);
        jTextAreaAddress.setRows (5);
        jScrollPane1.setViewportView (jTextAreaAddress);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 428;
        gridBagConstraints.ipady = 110;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        // Only the two scroll panes carry weights, so extra space from resizing the dialog goes to
        // column 4 and the text-area rows, while the labels keep their size.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets (26, 0, 0, 46);
        getContentPane ().add (jScrollPane1, gridBagConstraints);

        jLabel1.setText ("Comment:");
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets (16, 14, 0, 0);
        getContentPane ().add (jLabel1, gridBagConstraints);

        jTextAreaComment.setColumns (20);
        jTextAreaComment.setRows (5);
        jScrollPane2.setViewportView (jTextAreaComment);

        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 426;
        gridBagConstraints.ipady = 98;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets (16, 2, 0, 46);
        getContentPane ().add (jScrollPane2, gridBagConstraints);

        jButtonSave.setText ("Save");
        jButtonSave.addActionListener (new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent evt) {
                jButtonSaveActionPerformed (evt);
            }
        });
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        // Save spans columns 0-3 and is anchored to their right edge. Cancel, in column 4, is
        // pushed right by its 386-pixel left inset.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets (28, 14, 32, 0);
        getContentPane ().add (jButtonSave, gridBagConstraints);

        jButtonCancel.setText ("Cancel");
        jButtonCancel.addActionListener (new ActionListener () {
            @Override
            public void actionPerformed (ActionEvent evt) {
                jButtonCancelActionPerformed (evt);
            }
        });
        gridBagConstraints = new GridBagConstraints ();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets (28, 386, 32, 46);
        getContentPane ().add (jButtonCancel, gridBagConstraints);

        pack ();
    }

    /**
     * Hides the dialog without touching the map. The dialog is not disposed, so the same instance
     * can be prepared again with CleanAllItems or FillAllItems.
     */
    private void jButtonCancelActionPerformed (ActionEvent evt) {
        usb_cubby.RestartTimer();
        setVisible (false);
    }

    private void jButtonSaveActionPerformed (ActionEvent evt) {
        usb_cubby.RestartTimer();
        PhoneAddressItem pai = new PhoneAddressItem ();
        // Single-line fields are trimmed. The address and comment areas are stored exactly as
        // typed, including line breaks and surrounding spaces.
        pai.Name = jTextFieldName.getText ().trim ();
        pai.Email = jTextFieldEmail.getText ().trim ();
        pai.Phone = jTextFieldPhone.getText ().trim ();
        pai.Cell = jTextFieldCell.getText ().trim ();
        pai.Address = jTextAreaAddress.getText ();
        pai.Comment = jTextAreaComment.getText ();
        // Every saved item gets PublicType, whatever access type it had before the edit.
        PhoneAddressItem.NetworkAccessType  type = pai.NetworkAccessType;
        pai.NetworkAccessType = type.PublicType;
        if (bAddNewAddress){
            // The shared counter is advanced before use, so keys are never reused within a run.
            // For example, with LastAddressIndex at 7, the new item gets Index 8 and is stored
            // under key 8.
            usb_cubby.LastAddressIndex++;
            pai.Index=usb_cubby.LastAddressIndex;
            jFrameUSB_Cubby.addressMap.put (usb_cubby.LastAddressIndex, pai);
        }
        else {
            // Keeps the edited entry's Index, so the replacement stays under the same key and,
            // once refreshed, in the same table row.
            pai.Index = phoneAddressItemOld.Index;
            jFrameUSB_Cubby.addressMap.replace (hashIndex, phoneAddressItemOld, pai);
        }

        // The table is refreshed from the map before the file is written; the save description
        // includes the entry's name.
        jFrameUSB_Cubby.UpdateAddressTable ();
        jFrameUSB_Cubby.SaveAddressFile ("Add/Edit address row: "+pai.Name);
        setVisible(false);
    }
    
    /**
     * Prepares the dialog for a new entry. Clearing the fields fires textChanged, and the explicit
     * disable at the end leaves Save off until a non-blank name is typed.
     */
    public void CleanAllItems(){
        jTextFieldName.setText ("");
        jTextFieldEmail.setText ("");
        jTextFieldCell.setText ("");
        jTextFieldPhone.setText ("");
        jTextAreaAddress.setText ("");
        jTextAreaComment.setText ("");
        bAddNewAddress = true;
        jButtonSave.setEnabled (false);
    }

    /**
     * Prepares the dialog to edit pai. The setText calls fire textChanged first; the later
     * setEnabled(true) then forces Save on even if pai.Name is blank.
     */
    public void FillAllItems (PhoneAddressItem pai){
        phoneAddressItemOld = pai;
        jTextFieldName.setText (pai.Name);
        jTextFieldEmail.setText (pai.Email);
        jTextFieldPhone.setText (pai.Phone);
        jTextFieldCell.setText (pai.Cell);
        jTextAreaAddress.setText (pai.Address);
        jTextAreaComment.setText (pai.Comment);
        jButtonSave.setEnabled (true);
        hashIndex = pai.Index;
        bAddNewAddress = false;
    }
   
    // Save is enabled only while the name field holds non-blank text
    private void textChanged (DocumentEvent e) {
        usb_cubby.RestartTimer();
        String userName = jTextFieldName.getText ().trim ();
        int nUserNameLen = userName.length ();
        Boolean enableSaveButton = false;
        if (nUserNameLen > 0){
            enableSaveButton = true;
        }
        jButtonSave.setEnabled (enableSaveButton);
    }


    /**
     * Standalone launcher for the dialog. It uses the Nimbus look and feel when it is installed
     * and otherwise keeps the default, logging any failure to switch. Because the parent is a
     * plain JFrame, jFrameUSB_Cubby stays null here.
     */
    public static void main (String args[]) {
        /* Set the Nimbus look and feel */
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels ()) {
                if ("Nimbus".equals (info.getName ())) {
                    UIManager.setLookAndFeel (info.getClassName ());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger (AddEditAddressDialog.class.getName ()).log (Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger (AddEditAddressDialog.class.getName ()).log (Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger (AddEditAddressDialog.class.getName ()).log (Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger (AddEditAddressDialog.class.getName ()).log (Level.SEVERE, null, ex);
        }

        /* Create and display the dialog */
        EventQueue.invokeLater (new Runnable () {
            @Override
            public void run () {
                AddEditAddressDialog dialog = new AddEditAddressDialog (new JFrame (), true);
                dialog.addWindowListener (new WindowAdapter () {
                    @Override
                    public void windowClosing (WindowEvent e) {
                        System.exit (0);
                    }
                });
                dialog.setVisible (true);
            }
        });
    }

}
