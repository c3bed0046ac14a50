package fr.mitator.views;

import fr.mitator.data.Patient;
import fr.mitator.data.Study;
import fr.mitator.data.Visits;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

@SuppressWarnings("serial")
public class Reviewer_View_Tree extends JTree {

	private int numberOfPatients;
	private int numberOfVisits;
	
	public Reviewer_View_Tree(Abstract_Controller reviewerController) {
		// This placeholder root is shown until fillTree replaces the whole model.
		setModel(new DefaultTreeModel(
			new DefaultMutableTreeNode("Waiting Connexion") {
				private static final long serialVersionUID = 1L;

			}
		));
		addTreeSelectionListener(reviewerController);
		addMouseListener(reviewerController);
	}
	
	/**
	 * Fill the tree with the study and all its data
	 * @param studyObj
	 */
	public void fillTree(Study studyObj) {
		DefaultMutableTreeNode treeStructure = new DefaultMutableTreeNode(studyObj.studyName);
		ArrayList<Patient> patientArray = studyObj.patientList;
		
		// The counters are reset on every fill, so they always reflect the last study loaded. A
		// patient with no visits still counts.
		numberOfPatients = 0;
		numberOfVisits=0;
		//for every patient : add a node with the patient number
		for(Patient patient : patientArray) {
			DefaultMutableTreeNode patientNode = new DefaultMutableTreeNode(patient.patientNumber);
			//for every visit of this patient : add a node with the visit name and its info
			for(Visits visit : patient.visits) {
				//Leaf containing a visit object to retrieve its information
				DefaultMutableTreeNode visitNode = new DefaultMutableTreeNode(visit);
				visitNode.setUserObject(visit);
				patientNode.add(visitNode);
				numberOfVisits++;
			}
			treeStructure.add(patientNode);			
			numberOfPatients++;
		}
		// Installing a new model discards any previous selection and expanded nodes.
		setModel(new DefaultTreeModel(treeStructure));
		
	}

	
	public int getNumberOfPatients() {
		return numberOfPatients;
	}
	
	public int getNumberOfVisits() {
		return numberOfVisits;
	}
	
}
