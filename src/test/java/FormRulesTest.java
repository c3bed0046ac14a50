/*
 * Drives each specific review form through the real controller. Each test writes a record to the
 * server with sendForm, opens the visit so the form fills itself from that record, and compares
 * what the form gives back. The tests also check the rules between fields: Deauville score, Lugano
 * score, new lesions, lesion evolution and eligibility. Finally, they check that adjudication and
 * finished visits are read-only.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Each review form as the program builds it for a visit, filled from the server's record, and its rules.
 */
public class FormRulesTest {
	/**
	 * JUnit creates a new instance for each test method, so each test gets a fresh signed-in
	 * session.
	 */
	ReviewerSession session = new ReviewerSession().signedIn();

	@After
	public void closeWindow() {
		// The window is disposed after each test so that windows do not pile up across tests.
		session.view.dispose();
	}

	/**
	 * Takes keys and values in turn. A JsonObject value is merged in entry by entry and its own
	 * key is ignored, which is why the calls pass "". Numbers become JSON numbers and any other
	 * value is cast to String. For example, record("a", 1, "", record("b", "x")) gives
	 * {"a":1,"b":"x"}.
	 */
	static JsonObject record(Object... keysAndValues) {
		JsonObject record = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof JsonObject) {
				((JsonObject) value).entrySet().forEach(entry -> record.add(entry.getKey(), entry.getValue()));
			} else if (value instanceof Number) {
				record.addProperty((String) keysAndValues[i], (Number) value);
			} else {
				record.addProperty((String) keysAndValues[i], (String) value);
			}
		}
		return record;
	}

	/**
	 * suv("liver", ...) gives the keys liverSuvMax, liverSuvMean and liverSuvSd.
	 */
	static JsonObject suv(String prefix, String max, String mean, String sd) {
		return record(prefix + "SuvMax", max, prefix + "SuvMean", mean, prefix + "SuvSd", sd);
	}

	/** Empties the visit's record on the server, then opens the visit. */
	Form_Generic openEmpty(String study, int visitId) throws Exception {
		// The record is cleared before opening because the form fills itself once, in its
		// constructor.
		ReviewerSession.client().sendForm(visitId, new JsonObject(), false);
		return session.open(study, visitId);
	}

	@Test
	public void eachFormFillsFromItsRecordAndGivesItBack() throws Exception {
		// Several forms share these background values.
		JsonObject backgrounds = record("", suv("liver", "2.10", "1.80", "0.30"), "", suv("mediastinal", "1.60", "1.20", "0.20"), "commentReviewer", "seen");
		// The JSON types must match what the form gives back: Gson treats the number 3 and the
		// string "3" as different, so annArbor is a number here while newLesions is a string.
		JsonObject pet0 = record("tmtv41", "35.2", "annArbor", 3, "bulkSize", "7.50", "bulkLocation", 4, "", backgrounds,
				"", suv("spleen", "2.40", "2.00", "0.30"), "spleenSize", "11.00", "spleenPattern", "Diffuse",
				"", suv("boneMarrow", "2.20", "1.90", "0.40"), "boneMarrowPattern", "Focal");
		JsonObject progression = record("deauville", "5", "newLesions", "1", "lugano", "Progressive Metabolic Disease");
		JsonObject c2 = record("suvMaxTumor", "5.40", "suvMaxTumorLocation", 6, "", backgrounds, "", progression,
				"boneMarrowInvolvement", "1", "lesionEvolution", 4);
		// Each row holds the study, the visit id and the record for that visit.
		Object[][] visits = {
			{"AMAHRELIS", 1, pet0},
			{"AMAHRELIS", 2, record("residualMax", "5.40", "residualLocation", 6, "", backgrounds, "", progression)},
			{"AMAHRELIS", 3, record("", pet0, "newLesion", "1")},
			{"BICAR", 4, record("suvMaxTumor", "5.40", "suvMaxTumorLocation", 6, "boneMarrowInvolvement", "0", "", backgrounds)},
			{"BICAR", 5, c2},
			{"BICAR", 6, record("", c2, "eligible", "1")},
			{"GATA", 8, record("lyric", "PR")},
			{"PVAB", 9, record("tmtv41", "123.4", "annArbor", 2, "boneMarrowInvolvement", 1, "bulkSize", "6.00", "bulkLocation", 7,
					"suvMaxTumor", "12.3", "suvMaxTumorLocation", 4, "", backgrounds)}};
		for (Object[] visit : visits) {
			// The record is saved as a draft, not validated, so the visit stays open for review
			// and its fields stay editable.
			ReviewerSession.client().sendForm((Integer) visit[1], (JsonObject) visit[2], false);
			Form_Generic form = session.open((String) visit[0], (Integer) visit[1]);
			// The round trip must keep every key, value and JSON type.
			assertEquals(visit[2], form.getFormAsJson());
			assertTrue(form.isFormComplete());
		}
	}

	@Test
	public void pet2KeepsDeauvilleLuganoAndNewLesionsTogether() throws Exception {
		Form_Specific_PT_AMAHRELIS_PET2 form = (Form_Specific_PT_AMAHRELIS_PET2) openEmpty("AMAHRELIS", 2);
		// Deauville index 1 (score 2) selects Lugano index 0, and index 3 (score 4) clears Lugano.
		form.deauvilleScore.setSelectedIndex(1);
		assertEquals(0, form.luganoScore.getSelectedIndex());
		form.deauvilleScore.setSelectedIndex(3);
		assertEquals(-1, form.luganoScore.getSelectedIndex());
		// Lugano index 1 moves Deauville to index 3, which is score 4.
		form.luganoScore.setSelectedIndex(1);
		assertEquals(3, form.deauvilleScore.getSelectedIndex());
		// A new lesion raises Deauville to score 5 and sets Lugano to index 3.
		form.newLesion.setSelected(true);
		assertEquals(4, form.deauvilleScore.getSelectedIndex());
		assertEquals(3, form.luganoScore.getSelectedIndex());
		// Going back to score 4 unchecks the new lesion.
		form.deauvilleScore.setSelectedIndex(3);
		assertFalse(form.newLesion.isSelected());
		assertFalse(form.isFormComplete());
		form.deauvilleScore.setSelectedIndex(1);
		// Lugano index 2 clears Deauville.
		form.luganoScore.setSelectedIndex(2);
		assertEquals(-1, form.deauvilleScore.getSelectedIndex());
		assertEquals(2, form.luganoScore.getSelectedIndex());
		form.deauvilleScore.setSelectedIndex(1);
		form.newLesion.setSelected(true);
		assertTrue(form.newLesion.isSelected());
	}

	@Test
	public void bicarLesionEvolutionGivesLuganoAndEligibility() throws Exception {
		Form_Specific_PT_BICAR_PET_POST_CAR_T_AT_RR form = (Form_Specific_PT_BICAR_PET_POST_CAR_T_AT_RR) openEmpty("BICAR", 6);
		// Lugano and eligibility start disabled, because the evolution choice sets them.
		assertFalse(form.luganoScore.isEnabled());
		assertFalse(form.patientEligible.isEnabled());
		// Lesion evolution index 1 gives Lugano index 1, and eligibility stays off.
		form.lesionEvolution.setSelectedIndex(1);
		assertEquals(1, form.luganoScore.getSelectedIndex());
		assertFalse(form.patientEligible.isSelected());
		// Evolution index 2 makes the patient eligible.
		form.lesionEvolution.setSelectedIndex(2);
		assertTrue(form.patientEligible.isSelected());
		// Deauville score 1 resets evolution and Lugano to index 0 and clears eligibility.
		form.deauvilleScore.setSelectedIndex(0);
		assertEquals(0, form.lesionEvolution.getSelectedIndex());
		assertEquals(0, form.luganoScore.getSelectedIndex());
		assertFalse(form.patientEligible.isSelected());
		form.newLesion.setSelected(true);
		assertEquals(4, form.deauvilleScore.getSelectedIndex());
		assertEquals(3, form.luganoScore.getSelectedIndex());

		Form_Specific_PT_BICAR_PET_C2 c2 = (Form_Specific_PT_BICAR_PET_C2) openEmpty("BICAR", 5);
		c2.lesionEvolution.setSelectedIndex(2);
		assertEquals(2, c2.luganoScore.getSelectedIndex());
		// The record stores the Lugano label, not its index.
		assertEquals("No Metabolic Response", c2.getFormAsJson().get("lugano").getAsString());
	}

	@Test
	public void adjudicationAndUnavailableVisitsAreReadOnly() throws Exception {
		// Visit 7 is an adjudication: opening it shows exactly one dialog, and its form is found
		// in the view.
		List<String> messages = ReviewerSession.dialogs(null, () -> session.open("BICAR", 7));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("This Visit is an Adjudication"));
		Form_Specific_PT_BICAR_PET_C2 adjudication = ReviewerSession.find(session.view, Form_Specific_PT_BICAR_PET_C2.class);
		assertFalse(adjudication.deauvilleScore.isEnabled());
		assertFalse(adjudication.saveDraft.isEnabled());
		// The adjudication form is read-only, yet the viewer stays available.
		assertTrue(session.view.getOpenViewerButton().isEnabled());

		// Visit 10 is finished: its form is read-only and the viewer button is off.
		Form_Specific_PT_PVAB_PET0 done = (Form_Specific_PT_PVAB_PET0) session.open("PVAB", 10);
		assertFalse(done.annArborStage.isEnabled());
		assertFalse(done.commentReviewer.isEnabled());
		assertFalse(done.validate.isEnabled());
		assertFalse(session.view.getOpenViewerButton().isEnabled());
		// A disabled, unfilled form gives back only the empty comment and counts as incomplete.
		assertEquals(record("commentReviewer", ""), done.getFormAsJson());
		assertFalse(done.isFormComplete());
	}
}
