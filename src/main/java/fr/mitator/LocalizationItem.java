package fr.mitator;

/**
 * A coded choice of a combo box: the label is shown, the int value is saved.
 */
public class LocalizationItem {
	
	private String label;
	/**
	 * The code that form records save and that Constants' lookups match.
	 */
	private int value;
	
	public LocalizationItem(String label, int value) {
		this.label=label;
		this.value=value;
	}
	
	public int getValue() {
		return value;
	}
	
	/**
	 * The combo boxes show this text.
	 */
	public String toString() {
		return label;
	}
	
}
