/*
 * Shows the investigator's form as pretty-printed JSON in a scrolled text area above a single
 * Lyric score combo, which holds the only value this form saves. getSpecificForm disables the
 * inherited fetch and save buttons and must run before the other methods, which read the
 * components it creates. fillForm loads the investigator data and any earlier review. No SUV
 * fields, size fields, TMTV field or file keys are supplied.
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
	
	// Form elements
	JComboBox<String> lyric;
	JTextArea localFormJson;
	
	public Form_Specific_PT_GATA_PET4(Reviewer_View reviewerView) {
		super(reviewerView);
	}

	@Override
	protected JPanel getSpecificForm() {
		// The inherited fetch, CSV and mask buttons are disabled; this form returns no SUV or size
		// fields and no TMTV field.
		fetchSUV.setEnabled(false);
		fetchSize.setEnabled(false);
		saveCSV.setEnabled(false);
		fetchMask.setEnabled(false);
		
		// Two rows: the investigator JSON block on top and the lyric score row below.
		JPanel formPanel = new JPanel (new GridLayout (2,1));
		
		JPanel localForm = new JPanel (new GridLayout (2,1));
		JLabel investigatorLabel = new JLabel("Investigator Form");
		JScrollPane localJsonScrollPane = new JScrollPane();
		this.localFormJson = new JTextArea();
		localJsonScrollPane.setViewportView(localFormJson);
		localForm.add(investigatorLabel);
		localForm.add(localJsonScrollPane);
		
		JPanel formReview = new JPanel ();
		JLabel lyricLabel = new JLabel("Lyric score");
		lyric = Constants.getLyricComboBox();
		formReview.add(lyricLabel);
		formReview.add(lyric);
		
		formPanel.add(localForm);
		formPanel.add(formReview);
		
		return formPanel; 
	}	

	@Override
	protected JTextField[] getArraySuvTextFields() {
		return new JTextField[0];
		
	}

	@Override
	protected JTextField[] getArraySizeTextFields() {
		return new JTextField[0];
	}
	
	@Override
	protected JsonObject getFormAsJson() throws Exception {
		// If the combo has nothing selected, the item is null and is stored as JSON null.
		String lyricChoice = (String) lyric.getSelectedItem();
		JsonObject data = new JsonObject();
		data.addProperty("lyric", lyricChoice);		
		return data;
	}
	@Override
	protected Boolean isFormComplete(){
		String lyricChoice = (String) lyric.getSelectedItem();
		// Only the "N/A" choice counts as incomplete; a null selection passes this check.
		if("N/A".equals(lyricChoice)) return false;
		return true;
	}

	@Override
	protected void fillForm(JsonObject data) {
		
		// data must contain a "local" object, otherwise this line throws.
		JsonObject dataLocal = data.get("local").getAsJsonObject();
		String dataLocalPrettyPrinted = new GsonBuilder().setPrettyPrinting().create().toJson(dataLocal);
		localFormJson.setText(dataLocalPrettyPrinted);
		
		
		JsonElement dataReview = data.get("review");
		// A "review" entry that is not an object, such as JSON null, leaves the lyric choice as it
		// is; an absent "review" key makes dataReview null, and isJsonObject then throws.
		if(dataReview.isJsonObject())
		{
			String lyricValue = dataReview.getAsJsonObject().get("lyric").getAsString();
			// On a non-editable combo, a value that is not among its items leaves the selection
			// unchanged.
			lyric.setSelectedItem(lyricValue);
		}
		// pack resizes the reviewer window to fit the newly filled text.
		this.reviewerView.pack();
		
	}

	@Override
	protected String[] getFileKeys() {
		String[] keys= {};
		return keys;
	}

	@Override
	protected JTextField getTmtvTextField() {
		return null;
	}

}
