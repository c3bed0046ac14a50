/*
 * Builds a two-column review panel for SUV readings, tumor SUVmax location, bone marrow
 * involvement and a free comment, and converts it to and from a JsonObject. getSpecificForm must
 * run first, because it creates every component that getFormAsJson, isFormComplete and fillForm
 * read. The background fields hold slash-joined triples, which getFormAsJson splits back into max,
 * mean and SD properties. The three non-editable SUV text fields are handed out through
 * getArraySuvTextFields. No size fields, TMTV field or file keys are supplied.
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

@SuppressWarnings("serial")
public class Form_Specific_PT_BICAR_PET_PRE_CAR_T extends Form_Generic{
	// Form elements
	protected JTextField liverBackground;
	protected JTextField mediastinalBackground;
	protected JTextField commentReviewer;
	
	protected JComboBox<LocalizationItem> suvMaxLocalization;
	protected JComboBox<LocalizationItem> boneMarrowInvolvment;
	protected JTextField suvMax;
	
	public Form_Specific_PT_BICAR_PET_PRE_CAR_T(Reviewer_View reviewerView) {
		super(reviewerView);
	}
	@Override
	protected JPanel getSpecificForm(){
		// GridLayout(0,2) fixes two columns with as many rows as needed, so each label and field
		// pair added in order fills one row.
		JPanel bicarPETPreCarT = new JPanel (new GridLayout (0,2));
				
		JLabel suvMaxLabel = new JLabel("SuvMax");
		suvMax = new JTextField(5);
		// The user cannot type here, so suvMax text arrives only through code such as fillForm;
		// getFormAsJson keeps only the part before the first slash.
		suvMax.setEditable(false);
		bicarPETPreCarT.add(suvMaxLabel);
		bicarPETPreCarT.add(suvMax);
		
		JLabel suvMaxLocalizationLabel = new JLabel("SuvMax Localization");
		suvMaxLocalization = Constants.getLocalizationComboBox();
		// Index -1 leaves the combo with no selection, which getFormAsJson skips and
		// isFormComplete treats as unanswered.
		suvMaxLocalization.setSelectedIndex(-1);
		bicarPETPreCarT.add(suvMaxLocalizationLabel);
		bicarPETPreCarT.add(suvMaxLocalization);
		
		JLabel boneMarrowInvolvmentLabel = new JLabel("Bone Marrow Involvment");
		boneMarrowInvolvment = Constants.getYesNoComboBox();
		boneMarrowInvolvment.setSelectedIndex(-1);
		bicarPETPreCarT.add(boneMarrowInvolvmentLabel);
		bicarPETPreCarT.add(boneMarrowInvolvment);
		
		JLabel liverBackgroundLabel = new JLabel("Liver Background");
		liverBackground = new JTextField(20);
		liverBackground.setEditable(false);
		bicarPETPreCarT.add(liverBackgroundLabel);
		bicarPETPreCarT.add(liverBackground);
		
		JLabel mediastinalBackgroundLabel = new JLabel("Mediastinal Background");
		mediastinalBackground = new JTextField(20);
		// The form itself is registered as the focus listener for this field only; what happens on
		// focus events lies in the inherited listener methods.
		mediastinalBackground.addFocusListener(this);
		mediastinalBackground.setEditable(false);
		bicarPETPreCarT.add(mediastinalBackgroundLabel);
		bicarPETPreCarT.add(mediastinalBackground);
		
		JLabel commentReviewerLabel = new JLabel("Reviewer Comments");
		commentReviewer = new JTextField(20);
		bicarPETPreCarT.add(commentReviewerLabel);
		bicarPETPreCarT.add(commentReviewer);
		
		System.out.println(this.visitStatus);
		System.out.println(this.reviewAvailability);
		return bicarPETPreCarT;
	}
	@Override
	protected JsonObject getFormAsJson() throws Exception {
		JsonObject data = new JsonObject();
		if(this.boneMarrowInvolvment.getSelectedIndex()!=-1){
			int selectedValue = ((LocalizationItem) this.boneMarrowInvolvment.getSelectedItem())
					.getValue();
			// The yes/no item's value is written as the string "1" only when it equals 1; every
			// other code becomes "0".
			if (selectedValue == 1) {
				data.addProperty("boneMarrowInvolvement", "1");
			} else {
				data.addProperty("boneMarrowInvolvement", "0");
			}
		}
		if(this.suvMax.getText().length()>0){
			// Only the first slash-separated part is stored, so the "4.2/0/0" text that fillForm
			// builds from a stored "4.2" saves back as "4.2".
			String[] tumorSuvMax=suvMax.getText().split("/");
			data.addProperty("suvMaxTumor",tumorSuvMax[0]);
		}
		if(this.suvMaxLocalization.getSelectedIndex()!=-1){
			data.addProperty("suvMaxTumorLocation", ((LocalizationItem) this.suvMaxLocalization.getSelectedItem()).getValue());
		}
		if(this.liverBackground.getText().length()>0){
			// The text must hold at least three slash-separated parts: "2.1/1.8/0.3" yields max
			// 2.1, mean 1.8 and SD 0.3, while fewer parts throw ArrayIndexOutOfBoundsException out
			// of this method.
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
		// Every input except the reviewer comment is required; the first empty one returns false.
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
		// Each key tested with isJsonNull must be present in data, at least as JSON null, because
		// JsonObject.get returns null for an absent key.
		if(!data.get("suvMaxTumor").isJsonNull()){
			// Two zero parts are appended to the stored value, so "4.2" shows as "4.2/0/0".
			suvMax.setText(data.get("suvMaxTumor").getAsString()+"/0/0");
		}
		if(!data.get("suvMaxTumorLocation").isJsonNull()){
			int selectedSuvMaxLocation = data.get("suvMaxTumorLocation").getAsInt();
			this.suvMaxLocalization
					.setSelectedItem(Constants
							.getLocalizationItemByCode(selectedSuvMaxLocation));
		}
		if(!data.get("boneMarrowInvolvement").isJsonNull()){
			// getFormAsJson saved this code as the string "1" or "0", and getAsInt parses it back
			// to an int before it is mapped to a combo item.
			int boneMarrowCode = data.get("boneMarrowInvolvement").getAsInt();
			boneMarrowInvolvment.setSelectedItem(Constants
					.getYesNoItemByCode(boneMarrowCode));
		}
		try{
			// An absent key throws NullPointerException and a JSON null throws on getAsString;
			// either is caught below, so the field keeps its earlier text and the remaining steps
			// still run.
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
		// Returns the suvMax, liver and mediastinal fields, in that order.
		JTextField[] arrayTextFields = {this.suvMax,this.liverBackground,this.mediastinalBackground};		
		return arrayTextFields;
	}
	@Override
	protected JTextField[] getArraySizeTextFields() {
		return new JTextField[0];
	}
	@Override
	protected JTextField getTmtvTextField() {
		// This form has no TMTV field, so callers get null.
		return null;
	}
	@Override
	protected String[] getFileKeys() {
		String[] keys = {};
		return keys;
	}
}
