/*
 * Drives each widget through synthetic mouse events and checks the state and action commands that
 * result, sharing one frame per test. Each test calls show to put its first widget in a fresh
 * frame and adds any further widgets to that same frame; close disposes it after the test. The
 * listener writes every action command into heard in arrival order, so assertions on heard check
 * both which events fired and how many. The dark helper counts dark pixels in a rendered image,
 * which lets label, combo box and colour bar tests check where text was drawn.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/** The jobs the widget demos and the test program show, through the widgets' mouse handlers. */
public class WidgetsTest {
    /**
     * Set by show and disposed by close, so each test gets its own window and none is left open.
     */
    Frame frame;
    /**
     * Action commands in the order they were received; several tests assert on its size to prove
     * that an event did not fire.
     */
    List<String> heard = new ArrayList<>();
    ActionListener listener = e -> heard.add(e.getActionCommand());

    @After
    public void close() {
        if (frame != null) frame.dispose();
    }

    <T extends Component> T show(T c) throws Exception {
        // With a null layout the frame does not position children, so the setLocation and
        // setBounds calls in the tests decide where each widget sits.
        frame = new Frame();
        frame.setLayout(null);
        frame.add(c);
        frame.setSize(300, 300);
        c.setLocation(20, 20);
        frame.setVisible(true);
        // IceFixture.settle is called only after the frame is visible, and the tests call it again
        // after adding or sizing more widgets.
        IceFixture.settle();
        return c;
    }

    /**
     * A full click is a press then a release at the same point, with button 1 held in the
     * release's modifiers.
     */
    static void click(Component c, int x, int y) {
        IceFixture.press(c, x, y);
        IceFixture.release(c, x, y, InputEvent.BUTTON1_MASK);
    }

    @Test
    public void buttonsSendTheirCommandAndCheckBoxesFlip() throws Exception {
        EButton eb = show(new EButton("Press Me!", 70, 30));
        eb.addActionListener(listener);
        click(eb, 10, 10);
        // The extra boolean argument makes a check box, which flips its state on a click as well
        // as sending its command.
        EButton ebox = new EButton("Check", 70, 30, false);
        ebox.addActionListener(listener);
        click(ebox, 10, 10);
        assertTrue(ebox.getState());
        // A click on the disabled button must send nothing, which is why the final list holds four
        // commands, not five.
        eb.setEnabled(false);
        click(eb, 10, 10);
        TButton tb = new TButton("Press", 70, 30);
        tb.addActionListener(listener);
        click(tb, 10, 10);
        TButton tbox = new TButton("Box", 70, 30, true);
        tbox.addActionListener(listener);
        click(tbox, 10, 10);
        // Created with state true, so a single click flips it to false.
        assertFalse(tbox.getState());
        assertEquals(List.of("Press Me!", "Check", "Press", "Box"), heard);
    }

    @Test
    public void listsSelectTheRowUnderTheMouse() throws Exception {
        EList el = show(new EList(50, 100));
        TList tl = new TList(50, 100);
        frame.add(tl);
        // The list is placed beside the first one, at x 100, so the two do not overlap within the
        // 300 by 300 frame.
        tl.setBounds(100, 20, 50, 100);
        IceFixture.settle();
        for (String s : new String[] { "one", "two", "three" }) {
            el.addItem(s);
            tl.addItem(s);
        }
        el.paint(el.getGraphics());
        tl.paint(tl.getGraphics());
        el.addActionListener(listener);
        // The y of row r is r times newline plus offset, plus 3 to land inside the row, so this
        // press picks row 1, "two".
        IceFixture.press(el, 5, el.newline + el.offset + 3);
        assertEquals(1, el.getSelectedIndex());
        // Releasing over row 2 moves the selection to "three", so the release also selects the row
        // under the mouse.
        IceFixture.release(el, 5, 2 * el.newline + el.offset + 3, InputEvent.BUTTON1_MASK);
        assertEquals("three", el.getSelectedItem());
        IceFixture.press(tl, 5, tl.offset + 3);
        assertEquals("one", tl.getSelectedItem());
        // A press below the rows keeps the selection.
        IceFixture.press(tl, 5, 95);
        assertEquals(0, tl.getSelectedIndex());
        // Only the first list has the listener, so the single command heard comes from it.
        assertEquals(1, heard.size());
        // Emptied lists have nothing selected.
        el.removeAll();
        tl.removeAll();
        assertNull(el.getSelectedItem());
        assertNull(tl.getSelectedItem());
    }

    @Test
    public void aScrollListsSliderScrollsItsList() throws Exception {
        EScrollList es = show(new EScrollList(100, 60));
        TScrollList ts = new TScrollList(100, 60);
        frame.add(ts);
        ts.setBounds(150, 20, 100, 60);
        for (int i = 0; i < 7; i++) {
            es.addItem("item" + i);
            ts.addItem("item" + i);
        }
        IceFixture.settle();
        // The thumb dragged to the track's middle: the list starts there.
        IceFixture.press(es.slider, 7, 28);
        // Press, drag and release all at y 28, the middle of the 60-pixel track, and the test
        // expects value 3 of the seven items.
        IceFixture.drag(es.slider, 7, 28, InputEvent.BUTTON1_MASK);
        IceFixture.release(es.slider, 7, 28, InputEvent.BUTTON1_MASK);
        assertEquals(3, es.slider.getValue());
        assertEquals(3, es.list.showFirst);
        es.list.paint(es.list.getGraphics());
        IceFixture.press(es.list, 5, es.list.offset + 3);
        assertEquals("item3", es.list.getSelectedItem());
        assertEquals(3, es.getSelectedIndex());
        // Setting the index through the scroll list changes the selection of its inner list.
        es.setSelectedIndex(5);
        assertEquals("item5", es.list.getSelectedItem());
        // The down arrow moves a TScrollList's list on.
        click(ts.slider, 7, 55);
        assertTrue(ts.list.showFirst > 0);
        // The inner list's first shown row must equal the slider's value after it is truncated to
        // an int.
        assertEquals((int) ts.slider.value, ts.list.showFirst);
        ts.list.paint(ts.list.getGraphics());
        ts.addActionListener(listener);
        click(ts.list, 5, ts.list.offset + 3);
        // A click on the top visible row selects the item whose index equals showFirst, the first
        // row shown.
        assertEquals("item" + ts.list.showFirst, ts.getSelectedItem());
        assertEquals(ts.list.showFirst, ts.getSelectedIndex());
        assertEquals(1, heard.size());
        ts.setSelectedIndex(5);
        assertEquals("item5", ts.getSelectedItem());
    }

    @Test
    public void slidersStepWithinTheirBoundsAndTellWhileSliding() throws Exception {
        // Both sliders are built with value 20, and the assertions expect one step of 1 per click,
        // a ceiling of 85 under repeated clicks near the right end, and a floor of 0 near the left
        // end.
        ESlider es = show(new ESlider("h", 100, 20, 20, 15, 0, 100));
        TSlider ts = new TSlider("v", 15, 100, 20, 5, 0, 100);
        frame.add(ts);
        ts.setBounds(150, 20, 15, 100);
        IceFixture.settle();
        es.addActionListener(listener);
        click(es, 90, 10);
        assertEquals(21, es.getValue());
        for (int i = 0; i < 100; i++) click(es, 90, 10);
        assertEquals(85, es.getValue());
        for (int i = 0; i < 100; i++) click(es, 5, 10);
        assertEquals(0, es.getValue());
        // Only after notify-changing is switched on does dragging send the "sliding" command; the
        // vertical slider's drag at 160 to 162 proves no event fires while it is off.
        es.setNotifyChanging(true);
        IceFixture.drag(es, 50, 10, InputEvent.BUTTON1_MASK);
        assertEquals(50, es.getValue());
        assertEquals("sliding", heard.get(heard.size() - 1));
        ts.addActionListener(listener);
        click(ts, 7, 95);
        // A click near the bottom end of the vertical slider raises its value from 20 to 21, the
        // same direction as the horizontal slider's right end.
        assertEquals(21.f, ts.value, 0.f);
        for (int i = 0; i < 100; i++) click(ts, 7, 5);
        assertEquals(0.f, ts.value, 0.f);
        int n = heard.size();
        IceFixture.drag(ts, 7, 50, InputEvent.BUTTON1_MASK);
        assertEquals(n, heard.size());
        ts.setNotifyChanging(true);
        IceFixture.drag(ts, 7, 50, InputEvent.BUTTON1_MASK);
        assertEquals("sliding", heard.get(n));
    }

    @Test
    public void slidersFromTenFollowTheMouseStepOneUnitAndIgnoreItWhenDisabled() throws Exception {
        // This case starts at 10, so a click gives 11 and a drag to the middle gives 15.
        ESlider es = show(new ESlider("h", 100, 20, 10, 1, 10, 20));
        TSlider ts = new TSlider("v", 15, 100, 10, 1, 10, 20);
        frame.add(ts);
        ts.setBounds(150, 20, 15, 100);
        IceFixture.settle();
        click(es, 90, 10);
        assertEquals(11, es.getValue());
        IceFixture.drag(es, 50, 10, InputEvent.BUTTON1_MASK);
        assertEquals(15, es.getValue());
        click(ts, 7, 95);
        assertEquals(11.f, ts.value, 0.f);
        IceFixture.drag(ts, 7, 50, InputEvent.BUTTON1_MASK);
        assertEquals(15.f, ts.value, 0.f);
        // After disabling, drags to new points must leave both values at 15.
        es.setEnabled(false);
        ts.setEnabled(false);
        IceFixture.drag(es, 70, 10, InputEvent.BUTTON1_MASK);
        IceFixture.drag(ts, 7, 70, InputEvent.BUTTON1_MASK);
        assertEquals(15, es.getValue());
        assertEquals(15.f, ts.value, 0.f);
    }

    @Test
    public void theComboBoxShowsItsListAndTakesTheChosenItem() throws Exception {
        TComboBox cb = show(new TComboBox(60, 20));
        for (String s : new String[] { "one", "two", "three" }) cb.addItem(s);
        // A click at x 55, near the right edge of the 60-wide box, opens the list, which is added
        // to the frame 20 pixels below the box.
        click(cb, 55, 10);
        assertSame(frame, cb.tsl.getParent());
        assertEquals(cb.getY() + 20, cb.tsl.getY());
        IceFixture.settle();
        TList list = cb.tsl.list;
        list.paint(list.getGraphics());
        click(list, 5, list.newline + list.offset + 3);
        assertEquals("two", cb.getSelectedItem());
        // Choosing a row takes the popup out of the frame, and the box keeps its height of 20.
        assertNull(cb.tsl.getParent());
        assertEquals(20, cb.getHeight());
        assertTrue(dark(IceFixture.render(cb), 0, 40) > 0);
    }

    /** Dark pixels in columns x0..x1-1. */
    static int dark(BufferedImage b, int x0, int x1) {
        // Counts pixels whose low byte, the blue channel, is below 100; the top and bottom rows
        // are skipped and x1 is clipped to the image width.
        int n = 0;
        for (int x = x0; x < Math.min(x1, b.getWidth()); x++)
            for (int y = 1; y < b.getHeight() - 1; y++)
                if ((b.getRGB(x, y) & 0xFF) < 100) n++;
        return n;
    }

    @Test
    public void aLabelShowsItsTextAtItsPosition() throws Exception {
        TLabel l = show(new TLabel("label", 200, 20));
        l.setPosition("left");
        assertTrue(dark(IceFixture.render(l), 0, 40) > 0);
        // Columns 160 to 199 are the right end of the 200-wide label, so none of its text may fall
        // there while it is left-aligned.
        assertEquals(0, dark(IceFixture.render(l), 160, 200));
        // The mixed-case "Right" must still move the text to the right end.
        l.setPosition("Right");
        assertEquals(0, dark(IceFixture.render(l), 0, 40));
        assertTrue(dark(IceFixture.render(l), 160, 200) > 0);
        l.setText("changed");
        assertEquals("changed", l.getText());
    }

    @Test
    public void theColourBarShowsTheCalibratedValueAtTheMouse() throws Exception {
        // Each of the three rows holds 258 slots, but only indexes 0 to 255 get a value of the
        // form "v" plus the index.
        String[][] cal = new String[3][258];
        for (int i = 0; i < 256; i++) cal[0][i] = cal[1][i] = cal[2][i] = "v" + i;
        ColorBar bar = show(new ColorBar(100, 300, Color.yellow, cal));
        bar.setSize(100, 300);
        IceFixture.settle();
        // Near the top, at y 20, the bar reports 255; at y 150, about halfway down the 300, it
        // reports 128; at y 290 the value display turns off.
        bar.mouseMoved(IceFixture.mouse(bar, MouseEvent.MOUSE_MOVED, 50, 20, 0));
        assertEquals(255, bar.calVal);
        bar.mouseMoved(IceFixture.mouse(bar, MouseEvent.MOUSE_MOVED, 50, 150, 0));
        assertEquals(128, bar.calVal);
        assertTrue(bar.showCal);
        BufferedImage b = IceFixture.render(bar);
        // The value's text stands left of the scale, at the marker.
        assertTrue(dark(b, 0, bar.scaleX - 2) > 0);
        // A black pixel at x scaleX, y 150 is expected at the marker for the mouse position.
        assertEquals(Color.black.getRGB(), b.getRGB(bar.scaleX, 150));
        bar.mouseMoved(IceFixture.mouse(bar, MouseEvent.MOUSE_MOVED, 50, 290, 0));
        assertFalse(bar.showCal);
    }

    @Test
    public void testPrintsTheSizeArrayTypeAndColourModelOfTraj() throws Exception {
        File images = new File("images");
        images.mkdirs();
        BufferedImage b = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // A 40 by 30 image is written as images/Traj.jpg, and the first printed line must report
        // w,h = 40 30.
        ImageIO.write(b, "jpg", new File(images, "Traj.jpg"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Standard output is sent to a buffer so the printed lines can be checked, and it is
        // restored in finally even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            test.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String[] lines = out.toString().split("\n");
        assertEquals("####  w,h = 40 30", lines[0]);
        // Either an int or a byte array is accepted on the second line.
        assertTrue(lines[1].equals("####  int array") || lines[1].equals("####  byte array"));
        assertTrue(lines[2].startsWith("####  color model = "));
        // The image and the folder are deleted so later runs start without them.
        new File(images, "Traj.jpg").delete();
        images.delete();
    }
}
