/*
 * Extends the C2 form with a read-only Patient Eligible checkbox, appended as the last grid row,
 * which is derived from the lesion evolution selection and stored as "eligible". itemStateChanged
 * replaces the parent handler with the same consistency rules plus the eligibility update, so a
 * change to those shared rules must be made in both classes.
 */
import com.google.gson.JsonObject;

import fr.mitator.views.Reviewer_View;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Form for PET BICAR POST CAR T AT RR
 */
public class Form_Specific_PT_BICAR_PET_POST_CAR_T_AT_RR extends Form_Specific_PT_BICAR_PET_C2
{

	/**
	 * Never user-editable; only itemStateChanged and fillForm set it.
	 */
	JCheckBox patientEligible;

	public Form_Specific_PT_BICAR_PET_POST_CAR_T_AT_RR(final Reviewer_View reviewerView)
	{
		super(reviewerView);
	}

	@Override
	protected JPanel getSpecificForm()
	{
		// The parent panel is built first, so this row lands after the reviewer comment row.
		final JPanel specificPanel = super.getSpecificForm();

		final JLabel patientEligibleLabel = new JLabel("Patient Eligible");
		this.patientEligible = new JCheckBox();
		this.patientEligible.setEnabled(false);
		specificPanel.add(patientEligibleLabel);
		specificPanel.add(this.patientEligible);

		return (specificPanel);
	}

	@Override
	protected void setEnabledPanelAndComponents(final JPanel panel, final boolean enabled)
	{
		super.setEnabledPanelAndComponents(panel, enabled);
		// Reapplied after the parent call, so the checkbox stays disabled even when the panel is
		// enabled.
		this.patientEligible.setEnabled(false);
	}

	@Override
	protected JsonObject getFormAsJson() throws Exception
	{
		final JsonObject data = super.getFormAsJson();

		// Always written, as "1" or "0".
		if (this.patientEligible.isSelected()) {
			data.addProperty("eligible", "1");
		}
		else {
			data.addProperty("eligible", "0");
		}

		return (data);
	}

	@Override
	protected void fillForm(final JsonObject data)
	{
		// The parent fill fires itemStateChanged, which derives eligibility from lesion evolution;
		// the stored value read below then overrides it.
		super.fillForm(data);
		
		// The eligible key must be present in data; a JSON null keeps the state derived during the
		// parent fill.
		if (!data.get("eligible").isJsonNull()) {
			final int eligibleInt = data.get("eligible").getAsInt();
			if(eligibleInt == 1){
				this.patientEligible.setSelected(true);
			}else{
				this.patientEligible.setSelected(false);			
			}
		}
		
	}

	@Override
	public void itemStateChanged(final ItemEvent event)
	{
		final JComponent sourceComponent = (JComponent) event.getSource();
		if (sourceComponent == this.deauvilleScore)
		{
			if (this.deauvilleScore.getSelectedIndex() == -1) {
				return;
			}
			if (this.deauvilleScore.getSelectedIndex() >= 3 && this.lesionEvolution.getSelectedIndex() == 0) {
				this.lesionEvolution.setSelectedIndex(-1);
			}
			else if (this.deauvilleScore.getSelectedIndex() < 3 && this.lesionEvolution.getSelectedIndex() != 0) {
				this.lesionEvolution.setSelectedIndex(0);
			}
			if (this.deauvilleScore.getSelectedIndex() < 4 && this.newLesion.isSelected()) {
				this.newLesion.setSelected(false);
			}
		}
		else if (sourceComponent == this.newLesion)
		{
			if (this.newLesion.isSelected()) {
				this.deauvilleScore.setSelectedIndex(4);
				this.lesionEvolution.setSelectedIndex(3);
			}
			else
			{
				if (this.deauvilleScore.getSelectedIndex() > 2 || this.lesionEvolution.getSelectedIndex() > 2)
				{
					this.deauvilleScore.setSelectedIndex(-1);
					this.lesionEvolution.setSelectedIndex(-1);
				}
			}
		}
		else if (sourceComponent == this.lesionEvolution)
		{
			// The rest of this handler repeats the parent version, with eligibility added in
			// between.
			this.luganoScore.setSelectedIndex(this.lesionEvolution.getSelectedIndex());
			
			// Eligible when the evolution index is 2 or above. This is updated before the -1
			// check, so clearing evolution gives -1 and unchecks it.
			if (this.lesionEvolution.getSelectedIndex() >= 2) {
				this.patientEligible.setSelected(true);
			}
			else {
				this.patientEligible.setSelected(false);
			}
			
			if (this.lesionEvolution.getSelectedIndex() == -1) {
				return;
			}
			if (this.deauvilleScore.getSelectedIndex() >= 3 && this.lesionEvolution.getSelectedIndex() == 0) {
				this.deauvilleScore.setSelectedIndex(-1);
			}
			else if (this.deauvilleScore.getSelectedIndex() < 3 && this.lesionEvolution.getSelectedIndex() != 0) {
				this.deauvilleScore.setSelectedIndex(-1);
			}
			if (this.lesionEvolution.getSelectedIndex() < 3 && this.newLesion.isSelected()) {
				this.newLesion.setSelected(false);
			}
		}
	}
}
