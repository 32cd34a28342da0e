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
        JFrame frame = new JFrame();
        (new PasswDialog(frame, true)).setVisible(true);
        frame.dispose(); // takes the dialog with it, so the JVM can end
    }
}
