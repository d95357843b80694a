/*
 * A small button drawn by hand on a TWidget, in one of three styles: a filled arrow or square
 * glyph, a centred text label, or a check box with a label. The constructors fix TYPE and the
 * action command. setSize works out the glyph corner points and rebuilds the polygon through
 * setType. paint draws each frame into an offscreen image and copies it to the screen in one step.
 * Mouse press and release set the pressed look, toggle a check box, and on release send an
 * ActionEvent to the listener held in mom.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class TButton extends TWidget {
    /**
     * Text drawn for label buttons and check boxes; null for glyph buttons, which never draw it.
     */
    String label;
    /**
     * True only between a mouse press and its release; paint uses it to draw the sunken look.
     */
    boolean pressed;
    FontMetrics fm;

    /**
     *  sizing use only
     */
    int w2m, w2p, // WIDTH/2 - WIDTH/4  ...WIDTH/2 + WIDTH/4
            h2m, h2p;

    /**
     *  - 0 Right Arrow
     *  - 1 Left Arrow
     *  - 2 Down Arrow
     *  - 3 Up Arrow
     *  - 4 Square
     *  - -1 Label Button
     *  - -2 Check Box
     */
    int TYPE; // button type above
    /**
     * Glyph outline, built again by setType after every resize; it stays an empty polygon until
     * then.
     */
    Polygon p; // for arrows
    /**
     * Checked state, used only when TYPE is -2.
     */
    boolean state;

    //------------------------------------------
    public TButton(int TYPE, int w, int h) {
        this.TYPE = TYPE;
        init(w, h);
        actionCommand = "arrow"; // default
    }

    public TButton(String label, int w, int h) {
        this.TYPE = -1;
        this.label = label;
        init(w, h);
        actionCommand = label; // default
    }

    public TButton(String label, int w, int h, boolean state) {
        this.TYPE = -2;
        this.label = label;
        this.state = state;
        init(w, h);
        actionCommand = label; // default
    }

    //-------------------------------------------
    void init(int w, int h) {
        super.init(w, h);
        pressed = false;
        p = new Polygon();
    } // init

//-------------------------------------------

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);

        // Label buttons draw text, so they need no glyph points. A check box still runs setType,
        // which matches no case for -2 and leaves p as it is.
        if(TYPE == -1) return;

        // The points sit a quarter of the way in from each side when WIDTH2 and HEIGHT2 are half
        // the size, e.g. WIDTH2 = 10 gives w2m = 5 and w2p = 15.
        w2m = WIDTH2 - WIDTH2 / 2;
        w2p = WIDTH2 + WIDTH2 / 2;

        h2m = HEIGHT2 - HEIGHT2 / 2;
        h2p = HEIGHT2 + HEIGHT2 / 2;

        setType(TYPE);
    } // setSize

    //-------------------------------------------
    public void setType(int type) {
        TYPE = type;

        // Each arrow is a triangle whose first point is repeated to close it. Any type outside 0
        // to 4 keeps the previous polygon.
        switch(TYPE) {
            case 0: // right arrow
                p = new Polygon(new int[] {w2m, w2p, w2m, w2m},
                        new int[] {h2m, HEIGHT2, h2p, h2m}, 4);
                break;

            case 1: // left arrow
                p = new Polygon(new int[] {w2p, w2m, w2p, w2p},
                        new int[] {h2p, HEIGHT2, h2m, h2p}, 4);
                break;

            case 2: // down arrow
                p = new Polygon(new int[] {w2p, WIDTH2, w2m, w2p},
                        new int[] {h2m, h2p, h2m, h2m}, 4);
                break;

            case 3: // up arrow
                System.out.println("####  case #3");
                p = new Polygon(new int[] {w2m, WIDTH2, w2p, w2m},
                        new int[] {h2p, h2m, h2p, h2p}, 4);
                break;

            case 4: // square
                p = new Polygon(new int[] {w2m, w2p, w2p, w2m, w2m},
                        new int[] {h2m, h2m, h2p, h2p, h2m}, 5);
                break;
        }
    } // setType


    //-------------------------------------------
    public void setState(boolean state) {
        // Buttons that are not check boxes ignore this call, so their state never changes.
        if(TYPE != -2)
            return;

        this.state = state;
        repaint();
    } // setState

    //-------------------------------------------
    public boolean getState() {
        return state;
    }

    //-------------------------------------------
    public void paint(Graphics g) {
        if(g == null) return;

        // createImage gives null while the component is not displayable, so nothing is drawn then.
        Image img = createImage(WIDTH, HEIGHT);
        if(img == null) return;
        Graphics g2 = img.getGraphics();
        g2.setFont(font);

        // The disabled colour is one third foreground and two thirds background, channel by channel.
        Color fore = getForeground(), back = getBackground();
        // With a black foreground on a white background, every channel becomes (0 + 2·255) / 3 =
        // 170, a mid grey.
        Color dimmed = new Color((fore.getRed() + 2 * back.getRed()) / 3,
                (fore.getGreen() + 2 * back.getGreen()) / 3, (fore.getBlue() + 2 * back.getBlue()) / 3);

        if(TYPE == -2) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, WIDTH, HEIGHT);

            // The box is a square two thirds of the height, centred vertically: HEIGHT 30 gives rw
            // = rh = 20, ry = 5 and rh2 = 25.
            int rw = (2 * HEIGHT) / 3;
            int rh = rw;

            int ry = (HEIGHT - rh) / 2;
            int rh2 = (HEIGHT + rh) / 2;

            if(pressed) {
                g2.setColor(getBackground().brighter());
                g2.fillRect(1, ry, rw, rh);
            }

            if(enabled) {
                g2.setColor(getForeground());
            } else {
                g2.setColor(dimmed);
            }

            g2.drawLine(1, ry, 1, rh2);
            g2.drawLine(1, rh2, rw, rh2);
            g2.drawLine(rw, rh2, rw, ry);
            g2.drawLine(rw, ry, 1, ry);

            // The check mark is an X, and each diagonal is drawn three times, one pixel apart, to
            // make it thicker.
            if(state) {
                g2.drawLine(1, ry, rw, rh2);
                g2.drawLine(2, ry, rw, rh2 - 1);
                g2.drawLine(1, ry + 1, rw - 1, rh2);
                g2.drawLine(1, rh2, rw, ry);
                g2.drawLine(2, rh2, rw, ry + 1);
                g2.drawLine(1, rh2 - 1, rw - 1, ry);
            }

            fm = getFontMetrics(font);
            int w = fm.stringWidth(label); // calculate size of string
            int h = fm.getHeight(); // height of the font
            // The label starts one 'I' width to the right of the box. Adding a quarter of the font
            // height to the midline puts the baseline roughly at the vertical centre.
            g2.drawString(label, rw + fm.charWidth('I'), HEIGHT2 + h / 4);
        } else {
            if(enabled) {
                // Pressed buttons get a lighter fill with dark top and left edges, which reads as
                // sunken. Unpressed ones get a doubled dark bottom and right edge with a light top
                // and left edge, which reads as raised.
                if(pressed) {
                    g2.setColor(getBackground().brighter());
                    g2.fillRect(0, 0, WIDTH, HEIGHT);

                    g2.drawLine(0, HEIGHT1, WIDTH1, HEIGHT1);
                    g2.drawLine(WIDTH1, HEIGHT1, WIDTH1, 0);

                    g2.setColor(Color.black);
                    g2.drawLine(0, HEIGHT1, 0, 0);
                    g2.drawLine(0, 0, WIDTH1, 0);

                    g2.drawLine(1, HEIGHT1, 1, 0);
                    g2.drawLine(0, 1, WIDTH1, 1);
                } else {
                    g2.setColor(getBackground());
                    g2.fillRect(0, 0, WIDTH, HEIGHT);

                    g2.setColor(Color.black);
                    g2.drawLine(0, HEIGHT1, WIDTH1, HEIGHT1);
                    g2.drawLine(WIDTH1, HEIGHT1, WIDTH1, 0);

                    g2.drawLine(0, HEIGHT1 - 1, WIDTH1, HEIGHT1 - 1);
                    g2.drawLine(WIDTH1 - 1, HEIGHT1, WIDTH1 - 1, 0);

                    g2.setColor(getBackground().brighter());
                    g2.drawLine(0, HEIGHT1, 0, 0);
                    g2.drawLine(0, 0, WIDTH1, 0);
                }

                g2.setColor(getForeground());
            } else {
                // Disabled buttons get only a dimmed outline and no fill, and their text or glyph
                // below is drawn in the dimmed colour too.
                g2.setColor(dimmed);
                g2.drawLine(0, HEIGHT1, 0, 0);
                g2.drawLine(0, 0, WIDTH1, 0);
                g2.drawLine(0, HEIGHT1, WIDTH1, HEIGHT1);
                g2.drawLine(WIDTH1, HEIGHT1, WIDTH1, 0);
            }

            if(TYPE == -1) {
                fm = getFontMetrics(font);
                int w = fm.stringWidth(label); // calculate size of string
                int h = fm.getHeight(); // height of the font
                // The label is centred horizontally by subtracting half its measured width.
                g2.drawString(label, WIDTH2 - w / 2, HEIGHT2 + h / 4);
            } else {
                // The outline and the fill use the same colour, which is the foreground or the
                // dimmed colour set above.
                g2.drawPolygon(p);
                g2.fillPolygon(p);
            }
        }

        g.drawImage(img, 0, 0, this);
        g2.dispose();
        img.flush();
        img = null;
        g.dispose();
    } // paint

    public void mousePressed(MouseEvent e) {
        if(!enabled)
            return;
        pressed = true;
        // Drawing straight through getGraphics, rather than calling repaint, shows the pressed
        // look at once.
        paint(getGraphics());
    }

    public void mouseReleased(MouseEvent e) {
        if(!enabled)
            return;
        pressed = false;
        // The check box flips before the event is sent, so a listener that calls getState sees the
        // new value.
        if(TYPE == -2) state = !state;
        paint(getGraphics());
        //run action event on this...
        if(mom != null) {
            // Any exception the listener throws is caught and printed here.
            try {
                // The command is "arrow" for glyph buttons and the label text for the others,
                // unless something has changed actionCommand since the constructor ran.
                mom.actionPerformed(new ActionEvent(this,
                                                    ActionEvent.ACTION_PERFORMED,
                        actionCommand));
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    //-------------------------------------------
    public static void main(String[] args) {
        // Demo window with one label button and one up-arrow button.
        Frame frame = new Frame();

        TButton lb2 = new TButton("Press Me!", 70, 30);
        TButton ll = new TButton(3, 20, 20);

        frame.show();
        frame.setBackground(Color.green);
        lb2.setForeground(Color.black);
        ll.setBackground(Color.orange);

        frame.resize(200, 200);
        frame.setLayout(new BorderLayout());

        Panel p = new Panel();
        p.add(lb2);
        frame.add("North", p);
        frame.add("Center", new java.awt.Label("label", java.awt.Label.CENTER));
        frame.add("South", ll);
        lb2.repaint();
        lb2.setEnabled(true);
        frame.show();
    }

} // TButton()
