/*
 * Builds and drives the reviewer form for one PET visit. getSpecificForm lays out labelled
 * controls in a two-column grid, getFormAsJson and fillForm convert between those controls and a
 * flat JsonObject, and isFormComplete gates completion on the required controls. The three SUV
 * text fields hold slash-separated values that are not typed in but are handed to the parent
 * through getArraySuvTextFields. itemStateChanged keeps Deauville, new lesions and lesion
 * evolution consistent, and copies the lesion evolution index into the read-only Lugano box; each
 * programmatic change fires another item event, so one user action can cascade through several
 * branches. getSpecificForm must run before any other method, since it creates every control.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form for PET BICAR C2
 */
public class Form_Specific_PT_BICAR_PET_C2 extends Form_Generic implements ItemListener
{
	/**
	 * Read-only text; getFormAsJson keeps only the part before the first slash, and fillForm pads
	 * a stored value with "/0/0".
	 */
	public JTextField suvMaxTumor;
	/**
	 * Read-only, and expected as max/mean/sd separated by slashes, such as "2.1/1.8/0.3"; the
	 * mediastinal field below uses the same shape.
	 */
	public JTextField liverBackground;
	public JTextField mediastinalBackground;
	public JTextField commentReviewer;

	/**
	 * Both are stored as their display strings; Lugano is never chosen directly and follows the
	 * lesion evolution index.
	 */
	public JComboBox<String> deauvilleScore;
	public JComboBox<String> luganoScore;

	/**
	 * These three hold LocalizationItem entries and are serialised through getValue(), not by
	 * index.
	 */
	public JComboBox<LocalizationItem> suvMaxLocalization;
	public JComboBox<LocalizationItem> boneMarrowInvolvment;
	public JComboBox<LocalizationItem> lesionEvolution;

	/**
	 * Always serialised as "1" or "0", because a checkbox has no unset state.
	 */
	public JCheckBox newLesion;

	public Form_Specific_PT_BICAR_PET_C2(final Reviewer_View reviewerView)
	{
		super(reviewerView);
	}

	@Override
	protected JPanel getSpecificForm()
	{

		// GridLayout(0, 2) lets the number of rows grow, so each label/component pair added below
		// forms one row and a subclass can append more rows.
		final JPanel bicarPetC2 = new JPanel(new GridLayout(0, 2));

		final JLabel suvMaxTumorLabel = new JLabel("SuvMax Tumor");
		this.suvMaxTumor = new JTextField(20);
		// SUV fields are not typed in; the parent fills them through getArraySuvTextFields.
		this.suvMaxTumor.setEditable(false);
		bicarPetC2.add(suvMaxTumorLabel);
		bicarPetC2.add(this.suvMaxTumor);

		final JLabel suvMaxLocalizationLabel = new JLabel("SuvMax Localization");
		this.suvMaxLocalization = Constants.getLocalizationComboBox();
		// Index -1 leaves the box empty, so isFormComplete can detect an unanswered field.
		this.suvMaxLocalization.setSelectedIndex(-1);
		bicarPetC2.add(suvMaxLocalizationLabel);
		bicarPetC2.add(this.suvMaxLocalization);

		final JLabel liverBackgroundLabel = new JLabel("Liver Background");
		this.liverBackground = new JTextField(20);
		this.liverBackground.setEditable(false);
		bicarPetC2.add(liverBackgroundLabel);
		bicarPetC2.add(this.liverBackground);

		final JLabel mediastinalBackgroundLabel = new JLabel("Mediastinal Background");
		this.mediastinalBackground = new JTextField(20);
		// Only this SUV field registers the form as a focus listener.
		this.mediastinalBackground.addFocusListener(this);
		this.mediastinalBackground.setEditable(false);
		bicarPetC2.add(mediastinalBackgroundLabel);
		bicarPetC2.add(this.mediastinalBackground);

		final JLabel boneMarrowInvolvmentLabel = new JLabel("Bone Marrow Involvment");
		this.boneMarrowInvolvment = Constants.getYesNoComboBox();
		this.boneMarrowInvolvment.setSelectedIndex(-1);
		bicarPetC2.add(boneMarrowInvolvmentLabel);
		bicarPetC2.add(this.boneMarrowInvolvment);

		final JLabel deauvilleLabel = new JLabel("Deauville");
		this.deauvilleScore = Constants.getDeauvilleComboBox();
		this.deauvilleScore.setSelectedIndex(-1);
		this.deauvilleScore.addItemListener(this);
		bicarPetC2.add(deauvilleLabel);
		bicarPetC2.add(this.deauvilleScore);

		final JLabel newLesionLabel = new JLabel("New Lesions");
		this.newLesion = new JCheckBox();
		this.newLesion.addItemListener(this);
		bicarPetC2.add(newLesionLabel);
		bicarPetC2.add(this.newLesion);

		final JLabel lesionEvolutionLabel = new JLabel("Lesion Evolution");
		this.lesionEvolution = Constants.getLesionEvolutionComboBox();
		this.lesionEvolution.setSelectedIndex(-1);
		this.lesionEvolution.addItemListener(this);
		bicarPetC2.add(lesionEvolutionLabel);
		bicarPetC2.add(this.lesionEvolution);

		final JLabel luganoLabel = new JLabel("Lugano");
		this.luganoScore = Constants.getLuganoComboBox();
		this.luganoScore.setSelectedIndex(-1);
		// Lugano is never chosen directly: itemStateChanged copies the lesion evolution index into
		// it.
		this.luganoScore.setEnabled(false);
		bicarPetC2.add(luganoLabel);
		bicarPetC2.add(this.luganoScore);

		final JLabel commentReviewerLabel = new JLabel("Reviewer Comments");
		this.commentReviewer = new JTextField(20);
		bicarPetC2.add(commentReviewerLabel);
		bicarPetC2.add(this.commentReviewer);

		// The warning is shown while the panel is built, and setEnabledPanelAndComponents keeps
		// the controls disabled for the same status.
		if (this.reviewAvailability && this.visitStatus.contentEquals("Wait Adjudication")) {
			JOptionPane.showMessageDialog(bicarPetC2, "This Visit is an Adjudication, you can review the PET/CT in Fiji but the form need to be filed using the web interface", "Adjudication", JOptionPane.WARNING_MESSAGE);
		}

		return bicarPetC2;
	}

	@Override
	protected void setEnabledPanelAndComponents(final JPanel panel, final boolean enabled)
	{
		// A Wait Adjudication status turns every control off, whatever flag the caller passes.
		final boolean enabledIfNotAdjudication = enabled && !this.visitStatus.contentEquals("Wait Adjudication");
		super.setEnabledPanelAndComponents(panel, enabledIfNotAdjudication);
		// Reapplied after the parent call, so Lugano stays read-only even when the rest of the
		// panel is enabled.
		this.luganoScore.setEnabled(false);
	}

	@Override
	protected JTextField[] getArraySuvTextFields()
	{
		return new JTextField[] { this.suvMaxTumor, this.liverBackground, this.mediastinalBackground};
	}

	@Override
	protected JTextField[] getArraySizeTextFields()
	{
		// No size or TMTV fields exist on this form, hence the empty array here and the null
		// below.
		return new JTextField[] {};
	}

	@Override
	protected JTextField getTmtvTextField()
	{
		return null;
	}

	@Override
	protected JsonObject getFormAsJson() throws Exception
	{
		final JsonObject data = new JsonObject();

		// Empty fields and unselected boxes are left out of the JSON rather than written as empty
		// values.
		if (this.suvMaxTumor.getText().length() > 0) {
			// Only the first slash-separated part is kept; for example, "4.7/0/0" gives
			// suvMaxTumor "4.7".
			final String[] tumorSuvMax = this.suvMaxTumor.getText().split("/");
			data.addProperty("suvMaxTumor", tumorSuvMax[0]);
		}
		if (this.suvMaxLocalization.getSelectedIndex() != -1) {
			data.addProperty("suvMaxTumorLocation", ((LocalizationItem) this.suvMaxLocalization.getSelectedItem()).getValue());
		}
		if (this.liverBackground.getText().length() > 0) {
			// Three parts are read; for example, "2.1/1.8/0.3" gives max "2.1", mean "1.8" and sd
			// "0.3".
			final String[] liverSuvArray = this.liverBackground.getText().split("/");
			data.addProperty("liverSuvMax", liverSuvArray[0]);
			data.addProperty("liverSuvMean", liverSuvArray[1]);
			data.addProperty("liverSuvSd", liverSuvArray[2]);
		}
		if (this.mediastinalBackground.getText().length() > 0) {
			final String[] mediastinalSuvArray = this.mediastinalBackground.getText().split("/");
			data.addProperty("mediastinalSuvMax", mediastinalSuvArray[0]);
			data.addProperty("mediastinalSuvMean", mediastinalSuvArray[1]);
			data.addProperty("mediastinalSuvSd", mediastinalSuvArray[2]);
		}
		if (this.boneMarrowInvolvment.getSelectedIndex() != -1) {
			final int selectedValue = ((LocalizationItem) this.boneMarrowInvolvment.getSelectedItem()).getValue();
			// Any getValue() other than 1 is written as "0".
			if(selectedValue == 1){
				data.addProperty("boneMarrowInvolvement", "1");
			}else{
				data.addProperty("boneMarrowInvolvement", "0");
			}
		}
		if (this.deauvilleScore.getSelectedIndex() != -1) {
			data.addProperty("deauville", (String) this.deauvilleScore.getSelectedItem());
		}
		if (this.newLesion.isSelected()) {
			data.addProperty("newLesions", "1");
		}
		else {
			data.addProperty("newLesions", "0");
		}
		if (this.luganoScore.getSelectedIndex() != -1) {
			data.addProperty("lugano", (String) this.luganoScore.getSelectedItem());
		}
		if (this.lesionEvolution.getSelectedIndex() != -1) {
			data.addProperty("lesionEvolution", ((LocalizationItem) this.lesionEvolution.getSelectedItem()).getValue());
		}
		// Written even when empty, unlike the other text fields.
		data.addProperty("commentReviewer", this.commentReviewer.getText());

		return data;
	}

	@Override
	protected Boolean isFormComplete()
	{
		// New lesions and the comment are not checked, because the checkbox always has a value and
		// the comment is optional. Lugano gets a value only through lesion evolution.
		if (this.suvMaxTumor.getText().length() == 0) {
			return (false);
		}
		if (this.suvMaxLocalization.getSelectedIndex() == -1) {
			return (false);
		}
		if (this.liverBackground.getText().length() == 0) {
			return (false);
		}
		if (this.mediastinalBackground.getText().length() == 0) {
			return (false);
		}
		if (this.deauvilleScore.getSelectedIndex() == -1) {
			return (false);
		}
		if (this.luganoScore.getSelectedIndex() == -1) {
			return (false);
		}
		if (this.boneMarrowInvolvment.getSelectedIndex() == -1) {
			return (false);
		}
		if (this.lesionEvolution.getSelectedIndex() == -1) {
			return (false);
		}
		return (true);
	}

	@Override
	protected void fillForm(final JsonObject data)
	{
		System.out.println(data);
		
		try {
			// A missing or null key throws inside the try, and the catch leaves the field blank.
			// The tumour value is padded with "/0/0" to the same slash shape as the background
			// fields.
			final String residualSuvMax = data.get("suvMaxTumor").getAsString();
			this.suvMaxTumor.setText(residualSuvMax+"/0/0");
		} catch (Exception e) {
		}
		
		// Keys read without a try block must be present in data; a JSON null leaves the control in
		// its initial empty state.
		if (!data.get("suvMaxTumorLocation").isJsonNull()) {
			final int residualLocationIndex = data.get("suvMaxTumorLocation").getAsInt();
			this.suvMaxLocalization.setSelectedItem(Constants.getLocalizationItemByCode(residualLocationIndex)); 
		}
		
		try {
			final String liverSuvMax = data.get("liverSuvMax").getAsString();
			final String liverSuvMean = data.get("liverSuvMean").getAsString();
			final String liverSuvSD = data.get("liverSuvSd").getAsString();
			this.liverBackground.setText(liverSuvMax+"/"+liverSuvMean+"/"+liverSuvSD);
		} catch (Exception e) {
		}
		
		try {
			final String mediastinalSuvMax = data.get("mediastinalSuvMax").getAsString();
			final String mediastinalSuvMean = data.get("mediastinalSuvMean").getAsString();
			final String mediastinalSuvSd = data.get("mediastinalSuvSd").getAsString();
			this.mediastinalBackground.setText(mediastinalSuvMax+"/"+mediastinalSuvMean+"/"+mediastinalSuvSd);
		} catch (Exception e) {
		}
		
		if (!data.get("boneMarrowInvolvement").isJsonNull()) {
			final int boneMarrowInvolvementCode = data.get("boneMarrowInvolvement").getAsInt();
			this.boneMarrowInvolvment.setSelectedItem(Constants.getYesNoItemByCode(boneMarrowInvolvementCode)); 
		}
		// Setting Deauville, new lesions and lesion evolution fires itemStateChanged, so a control
		// set earlier can adjust the ones set after it.
		if (!data.get("deauville").isJsonNull()) {
			this.deauvilleScore.setSelectedItem(data.get("deauville").getAsString());
		}
		if (!data.get("newLesions").isJsonNull()) {
			final int newLesionInt = data.get("newLesions").getAsInt();
			if(newLesionInt == 1){
				this.newLesion.setSelected(true);
			}else{
				this.newLesion.setSelected(false);			
			}
		}
		if (!data.get("lugano").isJsonNull()) {
			this.luganoScore.setSelectedItem(data.get("lugano").getAsString());
		}
		// When this selection changes, its listener overwrites the Lugano value set just above
		// with the lesion evolution index.
		if (!data.get("lesionEvolution").isJsonNull()) {
			final int lesionEvolutionCode = data.get("lesionEvolution").getAsInt();
			this.lesionEvolution.setSelectedItem(Constants.getEvolutionItemByCode(lesionEvolutionCode)); 
		}
		if (!data.get("commentReviewer").isJsonNull()) {
			this.commentReviewer.setText(data.get("commentReviewer").getAsString());
		}
	}

	@Override
	protected String[] getFileKeys()
	{
		return new String[] {};
	}

	@Override
	public void itemStateChanged(final ItemEvent event)
	{
		// Dispatches on the event source. Each setSelected or setSelectedIndex below fires a
		// nested event for its own component, so the branches can chain.
		final JComponent sourceComponent = (JComponent) event.getSource();
		if (sourceComponent == this.deauvilleScore)
		{
			if (this.deauvilleScore.getSelectedIndex() == -1) {
				return;
			}
			// Deauville index 3 or above is incompatible with evolution index 0, and below 3
			// requires it. For example, choosing Deauville index 1 with evolution at 2 forces
			// evolution to 0, and that change's own event sets Lugano to 0.
			if (this.deauvilleScore.getSelectedIndex() >= 3 && this.lesionEvolution.getSelectedIndex() == 0) {
				this.lesionEvolution.setSelectedIndex(-1);
			}
			else if (this.deauvilleScore.getSelectedIndex() < 3 && this.lesionEvolution.getSelectedIndex() != 0) {
				this.lesionEvolution.setSelectedIndex(0);
			}
			// New lesions is kept only with Deauville index 4 or above.
			if (this.deauvilleScore.getSelectedIndex() < 4 && this.newLesion.isSelected()) {
				this.newLesion.setSelected(false);
			}
		}
		else if (sourceComponent == this.newLesion)
		{
			if (this.newLesion.isSelected()) {
				// Checking forces Deauville index 4, whose event clears evolution if it was 0.
				// Then evolution index 3 passes every check and its event sets Lugano to 3.
				this.deauvilleScore.setSelectedIndex(4);
				this.lesionEvolution.setSelectedIndex(3);
			}
			else
			{
				// Unchecking clears both boxes only when either is above index 2, and leaves lower
				// selections as they are.
				if (this.deauvilleScore.getSelectedIndex() > 2 || this.lesionEvolution.getSelectedIndex() > 2)
				{
					this.deauvilleScore.setSelectedIndex(-1);
					this.lesionEvolution.setSelectedIndex(-1);
				}
			}
		}
		else if (sourceComponent == this.lesionEvolution)
		{
			// Runs before the -1 check, so clearing evolution also clears Lugano.
			this.luganoScore.setSelectedIndex(this.lesionEvolution.getSelectedIndex());
			if (this.lesionEvolution.getSelectedIndex() == -1) {
				return;
			}
			// Applies the same index rule as the Deauville branch, but a mismatch clears Deauville
			// instead of correcting it.
			if (this.deauvilleScore.getSelectedIndex() >= 3 && this.lesionEvolution.getSelectedIndex() == 0) {
				this.deauvilleScore.setSelectedIndex(-1);
			}
			else if (this.deauvilleScore.getSelectedIndex() < 3 && this.lesionEvolution.getSelectedIndex() != 0) {
				this.deauvilleScore.setSelectedIndex(-1);
			}
			// New lesions needs evolution index 3 or above.
			if (this.lesionEvolution.getSelectedIndex() < 3 && this.newLesion.isSelected()) {
				this.newLesion.setSelected(false);
			}
		}
	}
}
