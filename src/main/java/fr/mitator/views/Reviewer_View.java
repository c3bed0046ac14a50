package fr.mitator.views;

import fr.mitator.data.Study;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The reviewer "main" window
 * Contain all submenu of reviewers
 *   * Review of patient
 *   * Setup of server
 *   
 * @see Reviewer_View_Setup
 * @see Reviewer_View_Tree
 */
@SuppressWarnings("serial")
public class Reviewer_View extends JFrame {
	private Reviewer_View_Setup reviewerViewSetup;
	private Reviewer_View_Tree reviewerViewTree;
	
	//Components of panel "main"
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
	
	
	/**
	 * @param reviewerController the controller of this view
	 */
	public Reviewer_View(Abstract_Controller reviewerController) {		
		//initialization
		setTitle("MitaTor - Reviewer");
		// Closing this window disposes only this frame and does not exit the application.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));
		tabbedPane = new JTabbedPane(JTabbedPane.SCROLL_TAB_LAYOUT);
		contentPane.add(tabbedPane);
		main_panel = new JPanel();
		
		//tab structure

		//main tab
		tabbedPane.addTab("Main", null, main_panel, null);
		main_panel.setLayout(new BorderLayout(0, 0));
		
		main_north_panel = new JPanel();
		comboBox_availableStudies = new JComboBox<String>();
		// This command lets the controller tell combo box events apart from the "Open Viewer"
		// button, which shares the same listener.
		comboBox_availableStudies.setActionCommand("Study Selection");
		comboBox_availableStudies.addActionListener(reviewerController);
		main_north_panel.add(comboBox_availableStudies);
		main_panel.add(main_north_panel,BorderLayout.NORTH);
		
		
		JPanel westPanel = new JPanel(new BorderLayout());
		JPanel countPanel = new JPanel();
		patientCountLabel = new JLabel();
		visitCountLabel = new JLabel();
		countPanel.add(patientCountLabel);
		countPanel.add(visitCountLabel);
		JScrollPane scrollPane = new JScrollPane();	
		reviewerViewTree = new Reviewer_View_Tree(reviewerController);
		scrollPane.setViewportView(reviewerViewTree);
		
		westPanel.add(countPanel, BorderLayout.NORTH);
		westPanel.add(scrollPane, BorderLayout.CENTER);
		
		main_panel.add(westPanel,BorderLayout.WEST);
		
		
		main_center_panel = new JPanel();
		main_center_panel.setLayout(new BorderLayout(0, 0));
		main_panel.add(main_center_panel,BorderLayout.CENTER);
		
		panelForm = new JPanel();
		panelForm.setBorder(new LineBorder(new Color(0, 0, 0)));
		main_center_panel.add(panelForm);
		panelForm.setLayout(new BorderLayout(0, 0));
		
		btnOpenViewer = new JButton("Open Viewer");
		btnOpenViewer.setEnabled(false);
		btnOpenViewer.setActionCommand("Open Viewer");
		btnOpenViewer.addActionListener(reviewerController);
		panelForm.add(btnOpenViewer, BorderLayout.NORTH);
		
		// The 1x1 grid lets one form fill the area, so setFormPanel must clear the old form before
		// adding a new one.
		formPanel = new JPanel(new GridLayout(1, 1));
		panelForm.add(formPanel);
		
		
		//Server setup tab
		reviewerViewSetup = new Reviewer_View_Setup();
		// Tabs are indexed in the order they are added: Main is 0 and Setup is 1, which
		// getCurrentPane relies on.
		tabbedPane.addTab("Setup", null, reviewerViewSetup, null);
		
		
		tabbedPane.addChangeListener(reviewerController);
		
		// The window is shown only after every component and listener is in place.
		setVisible(true);	
		
	}
	
	/**
	 * @return the username stored in "Setup" panel
	 */
	public String getUsername() {
		return reviewerViewSetup.getUsername();
	}
	
	/**
	 * @return the password stored in "Setup" panel
	 */
	public String getPassword() {
		return reviewerViewSetup.getPassword();
	}

	/**
	 * @return the server address typed in "Setup" panel
	 */
	public String getServerAddress() {
		return reviewerViewSetup.getServerAddress();
	}

	/**
	 * Set the given JPanel to the "formPanel" showing all inputs needed for review
	 * @param formPanel
	 */
	public void setFormPanel(JPanel formPanel) {
		// This also resets the button text and background, so callers must update the button after
		// this call, not before.
		removeFormPanel();
		this.formPanel.add(formPanel);
		// Resizes the frame to fit the new form.
		this.pack();
	}
	
	/**
	 * Method to call after pressing the openViewer button
	 * The button is orange to show that the data is being asked to the server
	 */
	public void setAskingDicom() {
		btnOpenViewer.setText("Asking Server for DICOMs");
		// Without opacity the orange background may not be painted. resetOpenViewer turns opacity
		// off again.
		btnOpenViewer.setOpaque(true);
		btnOpenViewer.setBackground(Color.ORANGE);
		btnOpenViewer.setEnabled(false);
	}
	
	/**
	 * Method to call when selecting a new node on the tree
	 * Update the attributes of the viewer button above the formPanel 
	 * @param visitType
	 * @param enabled
	 */
	public void updateBtnViewer(String visitType,boolean enabled) {
		btnOpenViewer.setEnabled(enabled);
		// A null visit type falls back to the default label.
		if(visitType!=null) {
			btnOpenViewer.setText("Open "+visitType);
		} else {
			btnOpenViewer.setText("Open Viewer");			
		}
	}
	
	/**
	 * set the openViewer button to visual for opening images
	 */
	public void setOpeningImage() {
		// The green background only shows if setAskingDicom has already made the button opaque.
		btnOpenViewer.setBackground(Color.GREEN);
		btnOpenViewer.setText("Opening Images");
	}

	/**
	 * Reset the "openViewer" button state to its default state
	 */
	public void resetOpenViewer() {
		btnOpenViewer.setText("Open Viewer");
		btnOpenViewer.setOpaque(false);
		btnOpenViewer.setBackground(null);
		btnOpenViewer.setEnabled(true);
	}
	
	/**
	 * @return the "openViewer" button
	 */
	public JButton getOpenViewerButton() {
		return btnOpenViewer;
	}
	
	/**
	 * @return current selected pane of tabbedPane
	 * <p>
	 * main (=0) / setup (=1)
	 */
	public int getCurrentPane() {
		return tabbedPane.getSelectedIndex();
	}
	
	/**
	 * @return the JTree of the view
	 */
	public Reviewer_View_Tree getTree() {
		return reviewerViewTree;
	}
	
	/**
	 * @return last selected item of the JTree
	 */
	public DefaultMutableTreeNode getLastSelectedTreeItem() {
		// Returns null when nothing is selected. The cast holds because every tree model built
		// here uses DefaultMutableTreeNode.
		return (DefaultMutableTreeNode) reviewerViewTree.getLastSelectedPathComponent();
	}
	
	
	/**
	 * @return the selected study name in "available studies" field
	 */
	public String getSelectedStudyName() {
		// Returns null when the list is empty.
		return (String) comboBox_availableStudies.getSelectedItem();
	}
	
	/**
	 * @param patientCount
	 * @param visitCount
	 * set and display the patient count and visit count above the tree
	 */
	public void setPatientVisitCount(int patientCount, int visitCount) {
		patientCountLabel.setText("Patients : "+String.valueOf(patientCount));
		visitCountLabel.setText("Visits : " +String.valueOf(visitCount));
	}
	
	/**
	 * replace the comboBox_availableStudies with available studies in the map
	 * 
	 * @param studiesMap: all the available studies after authentication
	 */
	public void fillAvailableStudies(HashMap<String, Study> studiesMap) {
		comboBox_availableStudies.removeAllItems();
		// HashMap iteration order is not defined, so the list order, and which study is selected
		// first, is arbitrary.
		for(String study : studiesMap.keySet()) {
			comboBox_availableStudies.addItem(study);
		}
		if(comboBox_availableStudies.getItemCount()>0) {
			// Selecting index 0 fires a "Study Selection" action event, so the controller loads
			// the first study straight away.
			comboBox_availableStudies.setSelectedIndex(0);
		} else {
			// With a null parent, the dialog is centred on the screen instead of over this window.
			JOptionPane.showMessageDialog(null, "No Awaiting Review");
		}
	}
	
	/**
	 * Method to call when clicking on another node of the tree to unload the form of the tree
	 */
	public void removeFormPanel() {
		formPanel.removeAll();		
		btnOpenViewer.setText("Open Viewer");
		// Only the text and background are reset here; enabled state and opacity are left as they
		// were.
		btnOpenViewer.setBackground(null);
		this.pack();
	}
}
