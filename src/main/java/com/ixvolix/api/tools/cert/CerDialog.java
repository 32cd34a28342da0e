/*
 * A step of a dialog sequence that asks for a certificate file name, either typed into a text
 * field or picked through a file chooser that shows only directories and .cer files, and appends
 * .cer to any non-empty name that lacks it. The chosen name lives in a static field shared by
 * every instance and read through getFileName, and the constructor clears it. Next stores the name
 * and clears the cancel flag unless the name is empty. Cancel sets the flag and closes. Prev hides
 * this dialog and shows the parent given earlier through setParent.
 */
package com.ixvolix.api.tools.cert;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

/**
 * The Class CerDialog.
 */
public class CerDialog extends JDialog
{

	/** serial version. */
	private static final long serialVersionUID = -1785902661718772687L;

	/** parent dialog. */
	private JDialog parent = null;

	/** resource Bundle. */
	private final transient ResourceBundle resources =
			ResourceBundle
					.getBundle("com/ixvolix/api/tools/cert/resources/StoreConfigBox");

	/** The selected certificate file name; each new dialog starts it empty. */
	private static String storeFileName = "";

	/** The flag isCancel. */
	private boolean isCancel = true;

	/** The jTextFieldFileName. */
	private javax.swing.JTextField jTextFieldFileName;

	/**
	 * Constructor of the class.
	 * 
	 * @param parent
	 *            parent frame.
	 * @param modal
	 *            modality.
	 */
	public CerDialog(java.awt.Frame parent, boolean modal)
	{
		super(parent, modal);
		// Clears the shared name so that getFileName on a freshly built dialog does not return a
		// name chosen in an earlier one.
		storeFileName = "";
		initComponents();
	}

	/** Initialize components. */
	private void initComponents()
	{
		JLabel jLabel1 = new JLabel();
		JLabel jLabel2 = new JLabel();
		JSeparator jSeparator1 = new JSeparator();
		JLabel jLabel3 = new JLabel();
		jTextFieldFileName = new JTextField();
		JButton selectButton = new JButton();
		JButton prevButton = new JButton();
		JButton nextButton = new JButton();
		JButton cancelButton = new JButton();
		JSeparator jSeparator2 = new JSeparator();
		JLabel jLabel4 = new JLabel();
		// Closing through the window frame disposes the dialog without touching isCancel, so the
		// flag keeps its last value, which is true for a new dialog.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Labels and buttons take their text from the Export bundle, while the file chooser takes
		// its title and approve text from the StoreConfigBox bundle held in resources.
		ResourceBundle bundle =
				ResourceBundle
						.getBundle("com/ixvolix/api/tools/cert/resources/Export");
		setTitle(bundle.getString("cer.title"));
		jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 11));
		jLabel1.setText(bundle.getString("cer.file"));
		jLabel1.setFocusable(false);
		jLabel1.setName("jLabel1");
		jLabel2.setText(bundle.getString("cer.txt"));
		jLabel2.setFocusable(false);
		jLabel2.setName("jLabel2");
		jSeparator1.setName("jSeparator1");
		jLabel3.setText(bundle.getString("cer.filename"));
		jLabel3.setFocusable(false);
		jLabel3.setName("jLabel3");
		jTextFieldFileName.setName("jTextFieldFileName");
		// Tab from the text field goes straight to Next and skips the Select button.
		jTextFieldFileName.setNextFocusableComponent(nextButton);
		selectButton.setText(bundle.getString("button.select"));
		selectButton.setName("jButtonSelect");
		selectButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				JFileChoiser();
			}
		});
		prevButton.setText(bundle.getString("button.prev"));
		prevButton.setName("jButtonPrev");
		prevButton.setMinimumSize(new java.awt.Dimension(100, 23));
		prevButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				actionPrev();
			}
		});
		nextButton.setText(bundle.getString("button.next"));
		nextButton.setName("jButtonNext");
		nextButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				actionNext();
			}
		});
		cancelButton.setText(bundle.getString("button.cancel"));
		cancelButton.setName("jButtonCancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				actionCancel();
			}
		});
		jSeparator2.setName("jSeparator2");
		jLabel4.setText(bundle.getString("cer.label"));
		jLabel4.setName("jLabel4");
		// The text field stretches from a preferred width of 347, the separators from 438, and a
		// flexible gap above the buttons absorbs extra height so they stay at the bottom.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The text field stretches from a preferred width of 347 to Short.MAX_VALUE, and the
		// separators grow to Short.MAX_VALUE. jLabel2 and jLabel4 keep fixed indents of 52 and 46
		// pixels.
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addGroup(
						layout.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
								.addGroup(
										layout.createSequentialGroup().addContainerGap()
												.addComponent(jLabel1))
								.addGroup(
										layout.createSequentialGroup().addGap(52, 52, 52)
												.addComponent(jLabel2))
								.addGroup(
										layout.createSequentialGroup().addContainerGap()
												.addComponent(jSeparator1,
														javax.swing.GroupLayout.DEFAULT_SIZE, 438,
														Short.MAX_VALUE))
								.addGroup(
										layout.createSequentialGroup().addContainerGap()
												.addComponent(jLabel3))
								.addGroup(
										GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup().addContainerGap()
												.addComponent(jTextFieldFileName, GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE)
												.addGap(18, 18, 18).addComponent(selectButton))
								.addGroup(
										GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup().addContainerGap()
												.addComponent(prevButton).addGap(18, 18, 18)
												.addComponent(nextButton).addGap(18, 18, 18)
												.addComponent(cancelButton))
								.addGroup(
										layout.createSequentialGroup().addContainerGap()
												.addComponent(jSeparator2,
														javax.swing.GroupLayout.DEFAULT_SIZE, 438,
														Short.MAX_VALUE))
								.addGroup(
										layout.createSequentialGroup().addGap(46, 46, 46)
												.addComponent(jLabel4))).addContainerGap()));
		// The fixed 73-pixel gap under jLabel4 reserves blank space. The flexible
		// 14..Short.MAX_VALUE gap above the buttons takes any extra height, so the buttons stay at
		// the bottom.
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(jLabel1)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addComponent(jLabel2)
								.addGap(18, 18, 18)
								.addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE,
										10, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(jLabel3)
								.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(jTextFieldFileName,
														javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
														javax.swing.GroupLayout.PREFERRED_SIZE)
												.addComponent(selectButton)).addGap(18, 18, 18)
								.addComponent(jLabel4).addGap(73, 73, 73)
								.addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE,
										10, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.BASELINE)
												.addComponent(cancelButton).addComponent(nextButton)
												.addComponent(prevButton)).addContainerGap()));
		// Sizes the dialog to the preferred sizes that the layout computes.
		pack();
	}

	/**
	 * Must be called before Prev is used, because actionPrev calls methods on parent, which starts
	 * as null.
	 */
	protected void setParent(JDialog parent)
	{
		this.parent = parent;
	}

	/** Opens a file chooser to select the certificate file. */
	public void JFileChoiser()
	{
		// Each call builds a new single-selection chooser for files only, and showOpenDialog
		// blocks until the user approves or cancels.
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(resources.getString("window.fileChoiser.title"));
		fc.setApproveButtonText(resources.getString("window.fileChoiser.take"));
		fc.setMultiSelectionEnabled(false);
		CerDialog.StoreFileFilter filter = new CerDialog.StoreFileFilter();
		fc.setFileFilter(filter);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = fc.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			// An approved pick such as certs/mine becomes certs/mine.cer, while MINE.CER is kept
			// as it is because the suffix test compares in lower case.
			storeFileName = fc.getSelectedFile().getAbsolutePath();
			if (!storeFileName.equals("") && !storeFileName.toLowerCase().endsWith(".cer"))
			{
				storeFileName += ".cer";
			}
		} // endif
		// When the chooser is cancelled the stored name stays unchanged, yet the field is still
		// reset to it, so text typed but not yet confirmed with Next is replaced.
		jTextFieldFileName.setText(storeFileName);
		jTextFieldFileName.repaint();
	}

	public void closeWindow()
	{
		// Disposing frees the window's native resources, and the dialog can still be shown again
		// later.
		dispose();
		setVisible(false);
	}

	/** Action prev. */
	public void actionPrev()
	{
		// Hides this step and shows the parent centred on screen; isCancel is set so a caller sees
		// no accepted name, but the stored name itself is not cleared.
		setVisible(false);
		setLocationRelativeTo(null);
		this.repaint();
		isCancel = true;
		parent.setLocationRelativeTo(null);
		parent.setVisible(true);
		parent.repaint();
	}

	/** Action next. */
	public void actionNext()
	{
		// A name from the chooser is kept while the field still shows it; an edited field is read.
		if (storeFileName.equals("") || !storeFileName.equals(jTextFieldFileName.getText()))
		{
			// The typed text is used: "out" becomes "out.cer", and an empty field counts as cancel.
			storeFileName = jTextFieldFileName.getText();
			// An empty field gives an empty stored name with isCancel true, so getFileName then
			// returns an empty string.
			if (storeFileName.equals(""))
			{
				isCancel = true;
			}
			else
			{
				if (!storeFileName.toLowerCase().endsWith(".cer"))
				{
					storeFileName += ".cer";
				}
				isCancel = false;
			} // endif
			jTextFieldFileName.setText(storeFileName);
			jTextFieldFileName.repaint();
		}
		else
		{
			// The field still shows the name taken from the chooser, which already ends in .cer,
			// so that name is accepted without change.
			isCancel = false;
		}
		// Every path through Next closes the window, and isCanceled then tells the caller whether
		// a name was accepted.
		closeWindow();
	}

	/**
	 * This returns the name stored by the last CerDialog, or "" if it stored none. It is
	 * meaningful only when isCanceled() is false.
	 */
	public static String getFileName()
	{
		return storeFileName;
	}

	protected boolean isCanceled()
	{
		// True until Next accepts a non-empty name; Prev and Cancel set it back to true.
		return isCancel;
	}

	/** Action cancel. */
	public void actionCancel()
	{
		isCancel = true;
		closeWindow();
	}

	/**
	 * Certificate file filter.
	 */
	public class StoreFileFilter extends FileFilter
	{

		/**
		 * Constructor of the class.
		 */
		public StoreFileFilter()
		{
		}

		/** Get descriptor. */
		public String getDescription()
		{
			// This text is shown as the filter's label in the chooser.
			return "*.cer";
		}

		/** Accepts only directories and .cer files. */
		public boolean accept(File f)
		{
			// Directories pass so that the user can browse into them.
			if (f.isDirectory()) { return true; }

			String extension = null;
			String s = f.getName();
			int i = s.lastIndexOf('.');

			// The dot must be neither first nor last: a.cer gives cer and A.CER gives cer, so both
			// are accepted, while .cer and a. give no extension and are rejected.
			if (i > 0 && i < s.length() - 1)
			{
				extension = s.substring(i + 1).toLowerCase();
			} // endif
			return (extension != null && (extension.equals("cer")));
		}
	} // close class StoreFileFilter

}
