/*
 * Tests State's save and restore round trip for four Swing component kinds, and its refusals. In
 * each case a configured component is saved to a file named after the state and the component's
 * simple class name, inside State's directory. A fresh State for a fresh component of the same
 * class then reads the file, and the matching Property applies the value.
 */
package com.ixvolix.api.state;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

public class StateTest {

	/**
	 * Files written by a test. clean removes each one and then tries its parent directory, which
	 * only goes once it is empty.
	 */
	private final List<File> created = new ArrayList<File>();

	@After
	public void clean() {
		for (File f : created) {
			f.delete();
			f.getParentFile().delete();
		}
	}

	private static JTabbedPane tabs() {
		JTabbedPane t = new JTabbedPane();
		// Three tabs, so index 2 exists for the saved selection.
		for (int i = 0; i < 3; i++) t.addTab("t" + i, new JPanel());
		return t;
	}

	@Test
	public void savesAndRestoresEachKind() throws Exception {
		JFrame frame = new JFrame();
		frame.setBounds(31, 42, 321, 234);
		JSplitPane split = new JSplitPane();
		split.setDividerLocation(77);
		JTabbedPane tab = tabs();
		tab.setSelectedIndex(2);
		JTable table = new JTable(1, 3);
		// setWidth is applied to column 1, and the restored value is read back as that column's
		// preferred width.
		table.getColumnModel().getColumn(1).setWidth(123);

		Function<Component, Object> bounds = c -> c.getBounds();
		Function<Component, Object> divider = c -> ((JSplitPane) c).getDividerLocation();
		Function<Component, Object> selected = c -> ((JTabbedPane) c).getSelectedIndex();
		Function<Component, Object> width = c -> ((JTable) c).getColumnModel().getColumn(1).getPreferredWidth();
		Object[][] cases = {
			{ frame, new JFrame(), new WindowProperty(), "WindowState", bounds, new Rectangle(31, 42, 321, 234) },
			{ split, new JSplitPane(), new SplitPaneProperty(), "SplitPaneState", divider, 77 },
			{ tab, tabs(), new TabbedPaneProperty(), "TabbedPaneState", selected, 2 },
			{ table, new JTable(1, 3), new TableProperty(), "TableState", width, 123 },
		};
		for (Object[] k : cases) {
			Component saved = (Component) k[0], fresh = (Component) k[1];
			String name = (String) k[3];
			@SuppressWarnings("unchecked")
			Function<Component, Object> value = (Function<Component, Object>) k[4];
			// The fresh component must differ before the restore, or the later check could pass
			// without a restore.
			assertNotEquals(name, k[5], value.apply(fresh));

			State first = new State(saved);
			// setComponent is needed before save; for an unsupported class it throws instead.
			first.setComponent(saved);
			first.save(null);
			File file = new File(first.getDirectory(), name + "." + saved.getClass().getSimpleName());
			created.add(file);
			assertTrue(file.toString(), file.isFile());

			// The lookup uses the fresh component's class, which has the same simple name as the
			// saved one, so the same file is found.
			Object state = new State(fresh).restore(name);
			((Property) k[2]).setSessionState(fresh, state);
			assertEquals(name, k[5], value.apply(fresh));
		}
	}

	@Test
	public void refusesUnsupportedAndBadFiles() throws Exception {
		JLabel label = new JLabel();
		State state = new State(label);
		try {
			state.setComponent(label);
			fail("JLabel accepted");
		} catch (IOException expected) {
		}

		// With no file yet, restore gives null rather than throwing.
		assertNull(state.restore("WindowState"));

		state.getDirectory().mkdirs();
		File file = new File(state.getDirectory(), "WindowState.JLabel");
		created.add(file);
		// A truncated XML fragment, so restore must fail with IOException.
		Files.write(file.toPath(), "<java><object class=".getBytes());
		try {
			state.restore("WindowState");
			fail("corrupt session file read");
		} catch (IOException expected) {
		}
	}
}
