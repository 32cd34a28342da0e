package com.ixvolix.api.tools.browser;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvolix.api.state.State;
import com.ixvolix.security.provider.AMBProvider;

/** Frames are never shown; dispose() is not called since it exits the JVM. */
public class ProviderBrowserTest {

	@BeforeClass
	public static void insertAmb() {
		if (Security.getProvider("AMB") == null) Security.insertProviderAt(new AMBProvider(), 1);
	}

	private static ProviderBrowser open() throws Exception {
		ProviderBrowser[] b = new ProviderBrowser[1];
		EventQueue.invokeAndWait(() -> b[0] = new ProviderBrowser());
		// Let the X server's answers to pack() and setBounds() arrive: until then a late one may
		// still move the frame.
		Toolkit.getDefaultToolkit().sync();
		Thread.sleep(500);
		EventQueue.invokeAndWait(() -> { });
		return b[0];
	}

	private static JTree tree(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTree) return (JTree) k;
			if (k instanceof Container && tree((Container) k) != null) return tree((Container) k);
		}
		return null;
	}

	@Test
	public void treeListsAmbProvider() throws Exception {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree(open().getContentPane()).getModel().getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode p = (DefaultMutableTreeNode) root.getChildAt(i);
			if (!"AMB".equals(((Provider) p.getUserObject()).getName())) continue;
			List<Object> categories = new ArrayList<Object>();
			for (int j = 0; j < p.getChildCount(); j++) categories.add(p.getChildAt(j).toString());
			assertTrue(categories.toString(), categories.contains("Signature"));
			assertTrue(categories.toString(), categories.contains("Key Store"));
			return;
		}
		fail("AMB not under root");
	}

	@Test
	public void boundsSavedOnCloseComeBackOnNextStart() throws Exception {
		Rectangle where = new Rectangle(53, 61, 417, 333);
		ProviderBrowser first = open();
		File file = new File(new State(first).getDirectory(), "WindowState.ProviderBrowser");
		try {
			assertNotEquals(where, first.getBounds());
			EventQueue.invokeAndWait(() -> {
				first.setBounds(where);
				try { // what dispose() does before it exits
					State storage = new State(first);
					storage.setComponent(first);
					storage.save(null);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
			// Read on the event thread as the constructor leaves them: without a window manager a
			// late answer of the X server may move the frame to 0,0 even before that, so a start
			// that was moved is made again.
			Rectangle[] restored = new Rectangle[1];
			for (int i = 0; i < 5 && !where.equals(restored[0]); i++)
				EventQueue.invokeAndWait(() -> restored[0] = new ProviderBrowser().getBounds());
			assertEquals(where, restored[0]);
		} finally {
			file.delete();
			file.getParentFile().delete();
		}
	}
}
