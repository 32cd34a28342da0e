/*
 * Shows a Swing window that lists every installed JCA security provider in a tree, filing each
 * provider's services under fixed category labels, with an "Other" node for types that match no
 * label. The constructor lays out the form, then tries to restore saved window bounds through
 * State, then builds the tree. main picks a look and feel, inserts the AMB provider at position 1
 * when no provider of that name is registered, and opens the frame on the event thread. Closing
 * the window runs the overridden dispose, which saves the window state and then exits the JVM.
 */
package com.ixvolix.api.tools.browser;

import com.ixvolix.api.state.State;
import com.ixvolix.api.state.WindowState;

import javax.swing.ImageIcon;

public class ProviderBrowser extends javax.swing.JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Creates new form ProviderBrowser
     */
    public ProviderBrowser() {
        initComponents();
        // The relative resource path resolves against this class's package,
        // com/ixvolix/api/tools/browser.
        setIconImage(new ImageIcon(ProviderBrowser.class.getResource("resources/cesarislogo.gif")).getImage());
        // Platform placement is the fallback; a successful restore below replaces it through
        // setBounds.
        setLocationByPlatform(true);
        try {
            // With no application ID, State uses the simple class name, so restore reads the file
            // "WindowState.ProviderBrowser" from the per-OS state directory.
            State storage = new State(this);
            // restore returns null when no session file exists, so the next line throws a
            // NullPointerException; the empty catch then leaves the packed size and platform
            // location in place.
            WindowState state = (WindowState) storage.restore("WindowState");
            setBounds(state.getBounds());
            setMaximizedBounds(state.getGraphicsConfigurationBounds());
        } catch (Exception e) {
        }

        // Must run after initComponents, because it puts a new tree into jScrollPane1, which is
        // created there.
        createTree();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTree1 = new javax.swing.JTree();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenu2 = new javax.swing.JMenu();

        // DISPOSE_ON_CLOSE makes the title-bar close call the overridden dispose, so that path
        // also saves state and exits.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Providers Browser v.1.0");

        jScrollPane1.setViewportView(jTree1);

        jMenu1.setText("Close");
        // The menu has no items, so a mouse click on its title is what acts on it.
        jMenu1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenu1MouseClicked(evt);
            }
        });
        jMenuBar1.add(jMenu1);

        jMenu2.setText("About...");
        jMenu2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jMenu2MouseClicked(evt);
            }
        });
        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE)
                .addContainerGap())
        );

        pack();
    }

    private void jMenu1MouseClicked(java.awt.event.MouseEvent evt) {
        dispose();
    }

    private void jMenu2MouseClicked(java.awt.event.MouseEvent evt) {
        About dlg = new About(this, true);
	dlg.setLocationByPlatform(true);
        // Placing the dialog relative to the frame comes after the platform-placement request and
        // overrides it.
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Use the system look and feel, falling back to Nimbus */
        try {
            // Nimbus is tried only if the system look and feel fails; if Nimbus is not installed,
            // the loop ends and the default stays.
            javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            try {
                for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                    if ("Nimbus".equals(info.getName())) {
                        javax.swing.UIManager.setLookAndFeel(info.getClassName());
                        break;
                    }
                }
            } catch (Exception ex1) {
                java.util.logging.Logger.getLogger(ProviderBrowser.class.getName()).log(java.util.logging.Level.SEVERE, null, ex1);
            }
        }

        // Looking the provider up by name keeps a second AMB instance from being inserted.
        java.security.Provider p = java.security.Security.getProvider("AMB");

        try {
            if (p == null) {
                // Position 1 puts AMB first in preference order, so it is also the first provider
                // node in the tree.
                java.security.Security.insertProviderAt(new com.ixvolix.security.provider.AMBProvider(), 1);
            }
        } catch (Exception e) {
            java.util.logging.Logger.getLogger(ProviderBrowser.class.getName()).log(java.util.logging.Level.SEVERE, null, e);
        }

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
			public void run() {
                // The frame is built on the event dispatch thread, so both the state restore and
                // the tree building happen there.
                new ProviderBrowser().setVisible(true);
            }
        });
    }

    @Override
    public void dispose() {
        try {
            // JFrame is a Window, so setComponent captures the state through WindowProperty.
            // save(null) names the file after that state object's simple class name plus
            // ".ProviderBrowser".
            State storage = new State(this);
            storage.setComponent(this);
            storage.save(null);
        } catch (Exception e) {
        }
        super.dispose();
        // Ends the whole JVM, so closing this frame also ends every other window in the process.
        System.exit(0);
    }

    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTree jTree1;

    private void createTree() {
        javax.swing.tree.DefaultMutableTreeNode root = new javax.swing.tree.DefaultMutableTreeNode("Java JCA Providers");
        javax.swing.tree.DefaultTreeModel tm = new javax.swing.tree.DefaultTreeModel(root);

        // getProviders returns providers in preference order, which becomes the order of the child
        // nodes.
        for (java.security.Provider p : java.security.Security.getProviders()) {
            javax.swing.tree.DefaultMutableTreeNode node = new javax.swing.tree.DefaultMutableTreeNode(p);
            root.add(node);
            // One set per provider collects each service that a category claims, so the loop below
            // can send only the remaining services to "Other".
            java.util.Set<java.security.Provider.Service> set = new java.util.HashSet<java.security.Provider.Service>();
            getNodes(node, p, set, "Algorithm Paramaters", "AlgorithmParameters");
            getNodes(node, p, set, "Algorithm Paramater Spec", "AlgorithmParameterSpec");
            getNodes(node, p, set, "Algorithm Paramater Generator", "AlgorithmParameterGenerator");
            // Types are compared ignoring case, so "certificatefactory" matches a service whose
            // type is "CertificateFactory".
            getNodes(node, p, set, "Certificate Factory", "certificatefactory");
            getNodes(node, p, set, "Certificate Store", "certstore");
            getNodes(node, p, set, "Cipher", "cipher");
            getNodes(node, p, set, "Key Agreement", "KeyAgreement");
            getNodes(node, p, set, "Key Factory", "KeyFactory");
            getNodes(node, p, set, "Key Generator", "KeyGenerator");
            getNodes(node, p, set, "Key Manager Factory", "KeyManagerFactory");
            getNodes(node, p, set, "Key Pair Generator", "KeyPairGenerator");
            getNodes(node, p, set, "Key Store", "KeyStore");
            getNodes(node, p, set, "Mac", "mac");
            getNodes(node, p, set, "Message Digest", "messagedigest");
            getNodes(node, p, set, "Policy", "Policy");
            getNodes(node, p, set, "Secret Key Factory", "SecretKeyFactory");
            getNodes(node, p, set, "Secret Key Generator", "SecretKeyGenerator");
            getNodes(node, p, set, "Secure Random", "securerandom");
            getNodes(node, p, set, "Signature", "signature");
            getNodes(node, p, set, "SSL Context", "SSLContext");
            getNodes(node, p, set, "Sasl Server Factory", "SaslServerFactory");
            getNodes(node, p, set, "Sasl Client Factory", "SaslClientFactory");
            getNodes(node, p, set, "Trust Manager Factory", "TrustManagerFactory");
            javax.swing.tree.DefaultMutableTreeNode other = new javax.swing.tree.DefaultMutableTreeNode("Other");

            // For example, a service whose type matches none of the labels above becomes a child
            // of "Other" named "<type> : <algorithm>", with its class under it.
            for (java.security.Provider.Service s : p.getServices()) {
                if (!set.contains(s)) {
                    javax.swing.tree.DefaultMutableTreeNode tn = new javax.swing.tree.DefaultMutableTreeNode(s.getType() + " : " + s.getAlgorithm());
                    other.add(tn);
                    tn.add(new javax.swing.tree.DefaultMutableTreeNode("class : " + s.getClassName()));
                }
            }
            // An empty "Other" node is not added.
            if (other.getChildCount() != 0) {
                node.add(other);
            }
        }
        // This replaces the placeholder tree made in initComponents; setViewportView puts the new
        // one into the scroll pane.
        jTree1 = new javax.swing.JTree(tm);
        jTree1.getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
        jTree1.setEditable(false);
        jScrollPane1.setViewportView(jTree1);
    }

    /**
     * Builds one category node named node and gives it a child for each unclaimed service of the
     * given type. Each child is labelled with the service's algorithm and has a child holding its
     * implementing class. Each matched service is added to set, which the caller shares across
     * categories. The category node is attached to root only when it has at least one child, so a
     * provider never shows empty categories.
     */
    private void getNodes(javax.swing.tree.DefaultMutableTreeNode root,
            java.security.Provider p,
            java.util.Set<java.security.Provider.Service> set,
            String node, String type) {
        javax.swing.tree.DefaultMutableTreeNode tn = new javax.swing.tree.DefaultMutableTreeNode(node);
        for (java.security.Provider.Service s : p.getServices()) {
            if (set.contains(s)) {
                continue;
            }
            if (type.equalsIgnoreCase(s.getType())) {
                set.add(s);
                javax.swing.tree.DefaultMutableTreeNode n = new javax.swing.tree.DefaultMutableTreeNode(s.getAlgorithm());
                tn.add(n);
                n.add(new javax.swing.tree.DefaultMutableTreeNode("class : " + s.getClassName()));
            }
        }
        if (tn.getChildCount() != 0) {
            root.add(tn);
        }
    }
}
