/*
 * Builds and serialises a follow-up PET review form with tumour and background SUV fields, a
 * localisation choice, Deauville and Lugano scores, a new-lesion box and a comment. It reuses the
 * Form_Generic contract: getSpecificForm creates the fields, getFormAsJson and fillForm map them
 * to and from JSON, and isFormComplete checks the required entries. The form also listens to its
 * own Deauville box, Lugano box and checkbox, and itemStateChanged keeps their choices consistent
 * by changing the others whenever one of them changes.
 */
import com.google.gson.JsonObject;

import fr.mitator.Constants;
import fr.mitator.LocalizationItem;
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

public class Form_Specific_PT_AMAHRELIS_PET2 extends Form_Generic implements ItemListener{
	

	public JTextField suvMaxTumor, liverBackground, mediastinalBackground, commentReviewer;
	public JComboBox<String> deauvilleScore, luganoScore;
	public JComboBox<LocalizationItem> suvMaxLocalization;
	public JCheckBox newLesion;
	
	
	/**
	 * The tumour SUV field sits in the same array as the two background fields, so it carries the
	 * same three-part "max/mean/sd" text.
	 */
	protected JTextField[] getArraySuvTextFields(){

		JTextField[] arrayTextFields = {suvMaxTumor, liverBackground, mediastinalBackground};
		return arrayTextFields;
	}
	
	protected JTextField[] getArraySizeTextFields(){
		JTextField[] arrayTextFields = {};
		return arrayTextFields;
	}
	
	protected String[] getFileKeys(){
		String[] arrayFileKeys = {};
		return arrayFileKeys;
	}
	
	/**
	 * This form has no TMTV field, and it declares no size fields and no file keys.
	 */
	protected JTextField getTmtvTextField(){
		return null;
	}
	
	protected JPanel getSpecificForm(){
		
		JPanel amarhelistPet2 = new JPanel(new GridLayout(0, 2));
		
		JLabel suvMaxTumorLabel = new JLabel("SuvMax Tumor");
		this.suvMaxTumor = new JTextField(20);
		this.suvMaxTumor.setEditable(false);
		amarhelistPet2.add(suvMaxTumorLabel);
		amarhelistPet2.add(suvMaxTumor);
		
		JLabel suvMaxLocalizationLabel = new JLabel("SuvMax Localization");
		this.suvMaxLocalization = Constants.getLocalizationComboBox();
		this.suvMaxLocalization.setSelectedIndex(-1);
		amarhelistPet2.add(suvMaxLocalizationLabel);
		amarhelistPet2.add(suvMaxLocalization);
		
		JLabel liverBackgroundLabel = new JLabel("Liver Background");
		this.liverBackground = new JTextField(20);
		this.liverBackground.setEditable(false);
		amarhelistPet2.add(liverBackgroundLabel);
		amarhelistPet2.add(liverBackground);
		
		JLabel mediastinalBackgroundLabel = new JLabel("Mediastinal Background");
		this.mediastinalBackground = new JTextField(20);
		this.mediastinalBackground.addFocusListener(this);
		this.mediastinalBackground.setEditable(false);
		amarhelistPet2.add(mediastinalBackgroundLabel);
		amarhelistPet2.add(mediastinalBackground);
		
		JLabel deauvilleLabel = new JLabel("Deauville");
		deauvilleScore = Constants.getDeauvilleComboBox();
		this.deauvilleScore.setSelectedIndex(-1);
		// The listener is added after the box is blanked, so the initial clear does not trigger
		// any cross-updates.
		this.deauvilleScore.addItemListener(this);
		amarhelistPet2.add(deauvilleLabel);
		amarhelistPet2.add(deauvilleScore);
		
		JLabel newLesionLabel = new JLabel("New Lesions");
		this.newLesion = new JCheckBox();
		this.newLesion.addItemListener(this);
		amarhelistPet2.add(newLesionLabel);
		amarhelistPet2.add(newLesion);
		
		JLabel luganoLabel = new JLabel("Lugano");
		luganoScore = Constants.getLuganoComboBox();
		this.luganoScore.setSelectedIndex(-1);
		this.luganoScore.addItemListener(this);
		amarhelistPet2.add(luganoLabel);
		amarhelistPet2.add(luganoScore);
		
		JLabel commentReviewerLabel = new JLabel("Reviewer Comments");
		this.commentReviewer = new JTextField(20);
		amarhelistPet2.add(commentReviewerLabel);
		amarhelistPet2.add(commentReviewer);
		
		return amarhelistPet2;
	}
	
	
public Form_Specific_PT_AMAHRELIS_PET2(Reviewer_View reviewerView){
		
		super(reviewerView);
		
	}

	@Override
	protected JsonObject getFormAsJson() throws Exception {
		JsonObject data  = new JsonObject();
		
		if(this.suvMaxTumor.getText().length() > 0){
			// Only the first part, the max, is saved; the mean and sd parts are dropped.
			String[] tumorSuvMax = this.suvMaxTumor.getText().split("/");
			data.addProperty("residualMax", tumorSuvMax[0]);
		}
		
		if(this.suvMaxLocalization.getSelectedIndex() != -1){
			data.addProperty("residualLocation",  ((LocalizationItem)this.suvMaxLocalization.getSelectedItem()).getValue());
		}
		
		if(this.liverBackground.getText().length() > 0){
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
		
		if(this.deauvilleScore.getSelectedIndex() != -1) {
			data.addProperty("deauville", (String) this.deauvilleScore.getSelectedItem());
		}
		
		// The new-lesion flag is always written, as "1" or "0".
		if(this.newLesion.isSelected()) {
			data.addProperty("newLesions", "1");
		} else {
			data.addProperty("newLesions", "0");
		}
		
		if(this.luganoScore.getSelectedIndex() != -1) {
			data.addProperty("lugano", (String) this.luganoScore.getSelectedItem());
		}
		
		data.addProperty("commentReviewer", this.commentReviewer.getText());

		return data;
	}

	@Override
	protected Boolean isFormComplete() {
		
		// Neither the new-lesion box nor the comment is required for the form to count as
		// complete.
		if(this.suvMaxTumor.getText().length() == 0)
			return false;
		if(this.suvMaxLocalization.getSelectedIndex() == -1)
			return false;
		if(this.liverBackground.getText().length() == 0)
			return false;
		if(this.mediastinalBackground.getText().length() == 0)
			return false;
		if(this.deauvilleScore.getSelectedIndex() == -1)
			return false;
		if(this.luganoScore.getSelectedIndex() == -1)
			return false;
		
		return true;
	}

	@Override
	protected void fillForm(JsonObject data) {
		System.out.println(data);
		
		try {
			String residualSuvMax = data.get("residualMax").getAsString();
			// Mean and sd are filled as "0" so the text keeps the three-part shape of the other
			// SUV fields.
			this.suvMaxTumor.setText(residualSuvMax + "/" + "0" + "/" + "0");
		} catch(Exception e) {	
		}
		
		// An absent key throws NullPointerException here, whereas the SUV blocks above tolerate
		// one.
		if(!data.get("residualLocation").isJsonNull()) {
			int residualLocationIndex = data.get("residualLocation").getAsInt();
			this.suvMaxLocalization.setSelectedItem(Constants.getLocalizationItemByCode(residualLocationIndex));
		}
		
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
		
		if(!data.get("deauville").isJsonNull()) {
			this.deauvilleScore.setSelectedItem(data.get("deauville").getAsString());
		}
		
		// Any stored value other than 1 leaves the box unchecked.
		if(!data.get("newLesions").isJsonNull()) {
			int newLesionInt = data.get("newLesions").getAsInt();
			if(newLesionInt == 1) {
				this.newLesion.setSelected(true);
			} else {
				this.newLesion.setSelected(false);
			}
		}
		
		if(!data.get("lugano").isJsonNull()) {
			this.luganoScore.setSelectedItem(data.get("lugano").getAsString());
		}
		
		if(!data.get("commentReviewer").isJsonNull()) {
			this.commentReviewer.setText(data.get("commentReviewer").getAsString());
		}
	}

	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		// A combo box fires both a deselect and a select event, and this handler does not check
		// which kind it received, so it runs for both. Its own setSelectedIndex and setSelected
		// calls re-enter it.
		JComponent source = (JComponent) itemEvent.getSource();
		
		if(source == this.deauvilleScore) {
			// Deauville index 3 or higher cannot pair with Lugano index 0, and a Deauville index
			// below 3 (blank -1 included) forces Lugano to index 0.
			if(this.deauvilleScore.getSelectedIndex()>= 3 && this.luganoScore.getSelectedIndex() == 0)
				this.luganoScore.setSelectedIndex(-1);
			else if(this.deauvilleScore.getSelectedIndex() <3 && this.luganoScore.getSelectedIndex()!= 0)
				this.luganoScore.setSelectedIndex(0);
			// Any Deauville index below 4, blank included, unchecks the new-lesion box.
			if(this.deauvilleScore.getSelectedIndex() < 4)
				this.newLesion.setSelected(false);

		} else if(source == this.newLesion) {
			if(this.newLesion.isSelected()){
				// Trace: Deauville 4 re-enters, clears Lugano if it was 0, and keeps the box
				// checked since 4 is not below 4. Lugano 3 then re-enters, keeps the box checked
				// since 3 is not below 3, and takes the else branch, where Deauville 4 stays.
				this.deauvilleScore.setSelectedIndex(4);
				this.luganoScore.setSelectedIndex(3);
			}
		} else if (source == this.luganoScore) {
			// A cleared Lugano (-1) leaves the new-lesion box alone: checking the box clears a
			// Lugano index 0 on its way to index 3.
			if(this.luganoScore.getSelectedIndex() != -1 && this.luganoScore.getSelectedIndex() < 3)
				this.newLesion.setSelected(false);
			// A blank Lugano (-1) also takes the else branch, so clearing Lugano while Deauville
			// is below 3 clears Deauville as well.
			if(this.luganoScore.getSelectedIndex() == 0) {
				if(this.deauvilleScore.getSelectedIndex()>= 3)
					this.deauvilleScore.setSelectedIndex(-1);
			} else {
				if(this.deauvilleScore.getSelectedIndex() < 3)
					this.deauvilleScore.setSelectedIndex(-1);
			}
		
		}
		
	}
}
