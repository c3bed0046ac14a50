/*
 * Builds a two-column review form for TMTV, Ann Arbor stage, bone marrow involvement, bulk size
 * and location, tumor SUVmax and its location, liver and mediastinal background triples, and a
 * comment, and converts it to and from a JsonObject. getSpecificForm must run before any other
 * method here, because it creates every component they read. readBrownFatValues fills suvMax from
 * the inherited reader and shows the accompanying location text in an information label that is
 * never saved. The TMTV field and the file key "41" are handed to the inherited code, and bulkSize
 * is the only size field.
 */
import com.google.gson.JsonObject;

import fr.mitator.Constants;
import fr.mitator.LocalizationItem;
import fr.mitator.views.Reviewer_View;

import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class Form_Specific_PT_PVAB_PET0 extends Form_Generic {
	// Form elements
	protected JComboBox<Integer> annArborStage;
	protected JComboBox<LocalizationItem> bulkLocalization;
	protected JComboBox<LocalizationItem> suvMaxLocalization;
	protected JComboBox<LocalizationItem> boneMarrowInvolvment;
	protected JTextField tmtv41;
	protected JTextField bulkSize;
	protected JTextField spleenSize;
	protected JTextField liverBackground;
	protected JTextField mediastinalBackground;
	protected JTextField suvMax;
	protected JTextField commentReviewer;
	
	/**
	 * Display only: it is set by readBrownFatValues and read by none of getFormAsJson,
	 * isFormComplete or fillForm.
	 */
	protected JLabel suvMaxLocalizationLabelCSV;
	
	public Form_Specific_PT_PVAB_PET0(Reviewer_View reviewerView) {
		super(reviewerView);
	}

	@Override
	protected String[] getFileKeys() {
		String[] keys={"41"};
		return keys;
	}

	@Override
	protected JTextField getTmtvTextField() {
		return tmtv41;
	}
	
	@Override
	protected JPanel getSpecificForm() {
		// Two columns with as many rows as needed, so each label and field pair added below fills
		// one row.
		JPanel pvabPET0 = new JPanel(new GridLayout(0, 2));
				
		JLabel tmtvLabel = new JLabel("TMTV 41");
		tmtv41 = new JTextField(5);
		// TMTV, bulk size, SUVmax and the two backgrounds cannot be typed in, so their text comes
		// from code: fillForm, readBrownFatValues for suvMax, or the inherited code that receives
		// the fields from the getters below.
		tmtv41.setEditable(false);
		pvabPET0.add(tmtvLabel);
		pvabPET0.add(tmtv41);
		
		JLabel annArborLabel = new JLabel("Ann Arbor");
		annArborStage = Constants.getAnnArborComboBox();
		// For every combo here, -1 means unanswered, so getFormAsJson omits the key and
		// isFormComplete returns false.
		annArborStage.setSelectedIndex(-1);
		pvabPET0.add(annArborLabel);
		pvabPET0.add(annArborStage);
		
		JLabel boneMarrowInvolvmentLabel = new JLabel("Bone Marrow Involvment");
		boneMarrowInvolvment = Constants.getYesNoComboBox();
		boneMarrowInvolvment.setSelectedIndex(-1);
		pvabPET0.add(boneMarrowInvolvmentLabel);
		pvabPET0.add(boneMarrowInvolvment);
		
		JLabel bulkLabel = new JLabel("Bulk Size");
		bulkSize = new JTextField(5);
		bulkSize.setEditable(false);
		pvabPET0.add(bulkLabel);
		pvabPET0.add(bulkSize);
		
		JLabel bulkLocalizationLabel = new JLabel("Bulk Localization");
		bulkLocalization = Constants.getLocalizationComboBox();
		bulkLocalization.setSelectedIndex(-1);
		pvabPET0.add(bulkLocalizationLabel);
		pvabPET0.add(bulkLocalization);
		
		JLabel suvMaxLabel = new JLabel("SuvMax");
		suvMax = new JTextField(5);
		suvMax.setEditable(false);
		pvabPET0.add(suvMaxLabel);
		pvabPET0.add(suvMax);
		
		JLabel suvMaxLocalizationLabel = new JLabel("SuvMax Localization");
		suvMaxLocalization = Constants.getLocalizationComboBox();
		suvMaxLocalization.setSelectedIndex(-1);
		pvabPET0.add(suvMaxLocalizationLabel);
		pvabPET0.add(suvMaxLocalization);
		
		JLabel suvMaxLocalizationLabel2 = new JLabel("SuvMax Loc From CSV (Info) ");
		// Shows "Unknown" until readBrownFatValues replaces it.
		suvMaxLocalizationLabelCSV = new JLabel ("Unknown");
		pvabPET0.add(suvMaxLocalizationLabel2);
		pvabPET0.add(suvMaxLocalizationLabelCSV);
		
		JLabel liverBackgroundLabel = new JLabel("Liver Background");
		liverBackground = new JTextField(20);
		liverBackground.setEditable(false);
		pvabPET0.add(liverBackgroundLabel);
		pvabPET0.add(liverBackground);
		
		JLabel mediastinalBackgroundLabel = new JLabel("Mediastinal Background");
		mediastinalBackground = new JTextField(20);
		mediastinalBackground.addFocusListener(this);
		mediastinalBackground.setEditable(false);
		pvabPET0.add(mediastinalBackgroundLabel);
		pvabPET0.add(mediastinalBackground);
		
		JLabel commentReviewerLabel = new JLabel("Reviewer Comments");
		commentReviewer = new JTextField(20);
		pvabPET0.add(commentReviewerLabel);
		pvabPET0.add(commentReviewer);
		
		return pvabPET0;
	}
	
	@Override
	protected JsonObject getFormAsJson() throws Exception {
		JsonObject data = new JsonObject();
		// Empty text fields are left out rather than written as empty strings; equals("") and
		// length()>0 test the same thing.
		if(!this.tmtv41.getText().equals("")){
			data.addProperty("tmtv41", this.tmtv41.getText());
		}
		if(this.annArborStage.getSelectedIndex()!=-1){
			data.addProperty("annArbor", ((Integer) this.annArborStage.getSelectedItem()));
		}
		if(this.boneMarrowInvolvment.getSelectedIndex()!=-1){
			// The item's int value is stored as a JSON number.
			data.addProperty("boneMarrowInvolvement", ((LocalizationItem) this.boneMarrowInvolvment.getSelectedItem()).getValue());
		}
		if(!this.bulkSize.getText().equals("")){
			data.addProperty("bulkSize", this.bulkSize.getText());
		}
		if(this.bulkLocalization.getSelectedIndex()!=-1){
			data.addProperty("bulkLocation", ((LocalizationItem) this.bulkLocalization.getSelectedItem()).getValue());
		}
		if(!this.suvMax.getText().equals("")){
			// The whole suvMax text is stored as is, for example the "4.3" written by
			// readBrownFatValues.
			data.addProperty("suvMaxTumor", this.suvMax.getText());
		}
		if(this.suvMaxLocalization.getSelectedIndex()!=-1){
			data.addProperty("suvMaxTumorLocation", ((LocalizationItem) this.suvMaxLocalization.getSelectedItem()).getValue());
		}
		if(this.liverBackground.getText().length()>0){
			// Needs at least three slash-separated parts: "2.1/1.8/0.3" gives max 2.1, mean 1.8
			// and SD 0.3, while fewer parts throw ArrayIndexOutOfBoundsException out of this
			// method.
			String[] liverSuvArray=this.liverBackground.getText().split("/");
			data.addProperty("liverSuvMax",liverSuvArray[0]);
			data.addProperty("liverSuvMean",liverSuvArray[1]);
			data.addProperty("liverSuvSd",liverSuvArray[2]);
		}
		if(this.mediastinalBackground.getText().length()>0){
			String[] mediastinalSuvArray=this.mediastinalBackground.getText().split("/");
			data.addProperty("mediastinalSuvMax",mediastinalSuvArray[0]);
			data.addProperty("mediastinalSuvMean",mediastinalSuvArray[1]);
			data.addProperty("mediastinalSuvSd",mediastinalSuvArray[2]);
		}
		// The comment is always written, as an empty string when nothing was typed.
		data.addProperty("commentReviewer",this.commentReviewer.getText());
		return data;
	}
	
	@Override
	protected Boolean isFormComplete(){
		// All inputs except the comment are required, and the first empty one returns false.
		if(this.tmtv41.getText().length()==0) return false;
		if(this.annArborStage.getSelectedIndex()==-1) return false;
		if(this.bulkSize.getText().length()==0) return false;
		if(this.bulkLocalization.getSelectedIndex()==-1) return false;
		if(this.suvMax.getText().length()==0) return false;
		if(this.suvMaxLocalization.getSelectedIndex()==-1) return false;
		if(this.liverBackground.getText().length()==0) return false;
		if(this.mediastinalBackground.getText().length()==0) return false;
		if(this.boneMarrowInvolvment.getSelectedIndex()==-1) return false;
		return true;
	}
	
	@Override
	protected void fillForm(JsonObject data){
		System.out.println(data);
		// Each key read with isJsonNull must exist in data, at least as JSON null, because
		// JsonObject.get returns null for an absent key.
		if(!data.get("tmtv41").isJsonNull()){
			tmtv41.setText(data.get("tmtv41").getAsString());
		}
		if(!data.get("annArbor").isJsonNull()){
			// getAsInt is boxed to an Integer, which matches the combo's Integer items by equals.
			annArborStage.setSelectedItem(data.get("annArbor").getAsInt());
		}
		if(!data.get("bulkSize").isJsonNull()){
			bulkSize.setText(data.get("bulkSize").getAsString());
		}
		if(!data.get("bulkLocation").isJsonNull()){
			int selectedBulkLocation = data.get("bulkLocation").getAsInt();
			bulkLocalization
					.setSelectedItem(Constants
							.getLocalizationItemByCode(selectedBulkLocation));
		}
		if(!data.get("suvMaxTumor").isJsonNull()){
			suvMax.setText(data.get("suvMaxTumor").getAsString());
		}
		if(!data.get("suvMaxTumorLocation").isJsonNull()){
			int selectedSuvMaxLocation = data.get("suvMaxTumorLocation").getAsInt();
			suvMaxLocalization
					.setSelectedItem(Constants
							.getLocalizationItemByCode(selectedSuvMaxLocation));
		}
		if(!data.get("boneMarrowInvolvement").isJsonNull()){
			int boneMarrowCode = data.get("boneMarrowInvolvement").getAsInt();
			boneMarrowInvolvment.setSelectedItem(Constants
					.getYesNoItemByCode(boneMarrowCode));
		}
		try{
			// An absent key or a JSON null value throws here; the catch keeps the field's earlier
			// text and lets the mediastinal and comment steps still run.
			String liverSuvMax = data.get("liverSuvMax").getAsString();
			String liverSuvMean = data.get("liverSuvMean").getAsString();
			String liverSuvSD = data.get("liverSuvSd").getAsString();
			this.liverBackground.setText(liverSuvMax+"/"+liverSuvMean+"/"+liverSuvSD);
		}catch (Exception e) {
			// Missing liver values leave the field empty
		}
		try{
			String mediastinalSuvMax = data.get("mediastinalSuvMax").getAsString();
			String mediastinalSuvMean = data.get("mediastinalSuvMean").getAsString();
			String mediastinalSuvSd = data.get("mediastinalSuvSd").getAsString();
			this.mediastinalBackground.setText(mediastinalSuvMax+"/"+mediastinalSuvMean+"/"+mediastinalSuvSd);
		}catch (Exception e) {
			// Missing mediastinal values leave the field empty
		}
		if(!data.get("commentReviewer").isJsonNull()){
			commentReviewer.setText(data.get("commentReviewer").getAsString());
		}
	}
	@Override	
	protected JTextField[] getArraySuvTextFields(){		
		// Only the two background fields are listed; suvMax is filled by readBrownFatValues
		// instead.
		JTextField[] arrayTextFields = {this.liverBackground, this.mediastinalBackground};		
		return arrayTextFields;
	}
	
	@Override
	protected JTextField[] getArraySizeTextFields() {
		// bulkSize is the only size field.
		return new JTextField[]{bulkSize, };
	}

	@Override
	protected Object[] readBrownFatValues() {
		// Element 0 must be a Double, since a null fails on unboxing, and element 1 a String.
		Object[] values = super.readBrownFatValues();
		double suvMaxValue = (Double) values[0];
		// Locale.US forces a dot separator and %.1f one decimal, so 4.256 becomes "4.3" whatever
		// the default locale; a French default would give "4,3".
		this.suvMax.setText(String.format(Locale.US, "%.1f",suvMaxValue));
		this.suvMaxLocalizationLabelCSV.setText((String)values[1]);
		// The array is returned unchanged, so callers see exactly what the inherited reader
		// produced.
		return values;
	}
	
}
