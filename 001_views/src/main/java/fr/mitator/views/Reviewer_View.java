package fr.mitator.views;

import fr.mitator.data.Study;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public class Reviewer_View extends JFrame {
	
	private Reviewer_View_Setup reviewerViewSetup;
	private Reviewer_View_Tree reviewerViewTree;

	private JTabbedPane tabbedPane;

	protected JPanel main_panel;
	protected JPanel main_north_panel;
	protected JPanel main_center_panel;
	protected JPanel panelForm;
	protected JPanel formPanel;
	
	protected JLabel patientCountLabel;
	protected JLabel visitCountLabel;
	
	protected JButton btnOpenViewer;	
		
	protected JComboBox<String> comboBox_availableStudies;

	@SuppressWarnings("serial")
	public Reviewer_View(Abstract_Controller reviewerController) {

		setTitle("MitaTor - Reviewer");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));

		tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		contentPane.add(tabbedPane);

		main_panel = new JPanel();
		tabbedPane.addTab("Main", null, main_panel, null);
		main_panel.setLayout(new BorderLayout(0, 0));

		main_north_panel = new JPanel();
		comboBox_availableStudies = new JComboBox<String>();
		// The combo box, the viewer button and the tab pane all report to the same controller. The
		// action command tells the combo box and the button apart.
		comboBox_availableStudies.setActionCommand("Study Selection");
		comboBox_availableStudies.addActionListener(reviewerController);
		main_north_panel.add(comboBox_availableStudies);
		main_panel.add(main_north_panel, BorderLayout.NORTH);

		JPanel westPanel = new JPanel(new BorderLayout());				
		
		JPanel countPanel = new JPanel();
		patientCountLabel = new JLabel();
		visitCountLabel  = new JLabel();
		countPanel.add(patientCountLabel);
		countPanel.add(visitCountLabel);
		
		JScrollPane scrollPane = new JScrollPane();
		reviewerViewTree = new Reviewer_View_Tree(reviewerController);
		scrollPane.setViewportView(reviewerViewTree);
		
		westPanel.add(countPanel, BorderLayout.NORTH);
		westPanel.add(scrollPane, BorderLayout.CENTER);
		
		main_panel.add(westPanel, BorderLayout.WEST);

		main_center_panel = new JPanel();
		main_center_panel.setLayout(new BorderLayout(0, 0));
		main_panel.add(main_center_panel, BorderLayout.CENTER);		

		panelForm = new JPanel();
		panelForm.setBorder(new LineBorder(new Color(0, 0, 0)));
		main_center_panel.add(panelForm);
		panelForm.setLayout(new BorderLayout(0, 0));
		
		btnOpenViewer = new JButton("Open Viewer");
		// The button stays disabled until updateBtnViewer enables it.
		btnOpenViewer.setEnabled(false);
		btnOpenViewer.setActionCommand("Open Viewer");
		btnOpenViewer.addActionListener(reviewerController);
		panelForm.add(btnOpenViewer, BorderLayout.NORTH);

		// A 1x1 grid makes the single form fill the whole area.
		formPanel = new JPanel(new GridLayout(1,1));
		panelForm.add(formPanel);
				
		reviewerViewSetup = new Reviewer_View_Setup();
		tabbedPane.addTab("Setup", null, reviewerViewSetup, null);
		// Tab indexes follow the order they were added: 0 is Main and 1 is Setup. getCurrentPane
		// returns this index.
		tabbedPane.addChangeListener(reviewerController);
		
		setVisible(true);

	}

	public String getUsername() {
		return reviewerViewSetup.getUsername();
	}

	public String getPassword() {
		return reviewerViewSetup.getPassword();
	}

	public String getServerAddress() {
		return reviewerViewSetup.getServerAddress();
	}
	
	/**
	 * The old form is cleared before the new one is added, so only one form is ever shown.
	 */
	public void setFormPanel(JPanel formPanel) {
		removeFormPanel();
		this.formPanel.add(formPanel);
		pack();
	}
	
	public void setAskingDicom() {
		btnOpenViewer.setText("Asking Server for DICOMs");
		// The button is made opaque so the orange background is painted. resetOpenViewer undoes
		// this.
		btnOpenViewer.setOpaque(true);
		btnOpenViewer.setBackground(Color.ORANGE);
		btnOpenViewer.setEnabled(false);
	}
	

	public void updateBtnViewer(String visitType, boolean enable) {
		btnOpenViewer.setEnabled(enable);
		// A null visit type falls back to the generic label.
		if (visitType != null) {
			btnOpenViewer.setText("Open " + visitType);
		} else {
			btnOpenViewer.setText("Open Viewer");
		}
	}
	
	public void setOpeningImage() {
		btnOpenViewer.setBackground(Color.GREEN);
		btnOpenViewer.setText("Opening Images");
	}
	
	public void resetOpenViewer() {
		btnOpenViewer.setText("Open Viewer");
		btnOpenViewer.setOpaque(false);
		btnOpenViewer.setBackground(null);
		btnOpenViewer.setEnabled(true);
	}
	
	public JButton getOpenViewerButton() {
		return btnOpenViewer;
	}
	
	public int getCurrentPane() {
		return tabbedPane.getSelectedIndex();
	}

	public Reviewer_View_Tree getTree() {
		return reviewerViewTree;
	}
	
	/**
	 * Returns null when nothing is selected.
	 */
	public DefaultMutableTreeNode getLastSelectedTreeItem() {
		return (DefaultMutableTreeNode) reviewerViewTree.getLastSelectedPathComponent();
	}

	public String getSelectedStudyName() {
		return (String) comboBox_availableStudies.getSelectedItem();
	}

	
	public void setPatientVisitCount(int patientCount, int visitCount) {
		this.patientCountLabel.setText("Patients : " + String.valueOf(patientCount));		
		this.visitCountLabel.setText("Visits : " + String.valueOf(visitCount));
	}

	/**
	 * Only names not already in the list are added, so repeated calls never duplicate entries. A
	 * first item is selected only when nothing is selected yet, so the user's current choice is
	 * kept.
	 */
	public void fillAvailableStudies(HashMap<String, Study> studiesMap) {		
		for (String study : studiesMap.keySet()) {
			// The cast holds because the combo box was built with its default model.
			if (((DefaultComboBoxModel<String>) comboBox_availableStudies.getModel()).getIndexOf(study) == -1) {
				comboBox_availableStudies.addItem(study);
			}
		}
		if (comboBox_availableStudies.getItemCount() > 0 && comboBox_availableStudies.getSelectedIndex() == -1) {
			comboBox_availableStudies.setSelectedIndex(0);
		}
	}
	
	

	/**
	 * Resets the button text and colour but not its enabled state. pack resizes the frame to fit.
	 */
	public void removeFormPanel() {
		formPanel.removeAll();
		btnOpenViewer.setText("Open Viewer");
		btnOpenViewer.setBackground(null);
		pack();
	}
	
}
