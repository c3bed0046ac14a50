import fr.mitator.data.Server_Client;
import fr.mitator.data.Visits;
import fr.mitator.views.Reviewer_View;
import fr.mitator.views.Reviewer_View_Setup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The plug-in as a reviewer drives it, against the trial server's stand-in, started once a test run.
 */
class ReviewerSession {
	/**
	 * The port must match the first argument given to TrialServerStub below.
	 */
	static final String ADDRESS = "http://127.0.0.1:18765";
	static File uploads;

	static {
		try {
			// Runs once per class load, so one server serves every test of a run; starting a
			// second one on the same port would fail to bind. The server writes uploads here as
			// visitId_key.csv.
			uploads = Files.createTempDirectory("uploads").toFile();
			// The data path is relative to the working directory, so tests must run from the
			// project root.
			TrialServerStub.main(new String[] {"18765", "stubs/trial-data.json", uploads.getPath()});
		} catch (Exception e) {
			// A failure here surfaces as ExceptionInInitializerError at the first use of this
			// class.
			throw new IllegalStateException(e);
		}
	}

	final Reviewer_View view;

	/** Plugins > MitaTor Reviewer, as ImageJ runs it. */
	ReviewerSession() {
		new MitaTor_Reviewer().run("");
		Reviewer_View shown = null;
		for (Frame frame : Frame.getFrames()) {
			// Keeps the last showing view, so views of earlier tests must be disposed first; with
			// none showing, view stays null.
			if (frame instanceof Reviewer_View && frame.isShowing()) shown = (Reviewer_View) frame;
		}
		view = shown;
	}

	/** Types the Setup tab and goes back to the Main tab; returns the messages shown. */
	List<String> signIn(String username, String password, String address) {
		// Messages the sign-in opens are closed and returned rather than blocking the test.
		return dialogs(null, () -> {
			// Relies on the Setup tab's text fields in component order: username, password,
			// address.
			List<JTextField> fields = all(find(view, Reviewer_View_Setup.class), JTextField.class);
			fields.get(0).setText(username);
			fields.get(1).setText(password);
			fields.get(2).setText(address);
			JTabbedPane tabs = find(view, JTabbedPane.class);
			// Going to tab 1 first makes the return to tab 0 a real change, so the change
			// listeners fire even when the Main tab was already selected.
			tabs.setSelectedIndex(1);
			tabs.setSelectedIndex(0);
		});
	}

	ReviewerSession signedIn() {
		signIn("reviewer", "pet-review", ADDRESS);
		return this;
	}

	JComboBox<?> studies() {
		return find(view, JComboBox.class);
	}

	/** Picks the study and the visit's node in the tree; returns the form shown. */
	Form_Generic open(String study, int visitId) {
		studies().setSelectedItem(study);
		// node gives null for an unknown visit, and select then throws a NullPointerException.
		select(node(visitId));
		return find(view, Form_Generic.class);
	}

	DefaultMutableTreeNode node(int visitId) {
		// Post-order walk that matches by visit ID alone, so the first node with that ID wins
		// whatever its study.
		Enumeration<?> nodes = ((DefaultMutableTreeNode) view.getTree().getModel().getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			if (node.getUserObject() instanceof Visits && ((Visits) node.getUserObject()).getVisitId() == visitId) return node;
		}
		return null;
	}

	void select(DefaultMutableTreeNode node) {
		view.getTree().setSelectionPath(new TreePath(node.getPath()));
	}

	static Server_Client client() {
		return new Server_Client(ADDRESS, "reviewer", "pet-review");
	}

	/**
	 * Runs the action while answering the dialogs that it opens: a file chooser picks the file, a
	 * message is closed and kept, once the action waits in the dialog. Returns the messages.
	 */
	static List<String> dialogs(File file, Runnable action) {
		Thread actor = Thread.currentThread();
		List<String> messages = new CopyOnWriteArrayList<String>();
		Set<Window> answered = ConcurrentHashMap.newKeySet();
		Thread watcher = new Thread(() -> {
			while (!Thread.interrupted()) {
				for (Window window : Window.getWindows()) {
					// Each dialog is answered once, and only after the action blocks in its modal
					// loop, so closing it lets the action go on.
					if (!(window instanceof JDialog) || !window.isShowing() || !waitsInDialog(actor) || !answered.add(window)) continue;
					JFileChooser chooser = find(window, JFileChooser.class);
					if (chooser != null) {
						// signIn passes null, so a chooser opened there gets no file.
						chooser.setSelectedFile(file);
						chooser.approveSelection();
					} else {
						// Any other dialog must hold a JOptionPane, or find gives null here.
						messages.add(String.valueOf(find(window, JOptionPane.class).getMessage()));
						window.dispose();
					}
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		watcher.start();
		action.run();
		watcher.interrupt();
		return messages;
	}

	/** True once the thread waits in a modal dialog's loop, where closing the dialog releases it. */
	static boolean waitsInDialog(Thread thread) {
		// A thread that has ended gives an empty stack, so this is false for it.
		StackTraceElement[] stack = thread.getStackTrace();
		return stack.length > 3 && stack[0].getMethodName().equals("wait")
				&& Arrays.stream(stack).limit(4).anyMatch(frame -> frame.getClassName().equals("java.awt.WaitDispatchSupport"));
	}

	static <T> T find(Container container, Class<T> type) {
		List<T> found = all(container, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Pre-order: a component comes before the ones inside it, and matches nested in a match are
	 * listed too.
	 */
	static <T> List<T> all(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) found.add(type.cast(component));
			if (component instanceof Container) found.addAll(all((Container) component, type));
		}
		return found;
	}
}
