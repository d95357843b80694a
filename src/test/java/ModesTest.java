/*
 * Starts ICE with three ramp images and drives the images-only, animation, colour-table and RGB
 * modes by calling the panels' mouse and item listeners on the event thread. The checks read the
 * combined view's pixels through IceFixture.view and compare each channel with IceFixture.value,
 * the title text and the colour bar's table. start turns its varargs into name and value parameter
 * pairs. Tests that need a table file or only two images build the fixture themselves; either way
 * fx is set for the After method.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import org.junit.After;
import org.junit.Test;

/** Images-only panel clicks, animation, colour tables and the RGB mode. */
public class ModesTest {
    IceFixture fx;

    @After
    public void close() {
        if (fx != null) fx.close();
    }

    MainPanel start(String... params) throws Exception {
        fx = new IceFixture();
        fx.writeImages(3);
        // The arguments alternate name and value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < params.length; i += 2) fx.params.put(params[i], params[i + 1]);
        return fx.start().rgbPan;
    }

    static void assertShows(MainPanel mp, int image) throws Exception {
        int[] view = IceFixture.view(mp.comb);
        // Samples every 97th pixel, turning the flat index into x = i % W and y = i / W, so i = 97
        // is (43, 1); only the blue byte is compared, which equals the gray level in a gray view.
        for (int i = 0; i < view.length; i += 97)
            assertEquals(IceFixture.value(image, i % IceFixture.W, i / IceFixture.W), view[i] & 0xFF);
        assertEquals("Label" + image, mp.imageName.getText());
    }

    @Test
    public void clickingAnImagePanelShowsThatImage() throws Exception {
        MainPanel mp = start();
        assertTrue(mp.doingImagesOnly);
        // A press alone selects a panel; no release is sent.
        IceFixture.press(mp.ip[2].ic, 50, 50);
        assertShows(mp, 2);
        assertTrue(mp.ip[2].isSelected());
        IceFixture.press(mp.ip[1].ic, 50, 50);
        assertShows(mp, 1);
        assertFalse(mp.ip[2].isSelected());
        // The bar follows the calibration index of the image that is shown.
        assertEquals(1, mp.cbar.calToShow);
    }

    @Test
    public void stepShowsTheNextImageAndAnimateCyclesUntilStop() throws Exception {
        MainPanel mp = start("do_animation", "yes");
        assertShows(mp, 0);
        IceFixture.click(mp, mp.step);
        assertShows(mp, 1);
        IceFixture.click(mp, mp.step);
        // Two more steps from image 1 wrap past the last image back to image 0.
        IceFixture.click(mp, mp.step);
        assertShows(mp, 0);
        IceFixture.click(mp, mp.animate);
        assertTrue(mp.comb.isRunning);
        assertEquals("Stop", mp.animate.getLabel());
        java.util.Set<String> seen = new java.util.HashSet<>();
        // Polls the title every 100 ms for up to 4 s, until all three labels have been seen.
        for (int i = 0; i < 40 && seen.size() < 3; i++) {
            seen.add(mp.imageName.getText());
            Thread.sleep(100);
        }
        assertEquals(3, seen.size());
        IceFixture.click(mp, mp.animate);
        assertFalse(mp.comb.isRunning);
        assertEquals("Animate", mp.animate.getLabel());
        // Two waits of 1.2 s with the same title show that no further steps arrive after Stop.
        Thread.sleep(1200);
        String shown = mp.imageName.getText();
        Thread.sleep(1200);
        assertEquals(shown, mp.imageName.getText());
    }

    @Test
    public void aColourTableRecoloursTheViewAndTheBarAndOriginalBringsGrayBack() throws Exception {
        byte[] table = new byte[768];
        for (int i = 0; i < 256; i++) {
            // Entry i is red i, green 255 - i and blue i / 2, three bytes per entry, 768 in all.
            table[3 * i] = (byte) i;
            table[3 * i + 1] = (byte) (255 - i);
            table[3 * i + 2] = (byte) (i / 2);
        }
        fx = new IceFixture();
        fx.writeFile("heat.lut", table);
        fx.writeImages(3);
        fx.params.put("colortable_filenames", "heat.lut");
        fx.params.put("colortable_labels", "Heat");
        fx.params.put("image_colortables", "heat.lut,heat.lut,heat.lut");
        MainPanel mp = fx.start().rgbPan;
        // The image panels show their images through their own tables.
        assertEquals(new Color(40, 215, 20).getRGB(), mp.ip[2].ic.getRGBTable()[40]);
        assertEquals("Heat", mp.colorChoice.getItem(2));
        // Item 2 is the loaded table; item 1 brings gray back, as the end of the test checks.
        choose(mp, 2);
        int[] view = IceFixture.view(mp.comb);
        for (int i = 0; i < view.length; i += 31) {
            int v = IceFixture.value(0, i % IceFixture.W, i / IceFixture.W);
            assertEquals(new Color(v, 255 - v, v / 2).getRGB(), view[i]);
        }
        // The bar takes the first loaded table by reference, not a copy.
        assertSame(mp.colorTables[0], mp.cbar.colorTable);
        // The table stays on the next image shown.
        IceFixture.press(mp.ip[1].ic, 50, 50);
        int v = IceFixture.value(1, 3, 30);
        assertEquals(new Color(v, 255 - v, v / 2).getRGB(), IceFixture.view(mp.comb)[3 + IceFixture.W * 30]);
        choose(mp, 1);
        assertShows(mp, 1);
        assertSame(mp.cbar.grayColorTable, mp.cbar.colorTable);
    }

    static void choose(MainPanel mp, int item) {
        mp.colorChoice.select(item);
        // select sends no ItemEvent, so the listener is called by hand with the selected item.
        IceFixture.onEventThread(() -> mp.itemStateChanged(new ItemEvent(mp.colorChoice, ItemEvent.ITEM_STATE_CHANGED, mp.colorChoice.getSelectedItem(), ItemEvent.SELECTED)));
    }

    /** Drags the scaler's pointer nearest x0 to x1, as a user does. */
    static void movePointer(GrayScaler gs, int x0, int x1) {
        // The press at x0 picks the nearest pointer, the drag passes the midpoint, and the release
        // lands at x1, all at y = 15.
        IceFixture.press(gs, x0, 15);
        IceFixture.drag(gs, (x0 + x1) / 2, 15, InputEvent.BUTTON1_MASK);
        IceFixture.release(gs, x1, 15, InputEvent.BUTTON1_MASK);
    }

    static int channel(int argb, int k) {
        // k = 0, 1 and 2 shift by 16, 8 and 0 for red, green and blue; 0xFF336699 with k = 1 gives
        // 0x66.
        return (argb >> (16 - 8 * k)) & 0xFF;
    }

    @Test
    public void eachPanelsScalerDrivesItsChannelOfTheComposite() throws Exception {
        MainPanel mp = start("do_rgb", "yes");
        assertEquals("Color combination", mp.imageName.getText());
        GrayScaler red = ((ImageRGBPanel) mp.ip[0]).gs;
        // Moves the low pointer from 0 to 100, then the high pointer from 255 to 180.
        movePointer(red, red.toX(0), red.toX(100));
        movePointer(red, red.toX(255), red.toX(180));
        // A pointer moves in steps of a ramp pixel, about two values.
        int[] p = red.getPointers();
        assertEquals(100, p[0], 2);
        assertEquals(180, p[1], 2);
        Color[] table = red.getSelectedColors();
        assertEquals(Color.black, table[p[0]]);
        assertEquals(Color.black, table[p[0] - 10]);
        assertEquals(Color.red, table[p[1]]);
        assertEquals(Color.red, table[p[1] + 10]);
        // Between the pointers red rises linearly: 10 values above the low pointer, with pointers
        // at 100 and 180, give 255 * 10 / 80 = 31.
        assertEquals(new Color(255 * 10 / (p[1] - p[0]), 0, 0), table[p[0] + 10]);
        int[] view = IceFixture.view(mp.comb);
        for (int i = 0; i < view.length; i += 13) {
            int x = i % IceFixture.W, y = i / IceFixture.W;
            // Only red passes through the moved scaler; green and blue still carry images 1 and 2
            // unchanged.
            assertEquals(table[IceFixture.value(0, x, y)].getRed(), channel(view[i], 0));
            assertEquals(IceFixture.value(1, x, y), channel(view[i], 1));
            assertEquals(IceFixture.value(2, x, y), channel(view[i], 2));
        }
    }

    @Test
    public void withTwoImagesTheCompositeHasNoBlue() throws Exception {
        fx = new IceFixture();
        fx.writeImages(2);
        fx.params.put("do_rgb", "yes");
        MainPanel mp = fx.start().rgbPan;
        int[] view = IceFixture.view(mp.comb);
        for (int i = 0; i < view.length; i += 13) {
            assertEquals(IceFixture.value(0, i % IceFixture.W, i / IceFixture.W), channel(view[i], 0));
            assertEquals(IceFixture.value(1, i % IceFixture.W, i / IceFixture.W), channel(view[i], 1));
            // With no third image, the blue byte stays 0.
            assertEquals(0, channel(view[i], 2));
        }
    }

    @Test
    public void theSharedScalerMovesAllPanelsTheCompositeAndTheBar() throws Exception {
        MainPanel mp = start("do_rgb", "yes");
        // Moving the shared scaler's low pointer to 64 must copy the same pointers into each
        // panel's own scaler.
        movePointer(mp.gs, mp.gs.toX(0), mp.gs.toX(64));
        int[] p = mp.gs.getPointers();
        assertEquals(64, p[0], 2);
        for (int k = 0; k < 3; k++)
            assertArrayEquals(p, ((ImageRGBPanel) mp.ip[k]).gs.getPointers());
        Color[] ramp = mp.gs.getSelectedColors();
        int[] view = IceFixture.view(mp.comb);
        for (int i = 0; i < view.length; i += 11)
            for (int k = 0; k < 3; k++)
                assertEquals(ramp[IceFixture.value(k, i % IceFixture.W, i / IceFixture.W)].getRed(), channel(view[i], k));
        // The bar shows the composite's ramp in all three channels.
        for (int i = 0; i < 256; i++)
            for (int k = 0; k < 3; k++)
                assertEquals(ramp[i].getRed(), mp.cbar.colorTable[3 * i + k] & 0xFF);
    }
}
