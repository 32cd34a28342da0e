/*
 * Asks for the path of a PKCS#12 (.pfx) file, which the user types or picks with a chooser that
 * lists only directories and .pfx files, and makes sure the name ends in .pfx. The name is kept in
 * the static storeFileName, which the constructor empties and getPfxFileName reads after the
 * dialog has closed. The per-instance isCancel tells the caller whether Next ended with a
 * non-empty name. Prev sets it true and shows again the dialog given to setParent, and Cancel sets
 * it true and disposes the window. Either way the modal dialog is hidden, which returns control to
 * the caller that showed it.
 */
package com.ixvolix.api.tools.cert;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.filechooser.FileFilter;

/**
 * PKCS#12 dialog window.
 * Selects the name of the PKCS#12 (.pfx) file.
 */
public class PfxDialog extends javax.swing.JDialog {
	private static final long serialVersionUID = -5259701380148050867L;
	private JDialog parent=null;
	/**
	 * Window text bundle.
	 */
	private static final ResourceBundle resources = ResourceBundle.getBundle("com/ixvolix/api/tools/cert/resources/Export");
	/**
	 * Static, so the chosen name outlives the dialog, and getPfxFileName reads it. Each new dialog
	 * starts it empty. actionNext reads the text field unless it still shows this name.
	 */
	private static String storeFileName="";
	/**
	 * Per instance, unlike storeFileName; it is true until actionNext accepts a non-empty name.
	 */
	private boolean isCancel=true;

	/** Creates new form PfxDialog */
	public PfxDialog(Frame parent, boolean modal) {
		super(parent, modal);
		storeFileName="";
		initComponents();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		JLabel jLabel1 = new JLabel();
		JLabel jLabel2 = new JLabel();
		JSeparator jSeparator1 = new JSeparator();
		JLabel jLabel3 = new JLabel();
		jTextFieldFileName = new JTextField();
		JButton jButtonSelect = new JButton();
		JSeparator jSeparator2 = new JSeparator();
		JButton jButtonPrev = new JButton();
		JButton jButtonNext = new JButton();
		JButton jButtonCancel = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(resources.getString("pfxfile.title"));

		jLabel1.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
		jLabel1.setText(resources.getString("pfxfile.label"));
		jLabel1.setFocusable(false);
		jLabel1.setName("jLabel1"); // NOI18N

		jLabel2.setText(resources.getString("pfxfile.txt"));
		jLabel2.setFocusable(false);
		jLabel2.setName("jLabel2"); // NOI18N

		jSeparator1.setName("jSeparator1"); // NOI18N

		jLabel3.setText(resources.getString("pfxfile.filename"));
		jLabel3.setFocusable(false);
		jLabel3.setName("jLabel3"); // NOI18N

		jTextFieldFileName.setDragEnabled(true);
		jTextFieldFileName.setName("jTextFieldFileName"); // NOI18N

		jButtonSelect.setText(resources.getString("button.select"));
		jButtonSelect.setName("jButtonSelect"); // NOI18N
		jButtonSelect.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
				// The chooser result ends up in the text field, and Next then reads it from there.
				JFileChoiser();
			}
		});

		jSeparator2.setName("jSeparator2"); // NOI18N

		jButtonPrev.setText(resources.getString("button.prev"));
		jButtonPrev.setName("jButtonPrev"); // NOI18N
		jButtonPrev.setMinimumSize(new Dimension(100, 23));
		jButtonPrev.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
				actionPrev();
			}
		});

		jButtonNext.setText(resources.getString("button.next"));
		jButtonNext.setName("jButtonNext"); // NOI18N
		jButtonNext.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
				actionNext();
			}
		});

		jButtonCancel.setText(resources.getString("button.cancel"));
		jButtonCancel.setName("jButtonCancel"); // NOI18N
		jButtonCancel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
				actionCancel();
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jLabel1))
						.addGroup(layout.createSequentialGroup()
							.addGap(36, 36, 36)
							.addComponent(jLabel2))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jLabel3))
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jTextFieldFileName, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addComponent(jButtonSelect))
						.addGroup(layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE))
						.addGroup(Alignment.TRAILING, layout.createSequentialGroup()
							.addContainerGap()
							.addComponent(jButtonPrev)
							.addGap(18, 18, 18)
							.addComponent(jButtonNext)
							.addGap(18, 18, 18)
							.addComponent(jButtonCancel)))
					.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addContainerGap()
					.addComponent(jLabel1)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(jLabel2)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
					.addGap(18, 18, 18)
					.addComponent(jLabel3)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jTextFieldFileName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jButtonSelect))
					.addGap(112, 112, 112)
					.addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(jButtonCancel)
						.addComponent(jButtonNext)
						.addComponent(jButtonPrev))
					.addContainerGap(12, Short.MAX_VALUE))
		);

		pack();
	}

	/**
	 * Choose a .pfx file from file chooser.
	 */
	public void JFileChoiser() {
		// A fresh chooser is made on each press, so it does not remember the previous folder.
		final JFileChooser fc=new JFileChooser();
		fc.setDialogTitle(resources.getString("window.fileChoiser.title"));
		fc.setApproveButtonText(resources.getString("window.fileChoiser.take"));
		fc.setMultiSelectionEnabled(false);
		fc.setFileFilter(new StoreFileFilter()); // select only *.pfx files.
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// If the chooser is cancelled, storeFileName keeps its old value and is still copied into
		// the field below, which replaces any text typed in the meantime.
		if (JFileChooser.APPROVE_OPTION==fc.showOpenDialog(null)) {
			storeFileName=fc.getSelectedFile().getAbsolutePath();
			// C:\certs\store becomes C:\certs\store.pfx, and store.PFX keeps its name.
			if (!storeFileName.equals("") && !storeFileName.toLowerCase().endsWith(".pfx")) {
				// Only names that do not already end in .pfx, in any letter case, get the suffix
				// added.
				storeFileName=storeFileName+".pfx";
			}
		}
		// Showing the final name in the field makes actionNext see the field and the stored name
		// as equal, so the chosen path is used as it is.
		jTextFieldFileName.setText(storeFileName);
		jTextFieldFileName.repaint();
	}

	/** Close window. */
	public void closeWindow(){
		this.dispose();
		this.setVisible(false);
	}

	protected void setParent(JDialog parent) {
		this.parent=parent;
	}

	public void actionPrev() {
		this.setVisible(false);
		this.setLocationRelativeTo(null);
		this.repaint();
		// Going back counts as not finished, so the caller's isCanceled reads true if this dialog
		// is left through Prev.
		isCancel=true;
		// Relies on setParent having been called, since parent starts as null.
		this.parent.setLocationRelativeTo(null);
		this.parent.setVisible(true);
		this.parent.repaint();
	}

	/**
	 * Set file name.
	 */
	public void actionNext() {
		// A name kept from the chooser is used while the field still shows it. Otherwise the
		// field is read: empty means cancel, and "export" becomes "export.pfx".
		if (storeFileName.equals("") || !storeFileName.equals(jTextFieldFileName.getText())) {
			storeFileName=jTextFieldFileName.getText();
			if (storeFileName.equals("")) {
				isCancel=true;
			} else {
				if (!storeFileName.toLowerCase().endsWith(".pfx")) {
					storeFileName=storeFileName+".pfx";
				}
				isCancel=false;
			}
			// The field is updated to the name with the suffix added, so a later Next press finds
			// the two equal and keeps it.
			jTextFieldFileName.setText(storeFileName);
			jTextFieldFileName.repaint();
		} else {
			// The name in the field is the one already set by the chooser or by an earlier Next,
			// so it already ends in .pfx and only the flag needs setting.
			isCancel=false;
		}
		// Disposing hides the modal dialog, which returns control to the code that showed it.
		this.closeWindow();
	}

	/**
	 * Return selected file name.
	 * @return	selected file name
	 */
	public static String getPfxFileName() {
		// Returns "" if no name has been set since the last PfxDialog was built; after a cancel it
		// may still hold an earlier name, so callers check isCanceled first.
		return storeFileName;
	}

	protected boolean isCanceled() {
		return isCancel;
	}

	public void actionCancel() {
		isCancel=true;
		this.closeWindow();
	}

	/**
	 * Accepts directories and files with extension .pfx.
	 */
	public class StoreFileFilter extends FileFilter {
		@Override
		//Accept all pfx files.
		public boolean accept(File f) {
			// Directories pass so the user can move through folders in the chooser.
			if (f.isDirectory()) {
				return true;
			}

			String extension=null;
			String s = f.getName();
			// The extension is the text after the last dot, and only if that dot is neither first
			// nor last: "key.PFX" gives "pfx" and passes, while ".pfx" and "key." give no
			// extension and are hidden.
			int i = s.lastIndexOf('.');

			if (i > 0 &&  i < s.length() - 1) {
				extension = s.substring(i+1).toLowerCase();
			}

			return extension != null && extension.equals("pfx");
		}

		@Override
		//The description of this filter
		public String getDescription() {
			// This text is shown in the chooser's file type list.
			return "*.pfx";
		}
	}
	
    // Variables declaration
    private javax.swing.JTextField jTextFieldFileName;
    // End of variables declaration
}
