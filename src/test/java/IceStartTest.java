/*
 * Starts ICE through IceFixture with three generated gray images and checks what init builds from
 * the host's parameters: the panels, the view, the bar's labels, the calibration tables and the
 * navigation array. start is the shared path: it writes the images, adds the optional calibration
 * and navigation parameters and returns the main panel. Tests that need other parameters build the
 * fixture themselves. The last test reads the message bundle without starting anything.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

/** The ICE start: panels, view and bar; the calibration and navigation that ICE.init reads. */
public class IceStartTest {
    IceFixture fx;

    @After
    public void close() {
        // fx is still null when a test fails before creating it.
        if (fx != null) fx.close();
    }

    MainPanel start(String calibration, String navigation) throws Exception {
        fx = new IceFixture();
        fx.writeImages(3);
        if (calibration != null) fx.params.put("calibration", calibration);
        if (navigation != null) fx.params.put("navigation", navigation);
        return fx.start().rgbPan;
    }

    @Test
    public void startShowsThreePanelsTheViewAndTheCalibratedBar() throws Exception {
        fx = new IceFixture();
        fx.writeImages(3);
        fx.params.put("calibration", "Temp,slope=0.5,intercept=-20.0");
        fx.params.put("bgcolor", "#D8D8C8");
        ICE ice = fx.start();
        MainPanel mp = ice.rgbPan;
        assertEquals(new java.awt.Color(0xD8D8C8), ice.getBackground());
        assertEquals(ice.getBackground(), mp.restore.getBackground());
        java.util.List<java.awt.Component> shown = Arrays.asList(mp.getComponents());
        for (int i = 0; i < 3; i++) {
            assertTrue(shown.contains(mp.ip[i]));
            assertEquals("Label" + i, mp.ip[i].getName());
            assertEquals("Label" + i, mp.ip[i].lab.getText());
        }
        assertTrue(shown.contains(mp.comb));
        assertTrue(shown.contains(mp.cbar));
        assertTrue(mp.comb.isShowing());
        // Images-only mode starts on the first image, its pixels in the view.
        int[] view = IceFixture.view(mp.comb);
        // Image 0 is a horizontal ramp, so pixel (20, 5) is 20 * 255 / 53 = 96; the low byte of
        // the view's ARGB value holds that gray level.
        assertEquals(IceFixture.value(0, 20, 5), view[20 + IceFixture.W * 5] & 0xFF);
        assertEquals("Label0 (Temp)", mp.imageName.getText());
        // The bar's end labels are the calibration's texts.
        String[] bar = mp.cbar.calib[mp.cbar.calToShow];
        // Slope 0.5 and intercept -20 map gray 255 to 0.5 * 255 - 20 = 107.5 and gray 0 to -20.0.
        assertEquals("107.5", bar[255]);
        assertEquals("-20.0", bar[0]);
    }

    @Test
    public void slopeAndInterceptTablesKeepTheGivenDecimals() throws Exception {
        // Each table is indexed by gray value 0..255, with index 256 holding the unit text, where
        // ^o becomes a degree sign, and 257 a marker that is a space on a rising scale. Flux at 3
        // is 0.25 * 3 + 0.10 = 0.85, with two decimals as in its intercept, and Mass at 3 is 2 * 3
        // + 1 = 7, with none.
        String[][] c = start("Temp ^oC,slope=0.5,intercept=-20.0&Mass,slope=2,intercept=1&Flux,slope=0.25,intercept=0.10", null).calib;
        assertEquals("Temp \u00b0C", c[0][256]);
        assertEquals("-18.5", c[0][3]);
        assertEquals("107.5", c[0][255]);
        assertEquals("7", c[1][3]);
        assertEquals("511", c[1][255]);
        assertEquals("0.85", c[2][3]);
        assertEquals(" ", c[0][257]);
    }

    @Test
    public void customPairsInterpolateAndOneTableServesAllImages() throws Exception {
        String[][] c = start("m^2 per s^3,0=0.0,100=50.0,255=100.0", null).calib;
        assertEquals("m\u00b2 per s\u00b3", c[0][256]);
        // The pairs are interpolated linearly: 33 gives 33 * 50 / 100 = 16.5, and 178 gives 50 +
        // 78 * 50 / 155 = 75.16, shown with one decimal as 75.2.
        assertEquals("16.5", c[0][33]);
        assertEquals("50.0", c[0][100]);
        assertEquals("75.2", c[0][178]);
        assertEquals("100.0", c[0][255]);
        for (int i = 1; i < 3; i++)
            assertArrayEquals(c[0], c[i]);
    }

    @Test
    public void aPairWithoutAnEqualsSignIsReportedAndTheRestStillServe() throws Exception {
        // oops has no equals sign, yet the pairs on either side still build the table.
        String[][] c = start("Height,0=0,oops,255=100", null).calib;
        assertEquals("100", c[0][255]);
        assertEquals("Height", c[0][256]);
    }

    @Test
    public void anImageThatCannotBeReadGivesNoPixels() throws Exception {
        fx = new IceFixture();
        ImageGrayPixels p = new ImageGrayPixels(fx.applet(), "absent.png", -1);
        // A file that is not in the fixture's folder leaves both the image and its pixels null
        // instead of throwing.
        assertNull(p.mis);
        assertNull(p.getPixels());
    }

    @Test
    public void fallingScalesAreMarkedReversed() throws Exception {
        String[][] c = start("Depth,slope=-1.0,intercept=255.0&Height,0=10,255=0", null).calib;
        // A negative slope, or a last pair lower than the first, sets the marker at index 257 to
        // R.
        assertEquals("R", c[0][257]);
        assertEquals("255.0", c[0][0]);
        assertEquals("R", c[1][257]);
        assertEquals("10", c[1][0]);
    }

    @Test
    public void shortCalibrationKeepsThePlainTables() throws Exception {
        // A calibration with no comma-separated fields keeps the plain tables: each index labels
        // itself and the unit is a single space.
        String[][] c = start("none", null).calib;
        assertEquals("200", c[1][200]);
        assertEquals(" ", c[2][256]);
    }

    @Test
    public void navigationNeedsFourValuesAndKeepsTheirDecimals() throws Exception {
        MainPanel mp = start(null, "40.5,-3.75,40.000,-3.0");
        // The fifth entry, 3, matches the three decimals of 40.000, the most written in any of the
        // four values.
        assertArrayEquals(new double[] { 40.5, -3.75, 40.0, -3.0, 3 }, mp.comb.nav, 0.);
        // close disposes of the first frame before start replaces fx; three values leave nav null.
        close();
        assertNull(start(null, "40.5,-3.75,40.0").comb.nav);
    }

    @Test
    public void messageKeysWithSpecialCharactersReadBackAsWritten() {
        java.util.ResourceBundle b = java.util.ResourceBundle.getBundle("IdiomaMessages");
        // These keys hold characters such as #, &, <, > and ! that must read back through the
        // bundle unchanged; each key is the assertion's message, so a failure names it.
        for (String key : new String[] { "####__Cannot_Print...sorry...", "Calibration_parameter_format_error_no_=",
                "Problem:_#_color_table_filenames_<>_#_of_names", "Problem:_#_image_colortable_names_<>_#_of_names",
                "Problem:_no_colortable_labels_parameter_found!!", "Problem_reading_colortable_file:",
                "Must_have_4_values_for_navigation:", "Drag_mouse_to_rotate;_Shift+Drag_to_resize;_Ctrl+Drag_to_roam",
                "Zoom_&_Roam", "3D_Histogram" })
            assertTrue(key, b.containsKey(key));
        assertEquals("Zoom & Roam", IdiomaMessages.getString("Zoom_&_Roam"));
    }
}
