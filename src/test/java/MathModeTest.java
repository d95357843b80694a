/*
 * Starts ICE in math mode with three ramp images and drives the panel's weight fields, operation
 * choices and buttons on the event thread. It then checks the view's float result array pixel by
 * pixel against IceFixture.value. The tests cover weighting, chained operations, the result's
 * title, NaN for undefined or missing pixels, the average over a dragged box and the probe
 * readout. Each test either calls start or builds its own fixture, so fx is always set for the
 * After method to close.
 */
import static org.junit.Assert.*;

import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import org.junit.After;
import org.junit.Test;

/** Math mode: weights, operations and Compute; the missing value; the math probe. */
public class MathModeTest {
    IceFixture fx;

    @After
    public void close() {
        if (fx != null) fx.close();
    }

    MainPanel start(String missing) throws Exception {
        fx = new IceFixture();
        fx.writeImages(3);
        fx.params.put("do_extended_math", "yes");
        if (missing != null) fx.params.put("missing_value", missing);
        return fx.start().rgbPan;
    }

    /**
     * Choice.select sends no ItemEvent, so the panel's listener is called with the new item by
     * hand; without that call the panel would never see the change.
     */
    static void choose(MainPanel mp, java.awt.Choice c, int index) {
        c.select(index);
        IceFixture.onEventThread(() -> mp.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getSelectedItem(), ItemEvent.SELECTED)));
    }

    @Test
    public void computeCombinesTheWeightedImagesAndLabelsTheResult() throws Exception {
        MainPanel mp = start(null);
        // One weighted image is drawn as it is, held within the gray range: 2 x 202 is white.
        mp.tf[0].setText("2");
        choose(mp, mp.ops[0], 0);
        mp.tf[2].setText("0");
        IceFixture.click(mp, mp.compute);
        // 42 * 255 / 53 is 202.07, which truncates to 202.
        assertEquals(202, IceFixture.value(0, 42, 3));
        assertEquals(0xFFFFFFFF, IceFixture.view(mp.comb)[42 + IceFixture.W * 3]);
        mp.tf[0].setText("2");
        choose(mp, mp.ops[0], 2);
        mp.tf[1].setText("1.0");
        choose(mp, mp.ops[1], 0);
        IceFixture.click(mp, mp.compute);
        // Every seventh row and every fifth column is sampled; integer inputs keep the result
        // exact, so the tolerance is zero.
        for (int y = 0; y < IceFixture.H; y += 7)
            for (int x = 0; x < IceFixture.W; x += 5)
                assertEquals(2 * IceFixture.value(0, x, y) - IceFixture.value(1, x, y),
                    mp.comb.fcomb[x + IceFixture.W * y], 0.f);
        assertEquals("( ( 2 \u00d7 Label0 ) - Label1 )", mp.imageName.getText());
        // The bar now reads the result's range.
        assertEquals(mp.comb.df.format(-255), mp.cbar.calib[0][0]);

        // A second operation adds the weighted third image.
        mp.tf[2].setText("0.5");
        choose(mp, mp.ops[1], 1);
        IceFixture.click(mp, mp.compute);
        // At (9, 4) the images hold 43, 23 and 115, so the expected value is 2 * 43 - 23 + 0.5 *
        // 115 = 120.5.
        assertEquals(2 * IceFixture.value(0, 9, 4) - IceFixture.value(1, 9, 4) + 0.5f * IceFixture.value(2, 9, 4),
            mp.comb.fcomb[9 + IceFixture.W * 4], 1e-4f);
        assertEquals("( ( 2 \u00d7 Label0 ) - Label1 ) + ( 0.5 \u00d7 Label2 )", mp.imageName.getText());
    }

    @Test
    public void aWeightThatIsNotANumberTurnsItsOperationOff() throws Exception {
        MainPanel mp = start(null);
        mp.tf[0].setText("two");
        IceFixture.click(mp, mp.compute);
        // A weight that is not a number resets the first operation choice to index 0, and an empty
        // field does the same to the second.
        assertEquals(0, mp.ops[0].getSelectedIndex());
        mp.tf[2].setText("");
        IceFixture.click(mp, mp.compute);
        assertEquals(0, mp.ops[1].getSelectedIndex());
        // Choosing an operation again restores a usable weight.
        choose(mp, mp.ops[0], 1);
        assertEquals("1.0", mp.tf[0].getText());
    }

    @Test
    public void ndviAndDivisionFollowTheirRules() throws Exception {
        MainPanel mp = start(null);
        choose(mp, mp.ops[0], 5);
        choose(mp, mp.ops[1], 0);
        IceFixture.click(mp, mp.compute);
        // At (30, 20), a = 30 * 255 / 53 = 144 and b = 20 * 255 / 44 = 115, so the ratio term is
        // 29 / 259.
        int a = IceFixture.value(0, 30, 20), b = IceFixture.value(1, 30, 20);
        assertEquals((a - b) / (float) (a + b), mp.comb.fcomb[30 + IceFixture.W * 20], 1e-6f);
        // Red 0 over green 0 is not a number: drawn as missing.
        assertTrue(Float.isNaN(mp.comb.fcomb[0]));
        choose(mp, mp.ops[0], 4);
        IceFixture.click(mp, mp.compute);
        // Dividing by a zero green value keeps the weighted red value.
        int x = 40;
        assertEquals(IceFixture.value(0, x, 0), mp.comb.fcomb[x], 0.f);
        // Each weight belongs to its own term, the divisors' too.
        mp.tf[0].setText("2");
        mp.tf[1].setText("4");
        mp.tf[2].setText("2");
        choose(mp, mp.ops[1], 4);
        IceFixture.click(mp, mp.compute);
        float c = IceFixture.value(2, 30, 20);
        // c = (210 + 260) mod 251 = 219, and the weights 2, 4 and 2 each scale their own term.
        assertEquals(2f * a / (4f * b) / (2f * c), mp.comb.fcomb[30 + IceFixture.W * 20], 1e-6f);
    }

    @Test
    public void withTwoImagesTheFirstResultIsNotTakenForMissing() throws Exception {
        fx = new IceFixture();
        fx.writeImages(2);
        fx.params.put("do_math", "yes");
        fx.params.put("missing_value", "0");
        MainPanel mp = fx.start().rgbPan;
        // The start computes image 1 + image 2; there is no earlier result to be missing.
        assertEquals(IceFixture.value(0, 10, 20) + IceFixture.value(1, 10, 20), mp.comb.fcomb[10 + IceFixture.W * 20], 0.f);
    }

    @Test
    public void missingValueIsLeftOutOfTheResultAndTheAverage() throws Exception {
        MainPanel mp = start("0");
        IceFixture.click(mp, mp.compute);
        // Column 0 of the first image holds 0, the missing value.
        assertTrue(Float.isNaN(mp.comb.fcomb[IceFixture.W * 10]));
        assertFalse(Float.isNaN(mp.comb.fcomb[1 + IceFixture.W * 10]));
        // Unit lengths give an area equal to the box's pixel count, 5 columns by 4 rows = 20.
        mp.comb.setLengths(1., 1., "m");
        // A box over columns 0..4, rows 1..4: the average skips the missing pixels.
        IceFixture.dragFrom(mp.comb, -1, 9, 44, 40);
        // computeOutlineArea is private, so it is reached through reflection; at[0] is checked as
        // the area and at[1] as the average.
        Method area = ImageCombiner.class.getDeclaredMethod("computeOutlineArea");
        area.setAccessible(true);
        float[] at = (float[]) area.invoke(mp.comb);
        assertEquals(20.f, at[0], 0.f);
        float sum = 0;
        int n = 0;
        for (int y = 1; y <= 4; y++)
            for (int x = 0; x <= 4; x++) {
                float v = mp.comb.fcomb[x + IceFixture.W * y];
                // v == v is false only for NaN, so the four missing pixels of column 0 are
                // skipped, leaving 16.
                if (v == v) { sum += v; n++; }
            }
        assertEquals(16, n);
        assertEquals(sum / n, at[1], 1e-3f);
    }

    @Test
    public void probeShowsTheMathResultUnderTheCursor() throws Exception {
        MainPanel mp = start(null);
        IceFixture.click(mp, mp.compute);
        IceFixture.click(mp, mp.probe);
        assertTrue(mp.comb.probeEnabled);
        java.awt.image.BufferedImage before = IceFixture.render(mp.comb);
        // The point (269, 199) is given in view coordinates; toImageXY maps the same point to the
        // image pixel whose three-image sum is expected as the probe's value.
        mp.comb.mouseMoved(IceFixture.mouse(mp.comb, java.awt.event.MouseEvent.MOUSE_MOVED, 269, 199, 0));
        IceFixture.render(mp.comb);
        int[] xy = mp.comb.toImageXY(269, 199);
        float expected = IceFixture.value(0, xy[0], xy[1]) + IceFixture.value(1, xy[0], xy[1]) + IceFixture.value(2, xy[0], xy[1]);
        assertEquals(expected, mp.comb.mathResult, 0.f);
        // The rendered pixel at (300, 230) must change once the probe has been drawn.
        assertNotEquals(before.getRGB(300, 230), IceFixture.render(mp.comb).getRGB(300, 230));
    }
}
