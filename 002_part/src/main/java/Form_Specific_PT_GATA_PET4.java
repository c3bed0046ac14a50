/*
 * Builds a review panel that shows the local investigator's form as pretty-printed JSON above a
 * single Lyric score combo. The reviewer saves only that score. The SUV, size, CSV and mask
 * buttons are disabled because none of them apply here.
 */
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.mitator.Constants;
import fr.mitator.views.Reviewer_View;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Form_Specific_PT_GATA_PET4 extends Form_Generic {
	JComboBox<String> lyric;
	JTextArea localFormJson;

	public Form_Specific_PT_GATA_PET4(Reviewer_View reviewerView) {
		super(reviewerView);
	}

	@Override
	protected JPanel getSpecificForm() {

		// These buttons are inherited fields, so they must be built before getSpecificForm runs.
		fetchSUV.setEnabled(false);
		fetchSize.setEnabled(false);
		saveCSV.setEnabled(false);
		fetchMask.setEnabled(false);

		JPanel formPanel = new JPanel(new GridLayout(2, 1));

		// Local investigator form
		JPanel localForm = new JPanel(new GridLayout(2, 1));

		JLabel label;

		JScrollPane localJsonScrollPane;

		label = new JLabel("Investigator Form");
		localJsonScrollPane = new JScrollPane();
		localFormJson = new JTextArea();
		localJsonScrollPane.setViewportView(localFormJson);

		localForm.add(label);
		localForm.add(localJsonScrollPane);

		// Reviewer form
		JPanel formReview = new JPanel();

		// Lyric comboBox
		label = new JLabel("Lyric score");
		lyric = Constants.getLyricComboBox();
		formReview.add(label);
		formReview.add(lyric);

		formPanel.add(localForm);
		formPanel.add(formReview);

		return formPanel;
	}

	@Override
	protected JTextField[] getArraySuvTextFields() {
		return new JTextField[] {};
	}

	@Override
	protected JTextField[] getArraySizeTextFields() {
		return new JTextField[] {};
	}

	@Override
	protected JsonObject getFormAsJson() throws Exception {
		String lyricChoice = (String) lyric.getSelectedItem();

		// Selecting "N/A" is rejected. The saved object holds only the lyric key.
		if (lyricChoice == "N/A") {
			throw new Exception("Choose Lyric item");
		}

		JsonObject data = new JsonObject();
		data.addProperty("lyric", lyricChoice);
		return data;
	}

	@Override
	protected void fillForm(JsonObject data) {
		// Local investigator data
		// Get prettyJson to display it
		JsonObject dataLocal = data.get("local").getAsJsonObject();
		String dataLocalPrettyPrinted = new GsonBuilder().setPrettyPrinting().create().toJson(dataLocal);
		localFormJson.setText(dataLocalPrettyPrinted);

		// Review data
		JsonElement dataReview = data.get("review");
		if (dataReview.isJsonObject()) {
			String lyricValue = dataReview.getAsJsonObject().get("lyric").getAsString();
			lyric.setSelectedItem(lyricValue);
		}
		// The window is repacked after the text is set so the layout can adapt to the size of the
		// shown JSON.
		reviewerView.pack();
	}

	@Override
	protected String[] getFileKeys() {
		return new String[] {};
	}

	@Override
	protected JTextField getTmtvTextField() {
		return null;
	}
}
