/*
 * Runs the reviewer's tasks end to end through the view and controller against a test server at
 * ReviewerSession.ADDRESS. The tests cover the outcome of sign-in and its error messages, and how
 * study selection fills the tree and its counters. They also cover saving a draft and reloading
 * it, refusing and then accepting validation, and opening a visit's images in ImageJ. The message
 * lists that these tests compare are the dialogs shown during each action.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.WindowManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Test;

/**
 * The reviewer's jobs through the plug-in, its controller and view, against the server's stand-in.
 */
public class ReviewerControllerTest {
	/**
	 * The session starts signed out because some tests sign in on their own.
	 */
	ReviewerSession session = new ReviewerSession();

	@After
	public void closeWindow() {
		session.view.dispose();
	}

	@Test
	public void signInListsTheReviewersStudies() {
		// An empty message list means sign-in showed no dialog.
		assertEquals(List.of(), session.signIn("reviewer", "pet-review", ReviewerSession.ADDRESS));
		JComboBox<?> studies = session.studies();
		HashSet<Object> names = new HashSet<Object>();
		for (int i = 0; i < studies.getItemCount(); i++) names.add(studies.getItemAt(i));
		assertEquals(new HashSet<Object>(Arrays.asList("AMAHRELIS", "BICAR", "GATA", "PVAB")), names);
	}

	@Test
	public void signInTellsWhatWentWrong() {
		// Each message is the controller's "Sign in failed: " prefix followed by the matching
		// error from Server_Client.send: a 401, a refused connection, or an address rejected as
		// invalid.
		assertEquals(List.of("Sign in failed: Wrong username or password"), session.signIn("reviewer", "wrong", ReviewerSession.ADDRESS));
		assertEquals(List.of("Sign in failed: Server unreachable: http://127.0.0.1:1"), session.signIn("reviewer", "pet-review", "http://127.0.0.1:1"));
		assertEquals(List.of("Sign in failed: Invalid server address: "), session.signIn("", "", ""));
		// After failed sign-ins the study list stays empty.
		assertEquals(0, session.studies().getItemCount());
		assertEquals(List.of("No Awaiting Review"), session.signIn("newcomer", "no-study", ReviewerSession.ADDRESS));
	}

	@Test
	public void studySelectionFillsTheTreeAndItsCounts() {
		// Selecting a study in the combo box fires "Study Selection", which fills the tree.
		session.signedIn().studies().setSelectedItem("AMAHRELIS");
		assertEquals("AMAHRELIS", session.view.getTree().getModel().getRoot().toString());
		// The root's children are patients: AMAHRELIS has 2 patients holding visits 1, 2 and 3.
		assertEquals(2, session.view.getTree().getModel().getChildCount(session.view.getTree().getModel().getRoot()));
		List<String> labels = ReviewerSession.all(session.view, JLabel.class).stream().map(JLabel::getText).toList();
		assertTrue(labels.containsAll(List.of("Patients : 2", "Visits : 3")));
	}

	@Test
	public void visitFormIsSavedAsDraftAndReloaded() {
		Form_Specific_PT_AMAHRELIS_PET2 form = (Form_Specific_PT_AMAHRELIS_PET2) session.signedIn().open("AMAHRELIS", 2);
		JButton openViewer = session.view.getOpenViewerButton();
		// The button's label comes from the visit type.
		assertEquals("Open PET2", openViewer.getText());
		assertTrue(openViewer.isEnabled());
		form.suvMaxTumor.setText("6.10/4.00/1.20");
		form.deauvilleScore.setSelectedIndex(1);
		form.commentReviewer.setText("draft");
		form.saveDraft.doClick();

		// Selecting a patient node takes the non-visit branch of valueChanged: the form is removed
		// and the button is reset.
		session.select((DefaultMutableTreeNode) session.node(2).getParent());
		assertNull(ReviewerSession.find(session.view, Form_Generic.class));
		assertEquals("Open Viewer", openViewer.getText());
		assertFalse(openViewer.isEnabled());

		form = (Form_Specific_PT_AMAHRELIS_PET2) session.open("AMAHRELIS", 2);
		// Only the max survives the draft round trip, and mean and sd come back as 0.
		assertEquals("6.10/0/0", form.suvMaxTumor.getText());
		assertEquals("2", form.deauvilleScore.getSelectedItem());
		// The Lugano score is derived again from Deauville score 2 when the draft reloads.
		assertEquals(0, form.luganoScore.getSelectedIndex());
		assertEquals("draft", form.commentReviewer.getText());
	}

	@Test
	public void validateRefusesAnIncompleteReviewAndEndsACompleteOne() throws Exception {
		Form_Specific_PT_GATA_PET4 form = (Form_Specific_PT_GATA_PET4) session.signedIn().open("GATA", 11);
		assertTrue(form.localFormJson.getText().contains("New lung lesion"));
		List<String> messages = ReviewerSession.dialogs(null, form.validate::doClick);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("The review is incomplete"));
		// A refused validation sends nothing, so the record's review stays JSON null.
		assertTrue(ReviewerSession.client().getForm(11).get("review").isJsonNull());

		form.lyric.setSelectedItem("CR");
		// No dialog means validation went through, and the form then turns read-only.
		assertEquals(List.of(), ReviewerSession.dialogs(null, form.validate::doClick));
		assertFalse(form.lyric.isEnabled());
		assertFalse(form.validate.isEnabled());
		assertEquals("CR", ReviewerSession.client().getForm(11).getAsJsonObject("review").get("lyric").getAsString());
		// After validation the server reports the visit as Done.
		assertEquals("Done", ReviewerSession.client().getStudies().get("GATA").patientList.get(1).visits.get(0).getVisitStatus());
	}

	@Test
	public void openViewerOpensTheVisitSeriesInImageJ() throws Exception {
		session.signedIn().open("AMAHRELIS", 1);
		JButton openViewer = session.view.getOpenViewerButton();
		openViewer.doClick();
		// The label changes on the event thread before the download thread runs.
		assertEquals("Asking Server for DICOMs", openViewer.getText());
		// Waits up to 200 × 50 ms, that is 10 s, for resetOpenViewer to enable the button again.
		for (int i = 0; i < 200 && !openViewer.isEnabled(); i++) Thread.sleep(50);
		assertEquals("Open Viewer", openViewer.getText());
		ImagePlus image = WindowManager.getCurrentImage();
		assertEquals(3, image.getStackSize());
		// The slices of the stand-in's series hold 100 * slice + 4 * row + column.
		assertEquals(205, image.getStack().getProcessor(2).get(1, 1));
		// The image is closed so it does not stay the current image for later tests.
		image.close();
	}
}
