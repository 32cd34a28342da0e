/*
 * Builds a fixed-size About dialog with an icon read from the class's resources, a bold name label
 * and an OK button. The constructor hands the owner and modality to JDialog, then builds the
 * parts, so the dialog is complete when constructed. OK, Enter and the title-bar close all dispose
 * of it.
 */
package com.ixvolix.api.tools.browser;

import javax.swing.ImageIcon;

/**
 * The About box of ProviderBrowser.
 */
public class About extends javax.swing.JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Creates new form About
     */
    public About(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        javax.swing.JLabel jLabelIcon = new javax.swing.JLabel();
        javax.swing.JLabel jLabelName = new javax.swing.JLabel();
        javax.swing.JButton jButtonOk = new javax.swing.JButton();

        // Closing from the title bar disposes of the dialog, just as OK does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About");
        setResizable(false);

        // The relative path is resolved against the package of About, so the image must sit in a
        // resources folder beside this class.
        jLabelIcon.setIcon(new ImageIcon(About.class.getResource("resources/cesarislogo.gif")));

        jLabelName.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12)); // NOI18N
        jLabelName.setText("Providers Browser v.1.0");

        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        // As the default button, OK also fires when Enter is pressed anywhere in the dialog.
        getRootPane().setDefaultButton(jButtonOk);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the icon sits at the left, and the label and button form one column aligned
        // to its trailing edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelIcon)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabelName)
                    .addComponent(jButtonOk))
                .addContainerGap())
        );
        // Vertically the icon and label are centred on one row, with the button 18 pixels below.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabelIcon)
                    .addComponent(jLabelName))
                .addGap(18, 18, 18)
                .addComponent(jButtonOk)
                .addContainerGap())
        );

        // Packing last sizes the dialog to the preferred sizes that the layout above produces.
        pack();
    }
}
