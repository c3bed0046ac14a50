/*
 * Builds and validates a Swing reviewer form for a baseline PET read: TMTV, Ann Arbor stage, bulk
 * size and site, SUV backgrounds for liver, mediastinum, spleen and bone marrow, spleen size, and
 * uptake patterns. getSpecificForm creates the widgets and stores them in fields. getFormAsJson
 * and fillForm later read and write those fields, so getSpecificForm must run first. getFormAsJson
 * turns the widgets into a flat JsonObject and throws on the first required value that is missing.
 * fillForm writes such an object back into the widgets. The getArray…/getFileKeys/getTmtvTextField
 * overrides pass these widgets to Form_Generic.
 */
import com.google.gson.JsonObject;

import fr.mitator.Constants;
import fr.mitator.views.Reviewer_View;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Form_Specific_PT_AMAHRELIS_PET0 extends Form_Generic {
	/**
	 * Each background field holds SUV text as "max/mean/sd". All but commentReviewer are set
	 * non-editable in getSpecificForm, so their text comes from code rather than from typing.
	 */
	protected JTextField liverBackground, mediastinalBackground, spleenBackground, boneMarrowBackground,
			commentReviewer;
	protected JComboBox<Integer> annArborStage;
	protected JComboBox<String> spleenUptakePattern, boneMarrowUptakePattern, bulkLocalization;
	protected JTextField tmtv41, bulkSize, spleenSize;

	public Form_Specific_PT_AMAHRELIS_PET0(Reviewer_View reviewerView) {
		super(reviewerView);
	}

	@Override
	protected JPanel getSpecificForm() {
		JLabel label;

		// GridLayout(0, 2) allows any number of rows and two columns. Each label/control pair
		// added below becomes one row, so the order of the adds sets the order of the rows.
		JPanel amarhelistPet0 = new JPanel(new GridLayout(0, 2));

		// TMTV 41
		label = new JLabel("TMTV 41");
		tmtv41 = new JTextField(5);
		tmtv41.setEditable(false);
		amarhelistPet0.add(label);
		amarhelistPet0.add(tmtv41);

		// Ann Arbor stage
		label = new JLabel("Ann Arbor");
		annArborStage = Constants.getAnnArborComboBox();
		amarhelistPet0.add(label);
		amarhelistPet0.add(annArborStage);

		// Bulk size
		label = new JLabel("Bulk Size");
		bulkSize = new JTextField(5);
		bulkSize.setEditable(false);
		amarhelistPet0.add(label);
		amarhelistPet0.add(bulkSize);

		// Bulk localization
		label = new JLabel("Bulk Localization");
		bulkLocalization = Constants.getLocalizationComboBox();
		amarhelistPet0.add(label);
		amarhelistPet0.add(bulkLocalization);

		// Mediastinal SUV background
		label = new JLabel("Mediastinal Background");
		mediastinalBackground = new JTextField(20);
		// The code passes this form as a FocusListener, so the handler comes from the base type.
		// Only the mediastinal field is registered here.
		mediastinalBackground.addFocusListener(this);
		mediastinalBackground.setEditable(false);
		amarhelistPet0.add(label);
		amarhelistPet0.add(mediastinalBackground);

		// Liver SUV background
		label = new JLabel("Liver Background");
		liverBackground = new JTextField(20);
		liverBackground.setEditable(false);
		amarhelistPet0.add(label);
		amarhelistPet0.add(liverBackground);

		// Spleen SUV background
		label = new JLabel("Spleen Background");
		spleenBackground = new JTextField(20);
		spleenBackground.setEditable(false);
		amarhelistPet0.add(label);
		amarhelistPet0.add(spleenBackground);

		// Spleen size
		label = new JLabel("Spleen Size");
		spleenSize = new JTextField(5);
		spleenSize.setEditable(false);
		amarhelistPet0.add(label);
		amarhelistPet0.add(spleenSize);

		// Spleen uptake pattern
		label = new JLabel("Spleen Uptake Pattern");
		spleenUptakePattern = Constants.getSpleenPatternComboBox();
		amarhelistPet0.add(label);
		amarhelistPet0.add(spleenUptakePattern);

		// Bone Marrow SUV background
		label = new JLabel("Bone Marrow Background");
		boneMarrowBackground = new JTextField(20);
		boneMarrowBackground.setEditable(false);
		amarhelistPet0.add(label);
		amarhelistPet0.add(boneMarrowBackground);

		// Bone Marrow uptake pattern
		label = new JLabel("Bone Marrow Pattern");
		// Bone marrow pattern takes its items from the same Constants factory as spleen pattern,
		// so both boxes offer the same choices.
		boneMarrowUptakePattern = Constants.getSpleenPatternComboBox();
		amarhelistPet0.add(label);
		amarhelistPet0.add(boneMarrowUptakePattern);

		// Reviewer comments
		label = new JLabel("Reviewer Comments");
		// Reviewer comments is the one editable text field, and it is optional on save.
		commentReviewer = new JTextField(20);
		amarhelistPet0.add(label);
		amarhelistPet0.add(commentReviewer);

		return amarhelistPet0;
	}

	@Override
	protected JsonObject getFormAsJson() throws Exception {
		// Checks run in a fixed order. The first missing value throws an Exception, and its
		// message names that value; no partial object is returned.
		JsonObject data = new JsonObject();

		// TMTV can't be typed into, so an empty field gets a message about loading the CSV.
		if (!tmtv41.getText().equals("")) {
			data.addProperty("tmtv41", tmtv41.getText());
		} else {
			throw new Exception("Load CSV for TMTV");
		}

		if (annArborStage.getSelectedIndex() != -1) {
			// Ann Arbor is stored as the selected Integer item, while bulkLocation is stored as
			// the combo index. fillForm restores each one the same way.
			data.addProperty("annArbor", (Integer) annArborStage.getSelectedItem());
		} else {
			throw new Exception("Select Ann Arbor Stage");
		}

		if (!bulkSize.getText().equals("")) {
			data.addProperty("bulkSize", bulkSize.getText());
		} else {
			throw new Exception("Fill Bulk Size");
		}

		if (bulkLocalization.getSelectedIndex() != -1) {
			data.addProperty("bulkLocation", bulkLocalization.getSelectedIndex());
		} else {
			throw new Exception("Fill Bulk Location");
		}

		if (liverBackground.getText().length() > 0) {
			// The text must have at least three slash-separated parts. For example, "3.1/2.0/0.4"
			// gives liverSuvMax "3.1", liverSuvMean "2.0" and liverSuvSd "0.4". Fewer parts raise
			// ArrayIndexOutOfBoundsException, which reaches the caller like the validation
			// exceptions.
			String[] liverSuvArray = liverBackground.getText().split("/");
			data.addProperty("liverSuvMax", liverSuvArray[0]);
			data.addProperty("liverSuvMean", liverSuvArray[1]);
			data.addProperty("liverSuvSd", liverSuvArray[2]);
		} else {
			throw new Exception("Missing Liver Background");
		}

		if (mediastinalBackground.getText().length() > 0) {
			String[] mediastinalSuvArray = mediastinalBackground.getText().split("/");
			data.addProperty("mediastinalSuvMax", mediastinalSuvArray[0]);
			data.addProperty("mediastinalSuvMean", mediastinalSuvArray[1]);
			data.addProperty("mediastinalSuvSd", mediastinalSuvArray[2]);
		} else {
			throw new Exception("Missing Mediastinal Background");
		}

		if (spleenBackground.getText().length() > 0) {
			String[] spleenSuvArray = spleenBackground.getText().split("/");
			data.addProperty("spleenSuvMax", spleenSuvArray[0]);
			data.addProperty("spleenSuvMean", spleenSuvArray[1]);
			data.addProperty("spleenSuvSd", spleenSuvArray[2]);
		} else {
			throw new Exception("Missing Spleen Background");
		}

		if (!spleenSize.getText().equals("")) {
			data.addProperty("spleenSize", spleenSize.getText());
		} else {
			throw new Exception("Missing Spleen Size");
		}

		if (spleenUptakePattern.getSelectedIndex() != -1) {
			data.addProperty("spleenPattern", (String) spleenUptakePattern.getSelectedItem());
		} else {
			throw new Exception("Missing Spleen Pattern");
		}

		if (boneMarrowBackground.getText().length() > 0) {
			String[] boneMarrowArray = boneMarrowBackground.getText().split("/");
			data.addProperty("boneMarrowSuvMax", boneMarrowArray[0]);
			data.addProperty("boneMarrowSuvMean", boneMarrowArray[1]);
			data.addProperty("boneMarrowSuvSd", boneMarrowArray[2]);
		} else {
			throw new Exception("Missing Bone Marrow Background");
		}

		if (boneMarrowUptakePattern.getSelectedIndex() != -1) {
			data.addProperty("boneMarrowPattern", (String) boneMarrowUptakePattern.getSelectedItem());
		} else {
			throw new Exception("Missing Bone Marrow Pattern");
		}

		// The comment is stored without any check and may be an empty string.
		data.addProperty("commentReviewer", commentReviewer.getText());
		return data;
	}

	@Override
	protected void fillForm(JsonObject data) {
		System.out.println(data);

		// Every key read with a bare get must be present, at least as JSON null. A missing key
		// makes get return null, and the isJsonNull call then throws. A JSON null value is skipped
		// and leaves the widget unchanged.
		if (!data.get("tmtv41").isJsonNull())
			tmtv41.setText(data.get("tmtv41").getAsString());
		if (!data.get("annArbor").isJsonNull())
			annArborStage.setSelectedItem(data.get("annArbor").getAsInt());
		if (!data.get("bulkSize").isJsonNull())
			bulkSize.setText(data.get("bulkSize").getAsString());
		if (!data.get("bulkLocation").isJsonNull())
			bulkLocalization.setSelectedIndex(data.get("bulkLocation").getAsInt());

		// Each SUV triple is restored inside its own try. If any part is missing or null, that
		// field is left unchanged and the rest of the form still loads. The rebuilt "max/mean/sd"
		// text is what getFormAsJson later splits back apart.
		try {
			// Liver SUV
			String liverSuvMax = data.get("liverSuvMax").getAsString();
			String liverSuvMean = data.get("liverSuvMean").getAsString();
			String liverSuvSD = data.get("liverSuvSd").getAsString();
			liverBackground.setText(liverSuvMax + "/" + liverSuvMean + "/" + liverSuvSD);
		} catch (Exception e) {
		}

		try {
			// mediastinal suv
			String mediastinalSuvMax = data.get("mediastinalSuvMax").getAsString();
			String mediastinalSuvMean = data.get("mediastinalSuvMean").getAsString();
			String mediastinalSuvSd = data.get("mediastinalSuvSd").getAsString();
			mediastinalBackground.setText(mediastinalSuvMax + "/" + mediastinalSuvMean + "/" + mediastinalSuvSd);
		} catch (Exception e) {
		}

		try {
			// spleen suv
			String spleenSuvMax = data.get("spleenSuvMax").getAsString();
			String spleenSuvMean = data.get("spleenSuvMean").getAsString();
			String spleenSuvSd = data.get("spleenSuvSd").getAsString();
			spleenBackground.setText(spleenSuvMax + "/" + spleenSuvMean + "/" + spleenSuvSd);
		} catch (Exception e) {
		}

		if (!data.get("spleenSize").isJsonNull())
			spleenSize.setText(data.get("spleenSize").getAsString());
		if (!data.get("spleenPattern").isJsonNull())
			spleenUptakePattern.setSelectedItem(data.get("spleenPattern").getAsString());

		try {// bone marrow suv
			String boneMarrowSuvMax = data.get("boneMarrowSuvMax").getAsString();
			String boneMarrowSuvMean = data.get("boneMarrowSuvMean").getAsString();
			String boneMarrowSuvSd = data.get("boneMarrowSuvSd").getAsString();
			boneMarrowBackground.setText(boneMarrowSuvMax + "/" + boneMarrowSuvMean + "/" + boneMarrowSuvSd);
		} catch (Exception e) {
		}

		if (!data.get("boneMarrowPattern").isJsonNull())
			boneMarrowUptakePattern.setSelectedItem(data.get("boneMarrowPattern").getAsString());

		if (!data.get("commentReviewer").isJsonNull())
			commentReviewer.setText(data.get("commentReviewer").getAsString());
	}

	@Override
	protected JTextField[] getArraySuvTextFields() {
		// These four fields are handed to Form_Generic as the SUV targets for this form, in this
		// order.
		return new JTextField[] { liverBackground, mediastinalBackground, spleenBackground, boneMarrowBackground };
	}

	@Override
	protected JTextField[] getArraySizeTextFields() {
		// Bulk size and spleen size are the two size targets.
		return new JTextField[] { bulkSize, spleenSize };
	}

	@Override
	protected String[] getFileKeys() {
		// A single file key is returned alongside tmtv41, which getTmtvTextField exposes.
		return new String[] { "41" };
	}

	@Override
	protected JTextField getTmtvTextField() {
		return tmtv41;
	}
}
