/*
 * Drives a signed-in reviewer session through the form buttons that pull values from ImageJ and
 * from the viewer's TMTV export, then checks the form fields and what reaches the server. Each
 * test opens a visit's form, triggers the buttons, and answers any file chooser or message dialog
 * through ReviewerSession.dialogs.
 */
import static org.junit.Assert.assertEquals;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Line;
import ij.gui.Roi;
import ij.plugin.frame.RoiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The form's measurements from ImageJ and the PET/CT viewer's TMTV export, through Form_Generic's buttons.
 */
public class ViewerButtonsTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets its own freshly signed-in
	 * session.
	 */
	ReviewerSession session = new ReviewerSession().signedIn();

	@After
	public void closeWindows() {
		// Closing the view, the images and the ROI Manager's contents keeps one test's windows and
		// ROIs out of the next.
		session.view.dispose();
		while (WindowManager.getCurrentImage() != null) WindowManager.getCurrentImage().close();
		if (RoiManager.getInstance() != null) RoiManager.getInstance().reset();
	}

	/**
	 * The file that the TMTV file chooser is made to pick.
	 */
	static File csv(String text) throws Exception {
		File file = File.createTempFile("tmtv", ".csv");
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	public void fetchSuvAndSizeMeasureTheRoiManagersRois() throws Exception {
		ImagePlus image = IJ.createImage("pet", "16-bit black", 4, 4, 1);
		// Each pixel holds 10*y+x, so the ROI at (0,0) covers 0, 1, 10 and 11, giving a maximum of
		// 11 and a mean of 5.5. The ROI at (2,2) covers 22, 23, 32 and 33, giving 33 and 27.5.
		for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) image.getProcessor().set(x, y, 10 * y + x);
		image.show();
		RoiManager manager = RoiManager.getRoiManager();
		manager.addRoi(new Roi(0, 0, 2, 2));
		// A line from (0,0) to (3,4) is 5 pixels long, which is the bulk size expected below.
		manager.addRoi(new Line(0, 0, 3, 4));
		manager.addRoi(new Roi(2, 2, 2, 2));
		Form_Specific_PT_AMAHRELIS_PET0 form = (Form_Specific_PT_AMAHRELIS_PET0) session.open("AMAHRELIS", 1);
		form.fetchSUV.doClick();
		form.fetchSize.doClick();
		assertEquals("11.00/5.50/5.80", form.liverBackground.getText());
		assertEquals("33.00/27.50/5.80", form.mediastinalBackground.getText());
		assertEquals("", form.spleenBackground.getText());
		assertEquals("5.00", form.bulkSize.getText());
		assertEquals("27.50", form.getFormAsJson().get("mediastinalSuvMean").getAsString());
	}

	@Test
	public void fetchMaskReadsTheTmtvExportAndSaveCsvSendsIt() throws Exception {
		Form_Specific_PT_PVAB_PET0 form = (Form_Specific_PT_PVAB_PET0) session.open("PVAB", 9);
		File export = csv("SUVmaxLocalization;TMTV;SUVmax\nMediastinal;123.4;12.34\n");
		// An empty list means no message dialog opened. The chooser's file is the only dialog
		// answered.
		assertEquals(List.of(), ReviewerSession.dialogs(export, form.fetchMask::doClick));
		assertEquals("123.4", form.tmtv41.getText());
		// The export's 12.34 is expected with one decimal.
		assertEquals("12.3", form.suvMax.getText());
		assertEquals("Mediastinal", form.suvMaxLocalizationLabelCSV.getText());
		assertEquals(List.of(), ReviewerSession.dialogs(null, form.saveCSV::doClick));
		// The upload is expected under the visit id and the key, as 9_41.csv.
		assertEquals(Files.readString(export.toPath()), Files.readString(new File(ReviewerSession.uploads, "9_41.csv").toPath()));
	}

	@Test
	public void viewerButtonsTellWhatIsMissing() throws Exception {
		Form_Specific_PT_PVAB_PET0 form = (Form_Specific_PT_PVAB_PET0) session.open("PVAB", 9);
		form.tmtv41.setText("");
		String liver = form.liverBackground.getText();
		// This CSV uses commas and has no SUVmaxLocalization column. tmtv41 is emptied first, so
		// Save CSV has nothing to send.
		List<String> messages = ReviewerSession.dialogs(csv("TMTV,SUVmax\n1,2\n"), () -> {
			form.fetchSUV.doClick();
			form.fetchSize.doClick();
			form.fetchMask.doClick();
			form.saveCSV.doClick();
		});
		assertEquals(List.of("Open the images and add area ROIs to the ROI Manager", "Open the images and add line ROIs to the ROI Manager",
				"The CSV needs the columns TMTV, SUVmax and SUVmaxLocalization", "Pick the TMTV CSV with Fetch Mask first"), messages);
		// The failed clicks must leave the form's fields as they were.
		assertEquals("", form.tmtv41.getText());
		assertEquals(liver, form.liverBackground.getText());
	}
}
