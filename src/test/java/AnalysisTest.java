/*
 * Drives a MainPanel, built by IceFixture from three written images, with the mouse and item
 * events a user would make, and checks selections, plots and readouts against IceFixture.value,
 * the images' pixel values. start runs before each test: it writes the images, sets the resolution
 * and navigation parameters and opens the panel; close shuts the fixture after it. Plot windows
 * are fetched with IceFixture.shown, and render paints a component into a BufferedImage whose
 * pixels the tests read.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Regions, their plots, transects, distances, the probe and zoom, in images-only mode. */
public class AnalysisTest {
    IceFixture fx;
    MainPanel mp;
    ImageCombiner comb;

    @Before
    public void start() throws Exception {
        fx = new IceFixture();
        fx.writeImages(3);
        fx.params.put("resolution", "km,0.5,2.0");
        fx.params.put("navigation", "40.50,-3.75,40.00,-3.00");
        mp = fx.start().rgbPan;
        comb = mp.comb;
    }

    @After
    public void close() {
        fx.close();
    }

    /**
     * setState alone fires no item event in AWT, so the event MainPanel listens for is built here
     * and sent on the event thread.
     */
    void check(Checkbox box) {
        box.setState(true);
        IceFixture.onEventThread(() -> mp.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(), ItemEvent.SELECTED)));
    }

    float[] area() throws Exception {
        // computeOutlineArea is private and reached by reflection; the tests read [0] as the area
        // and [1] as the mean.
        Method m = ImageCombiner.class.getDeclaredMethod("computeOutlineArea");
        m.setAccessible(true);
        return (float[]) m.invoke(comb);
    }

    boolean analysisEnabled() {
        return mp.scatter.isEnabled() && mp.scat3d.isEnabled() && mp.histo.isEnabled() && mp.histo3d.isEnabled();
    }

    /** Selects image columns 0..4, rows 1..4. */
    void selectSmallBox() {
        IceFixture.dragFrom(comb, -1, 9, 44, 40);
    }

    @Test
    public void selectRegionGivesAreaAndAverageAndEnablesTheAnalysis() throws Exception {
        assertFalse(mp.scatter.isEnabled());
        selectSmallBox();
        assertTrue(analysisEnabled());
        float[] at = area();
        // 20 pixels of 0.5 by 2.0 km give 20 square km; the expected mean is 46 / 5 = 9.2.
        assertEquals(20 * 0.5f * 2.0f, at[0], 1e-6f);
        assertEquals((0 + 4 + 9 + 14 + 19) / 5.f, at[1], 1e-5f);
        assertEquals(20, comb.getSelected(0).length);
        // A drag of a pixel or two is a click: the region goes and the buttons with it.
        IceFixture.dragFrom(comb, 100, 100, 101, 101);
        assertFalse(mp.scatter.isEnabled());
        assertFalse(comb.showBox);
        selectSmallBox();
        check(mp.zoombox);
        assertFalse(analysisEnabled());
    }

    @Test
    public void outlineRegionMeasuresThePixelsInside() throws Exception {
        check(mp.outlinebox);
        // The press and each drag add a vertex, 6 in all, and after the release the analysis
        // buttons are on.
        IceFixture.press(comb, 100, 100);
        int[][] path = { { 300, 100 }, { 300, 300 }, { 100, 300 }, { 100, 200 }, { 100, 120 } };
        for (int[] p : path) IceFixture.drag(comb, p[0], p[1], InputEvent.BUTTON1_MASK);
        IceFixture.release(comb, 100, 120, InputEvent.BUTTON1_MASK);
        assertTrue(analysisEnabled());
        assertEquals(path.length + 1, comb.outline.npoints);
        int n = comb.getSelected(0).length;
        assertTrue(n > 300 && n < 21 * 23);
        // Each pixel covers 0.5 × 2.0 = 1 square km, so the area equals the pixel count.
        assertEquals(n * 0.5f * 2.0f, area()[0], 1e-3f);
    }

    @Test
    public void scatterBoxMasksExactlyThePixelsInsideItAndRestoreRemovesIt() throws Exception {
        IceFixture.dragFrom(comb, 0, 0, 539, 404);
        IceFixture.click(mp, mp.scatter);
        GraphPlot gp = IceFixture.shown(GraphPlot.class);
        assertEquals(IceFixture.W * IceFixture.H, gp.scatterX.length);
        // Rendering places the plot and so sets plotX, plotY, plotW and plotH, which are read just
        // below.
        IceFixture.render(gp);
        int x0 = gp.plotX + gp.plotW / 5, x1 = gp.plotX + gp.plotW / 2, y0 = gp.plotY + gp.plotH / 4, y1 = gp.plotY + gp.plotH * 2 / 3;
        IceFixture.dragFrom(gp, x0, y0, x1, y1);
        int[] rbb = gp.getRBBCoordinates();
        assertEquals(0, rbb[4]);
        assertEquals(1, rbb[5]);
        // The bounds hold exactly the values whose points are drawn inside the box.
        for (int v = 0; v < 256; v++) {
            int px = gp.xToPixel(v), py = gp.yToPixel(v, 0, 255);
            assertEquals(px >= x0 && px <= x1, v >= rbb[0] && v <= rbb[1]);
            assertEquals(py >= y0 && py <= y1, v >= rbb[2] && v <= rbb[3]);
        }
        int[] view = IceFixture.view(comb);
        int masked = 0;
        for (int y = 0; y < IceFixture.H; y++)
            for (int x = 0; x < IceFixture.W; x++) {
                int a = IceFixture.value(0, x, y), b = IceFixture.value(1, x, y);
                boolean in = a >= rbb[0] && a <= rbb[1] && b >= rbb[2] && b <= rbb[3];
                // Opaque magenta marks exactly the pixels whose image 0 and image 1 values both
                // lie in the box.
                assertEquals(in, view[x + IceFixture.W * y] == 0xFFFF00FF);
                if (in) masked++;
            }
        assertTrue(masked > 0);
        assertTrue(mp.restore.isEnabled());
        IceFixture.click(mp, mp.restore);
        for (int p : IceFixture.view(comb)) assertNotEquals(0xFFFF00FF, p);
        // A click on the plot leaves no box, and the view as it is.
        IceFixture.dragFrom(gp, x0, y0, x0, y0);
        assertNull(gp.getRBBCoordinates());
    }

    @Test
    public void histogramCountsTheRegionsPixelsPerBin() throws Exception {
        selectSmallBox();
        IceFixture.click(mp, mp.histo);
        GraphPlot gp = IceFixture.shown(GraphPlot.class);
        assertEquals(3, gp.xAxes.size());
        assertEquals(3, gp.barCounts.length);
        // 33 bins of width 8: value v goes to bin (v + 4) / 8, so 3 lands in bin 0, 4 in bin 1 and
        // 255 in bin 32.
        for (int is = 0; is < 3; is++) {
            double[] expected = new double[33];
            for (int y = 1; y <= 4; y++)
                for (int x = 0; x <= 4; x++)
                    expected[Math.min((IceFixture.value(is, x, y) + 4) / 8, 32)]++;
            assertArrayEquals(expected, gp.barCounts[is], 0.);
        }
        assertEquals(255., gp.barX[32], 0.);
        // The bars are drawn in their image's colour.
        BufferedImage b = IceFixture.render(gp);
        // Bars are plotW / 33 / 3 wide and a bin's three series stand side by side about its
        // centre, so this is one pixel into series 0's bar for bin 0, two pixels above the plot's
        // bottom.
        int x = gp.xToPixel(0) - (gp.plotW / 33 / 3 * 3) / 2 + 1;
        assertEquals(mp.ip[0].getNameColor().getRGB(), b.getRGB(x, gp.plotY + gp.plotH - 2));
    }

    @Test
    public void transectHandsThePlotTheValuesAlongTheLine() throws Exception {
        check(mp.transectbox);
        assertFalse(mp.scatter.isEnabled());
        // A line along screen y 100, image row 11, gives 52 samples per image from column 1 on.
        IceFixture.press(comb, 10, 100);
        IceFixture.drag(comb, 530, 100, InputEvent.BUTTON1_MASK);
        double[][] t = comb.ptran.transect;
        assertEquals(3, t.length);
        assertEquals(52, t[0].length);
        for (int i = 0; i < 52; i++)
            for (int k = 0; k < 3; k++)
                assertEquals(IceFixture.value(k, 1 + i, 11), t[k][i], 0.);
        String[] distances = ((GraphPlot.Axis) comb.ptran.xAxes.elementAt(0)).labels;
        assertEquals("0", distances[0]);
        // 52 pixels at 0.5 km a pixel.
        assertEquals("26", distances[8]);
        // Each drag redraws with the new line.
        IceFixture.drag(comb, 10, 300, InputEvent.BUTTON1_MASK);
        // The new line runs down column 1 from row 11, so sample 10 lies on row 21.
        assertEquals(IceFixture.value(1, 1, 21), comb.ptran.transect[1][10], 0.);
    }

    @Test
    public void scatter3dHoldsAPointPerPixelAndTurnsAndResizesOnDrags() throws Exception {
        selectSmallBox();
        IceFixture.click(mp, mp.scat3d);
        XYZPlot xyz = IceFixture.shown(XYZPlot.class);
        // Points follow the pixels in row order; each coordinate is the value over 256, so 0..255
        // lands in [0, 1).
        assertEquals(20, xyz.points.size());
        int i = 0;
        for (int y = 1; y <= 4; y++)
            for (int x = 0; x <= 4; x++, i++) {
                float[] p = (float[]) xyz.points.elementAt(i);
                for (int k = 0; k < 3; k++)
                    assertEquals(IceFixture.value(k, x, y) / 256.f, p[k], 0.f);
            }
        BufferedImage before = IceFixture.render(xyz);
        IceFixture.press(xyz, 100, 100);
        IceFixture.drag(xyz, 140, 110, InputEvent.BUTTON1_MASK);
        BufferedImage turned = IceFixture.render(xyz);
        assertFalse(same(before, turned));
        double scale = xyz.scale;
        // From the last point (140, 110), 30 pixels up with Shift multiply scale by e^0.3, about
        // 1.35.
        IceFixture.drag(xyz, 140, 80, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK);
        assertTrue(xyz.scale > scale);
        assertFalse(same(turned, IceFixture.render(xyz)));
    }

    static boolean same(BufferedImage a, BufferedImage b) {
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if (a.getRGB(x, y) != b.getRGB(x, y)) return false;
        return true;
    }

    @Test
    public void histogram3dCountsTheRegionOnA32By32Grid() throws Exception {
        IceFixture.dragFrom(comb, 0, 0, 539, 404);
        IceFixture.click(mp, mp.histo3d);
        XYZPlot xyz = IceFixture.shown(XYZPlot.class);
        // Rows follow image 1 and columns image 0; (255 + 4) / 8 = 32 is capped to 31, so values
        // 244 to 255 share the last bin.
        float[][] expected = new float[32][32];
        for (int y = 0; y < IceFixture.H; y++)
            for (int x = 0; x < IceFixture.W; x++)
                expected[Math.min((IceFixture.value(1, x, y) + 4) / 8, 31)][Math.min((IceFixture.value(0, x, y) + 4) / 8, 31)]++;
        for (int r = 0; r < 32; r++)
            assertArrayEquals(expected[r], xyz.grid[r], 0.f);
        // The bars' top faces are drawn from red (highest) to blue.
        BufferedImage b = IceFixture.render(xyz);
        // A bar lower than the tallest has a top face with red and blue both above zero and no
        // green; the tallest bar's face is pure red.
        boolean bars = false;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getRGB(x, y);
                bars |= (c & 0xFF0000) != 0 && (c & 0xFF00) == 0 && (c & 0xFF) != 0;
            }
        assertTrue(bars);
    }

    @Test
    public void distanceIsTheLinesLengthInTheResolutionsUnit() throws Exception {
        check(mp.distance);
        // Image (1,1) to (31,44): 30 pixels of 0.5 km across, 43 lines of 2 km down.
        IceFixture.press(comb, 9, 9);
        IceFixture.drag(comb, 309, 404, InputEvent.BUTTON1_MASK);
        // √(15² + 86²) = √7621 ≈ 87.3, shown rounded as 87 km.
        assertEquals(Math.round(Math.hypot(15, 86)) + " km", comb.getDistanceLabel());
        // A fresh press starts a new line: across only, 30 × 0.5 = 15 km.
        IceFixture.press(comb, 9, 9);
        IceFixture.drag(comb, 309, 9, InputEvent.BUTTON1_MASK);
        assertEquals("15 km", comb.getDistanceLabel());
    }

    @Test
    public void probeShowsTheValuesAndLatLonUnderTheCursor() throws Exception {
        IceFixture.click(mp, mp.probe);
        assertTrue(comb.probeEnabled);
        comb.mouseMoved(IceFixture.mouse(comb, MouseEvent.MOUSE_MOVED, 269, 219, 0));
        // probeX and probeY hold the image pixel under the cursor, here (27, 24).
        int[] v = comb.getPointValue(comb.probeX, comb.probeY);
        for (int k = 0; k < 3; k++) assertEquals(IceFixture.value(k, 27, 24), v[k]);
        assertEquals("Lat=40.22 Lon=-3.36", comb.getLatLongValue(269, 219));
        // Screen (0, 0) reads the first latitude and longitude of the navigation parameter.
        assertEquals("Lat=40.5 Lon=-3.75", comb.getLatLongValue(0, 0));
        IceFixture.click(mp, mp.probe);
        assertFalse(comb.probeEnabled);
    }

    @Test
    public void zoomAndRoamAndRestore() throws Exception {
        check(mp.zoombox);
        // In zoom mode a left release zooms in by 2 about that point; once rendered, screen (0, 0)
        // shows image pixel (13, 11).
        IceFixture.release(comb, 269, 202, InputEvent.BUTTON1_MASK);
        assertEquals(2, comb.getZoomFactor());
        assertTrue(mp.restore.isEnabled());
        IceFixture.render(comb);
        assertArrayEquals(new int[] { 13, 11 }, comb.toImageXY(0, 0));
        // A right click zooms out again.
        IceFixture.release(comb, 269, 202, InputEvent.BUTTON3_MASK);
        assertEquals(1, comb.getZoomFactor());
        assertFalse(mp.restore.isEnabled());
        // Zoomed in, a drag roams the view.
        IceFixture.release(comb, 269, 202, InputEvent.BUTTON1_MASK);
        IceFixture.press(comb, 200, 200);
        IceFixture.drag(comb, 210, 200, InputEvent.BUTTON1_MASK);
        IceFixture.drag(comb, 240, 200, InputEvent.BUTTON1_MASK);
        IceFixture.release(comb, 240, 200, InputEvent.BUTTON1_MASK);
        assertEquals(-269 + 40, comb.xZoom);
        IceFixture.click(mp, mp.restore);
        assertEquals(1, comb.getZoomFactor());
        IceFixture.render(comb);
        assertArrayEquals(new int[] { 0, 0 }, comb.toImageXY(0, 0));
    }

    @Test
    public void printImageAsksTheToolkitForAPrintJob() throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream old = System.out;
        System.setOut(new java.io.PrintStream(out, true));
        try {
            // The click runs on a daemon thread, as the print dialog blocks it; the loop polls
            // every 50 ms, up to 200 times, and hides each showing dialog on the event thread.
            Thread printing = new Thread(() -> IceFixture.click(mp, mp.printme));
            printing.setDaemon(true);
            printing.start();
            // The print dialog shows; cancelled, the print job is refused.
            boolean asked = false;
            for (int i = 0; i < 200 && printing.isAlive(); i++) {
                Thread.sleep(50);
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w instanceof java.awt.Dialog && w.isShowing()) {
                        asked = true;
                        java.awt.EventQueue.invokeAndWait(() -> w.setVisible(false));
                    }
            }
            assertTrue(asked);
            printing.join(1000);
            assertFalse(printing.isAlive());
        } finally {
            // System.out is put back even when an assertion fails.
            System.setOut(old);
        }
        assertTrue(out.toString().contains("Cannot print"));
    }
}
