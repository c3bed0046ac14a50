import com.google.gson.JsonObject;

import fr.mitator.data.Server_Client;
import fr.mitator.data.Visits;
import fr.mitator.exception.MitaTorIncompleteException;
import fr.mitator.views.Reviewer_View;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.plugin.frame.RoiManager;
import ij.process.ImageStatistics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the review forms, built for the visit selected in the view's tree: the specific form of
 * getSpecificForm between the viewer buttons (Fetch SUV, Fetch Size, Fetch Mask, Save CSV) and the
 * Save Draft and Validate buttons, filled with the visit's record from the server.
 */
@SuppressWarnings("serial")
public abstract class Form_Generic extends JPanel implements FocusListener, ActionListener {
	
	protected Reviewer_View reviewerView;
	protected boolean reviewAvailability;
	protected String visitStatus;
	protected JButton fetchSUV, fetchSize, fetchMask, saveCSV, saveDraft, validate;
	
	private Visits visit;
	// The specific form and the Save Draft and Validate buttons, read-only together
	private JPanel reviewPanel;
	// The TMTV CSV picked by Fetch Mask
	private File csvFile;
	
	protected abstract JPanel getSpecificForm();
	
	protected abstract JsonObject getFormAsJson() throws Exception;
	
	protected abstract Boolean isFormComplete();
	
	protected abstract void fillForm(JsonObject data);
	
	protected abstract JTextField[] getArraySuvTextFields();
	
	protected abstract JTextField[] getArraySizeTextFields();
	
	protected abstract String[] getFileKeys();
	
	protected abstract JTextField getTmtvTextField();
	
	public Form_Generic(Reviewer_View reviewerView) {
		this.reviewerView=reviewerView;
		// The selected tree item must hold a Visits. Any other user object makes this cast throw
		// ClassCastException, and no form is built.
		this.visit=(Visits) reviewerView.getLastSelectedTreeItem().getUserObject();
		// Status and availability are set before getSpecificForm runs below, because subclasses
		// read them while building their form.
		this.visitStatus=visit.getVisitStatus();
		this.reviewAvailability=visit.isReviewAvailable();
		
		JPanel viewerButtons = new JPanel();
		fetchSUV = addButton(viewerButtons, "Fetch SUV");
		fetchSize = addButton(viewerButtons, "Fetch Size");
		fetchMask = addButton(viewerButtons, "Fetch Mask");
		saveCSV = addButton(viewerButtons, "Save CSV");
		JPanel reviewButtons = new JPanel();
		saveDraft = addButton(reviewButtons, "Save Draft");
		validate = addButton(reviewButtons, "Validate");
		
		reviewPanel = new JPanel(new BorderLayout());
		// getSpecificForm runs inside this constructor, before the subclass's own field
		// initializers. A subclass field it assigns must have no initializer, or that initializer
		// would overwrite it once super() returns.
		reviewPanel.add(getSpecificForm(), BorderLayout.CENTER);
		reviewPanel.add(reviewButtons, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(viewerButtons, BorderLayout.NORTH);
		add(reviewPanel, BorderLayout.CENTER);
		setEnabledPanelAndComponents(reviewPanel, reviewAvailability);
		try {
			// Selections made by fillForm fire any item listeners the specific form registered, so
			// its consistency rules also run while loading. A failed fetch aborts construction
			// with UncheckedIOException.
			fillForm(getServerClient().getForm(visit.getVisitId()));
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	private JButton addButton(JPanel panel, String text) {
		JButton button = new JButton(text);
		button.addActionListener(this);
		panel.add(button);
		return button;
	}
	
	private Server_Client getServerClient() {
		return new Server_Client(reviewerView.getServerAddress(), reviewerView.getUsername(), reviewerView.getPassword());
	}
	
	/**
	 * Enables or disables the panel and every component in it, nested panels included
	 */
	protected void setEnabledPanelAndComponents(JPanel panel, boolean enabled) {
		panel.setEnabled(enabled);
		for(Component component : panel.getComponents()) {
			if(component instanceof JPanel) {
				setEnabledPanelAndComponents((JPanel) component, enabled);
			} else {
				component.setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Reads the TMTV CSV picked by Fetch Mask (a header row, then a value row) and puts its TMTV
	 * into the TMTV field
	 * @return {Double SUVmax, String SUVmax localization}
	 */
	protected Object[] readBrownFatValues() {
		try {
			List<String> lines = Files.readAllLines(csvFile.toPath());
			// Cells split on commas or semicolons, with the spaces around them trimmed. For
			// example, "TMTV ; SUVmax,SUVmaxLocalization" gives three column names.
			List<String> header = Arrays.asList(lines.get(0).trim().split("\\s*[,;]\\s*"));
			String[] values = lines.get(1).trim().split("\\s*[,;]\\s*");
			int tmtv = header.indexOf("TMTV"), suvMax = header.indexOf("SUVmax"), localization = header.indexOf("SUVmaxLocalization");
			if(tmtv == -1 || suvMax == -1 || localization == -1) {
				throw new IllegalArgumentException("The CSV needs the columns TMTV, SUVmax and SUVmaxLocalization");
			}
			if(getTmtvTextField() != null) getTmtvTextField().setText(values[tmtv]);
			// A SUVmax cell that is not a number throws NumberFormatException. Every failure here
			// is unchecked, so the Fetch Mask branch can reset csvFile and rethrow.
			return new Object[] {Double.valueOf(values[suvMax]), values[localization]};
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		try {
			if(source == saveDraft) {
				getServerClient().sendForm(visit.getVisitId(), getFormAsJson(), false);
			} else if(source == validate) {
				if(!isFormComplete()) {
					throw new MitaTorIncompleteException("The review is incomplete: fill every field (the comment is optional) before validating");
				}
				getServerClient().sendForm(visit.getVisitId(), getFormAsJson(), true);
				// Reached only when sendForm returned normally. After validation the review can no
				// longer be edited.
				setEnabledPanelAndComponents(reviewPanel, false);
			} else if(source == fetchSUV) {
				fetchFromRoiManager(getArraySuvTextFields(), true);
			} else if(source == fetchSize) {
				fetchFromRoiManager(getArraySizeTextFields(), false);
			} else if(source == fetchMask) {
				JFileChooser chooser = new JFileChooser();
				if(chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
				csvFile = chooser.getSelectedFile();
				try {
					readBrownFatValues();
				} catch(RuntimeException e) {
					// A file that failed to parse is forgotten, so Save CSV cannot send it.
					csvFile = null;
					throw e;
				}
			} else if(source == saveCSV) {
				if(csvFile == null) throw new Exception("Pick the TMTV CSV with Fetch Mask first");
				// The same file is sent once per key. With no keys nothing is sent and no message
				// appears.
				for(String key : getFileKeys()) {
					getServerClient().sendFile(visit.getVisitId(), key, csvFile);
				}
			}
		} catch(MitaTorIncompleteException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Incomplete Review", JOptionPane.WARNING_MESSAGE);
		} catch(Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Measures the ROIs of ImageJ's ROI Manager on the current image, in the manager's order: the
	 * area ROIs give the fields "max/mean/sd", the line ROIs give them their length
	 */
	private void fetchFromRoiManager(JTextField[] fields, boolean area) throws Exception {
		ImagePlus image = WindowManager.getCurrentImage();
		RoiManager roiManager = RoiManager.getInstance();
		ArrayList<Roi> rois = new ArrayList<Roi>();
		for(Roi roi : roiManager == null ? new Roi[0] : roiManager.getRoisAsArray()) {
			if(area ? roi.isArea() : roi.isLine()) rois.add(roi);
		}
		if(image == null || rois.isEmpty()) {
			throw new Exception("Open the images and add "+(area ? "area" : "line")+" ROIs to the ROI Manager");
		}
		// Fields and ROIs are paired in order. Extra ROIs are ignored, and extra fields keep their
		// current text.
		for(int i = 0; i < fields.length && i < rois.size(); i++) {
			Roi roi = rois.get(i);
			// A position of 0 means the ROI is not tied to a slice, so the current slice is
			// measured.
			if(roi.getPosition() > 0) image.setSlice(roi.getPosition());
			image.setRoi(roi);
			if(area) {
				ImageStatistics stats = image.getStatistics(Measurements.MIN_MAX | Measurements.MEAN | Measurements.STD_DEV);
				// Locale.US keeps "." as the decimal mark under any default locale. For example,
				// max 5.437, mean 3.1 and sd 0.8 give "5.44/3.10/0.80".
				fields[i].setText(String.format(Locale.US, "%.2f/%.2f/%.2f", stats.max, stats.mean, stats.stdDev));
			} else {
				fields[i].setText(String.format(Locale.US, "%.2f", roi.getLength()));
			}
		}
	}
	
	/**
	 * Some forms register as focus listener of a field: focus needs no action
	 */
	@Override
	public void focusGained(FocusEvent event) {}
	
	@Override
	public void focusLost(FocusEvent event) {}
	
}
