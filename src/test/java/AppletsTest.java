/*
 * Runs two applets in a real AWT Frame and checks that clicks on the first three children of each
 * applet's first Panel change those widgets and append the expected text to a TextArea. start adds
 * the applet, runs init, shows the frame and waits for the event queue. checkWidgets clicks each
 * widget by calling its listeners directly and compares only the text added since the click, so
 * earlier log content never matters.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.InputEvent;
import org.junit.After;
import org.junit.Test;

/** The e and t applets log their widgets' events. */
public class AppletsTest {
    /**
     * Set by start so that the After method can dispose of the window each test opens.
     */
    Frame frame;

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * The cast assumes the applet's first child is the Panel that holds the slider, the button and
     * the list, in that order.
     */
    Panel start(Applet applet) throws Exception {
        frame = new Frame(applet.getClass().getName());
        frame.add(applet);
        applet.init();
        frame.setSize(400, 250);
        frame.setVisible(true);
        IceFixture.settle();
        return (Panel) applet.getComponent(0);
    }

    static void click(java.awt.Component c, int x, int y) {
        IceFixture.press(c, x, y);
        IceFixture.release(c, x, y, InputEvent.BUTTON1_MASK);
    }

    /**
     * Returns the text added since before was captured; this works only while the area's text
     * grows and is never replaced.
     */
    static String lastLine(TextArea ta, String before) {
        return ta.getText().substring(before.length());
    }

    void checkWidgets(Panel p, TextArea ta, String[] labels) {
        ESlider slider = (ESlider) p.getComponent(0);
        String log = ta.getText();
        click(slider, 90, 10);
        assertEquals(101, slider.getValue());
        assertEquals("  contrast Contrast 101", lastLine(ta, log));

        EButton button = (EButton) p.getComponent(1);
        for (int i = 0; i < 3; i++) {
            log = ta.getText();
            click(button, 30, 15);
            // Click i logs label index i mod labels.length and leaves the next label showing: one
            // label never changes, and two labels alternate.
            assertEquals(EButton.pressNumber + "  button Draw pressed  " + (i % labels.length), lastLine(ta, log));
            assertEquals(labels[(i + 1) % labels.length], button.label);
        }

        EList list = (EList) p.getComponent(2);
        list.paint(list.getGraphics());
        log = ta.getText();
        // Aims at the middle of the third row: two row heights plus offset plus half a row, so
        // newline 16 and offset 4 give 32 + 4 + 8 = 44.
        int y = 2 * list.newline + list.offset + list.newline / 2;
        click(list, 10, y);
        assertEquals("  selection hola O.gif", lastLine(ta, log));
    }

    @Test
    public void eLogsTheSliderTheButtonAndTheList() throws Exception {
        e applet = new e();
        checkWidgets(start(applet), applet.ta, new String[] { "Draw" });
    }

    @Test
    public void tLogsTheSliderTheButtonInTurnAndTheList() throws Exception {
        t applet = new t();
        checkWidgets(start(applet), applet.ta, new String[] { "Folder2 96", "Binocular 96" });
    }
}
