/*
 * Shows the text of a certificate policy user notice in a scrolling text pane and can open the
 * related URL in the system browser. The caller fills it with setTextQStatement and
 * setURLQStatement; the Details button is enabled only while a non-empty URL is set.
 * actionViewDetails checks that the desktop supports browsing before it opens the URL.
 * isTextQStatement lets the caller ask whether there is any text to show.
 */
package com.ixvolix.api.tools.cert;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Qualifier statement (user notice) view.
 */
public class QualifierStatementView extends javax.swing.JDialog {
	private static final long serialVersionUID = 3325040069839288954L;
	private String textQStatement;
	private String uRLQStatement;
	/**
	 * All texts come from the CertViewDialog bundle; a missing key makes getString throw
	 * MissingResourceException.
	 */
	private final transient ResourceBundle resources = ResourceBundle.getBundle("com/ixvolix/api/tools/cert/resources/CertViewDialog");

	/** Creates new form QualifierStatementView. */
	public QualifierStatementView(Frame parent, boolean modal) {
		super(parent, modal);
		this.initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		JScrollPane jScrollPane1 = new JScrollPane();
		jTextPane1 = new JTextPane();
		JButton buttonClose = new JButton();
		buttonDetails = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(resources.getString("button.userNotice"));
		// The window manager picks where the dialog first appears.
		setLocationByPlatform(true);

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		jTextPane1.setName("jTextPane1"); // NOI18N
		jScrollPane1.setViewportView(jTextPane1);

		buttonClose.setText(resources.getString("button.OK"));
		buttonClose.setToolTipText(resources.getString("button.OK.tip"));
		buttonClose.setName("buttonClose"); // NOI18N
		buttonClose.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
				closeWindow();
			}
		});

		buttonDetails.setText(resources.getString("button.details"));
		buttonDetails.setToolTipText(resources.getString("button.details.tip"));
		// Starts disabled, because no URL is known until setURLQStatement is called.
		buttonDetails.setEnabled(false);
		buttonDetails.setName("buttonDetails"); // NOI18N
		buttonDetails.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
				actionViewDetails();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addComponent(buttonClose)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(buttonDetails)))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 244, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(buttonDetails)
						.addComponent(buttonClose))
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		pack();
	}


	/** Set content for text QStatement.
	 *  @param textQStatement content for text QStatement
	 */	
	public void setTextQStatement(String textQStatement) {
		this.textQStatement=textQStatement;
		// The pane shows the given text at once, and isTextQStatement is answered from the same
		// stored value.
		this.jTextPane1.setText(this.textQStatement);
		this.repaint();
	}

	/** Set content for URL QStatement.
	 *  @param uRLQStatement content for URL QStatement
	 */	
	public void setURLQStatement(String uRLQStatement) {
		this.uRLQStatement=uRLQStatement;
		// A null or empty URL disables Details, so the browse action below is normally reached
		// only with some URL text.
		if (uRLQStatement!=null && !uRLQStatement.equals("")) {
			buttonDetails.setEnabled(true);
		} else {
			buttonDetails.setEnabled(false);
		}
	}

	/** Close qualifier statement view. */
	public void closeWindow(){
		this.dispose();
		this.setVisible(false);
	}

	/** 
	 * Open the URL QStatement in the browser.
	 * Checks if the desktop supports browsing.
	 */
	public void actionViewDetails() {
		// Two checks guard the browse call: first that the Desktop API exists on this platform,
		// then that it can open a browser; each failure shows its own message and stops.
		if (!Desktop.isDesktopSupported()) {
	    	JOptionPane.showMessageDialog(null, resources.getString("error.desktop.notSupported"),
	    	resources.getString("error"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		final Desktop desk=Desktop.getDesktop();
		if (!desk.isSupported(Desktop.Action.BROWSE)) {
	    	JOptionPane.showMessageDialog(null, resources.getString("error.desktop.browse"),
	    	resources.getString("error"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		try{
			// A malformed URL makes the URI constructor throw and a failing browser launch throws
			// too; either is printed to standard output and shown to the user, and the dialog
			// stays open.
			desk.browse(new URI(uRLQStatement));
		} catch(Exception e){
			System.out.println(e.getMessage());
			JOptionPane.showMessageDialog(null, e.getMessage(), resources.getString("error"), JOptionPane.ERROR_MESSAGE);
		}

	}

	public boolean isTextQStatement() {
		// A notice counts as present only when its text is neither null nor empty, so an empty
		// string set through setTextQStatement returns false.
		if (this.textQStatement==null || this.textQStatement.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	private javax.swing.JTextPane jTextPane1;
    private javax.swing.JButton buttonDetails;
    // End of variables declaration

}
