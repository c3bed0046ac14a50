package fr.mitator;

import javax.swing.JComboBox;

/**
 * The choices of the review forms. Each factory gives a new combo box holding the shared items, so
 * the lookups by code return the very item a combo box holds and setSelectedItem finds it.
 */
public class Constants {
	
	/**
	 * Codes, not positions, are saved in form records, so an item's code must stay as it is for
	 * saved records to load.
	 */
	private static final LocalizationItem[] LOCALIZATIONS = {
		new LocalizationItem("Cervical", 1), new LocalizationItem("Supraclavicular", 2),
		new LocalizationItem("Axillary", 3), new LocalizationItem("Mediastinal", 4),
		new LocalizationItem("Hilar", 5), new LocalizationItem("Lung", 6),
		new LocalizationItem("Para-aortic", 7), new LocalizationItem("Mesenteric", 8),
		new LocalizationItem("Iliac", 9), new LocalizationItem("Inguinal", 10),
		new LocalizationItem("Spleen", 11), new LocalizationItem("Liver", 12),
		new LocalizationItem("Bone", 13), new LocalizationItem("Other", 14)
	};
	
	/**
	 * No has code 0 but index 1, so indices and codes differ here.
	 */
	private static final LocalizationItem[] YES_NO = {new LocalizationItem("Yes", 1), new LocalizationItem("No", 0)};
	
	/**
	 * Forms select Lugano by index, so this order must match EVOLUTIONS.
	 */
	private static final String[] LUGANO = {"Complete Metabolic Response", "Partial Metabolic Response",
		"No Metabolic Response", "Progressive Metabolic Disease"};
	
	// Same order as the Lugano scores: BICAR gives Lugano the index of the lesion evolution.
	private static final LocalizationItem[] EVOLUTIONS = {
		new LocalizationItem(LUGANO[0], 1), new LocalizationItem(LUGANO[1], 2),
		new LocalizationItem(LUGANO[2], 3), new LocalizationItem(LUGANO[3], 4)
	};
	
	public static JComboBox<Integer> getAnnArborComboBox() {
		// The index is the stage minus one, so stage 3 sits at index 2.
		return new JComboBox<Integer>(new Integer[] {1, 2, 3, 4});
	}
	
	/**
	 * Index 3 is score 4 and index 4 is score 5, as the forms' rules expect.
	 */
	public static JComboBox<String> getDeauvilleComboBox() {
		return new JComboBox<String>(new String[] {"1", "2", "3", "4", "5"});
	}
	
	public static JComboBox<String> getLuganoComboBox() {
		return new JComboBox<String>(LUGANO);
	}
	
	public static JComboBox<String> getSpleenPatternComboBox() {
		return new JComboBox<String>(new String[] {"Normal", "Diffuse", "Focal", "Multifocal"});
	}
	
	/**
	 * "N/A" comes first: it is the unanswered choice that the forms refuse.
	 */
	public static JComboBox<String> getLyricComboBox() {
		return new JComboBox<String>(new String[] {"N/A", "CR", "PR", "SD", "PD", "IR1", "IR2", "IR3"});
	}
	
	public static JComboBox<LocalizationItem> getLocalizationComboBox() {
		return new JComboBox<LocalizationItem>(LOCALIZATIONS);
	}
	
	public static JComboBox<LocalizationItem> getYesNoComboBox() {
		return new JComboBox<LocalizationItem>(YES_NO);
	}
	
	public static JComboBox<LocalizationItem> getLesionEvolutionComboBox() {
		return new JComboBox<LocalizationItem>(EVOLUTIONS);
	}
	
	public static LocalizationItem getLocalizationItemByCode(int code) {
		return getItemByCode(LOCALIZATIONS, code);
	}
	
	public static LocalizationItem getYesNoItemByCode(int code) {
		return getItemByCode(YES_NO, code);
	}
	
	/**
	 * Codes are the index plus one: code 3 gives "No Metabolic Response", at index 2.
	 */
	public static LocalizationItem getEvolutionItemByCode(int code) {
		return getItemByCode(EVOLUTIONS, code);
	}
	
	/**
	 * @return the item of this code, or null for an unknown code
	 */
	private static LocalizationItem getItemByCode(LocalizationItem[] items, int code) {
		for(LocalizationItem item : items) {
			// The first match wins. If the null for an unknown code is passed to setSelectedItem,
			// the combo box ends with nothing selected.
			if(item.getValue()==code) return item;
		}
		return null;
	}
	
}
