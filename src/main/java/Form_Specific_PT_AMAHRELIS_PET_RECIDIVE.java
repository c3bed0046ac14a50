/*
 * Extends the baseline PET form with a single new-lesion checkbox, appended after the inherited
 * rows and stored under its own "newLesion" key. Every other field, and the completeness check, is
 * inherited unchanged.
 */
import com.google.gson.JsonObject;

import fr.mitator.views.Reviewer_View;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class Form_Specific_PT_AMAHRELIS_PET_RECIDIVE extends Form_Specific_PT_AMAHRELIS_PET0{
	
	JCheckBox newLesion;
	
	
	public Form_Specific_PT_AMAHRELIS_PET_RECIDIVE(Reviewer_View reviewerView) {
		super(reviewerView);
	}
	
	
	protected JPanel getSpecificForm() {
		JPanel specificPanel = super.getSpecificForm();
		
		JLabel newLesionLabel = new JLabel("New Lesion");
		this.newLesion = new JCheckBox();
		specificPanel.add(newLesionLabel);
		specificPanel.add(newLesion);
		
		return specificPanel;
	}

	@Override
	protected JsonObject getFormAsJson() throws Exception {
		JsonObject data = super.getFormAsJson();
		if(this.newLesion.isSelected()) {
			// The key is "newLesion", not the "newLesions" used by the follow-up form; if the key
			// is absent, fillForm throws NullPointerException.
			data.addProperty("newLesion", "1");
		} else {
			data.addProperty("newLesion", "0");
		}
		return data;
	}
	
	@Override
	protected void fillForm(JsonObject data) {
		super.fillForm(data);
		if(!data.get("newLesion").isJsonNull()) {
			int newLesionInt = data.get("newLesion").getAsInt();
			if(newLesionInt == 1) {
				this.newLesion.setSelected(true);
			} else {
				this.newLesion.setSelected(false);
			}
		}
	}

}
