/*
 * Collects a password twice for a named certificate store and, when both entries match and are
 * non-empty, records it in CertDialog.listPw under the store name. The owner sets the store name
 * and the dialog to return to, through setStoreName and setParent, before showing it. Next
 * validates the entries; for the store name "*.pfx" it then opens a modal PfxDialog, created once
 * and reused, and takes that dialog's cancel state as its own; for any other name it marks the
 * step as done. Prev hides this dialog and shows the parent again. The result is read afterwards
 * through the static isCanceled, and each showing clears both password fields.
 */
package com.ixvolix.api.tools.cert;

import com.ixvolix.pki.jcsr.error.JcsrErrorMessage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;

/**
 * Password dialog for a certificate store.
 * The password is entered twice and stored for the store name.
 */
public class PasswDialog extends javax.swing.JDialog {
	private static final long serialVersionUID = -1833427162741640308L;
	private JDialog parent=null;
	/**
	 * Static, so the outcome survives disposal. Each new dialog starts it true, and it becomes false
	 * only through actionNext. Closing the window by its frame leaves it at its last value.
	 */
	private static boolean isCancel=true;
	private String storeName="";
	/**
	 * Every label, button text and error message comes from the Export bundle; a missing key makes
	 * getString throw MissingResourceException while the dialog is built or while an error is
	 * reported.
	 */
	private final transient ResourceBundle resources = ResourceBundle.getBundle("com/ixvolix/api/tools/cert/resources/Export");
	private PfxDialog pfxDialog=null;

	/** Creates new form PasswDialog */
	public PasswDialog(Frame parent, boolean modal) {
		super(parent, modal);
		// A new dialog resets the shared flag so that an earlier Next does not count as success
		// for this one.
		isCancel=true;
		this.setLocationRelativeTo(null);
		initComponents();
		this.setIconImage(new ImageIcon(JcsrErrorMessage.class.getResource("cesaris_16.png")).getImage());
        this.repaint();
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
    @SuppressWarnings("unchecked")
	private void initComponents() {

    	JLabel jLabel1 = new JLabel();
    	jPasswordField1 = new JPasswordField();
    	JLabel jLabel2 = new JLabel();
    	JLabel jLabel3 = new JLabel();
    	jPasswordField2 = new JPasswordField();
    	JButton jButtonPrev = new JButton();
    	JButton jButtonNext = new JButton();
    	JButton jButtonCancel = new JButton();
    	JSeparator jSeparator1 = new JSeparator();

    	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    	// The store name is still empty here, so the title stays blank until setStoreName replaces
    	// it.
    	setTitle(storeName);

    	jLabel1.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N
    	jLabel1.setText(resources.getString("pass.label"));
    	jLabel1.setFocusable(false);
    	jLabel1.setName("jLabel1"); // NOI18N

    	jPasswordField1.setDragEnabled(true);
    	jPasswordField1.setName("jPasswordField1"); // NOI18N
    	// Together with the calls below, this chains the focus order as first field, confirmation
    	// field, Next, Prev, Cancel.
    	jPasswordField1.setNextFocusableComponent(jPasswordField2);

    	jLabel2.setText(resources.getString("pass.PIN"));
    	jLabel2.setFocusable(false);
    	jLabel2.setName("jLabel2"); // NOI18N

    	jLabel3.setText(resources.getString("pass.confirmation"));
    	jLabel3.setFocusable(false);
    	jLabel3.setName("jLabel3"); // NOI18N

    	jPasswordField2.setDragEnabled(true);
    	jPasswordField2.setName("jPasswordField2"); // NOI18N
    	jPasswordField2.setNextFocusableComponent(jButtonNext);
    	// Enter in the confirmation field runs the same check as the Next button, so the user can
    	// finish without the mouse.
    	jPasswordField2.addKeyListener(new KeyAdapter() {
            @Override
						public void keyPressed(KeyEvent evt) {
    			jPasswordField2KeyPressed(evt);
    		}
    	});

    	jButtonPrev.setText(resources.getString("button.prev"));
    	jButtonPrev.setName("jButtonPrev"); // NOI18N
    	jButtonPrev.setMinimumSize(new Dimension(100, 23));
    	jButtonPrev.addActionListener(new ActionListener() {
            @Override
						public void actionPerformed(ActionEvent evt) {
        		    		actionPrev();
    		}
    	});
    	jButtonPrev.setNextFocusableComponent(jButtonCancel);
    	jButtonNext.setText(resources.getString("button.next"));
    	jButtonNext.setName("jButtonNext"); // NOI18N
    	jButtonNext.addActionListener(new ActionListener() {
            @Override
						public void actionPerformed(ActionEvent evt) {
    			actionNext();
    		}
    	});
    	jButtonNext.setNextFocusableComponent(jButtonPrev);
    	jButtonCancel.setText(resources.getString("button.cancel"));
    	jButtonCancel.setName("jButtonCancel"); // NOI18N
    	jButtonCancel.addActionListener(new ActionListener() {
            @Override
						public void actionPerformed(ActionEvent evt) {
    			actionCancel();
    		}
    	});

    	jSeparator1.setName("jSeparator1"); // NOI18N

    	GroupLayout layout = new GroupLayout(getContentPane());
    	getContentPane().setLayout(layout);
    	layout.setHorizontalGroup(
    			layout.createParallelGroup(Alignment.LEADING)
    			.addGroup(layout.createSequentialGroup()
    					.addGroup(layout.createParallelGroup(Alignment.LEADING)
    							.addGroup(layout.createParallelGroup(Alignment.LEADING, false)
    									.addGroup(layout.createSequentialGroup()
    											.addContainerGap()
    											.addComponent(jLabel1))
    											.addGroup(layout.createSequentialGroup()
    													.addGap(27, 27, 27)
    													.addGroup(layout.createParallelGroup(Alignment.LEADING)
    															.addGroup(layout.createSequentialGroup()
    																	.addGroup(layout.createParallelGroup(Alignment.LEADING)
    																			.addComponent(jLabel3)
    																			.addComponent(jLabel2))
    																			.addPreferredGap(ComponentPlacement.RELATED)
    																			.addGroup(layout.createParallelGroup(Alignment.LEADING)
    																					.addComponent(jPasswordField2, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)
    																					.addComponent(jPasswordField1, GroupLayout.DEFAULT_SIZE, 148, Short.MAX_VALUE)))
    																					.addGroup(layout.createSequentialGroup()
    																							.addComponent(jButtonPrev)
    																							.addGap(18, 18, 18)
    																							.addComponent(jButtonNext)
    																							.addGap(18, 18, 18)
    																							.addComponent(jButtonCancel)))))
    																							.addGroup(layout.createSequentialGroup()
    																									.addContainerGap()
    																									.addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 251, Short.MAX_VALUE)))
    																									.addContainerGap())
    	);
    	layout.setVerticalGroup(
    			layout.createParallelGroup(Alignment.LEADING)
    			.addGroup(layout.createSequentialGroup()
    					.addContainerGap()
    					.addComponent(jLabel1)
    					.addGap(34, 34, 34)
    					.addGroup(layout.createParallelGroup(Alignment.BASELINE)
    							.addComponent(jLabel2)
    							.addComponent(jPasswordField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    							.addGap(18, 18, 18)
    							.addGroup(layout.createParallelGroup(Alignment.BASELINE)
    									.addComponent(jLabel3)
    									.addComponent(jPasswordField2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    									.addGap(18, 18, 18)
    									.addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
    									.addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    									.addGroup(layout.createParallelGroup(Alignment.BASELINE)
    											.addComponent(jButtonNext)
    											.addComponent(jButtonCancel)
    											.addComponent(jButtonPrev))
    											.addContainerGap())
    	);

    	pack();
    }

    private void jPasswordField2KeyPressed(KeyEvent evt) {
    	if (evt.getKeyCode()==KeyEvent.VK_ENTER) {
    		actionNext();
    	}
    }

    /**
     * Set store name, title and focus on PW field.
     * @param name store name
     */
    protected void setStoreName(String name) {
		this.storeName=name;
		// Focus goes to the first password field so typing can start at once.
		this.jPasswordField1.requestFocus();
		this.setTitle(storeName);
		this.repaint();
	}

	protected void setParent(JDialog parent) {
		this.parent=parent;
	}

	public void actionPrev() {
		this.setVisible(false);
		this.setLocationRelativeTo(null);
		this.repaint();
		// Relies on setParent having been called, since parent starts as null; the parent is
		// centred and shown again in place of this dialog.
		this.parent.setLocationRelativeTo(null);
		this.parent.setVisible(true);
		this.parent.repaint();
	}

	public void actionNext() {
		// An empty field gives null rather than "", so two empty entries never count as a match;
		// "abc" and "abc" are accepted, while "abc" and "abd", or two blank fields, lead to the
		// error message.
		final char[] input = this.jPasswordField1.getPassword();
		String pw1=null;
		if (input != null && input.length > 0) {
			pw1 = new String(input);
		}
		final char[] input2 = this.jPasswordField2.getPassword();
		String pw2=null;
		if (input2 != null && input2.length > 0) {
			pw2 = new String(input2);
		}

		if (pw1 != null && pw2 != null && pw1.equals(pw2)) {
			try {
				// The password is stored before any file dialog opens, so it stays recorded even
				// if the PfxDialog that follows is cancelled.
				CertDialog.listPw.put(storeName, pw1); // add or update password
			} catch (Exception e) {
			}
			this.setVisible(false);
			this.repaint();
			// Only the exact store name "*.pfx" leads on to choosing a file; other names finish
			// here.
			if (storeName != null && storeName.equals("*.pfx")) {
				if (pfxDialog==null) {
					// Created once and kept, so a file name chosen earlier survives when Next is
					// pressed again after going back, because only the PfxDialog constructor
					// resets that name.
					pfxDialog = new PfxDialog(new JFrame(), true);
				}
				// Lets the Prev button of the file dialog bring this dialog back.
				pfxDialog.setParent(this);
				pfxDialog.setLocationRelativeTo(null);
				pfxDialog.setVisible(true);
				// pfxDialog was built modal, so setVisible blocks until it is hidden and its
				// cancel state is read only after the user has finished with it.
				isCancel=pfxDialog.isCanceled();
			} else {
				isCancel=false;
			}
		} else {
			// On a mismatch the dialog stays open and the cancel flag keeps its value.
			JOptionPane.showMessageDialog(null, resources.getString("pass.error.txt"),
			resources.getString("pass.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reports the outcome of the last dialog made. It is true until that one finishes with Next.
	 */
	protected static boolean isCanceled() {
		return isCancel;
	}

	public void actionCancel() {
		// Marks the step as cancelled before the window is disposed, so a caller that reads
		// isCanceled afterwards sees true.
		isCancel=true;
		this.closeWindow();
	}

	/** Close pass dialog window. */
	public void closeWindow(){
		this.dispose();
		this.setVisible(false);
	}

	@Override
	public void setVisible(boolean visible) {
		// The fields are cleared on every showing, including a return through Prev from the file
		// dialog, so both passwords must be typed again.
		if (visible) {
			this.jPasswordField1.setText("");
			this.jPasswordField2.setText("");
			this.jPasswordField1.setFocusable(true);
			this.jPasswordField1.requestFocus();
		}
		super.setVisible(visible);
	}
	
    public static void main(String[] args) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A throwaway frame acts as owner, because the constructor needs a Frame.
                JFrame frame = new JFrame();
                (new PasswDialog(frame, true)).setVisible(true);
                frame.dispose(); // takes the dialog with it, so the JVM can end
            }
        });
    }

    // Variables declaration
    private javax.swing.JPasswordField jPasswordField1;
    private javax.swing.JPasswordField jPasswordField2;
    // End of variables declaration
}
