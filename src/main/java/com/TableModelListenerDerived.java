/*
 * Writes cell edits from a JTable back into the frame's address or site map and saves the matching
 * file. The constructor registers the listener on the table's current model, so later events reach
 * tableChanged, which first restarts the usb_cubby timer. The table's last column must hold the
 * Integer key of the row's map entry; a five-column table is treated as addresses, any other width
 * as sites. The row is rebuilt as a new item with one field taken from the edited cell, put under
 * the same key, and the file is saved.
 */
package com;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class TableModelListenerDerived implements TableModelListener {

    /**
     * The frame whose addressMap, siteMap and save methods every edit goes through.
     */
    private JFrameUSB_Cubby jFrameUSB_Cubby;

    public TableModelListenerDerived(JTable table, JFrameUSB_Cubby jframe) {

        jFrameUSB_Cubby = jframe;

        // Register TableModelListener directly to the JTable (its 
        // TableModel that is)
        table.getModel().addTableModelListener(this);

    }

    @Override
    public void tableChanged(TableModelEvent e) {

        // Any exception (missing map entry, non-String cell, bad cast) drops the edit and is told
        // to the user.
        try {
            // Runs for every event, including those dropped below.
            usb_cubby.RestartTimer();

            // Only the event's first row is handled; a single-cell edit has equal first and last
            // rows.
            int row = e.getFirstRow();
            int column = e.getColumn();
            // A negative column, such as ALL_COLUMNS (-1) on row insert or delete, names no single
            // edited cell, so nothing is saved.
            if (column < 0) {
                return;
            }

            TableModel model = (TableModel) e.getSource();
            int columnCount =  model.getColumnCount();
            Object lastColumnObj = model.getValueAt(row, columnCount -1);
            String modifiedValue = (String) model.getValueAt(row, column);
            // A row whose last column is not an Integer has no map key and is left alone.
            if (lastColumnObj.getClass().equals(Integer.class)) {

                int hashIndex = (int) lastColumnObj;
                // Column 1 sets Phone, 2 sets Cell, any other Email; editing column 2 to '555'
                // keeps Phone and Email and sets Cell to '555'.
                if(columnCount == 5){
                    
                    
                    PhoneAddressItem  phoneAddressItemOld = (PhoneAddressItem) jFrameUSB_Cubby.addressMap.get(hashIndex);
                    // A new item is built rather than the old one changed, so the old value can
                    // still be passed to replace.
                    PhoneAddressItem phoneAddressItemNew = new PhoneAddressItem();
                    
                    phoneAddressItemNew.Comment = phoneAddressItemOld.Comment;    
                    phoneAddressItemNew.Address = phoneAddressItemOld.Address;
                    phoneAddressItemNew.Name = phoneAddressItemOld.Name;
                    phoneAddressItemNew.Index = phoneAddressItemOld.Index;
                    phoneAddressItemNew.NetworkAccessType = phoneAddressItemOld.NetworkAccessType;
                    if(column == 1){
                        phoneAddressItemNew.Phone = modifiedValue;
                        phoneAddressItemNew.Cell = phoneAddressItemOld.Cell;
                        phoneAddressItemNew.Email = phoneAddressItemOld.Email;
                    } else if(column == 2){
                        phoneAddressItemNew.Phone = phoneAddressItemOld.Phone;
                        phoneAddressItemNew.Cell = modifiedValue;
                        phoneAddressItemNew.Email = phoneAddressItemOld.Email;
                    } else {
                        phoneAddressItemNew.Phone = phoneAddressItemOld.Phone;
                        phoneAddressItemNew.Cell = phoneAddressItemOld.Cell;
                        phoneAddressItemNew.Email = modifiedValue;                        
                    }
                    
                    jFrameUSB_Cubby.addressMap.replace(hashIndex, phoneAddressItemOld, phoneAddressItemNew);
                    jFrameUSB_Cubby.SaveAddressFile("Edit site row: " + phoneAddressItemNew.Name);
                } else {
                    SiteItem siteItemOld = (SiteItem) jFrameUSB_Cubby.siteMap.get(hashIndex);
                    SiteItem siteItemNew = new SiteItem();
                    siteItemNew.Index = siteItemOld.Index;
                    siteItemNew.Comment = siteItemOld.Comment;
                    siteItemNew.Site = siteItemOld.Site;
                    // Column 1 sets UserName, any other column Password; Site, Index and Comment
                    // are copied.
                    if(column == 1){
                        siteItemNew.UserName = modifiedValue;
                        siteItemNew.Password = siteItemOld.Password;
                    } else {
                        siteItemNew.UserName = siteItemOld.UserName;
                        siteItemNew.Password = modifiedValue;
                    }

                    jFrameUSB_Cubby.siteMap.replace(hashIndex, siteItemOld, siteItemNew);
                    jFrameUSB_Cubby.SaveSiteFile("Edit site row: " +siteItemNew.Site);
                } 
            }
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, "Cannot save the edit. Exception: " + ex.getMessage());
        }
    }
}
