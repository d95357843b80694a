import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Drop-down built on a TScrollList. Clicking the 15-pixel arrow box at the right makes the
 * component six rows tall, and choosing a list item shrinks it back.
 */
public class TComboBox extends TWidget implements ActionListener {
    String label;
    FontMetrics fm;
    int position;
    boolean outline;
    TScrollList tsl;
    final int SW = 15; // Scroll width
    int HEIGHT6; // Height of list

    Rectangle hotspot; // clearly just a position/button
    Polygon arrow;
    boolean isPressed;
    boolean windowShowing;

    //-------------------------------------------
    public TComboBox(int w, int h) {
        isPressed = false;
        windowShowing = false;

        init(w, h);
        // The list is five rows of the box height, so a box height of 20 gives a 100-pixel list.
        tsl = new TScrollList(w, 5 * h);
        tsl.addActionListener(this);
    }

    //-------------------------------------------
    public void setSize(int w, int h) {
        super.setSize(w, h);

        // The open height is the box row plus the five list rows, so 20 gives 120.
        HEIGHT6 = 6 * HEIGHT;

        // Only this strip at the right edge opens or closes the list.
        hotspot = new Rectangle(WIDTH - SW, 0, SW, HEIGHT);
    }

    // Methods to interact with internal scroll list ..........................
    public void addItem(String item) {
        tsl.addItem(item);
    }

    public void removeAll() {
        tsl.removeAll();
    }

    public void setSelectedIndex(int n) {
        tsl.setSelectedIndex(n);
    }

    public int getSelectedIndex() {
        return tsl.getSelectedIndex();
    }

    public String getSelectedItem() {
        return tsl.getSelectedItem();
    }
    // ........................................................................

    // action listening for scroll list items
    public void actionPerformed(ActionEvent e) {
        // A list action means an item was chosen. This closes the drop-down, keeping position and
        // width, and repaints to show the new selection.
        if(e.getSource() == tsl) { // scroll list events, from tsl free floater
            if(windowShowing) {
                windowShowing = false;
                Rectangle r = bounds(); // gets places...
                r.height = HEIGHT;
                setBounds(r); // restores
                getParent().remove(tsl);
                getParent().repaint();
            }
            paint(getGraphics());
        }
    } // actionPerformed

    public void mousePressed(MouseEvent e) {
        isPressed = true;
    }

    public void mouseReleased(MouseEvent e) {
        System.out.println("####  mouse up...");
        isPressed = false;

        if(!hotspot.inside(e.getX(), e.getY()))
            return; // this detects clicks within the small arrow box...

        // toggle board
        windowShowing = !windowShowing;
        // Growing the component's own bounds gives the list room below the box. x, y and width
        // stay as they are.
        // The list itself is put in the parent, over its neighbours, just below the box.
        if(windowShowing) {
            Rectangle r = bounds(); // gets places...
            r.height = HEIGHT6;
            setBounds(r); // restores
            getParent().add(tsl, 0);
            tsl.setBounds(r.x, r.y + HEIGHT, WIDTH, 5 * HEIGHT);
            tsl.repaint();
        } else {
            Rectangle r = bounds(); // gets places...
            r.height = HEIGHT;
            setBounds(r); // restores
            getParent().remove(tsl);
            getParent().repaint();
        }

        System.out.println("####  special ws = " + windowShowing);

        paint(getGraphics());

    } // mouseR()

    //--------------------------------------------------------------------------
    public void paint(Graphics g) {
        // getGraphics returns null while not displayable, so nothing is drawn then.
        if(g == null) return;
        Image img = null;
        int TMP_HEIGHT = 5 * HEIGHT;

        System.out.println("####   windowshowing?=" + windowShowing);
        Image img1 = createImage(WIDTH, HEIGHT);

        if(windowShowing) {
            img = createImage(WIDTH, 5 * TMP_HEIGHT);
            Graphics g2 = img.getGraphics();
            g2.setColor(Color.pink);
            g2.fillRect(0, 0, WIDTH, 5 * TMP_HEIGHT);
            g2.setColor(Color.black);

            g2.drawLine(0, 0, 100, 100);
        }

        if(img1 == null) return;
        Graphics g1 = img1.getGraphics();
        g1.setFont(font);
        g1.setColor(getBackground());
        g1.fillRect(0, 0, WIDTH, TMP_HEIGHT);

        // Now paint up on it
        g1.setColor(getForeground());
        String selectedValue = getSelectedItem();

        if(selectedValue != null) {
            fm = getFontMetrics(font);
            int w = fm.stringWidth(selectedValue); // calculate size of string
            int h = fm.getHeight(); // height of the font
            g1.drawString(selectedValue, 0, HEIGHT2 + h / 4);
        }

        g1.drawRect(0, 0, WIDTH, TMP_HEIGHT);

        // The arrow box is outlined in activeColor while the mouse is held.
        if(isPressed) {
            g1.setColor(activeColor);
        }
        g1.drawRect(hotspot.x, hotspot.y, hotspot.width, hotspot.height);

        if((windowShowing) && (img != null)) { // draw the list below the box
            System.out.println("####   drawing it...");
            System.out.println("####   h/w img2=" + img.getWidth(this) + " " +
                    img.getHeight(this));
            // The list image goes just below the box row, at y = HEIGHT.
            g.drawImage(img, 0, HEIGHT, this); // draw scroll list
        }

        // The box row is drawn last, over anything at the top.
        g.drawImage(img1, 0, 0, this); // the real combo box
        g1.dispose();
        img1.flush();

        img = null;
        img1 = null;
        g1 = null;
    } // paint

//-------------------------------------------------
    public static void main(String[] args) {
        Frame f = new Frame();
        TComboBox tcb = new TComboBox(60, 20);
        tcb.addItem("one");
        tcb.addItem("two");
        tcb.addItem("three");
        tcb.addItem("four");

        f.resize(300, 300);
        f.setLayout(null);
        f.add(tcb);
        tcb.setLocation(100, 50);

        TLabel tl = new TLabel("this is label", 100, 20);
        f.add(tl);
        tl.setLocation(100, 80);
        f.show();
    }

} // TComboBox()
