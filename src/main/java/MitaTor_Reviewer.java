import fr.mitator.views.Reviewer_Controller;

import ij.plugin.PlugIn;

/**
 * The plug-in: ImageJ's Plugins > "MitaTor Reviewer" (plugins.config) opens the reviewer's window.
 */
public class MitaTor_Reviewer implements PlugIn {
	
	public void run(String arg) {
		// The controller creates the Reviewer_View itself; arg is unused.
		new Reviewer_Controller();
	}
	
}
