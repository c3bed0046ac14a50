/*
 * Builds and serialises a baseline PET review form as a two-column grid of label and input pairs,
 * on top of the shared behaviour of Form_Generic. getSpecificForm creates every field, and each
 * other method reads or writes those same fields, so it must run before them. getFormAsJson turns
 * the entries into a JsonObject, isFormComplete checks that every required entry is present, and
 * fillForm reloads a saved JsonObject into the fields. Each background SUV field holds one text of
 * the form "max/mean/sd", which is split into three JSON properties and joined again on reload.
 */
import com.google.gson.JsonObject;

import fr.mitator.Constants;
import fr.mitator.LocalizationItem;
import fr.mitator.views.Reviewer_View;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Form_Specific_PT_AMAHRELIS_PET0 extends Form_Generic{

	
	/**
	 * Background SUV fields are not editable by the user; in this class only fillForm writes their
	 * "max/mean/sd" text.
	 */
	protected JTextField liverBackground, mediastinalBackground, spleenBackground;
	protected JTextField boneMarrowBackground, commentReviewer;
	protected JComboBox<Integer> annArborStage;
	protected JComboBox<String> spleenUptakePattern, boneMarrowUptakePattern;
	protected JComboBox<LocalizationItem> bulkLocalization;
	protected JTextField tmtv41, bulkSize, spleenSize;
	
	
	/**
	 * The only file key this form declares is "41", which matches its single TMTV field.
	 */
	protected String[] getFileKeys(){
		String[] keys = {"41"};
		return keys;
	}
	
	/**
	 * The array is rebuilt from the current fields on each call, so it holds nulls if called
	 * before getSpecificForm has created them.
	 */
	protected JTextField[] getArraySuvTextFields(){
		JTextField[] arrayTextFields = {liverBackground, mediastinalBackground, spleenBackground, boneMarrowBackground};
		return arrayTextFields;
	}
	
	protected JTextField[] getArraySizeTextFields(){
		JTextField[] arrayTextFields = {bulkSize, spleenSize};
		return arrayTextFields;
	}
	
	protected JTextField getTmtvTextField(){
		return tmtv41;
	}
	
	public Form_Specific_PT_AMAHRELIS_PET0(Reviewer_View reviewerView){
		super(reviewerView);
	}
	
	protected JPanel getSpecificForm(){
		
		// GridLayout(0, 2) allows any number of rows with two columns, so each label must be added
		// directly before its field; adding a single extra component would shift every later pair
		// out of line.
		JPanel amarhelistPet0 = new JPanel(new GridLayout(0, 2));
		JLabel tmtvLabel = new JLabel("TMTV 41");
		tmtv41 =  new JTextField(5);
		tmtv41.setEditable(false);
		
		amarhelistPet0.add(tmtvLabel); amarhelistPet0.add(tmtv41);
		
		JLabel annArborLabel = new JLabel("Ann Arbor");
		this.annArborStage = Constants.getAnnArborComboBox();
		// An index of -1 leaves the box blank, and getFormAsJson and isFormComplete both read -1
		// as "not answered".
		this.annArborStage.setSelectedIndex(-1);
		amarhelistPet0.add(annArborLabel); amarhelistPet0.add(annArborStage);
		
		JLabel bulkLabel = new JLabel("Bulk Size");
		this.bulkSize = new JTextField(5);
		this.bulkSize.setEditable(false);
		amarhelistPet0.add(bulkLabel);
		amarhelistPet0.add(bulkSize);
		
		
		JLabel bulkLocalizationLabel = new JLabel("Bulk Localization");
		this.bulkLocalization = Constants.getLocalizationComboBox();
		this.bulkLocalization.setSelectedIndex(-1);
		amarhelistPet0.add(bulkLocalizationLabel);
		amarhelistPet0.add(bulkLocalization);
		
		
		JLabel mediastinalBackgroundLabel = new JLabel("Mediastinal Background");
		this.mediastinalBackground = new JTextField(20);
		// Of all the fields here, only the mediastinal field registers this form as a focus
		// listener.
		this.mediastinalBackground.addFocusListener(this);
		this.mediastinalBackground.setEditable(false);
		amarhelistPet0.add(mediastinalBackgroundLabel);
		amarhelistPet0.add(mediastinalBackground);
		
		JLabel liverBackgroundLabel = new JLabel("Liver Background");
		this.liverBackground = new JTextField(20);
		this.liverBackground.setEditable(false);
		amarhelistPet0.add(liverBackgroundLabel);
		amarhelistPet0.add(liverBackground);
		
		
		JLabel spleenBackgroundLabel = new JLabel("Spleen Background");
		this.spleenBackground = new JTextField(20);
		this.spleenBackground.setEditable(false);
		amarhelistPet0.add(spleenBackgroundLabel);
		amarhelistPet0.add(spleenBackground);
		
		
		JLabel spleenSizeLabel = new JLabel("Spleen Size");
		this.spleenSize = new JTextField(5);
		this.spleenSize.setEditable(false);
		amarhelistPet0.add(spleenSizeLabel);
		amarhelistPet0.add(spleenSize);

		JLabel spleenUptakePatternLabel = new JLabel("Spleen Uptake Pattern");
		this.spleenUptakePattern = Constants.getSpleenPatternComboBox();
		this.spleenUptakePattern.setSelectedIndex(-1);
		amarhelistPet0.add(spleenUptakePatternLabel);
		amarhelistPet0.add(spleenUptakePattern);
		
		JLabel boneMarrowBackgroundLabel = new JLabel("Bone Marrow Background");
		this.boneMarrowBackground = new JTextField(20);
		this.boneMarrowBackground.setEditable(false);
		amarhelistPet0.add(boneMarrowBackgroundLabel);
		amarhelistPet0.add(boneMarrowBackground);
		
		JLabel boneMarrowUptakePatternLabel = new JLabel("Bone Marrow Pattern");
		// Bone marrow uses the same option list as spleen, so fillForm can restore a saved pattern
		// only if it appears in that list.
		this.boneMarrowUptakePattern = Constants.getSpleenPatternComboBox();
		this.boneMarrowUptakePattern.setSelectedIndex(-1);
		amarhelistPet0.add(boneMarrowUptakePatternLabel);
		amarhelistPet0.add(boneMarrowUptakePattern);
		
		JLabel commentReviewerLabel = new JLabel("Reviewer Comments");
		this.commentReviewer = new JTextField(20);
		amarhelistPet0.add(commentReviewerLabel);
		amarhelistPet0.add(commentReviewer);
		
		return amarhelistPet0;
	}
	
	protected JsonObject getFormAsJson() throws Exception{
		JsonObject data  = new JsonObject();
		
		if(!this.tmtv41.getText().equals("")){
			data.addProperty("tmtv41", this.tmtv41.getText());
		}
		
		if(this.annArborStage.getSelectedIndex() != -1) {
			// Ann Arbor is the one value stored as a JSON number; the other entries are stored as
			// strings.
			data.addProperty("annArbor", (Integer) this.annArborStage.getSelectedItem());
		}
		
		if(!this.bulkSize.getText().equals(""))
			data.addProperty("bulkSize", this.bulkSize.getText());
		
		if(this.bulkLocalization.getSelectedIndex() != -1){
			// The item's getValue is stored, and fillForm reads it back as an int code and looks
			// up the matching item.
			data.addProperty("bulkLocation", ((LocalizationItem) this.bulkLocalization.getSelectedItem()).getValue());
		}
		
		if(this.liverBackground.getText().length() > 0){
			// For example, "2.1/1.5/0.3" gives max "2.1", mean "1.5" and sd "0.3"; text with fewer
			// than three parts raises ArrayIndexOutOfBoundsException, which leaves through the
			// throws clause with no object returned.
			String[] liverSuvArray = this.liverBackground.getText().split("/");
			data.addProperty("liverSuvMax", liverSuvArray[0]);
			data.addProperty("liverSuvMean", liverSuvArray[1]);
			data.addProperty("liverSuvSd", liverSuvArray[2]);
		}
		
		if(this.mediastinalBackground.getText().length() > 0){
			String[] mediastinalSuvArray = this.mediastinalBackground.getText().split("/");
			data.addProperty("mediastinalSuvMax", mediastinalSuvArray[0]);
			data.addProperty("mediastinalSuvMean", mediastinalSuvArray[1]);
			data.addProperty("mediastinalSuvSd", mediastinalSuvArray[2]);
		}
		
		if(this.spleenBackground.getText().length() > 0){
			String[] spleenSuvArray = this.spleenBackground.getText().split("/");
			data.addProperty("spleenSuvMax", spleenSuvArray[0]);
			data.addProperty("spleenSuvMean", spleenSuvArray[1]);
			data.addProperty("spleenSuvSd", spleenSuvArray[2]);
		}
		
		if(!this.spleenSize.getText().equals(""))
			data.addProperty("spleenSize", this.spleenSize.getText());
		
		if(this.spleenUptakePattern.getSelectedIndex() != -1){
			data.addProperty("spleenPattern", (String) this.spleenUptakePattern.getSelectedItem());
		}
		
		if(this.boneMarrowBackground.getText().length() > 0){
			String[] boneMarrowArray = this.boneMarrowBackground.getText().split("/");
			data.addProperty("boneMarrowSuvMax", boneMarrowArray[0]);
			data.addProperty("boneMarrowSuvMean", boneMarrowArray[1]);
			data.addProperty("boneMarrowSuvSd", boneMarrowArray[2]);
		}
		
		if(this.boneMarrowUptakePattern.getSelectedIndex() != -1){
			data.addProperty("boneMarrowPattern", (String) this.boneMarrowUptakePattern.getSelectedItem());
		}
		
		// The comment is always written, even when empty, so this key is present in every output.
		data.addProperty("commentReviewer", this.commentReviewer.getText());
		
		return data;
	}
	
	protected Boolean isFormComplete() {
		// Returns false at the first missing entry; the reviewer comment is the one field that is
		// never checked.
		if(this.tmtv41.getText().equals(""))
			return false;
		if(this.annArborStage.getSelectedIndex() == -1)
			return false;
		if(this.bulkSize.getText().equals(""))
			return false;
		if(this.bulkLocalization.getSelectedIndex() == -1)
			return false;
		if(this.liverBackground.getText().length() == 0)
			return false;
		if(this.mediastinalBackground.getText().length() == 0)
			return false;
		if(this.spleenBackground.getText().length() == 0)
			return false;
		if(this.spleenSize.getText().equals(""))
			return false;
		if(this.spleenUptakePattern.getSelectedIndex() == -1)
			return false;
		if(this.boneMarrowBackground.getText().length() == 0)
			return false;
		if(this.boneMarrowUptakePattern.getSelectedIndex() == -1)
			return false;
		
		return true;
	}
	
	protected void fillForm(JsonObject data) {
		// Prints the whole incoming object to standard output before reading it.
		System.out.println(data);
		// Gson's get returns null for an absent key, so calling isJsonNull here throws
		// NullPointerException; each key tested this way must be present, though it may be JSON
		// null.
		if(!data.get("tmtv41").isJsonNull()) {
			this.tmtv41.setText(data.get("tmtv41").getAsString());
		}
		if(!data.get("annArbor").isJsonNull()) {
			// If the number is not one of the box's items, setSelectedItem leaves the selection as
			// it was.
			this.annArborStage.setSelectedItem(data.get("annArbor").getAsInt());
		}
		if(!data.get("bulkSize").isJsonNull()) {
			this.bulkSize.setText(data.get("bulkSize").getAsString());
		}
		if(!data.get("bulkLocation").isJsonNull()) {
			int selectedBulkLocation = data.get("bulkLocation").getAsInt();
			this.bulkLocalization.setSelectedItem(Constants.getLocalizationItemByCode(selectedBulkLocation));
		}
		// Any failure, such as a missing key or a JSON null, is swallowed and leaves the field
		// unchanged; the text is set only when all three values read cleanly.
		try {
		String liverSuvMax = data.get("liverSuvMax").getAsString();
		String liverSuvMean = data.get("liverSuvMean").getAsString();
		String liverSuvSD = data.get("liverSuvSd").getAsString();
		this.liverBackground.setText(liverSuvMax + "/" + liverSuvMean + "/" + liverSuvSD );
		} catch(Exception e) {
			
		}
		
		try {
			String mediastinalSuvMax = data.get("mediastinalSuvMax").getAsString();
			String mediastinalSuvMean = data.get("mediastinalSuvMean").getAsString();
			String mediastinalSuvSd = data.get("mediastinalSuvSd").getAsString();
			this.mediastinalBackground.setText(mediastinalSuvMax + "/" + mediastinalSuvMean+ "/"+ mediastinalSuvSd );
		} catch(Exception e) {
			
		}
		
		try {
			String spleenSuvMax = data.get("spleenSuvMax").getAsString();
			String spleenSuvMean = data.get("spleenSuvMean").getAsString();
			String spleenSuvSd = data.get("spleenSuvSd").getAsString();
			this.spleenBackground.setText(spleenSuvMax + "/" +spleenSuvMean + "/" + spleenSuvSd);
		} catch(Exception e) {
			
		}
		if(!data.get("spleenSize").isJsonNull()) {
			this.spleenSize.setText(data.get("spleenSize").getAsString());
		}
		if(!data.get("spleenPattern").isJsonNull()) {
			this.spleenUptakePattern.setSelectedItem(data.get("spleenPattern").getAsString());
		}
		
		try {
			String boneMarrowSuvMax = data.get("boneMarrowSuvMax").getAsString();
			String boneMarrowSuvMean = data.get("boneMarrowSuvMean").getAsString();
			String boneMarrowSuvSd = data.get("boneMarrowSuvSd").getAsString();
			this.boneMarrowBackground.setText(boneMarrowSuvMax + "/" + boneMarrowSuvMean +"/"+ boneMarrowSuvSd);
		} catch(Exception e) {	
		}
		
		if(!data.get("boneMarrowPattern").isJsonNull()) {
			this.boneMarrowUptakePattern.setSelectedItem(data.get("boneMarrowPattern").getAsString());
		}
		
		// A non-null comment replaces the text; a JSON null leaves whatever the field already
		// holds.
		if(!data.get("commentReviewer").isJsonNull()) {
			this.commentReviewer.setText(data.get("commentReviewer").getAsString());
		}
	}
	
}
