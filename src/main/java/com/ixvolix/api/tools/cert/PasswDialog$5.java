package com.ixvolix.api.tools.cert;

import javax.swing.JFrame;

/**
 * Shows a standalone modal dialog with an empty store name and no parent.
 */
final class PasswDialog$5 implements Runnable {

    PasswDialog$5() {
    }

    @Override
		public void run() {
        (new PasswDialog(new JFrame(), true)).setVisible(true);
    }
}
