/*
 * Builds the reviewer form for an interim PET read: tumor SUVmax and its site, liver and
 * mediastinal backgrounds, Deauville score, new lesions flag, Lugano score, and comments.
 * getFormAsJson and fillForm convert between these widgets and a flat JsonObject, much as the
 * baseline form does. The class also listens to the Deauville box, the Lugano box and the new
 * lesions checkbox. itemStateChanged uses those events to keep the three consistent. Changing one
 * can reset another, and that reset fires a further event back into the same method.
 */
import com.google.gson.JsonObject;

import fr.mitator.Constants;
import fr.mitator.views.Reviewer_View;

import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Form_Specific_PT_AMAHRELIS_PET2 extends Form_Generic implements ItemListener {

	/**
	 * Unlike the baseline form these fields are public. All of them are filled by getSpecificForm,
	 * which must run before any other method touches them.
	 */
	public JTextField suvMaxTumor, liverBackground, mediastinalBackground, commentReviewer;
	public JComboBox<String> suvMaxLocalization, deauvilleScore, luganoScore;
	public JCheckBox newLesion;

	public Form_Specific_PT_AMAHRELIS_PET2(Reviewer_View reviewerView) {
		super(reviewerView);
	}

	@Override
	protected JPanel getSpecificForm() {
		JLabel label;

		JPanel amarhelistPet2 = new JPanel(new GridLayout(0, 2));

		// SUVmax Tumor
		label = new JLabel("SuvMax Tumor");
		suvMaxTumor = new JTextField(20);
		suvMaxTumor.setEditable(false);
		amarhelistPet2.add(label);
		amarhelistPet2.add(suvMaxTumor);

		// SUVmax localization
		label = new JLabel("SuvMax Localization");
		suvMaxLocalization = Constants.getLocalizationComboBox();
		amarhelistPet2.add(label);
		amarhelistPet2.add(suvMaxLocalization);

		// Liver SUV background
		label = new JLabel("Liver Background");
		liverBackground = new JTextField(20);
		liverBackground.setEditable(false);
		amarhelistPet2.add(label);
		amarhelistPet2.add(liverBackground);

		// Mediastinal SUV background
		label = new JLabel("Mediastinal Background");
		mediastinalBackground = new JTextField(20);
		mediastinalBackground.addFocusListener(this);
		mediastinalBackground.setEditable(false);
		amarhelistPet2.add(label);
		amarhelistPet2.add(mediastinalBackground);

		// Deauville score
		label = new JLabel("Deauville");
		deauvilleScore = Constants.getDeauvilleComboBox();
		// The same listener is added to all three linked controls, so each change runs
		// itemStateChanged with that control as the source.
		deauvilleScore.addItemListener(this);
		amarhelistPet2.add(label);
		amarhelistPet2.add(deauvilleScore);

		// New lesions
		label = new JLabel("New Lesions");
		newLesion = new JCheckBox();
		newLesion.addItemListener(this);
		amarhelistPet2.add(label);
		amarhelistPet2.add(newLesion);

		// Lugano score
		label = new JLabel("Lugano");
		luganoScore = Constants.getLuganoComboBox();
		luganoScore.addItemListener(this);
		amarhelistPet2.add(label);
		amarhelistPet2.add(luganoScore);

		// Reviewer comments
		label = new JLabel("Reviewer Comments");
		commentReviewer = new JTextField(20);
		amarhelistPet2.add(label);
		amarhelistPet2.add(commentReviewer);

		return amarhelistPet2;
	}

	@Override
	protected JTextField[] getArraySuvTextFields() {
		return new JTextField[] { suvMaxTumor, liverBackground, mediastinalBackground };
	}

	@Override
	protected JTextField[] getArraySizeTextFields() {
		return new JTextField[] {};
	}

	@Override
	protected JsonObject getFormAsJson() throws Exception {
		JsonObject data = new JsonObject();

		if (suvMaxTumor.getText().length() > 0) {
			// Only the max part is saved. The field still uses the three-part text shape the other
			// SUV fields use.
			String[] tumorSuvMax = suvMaxTumor.getText().split("/");
			data.addProperty("residualMax", tumorSuvMax[0]);
		} else {
			throw new Exception("Missing SuvMax Tumor");
		}

		if (suvMaxLocalization.getSelectedIndex() != -1) {
			// The localization is stored as a combo index, not as item text, and fillForm restores
			// it with setSelectedIndex.
			data.addProperty("residualLocation", suvMaxLocalization.getSelectedIndex());
		} else {
			throw new Exception("Select SuvMax Localization");
		}

		if (liverBackground.getText().length() > 0) {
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

		if (deauvilleScore.getSelectedIndex() != -1) {
			data.addProperty("deauville", (String) deauvilleScore.getSelectedItem());
		} else {
			throw new Exception("Select Deauville Score");
		}

		// The flag is saved as the strings "1" and "0", not as a JSON boolean.
		if (newLesion.isSelected()) {
			data.addProperty("newLesions", "1");
		} else {
			data.addProperty("newLesions", "0");
		}

		if (luganoScore.getSelectedIndex() != -1) {
			data.addProperty("lugano", (String) luganoScore.getSelectedItem());
		} else {
			throw new Exception("Select Lugano Score");
		}

		data.addProperty("commentReviewer", commentReviewer.getText());

		return data;
	}

	@Override
	protected void fillForm(JsonObject data) {
		System.out.println(data);

		try {// tumor suvMax
			String residualSuvMax = data.get("residualMax").getAsString();
			// The stored max is padded back to the three-part shape. For example, residualMax
			// "12.3" becomes "12.3/0/0".
			suvMaxTumor.setText(residualSuvMax + "/0/0");
		} catch (Exception e) {
		}
		
		// As in the baseline form, this key must exist at least as JSON null, because get returns
		// null for an absent key.
		if (!data.get("residualLocation").isJsonNull())
			suvMaxLocalization.setSelectedIndex(data.get("residualLocation").getAsInt());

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

		if (!data.get("deauville").isJsonNull())
			deauvilleScore.setSelectedItem(data.get("deauville").getAsString());

		if (!data.get("newLesions").isJsonNull()) {
			// getAsInt also parses the saved string "1" to 1. Any other value leaves the box
			// unchecked.
			int newLesionInt = data.get("newLesions").getAsInt();
			if (newLesionInt == 1)
				newLesion.setSelected(true);
			else
				newLesion.setSelected(false);
		}

		if (!data.get("lugano").isJsonNull())
			luganoScore.setSelectedItem(data.get("lugano").getAsString());

		if (!data.get("commentReviewer").isJsonNull())
			commentReviewer.setText(data.get("commentReviewer").getAsString());
	}

	@Override
	protected String[] getFileKeys() {
		// This form has no file keys and no TMTV field.
		return new String[] {};
	}

	@Override
	protected JTextField getTmtvTextField() {
		return null;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// The method does not check whether the event is a select or a deselect. Each event runs
		// the branch for its source and reads the current selections.
		JComponent sourceComponent = (JComponent) event.getSource();

		if (sourceComponent == deauvilleScore) {
			// Deauville indices 0–2 go only with Lugano index 0. An index of 3 or more can't keep
			// Lugano at 0, so Lugano is cleared.
			if (deauvilleScore.getSelectedIndex() >= 3 && luganoScore.getSelectedIndex() == 0)
				luganoScore.setSelectedIndex(-1);
			else if (deauvilleScore.getSelectedIndex() < 3 && luganoScore.getSelectedIndex() != 0)
				luganoScore.setSelectedIndex(0);

			if (deauvilleScore.getSelectedIndex() < 4)
				newLesion.setSelected(false);
		} else if (sourceComponent == newLesion) {
			if (newLesion.isSelected()) {
				// Checking the box forces Deauville to index 4, which fires the Deauville branch:
				// a Lugano at 0 is cleared, and the box stays checked because 4 is not below 4.
				// Lugano is then set to 3, which fires the Lugano branch: 3 is not below 3 and
				// Deauville 4 is not below 3, so nothing changes. The result is Deauville 4,
				// Lugano 3, box checked.
				deauvilleScore.setSelectedIndex(4);
				luganoScore.setSelectedIndex(3);
			}
		} else if (sourceComponent == luganoScore) {
			// This branch is also reached when Lugano is cleared to -1, which leaves the new-lesion
			// box alone: checking the box clears a Lugano index 0 on its way to index 3.
			if (luganoScore.getSelectedIndex() != -1 && luganoScore.getSelectedIndex() < 3)
				newLesion.setSelected(false);

			// Lugano 0 with a Deauville of 3 or more is cleared. Any other Lugano, including -1,
			// clears a Deauville below 3.
			if (luganoScore.getSelectedIndex() == 0) {
				if (deauvilleScore.getSelectedIndex() >= 3)
					deauvilleScore.setSelectedIndex(-1);
			} else {
				if (deauvilleScore.getSelectedIndex() < 3)
					deauvilleScore.setSelectedIndex(-1);
			}
		}
	}

}
