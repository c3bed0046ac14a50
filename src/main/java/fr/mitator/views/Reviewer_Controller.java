/*
 * Connects the view's events to the server. When the user returns to the Main tab, the controller
 * signs in and loads the studies map. Picking a study fills the tree from that map, a tree
 * selection builds the visit's form by class name, and Open Viewer downloads the DICOM files on a
 * background thread. The studies map is the state shared by stateChanged and actionPerformed, so a
 * study lookup finds something only after a sign-in has succeeded.
 */
package fr.mitator.views;

import fr.mitator.data.Server_Client;
import fr.mitator.data.Study;
import fr.mitator.data.Visits;

import ij.ImagePlus;
import ij.plugin.FolderOpener;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The reviewer's controller: creates the Reviewer_View and answers its events.
 */
public class Reviewer_Controller extends Abstract_Controller {
	
	private Reviewer_View reviewerView;
	/**
	 * The map starts empty and is replaced as a whole on each successful sign-in.
	 */
	private HashMap<String, Study> studies = new HashMap<String, Study>();
	
	public Reviewer_Controller() {
		reviewerView = new Reviewer_View(this);
	}
	
	private Server_Client getServerClient() {
		// The credentials are read from the Setup tab on each call.
		return new Server_Client(reviewerView.getServerAddress(), reviewerView.getUsername(), reviewerView.getPassword());
	}
	
	/**
	 * Back on the "Main" tab after the "Setup" tab: signs in and lists the reviewer's studies
	 */
	@Override
	public void stateChanged(ChangeEvent event) {
		// Pane 0 is the Main tab, and any other tab change is ignored.
		if(reviewerView.getCurrentPane() != 0) return;
		try {
			studies = getServerClient().getStudies();
		} catch(Exception e) {
			JOptionPane.showMessageDialog(reviewerView, "Sign in failed: "+e.getMessage(), "Sign in", JOptionPane.ERROR_MESSAGE);
			return;
		}
		reviewerView.fillAvailableStudies(studies);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		if(event.getActionCommand().equals("Study Selection")) {
			// The combo box also fires while it is emptied, with no study selected.
			Study study = studies.get(reviewerView.getSelectedStudyName());
			// A null result also covers a name that is missing from the map.
			if(study == null) return;
			Reviewer_View_Tree tree = reviewerView.getTree();
			tree.fillTree(study);
			reviewerView.setPatientVisitCount(tree.getNumberOfPatients(), tree.getNumberOfVisits());
		} else if(event.getActionCommand().equals("Open Viewer")) {
			// The cast expects the selected node to hold a Visits object.
			openViewer((Visits) reviewerView.getLastSelectedTreeItem().getUserObject());
		}
	}
	
	/**
	 * Asks the server for the visit's DICOM files, off the event thread, and opens them in ImageJ
	 */
	private void openViewer(Visits visit) {
		reviewerView.setAskingDicom();
		// The client is built on the event thread before the worker starts, so the worker never
		// reads the Swing fields itself.
		Server_Client serverClient = getServerClient();
		new Thread(() -> {
			try {
				File dicomFolder = serverClient.getDicom(visit.getVisitId());
				// View updates go back to the event thread through invokeLater.
				SwingUtilities.invokeLater(reviewerView::setOpeningImage);
				// FolderOpener.open returns null when it opens nothing.
				ImagePlus image = FolderOpener.open(dicomFolder.getPath());
				if(image == null) throw new Exception("ImageJ could not open the DICOM files");
				image.show();
			} catch(Exception e) {
				JOptionPane.showMessageDialog(reviewerView, "Opening images failed: "+e.getMessage(), "Open Viewer", JOptionPane.ERROR_MESSAGE);
			} finally {
				// Runs on success and on failure, so the button is always restored.
				SwingUtilities.invokeLater(reviewerView::resetOpenViewer);
			}
		}).start();
	}
	
	/**
	 * A visit node shows the visit's own form, found by name; any other node clears the form
	 */
	@Override
	public void valueChanged(TreeSelectionEvent event) {
		DefaultMutableTreeNode node = reviewerView.getLastSelectedTreeItem();
		if(node == null || !(node.getUserObject() instanceof Visits)) {
			reviewerView.removeFormPanel();
			reviewerView.updateBtnViewer(null, false);
			return;
		}
		Visits visit = (Visits) node.getUserObject();
		// The class name joins modality, study and visit type. For example, modality "PT", study
		// "BICAR" and type "PET_C2" give Form_Specific_PT_BICAR_PET_C2.
		String formName = "Form_Specific_"+visit.getVisitModality()+"_"+visit.getStudy()+"_"+visit.getVisitType();
		try {
			// The form class must have a public constructor taking a Reviewer_View. Form_Generic
			// reads the selected tree node in that constructor, so the selection must already be
			// in place.
			JPanel form = (JPanel) Class.forName(formName).getConstructor(Reviewer_View.class).newInstance(reviewerView);
			reviewerView.setFormPanel(form);
			reviewerView.updateBtnViewer(visit.getVisitType(), visit.isReviewAvailable());
		} catch(Exception e) {
			// Exceptions thrown by the constructor arrive wrapped in InvocationTargetException.
			// Unwrapping shows the real cause, such as the UncheckedIOException Form_Generic
			// throws when the record cannot be fetched.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			// The previous form is removed on failure so that no stale form remains on screen.
			reviewerView.removeFormPanel();
			reviewerView.updateBtnViewer(null, false);
			JOptionPane.showMessageDialog(reviewerView, "Cannot show the form "+formName+": "+cause, "Review Form", JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
