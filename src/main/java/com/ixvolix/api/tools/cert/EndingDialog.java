/*
 * Shows a bold centred heading, a read-only word-wrapped text block and OK and Cancel buttons,
 * with its texts taken from the Export bundle. A caller fills the text with setText, can replace
 * the heading with setLabel, shows the dialog and reads isCanceled once it is hidden. OK clears
 * the cancel flag and only hides the window. Cancel sets the flag and disposes the window. Closing
 * through the frame disposes the window without changing the flag.
 */
package com.ixvolix.api.tools.cert;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.LayoutStyle;

/**
 * The Class EndingDialog.
 */
@SuppressWarnings("ucd")
public class EndingDialog extends JDialog
{

	/** serial version. */
	private static final long serialVersionUID = -7497433776508402961L;

	/** The flag isCancel. */
	private boolean isCancel = true;

	/**
	 * The heading starts with the res.end text, the same text as the window title, until setLabel
	 * replaces it.
	 */
	private javax.swing.JLabel jLabel1;

	/**
	 * Shown inside a scroll pane and filled only through setText.
	 */
	private javax.swing.JTextArea jTextAreaResume;

	/**
	 * Constructor of the class.
	 * 
	 * @param parent
	 *            parent frame.
	 * @param modal
	 *            modality.
	 */
	public EndingDialog(java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		initComponents();
	}

	/** Initialize components. */
	private void initComponents()
	{
		jLabel1 = new javax.swing.JLabel();
		javax.swing.JSeparator jSeparator1 = new javax.swing.JSeparator();
		javax.swing.JLabel jLabel2 = new javax.swing.JLabel();
		javax.swing.JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
		jTextAreaResume = new javax.swing.JTextArea();
		javax.swing.JSeparator jSeparator2 = new javax.swing.JSeparator();
		javax.swing.JButton okButton = new javax.swing.JButton();
		javax.swing.JButton cancelButton = new javax.swing.JButton();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		ResourceBundle bundle =
				ResourceBundle
						.getBundle("com/ixvolix/api/tools/cert/resources/Export");
		setTitle(bundle.getString("res.end"));
		// The platform picks the window's position instead of centring it.
		setLocationByPlatform(true);
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		jLabel1.setText(bundle.getString("res.end"));
		jLabel1.setFocusable(false);
		jLabel1.setName("jLabel1");
		jSeparator1.setName("jSeparator1");
		jLabel2.setText(bundle.getString("res.param"));
		jLabel2.setName("jLabel2");
		jScrollPane1.setName("jScrollPane1");
		jTextAreaResume.setColumns(20);
		jTextAreaResume.setEditable(false);
		jTextAreaResume.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11));
		// Wrapping at word boundaries keeps long text within the area's width, so it scrolls only
		// vertically.
		jTextAreaResume.setLineWrap(true);
		jTextAreaResume.setRows(5);
		jTextAreaResume.setWrapStyleWord(true);
		// The area is not focusable, so Tab moves only between the two buttons.
		jTextAreaResume.setFocusable(false);
		jTextAreaResume.setName("jTextAreaResume");
		jScrollPane1.setViewportView(jTextAreaResume);
		jSeparator2.setName("jSeparator2");
		okButton.setText(bundle.getString("button.OK"));
		okButton.setName("jButtonOK");
		okButton.setMinimumSize(new java.awt.Dimension(60, 23));
		okButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				actionOK();
			}
		});
		// OK and Cancel point focus at each other, so Tab alternates between them.
		okButton.setNextFocusableComponent(cancelButton);
		cancelButton.setText(bundle.getString("button.cancel"));
		cancelButton.setName("jButtonCancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				// Cancel goes through closeWindow, which sets the cancel flag before disposing.
				closeWindow();
			}
		});
		cancelButton.setNextFocusableComponent(okButton);
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The scroll pane and both separators start at 380 pixels wide and stretch, and the button
		// pair sits at the trailing edge.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addComponent(jScrollPane1, GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
								.addComponent(jSeparator1, GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
								.addComponent(jLabel1, GroupLayout.Alignment.LEADING)
								.addComponent(jLabel2, GroupLayout.Alignment.LEADING)
								.addGroup(
										layout.createSequentialGroup().addComponent(okButton)
												.addGap(18, 18, 18).addComponent(cancelButton))
								.addComponent(jSeparator2, GroupLayout.Alignment.LEADING,
										GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)).addContainerGap()));
		// Only the scroll pane grows vertically, from its preferred height of 147, so extra height
		// goes to the text.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabel1)
								.addGap(18, 18, 18)
								.addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE,
										10, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel2)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 147, Short.MAX_VALUE).addGap(18, 18, 18)
								.addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE,
										10, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(cancelButton).addComponent(okButton))
								.addContainerGap()));
		pack();
	}

	protected void setText(String text)
	{
		// New text resets the flag, so a dialog reused for another message does not report an
		// earlier OK.
		isCancel = true;
		jTextAreaResume.setText(text);
		jTextAreaResume.repaint();
	}

	public void closeWindow()
	{
		isCancel = true;
		dispose();
		setVisible(false);
	}

	/** Action OK. */
	public void actionOK()
	{
		// The window is hidden but not disposed, so the caller can still read isCanceled and can
		// show the dialog again.
		isCancel = false;
		setVisible(false);
	}

	protected boolean isCanceled()
	{
		// True unless OK was the last action since the dialog was built or setText was last
		// called.
		return isCancel;
	}

	protected void setLabel(String s)
	{
		jLabel1.setText(s);
	}

}
