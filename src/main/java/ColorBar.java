/*
 * Draws a vertical intensity scale on a Canvas: a gray ramp from white at the top to near black at
 * the bottom, optionally passed through a TableEnhance with a 768-byte color table, labelled at
 * both ends with calibration strings. Moving the mouse over the scale moves a two-tone marker line
 * and picks a level from 0 to 255, and the string for that level in the calib row chosen by
 * calToShow is drawn beside the marker. The gray ramp is built once, on the first paint, and
 * setNewColorTable re-colors it only when a TableEnhance has been set. Each paint redraws the
 * whole canvas into an offscreen image.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//
//
//			ColorBar.java
//
//

public class ColorBar
    extends Canvas
    implements MouseMotionListener
{

    Color backColor;
    Image img, grayScale, enhancedScale;
    /**
     * Three bytes per level for 256 levels; the constructor fills both tables with the identity
     * ramp, so level i holds i in all three bytes.
     */
    byte[] colorTable;
    byte[] grayColorTable;
    TableEnhance te;
    int HEIGHT;
    int WIDTH;
    int scaleHeight, scaleWidth, scaleX, scaleY;
    String[][] calib;
    /**
     * Only ever set true in the shown code, so the value label beside the marker is drawn whenever
     * the marker is.
     */
    boolean usingCal; // show actual calibrated values if true, = cal num if false
    int calToShow = 0;
    int calVal = 0;
    int yCal = 0; // y position of line used to show calibrated value
    boolean showCal;
    Font font;

    public ColorBar(int w,
                    int h,
                    Color c,
                    String[][] theCal)
    {
        WIDTH = w;
        HEIGHT = h;
        scaleWidth = 20;
        // Leaves 20 pixels above and below the scale for the end labels; for example h = 300 gives
        // a 260-pixel scale, and w = 100 puts it at x = 78.
        scaleHeight = HEIGHT - 40;
        scaleX = WIDTH - scaleWidth - 2;
        scaleY = 20;
        // The marker starts halfway down the scale.
        yCal = scaleY + (scaleHeight / 2);
        backColor = c;
        img = null;
        grayScale = null;
        colorTable = new byte[768];
        grayColorTable = new byte[768];
        calib = theCal;
        usingCal = true;
        showCal = true;
        calVal = 127;
        for (int i = 0; i < 256; i++)
        {
            colorTable[3 * i] = (byte) i;
            colorTable[(3 * i) + 1] = colorTable[3 * i];
            colorTable[(3 * i) + 2] = colorTable[3 * i];
            grayColorTable[3 * i] = colorTable[3 * i];
            grayColorTable[(3 * i) + 1] = colorTable[3 * i];
            grayColorTable[(3 * i) + 2] = colorTable[3 * i];
        }
        te = null;
        setBackground(backColor);
        addMouseMotionListener(this);
        font = new Font("sans", Font.BOLD, 12);
    }

    public void setTableEnhance(TableEnhance teParam)
    {
        te = teParam;
    }

    public void setNewColorTable(byte[] cm)
    {
        if (cm == null)
        {
            // A null table restores the identity ramp; colorTable then refers to the same array as
            // grayColorTable rather than a copy.
            colorTable = grayColorTable;
        }
        else
        {
            colorTable = cm;
        }
        // Without a TableEnhance the new table is only stored and nothing is repainted.
        if (te == null)
        {
            return;
        }
        enhancedScale = te.enhanceImage(this, grayScale, colorTable);
        repaint();
    }

    public void mouseDragged(MouseEvent e)
    {
        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();
        if ((y >= scaleY) && y <= scaleY + scaleHeight)
        {
            showCal = true;
            yCal = y;
            // Maps the top of the scale to 255 and the bottom to 0; with scaleHeight 260, a
            // pointer 130 pixels down gives 255 - 33150/260 = 255 - 127 = 128, an index into the
            // current calib row.
            calVal = 255 - (255 * (yCal - scaleY)) / scaleHeight;
            repaint();
        }
        else
        {
            // No repaint here, so the last marker stays drawn until something else repaints.
            showCal = false;
        }

    }

    public void setCalToShow(int calnum)
    {
        calToShow = calnum;
        repaint();
    }

    public void setCalVal(String[][] params)
    {
        calib = params;
    }

    public void update(Graphics g)
    {
        // Skips the default clear, since paint covers the whole canvas itself.
        paint(g);
    }

    public void paint(Graphics g)
    {
        int gray;
        if (grayScale == null)
        {
            // create grayscale bitmap
            grayScale = createImage(scaleWidth, scaleHeight);
            Graphics gr = grayScale.getGraphics();

            for (int y = 0; y < scaleHeight; y++)
            {
                // Adding scaleHeight/2 rounds the level; with scaleHeight 260, row 0 is 255 and
                // row 259 is 255 - 66175/260 = 1.
                gray = 255 - (255 * y + scaleHeight / 2) / scaleHeight;
                gr.setColor(new Color(gray, gray, gray));
                gr.drawLine(0, y, scaleWidth - 1, y);
            }
            gr.dispose();
            if (te != null)
            {
                enhancedScale = te.enhanceImage(this, grayScale, colorTable);
            }
            else
            {
                enhancedScale = grayScale;
            }
        }

        Image scr = createImage(WIDTH, HEIGHT);
        Graphics scrg = scr.getGraphics();

        scrg.setFont(font);
        FontMetrics fm = scrg.getFontMetrics(font);
        scrg.setColor(backColor);

        scrg.fillRect(0, 0, WIDTH, HEIGHT);
        scrg.drawImage(enhancedScale, scaleX, scaleY, this);
        scrg.setColor(Color.black);
        scrg.drawRect(scaleX, scaleY, scaleWidth - 1, scaleHeight - 1);
        // The 255 and 0 labels are right-aligned to the canvas edge and pushed to x = 0 when wider
        // than the canvas.
        int wd = fm.stringWidth(calib[calToShow][255]);
        int xc = WIDTH - wd;
        if (xc < 0)
        {
            xc = 0;
        }
        scrg.drawString(calib[calToShow][255], xc, scaleY - 3);
        wd = fm.stringWidth(calib[calToShow][0]);
        xc = WIDTH - wd;
        if (xc < 0)
        {
            xc = 0;
        }
        int ht = fm.getHeight();
        scrg.drawString(calib[calToShow][0], xc, scaleY + scaleHeight + ht);

        if (showCal)
        {
            scrg.setColor(Color.black);
            // A black line over a white one keeps the marker visible on any scale color.
            scrg.drawLine(scaleX - 2, yCal, scaleX + scaleWidth + 1, yCal);
            scrg.setColor(Color.white);
            scrg.drawLine(scaleX - 2, yCal + 1, scaleX + scaleWidth + 1, yCal + 1);

            if (usingCal)
            {
                wd = fm.stringWidth(calib[calToShow][calVal]);
                ht = fm.getHeight();
                xc = scaleX - wd;
                if (xc < 0)
                {
                    xc = 0;
                }
                scrg.setColor(backColor);
                // Clears a box in the background color first so the value text replaces the
                // previous one cleanly, left of the scale.
                scrg.fillRect(xc, yCal - (fm.getAscent() / 2), wd, ht);
                scrg.setColor(Color.black);
                scrg.drawString(calib[calToShow][calVal], xc, yCal + (fm.getHeight() / 2));
            }
        }

        g.drawImage(scr, 0, 0, this);
        scrg.dispose();
        scr = null;

    }

    public static void main(String[] args)
    {
        Frame f = new Frame();
        f.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we) { System.exit(0); }
        });
        f.resize(200, 400);
        // Each calib row needs at least 256 entries, indexed by level; entries 256 and 257 are not
        // read by this class.
        String[][] theCal = new String[3][258];
        for (int i = 0; i < 256; i++)
        {
            theCal[0][i] = String.valueOf(i);
            theCal[1][i] = theCal[0][i];
            theCal[2][i] = theCal[0][i];
        }
        theCal[0][256] = " ";
        theCal[1][256] = " ";
        theCal[2][256] = " ";
        theCal[0][257] = "unit 1";
        theCal[1][257] = "unit 2";
        theCal[2][257] = "unit 3";

        f.add(new ColorBar(100, 300, Color.yellow, theCal));
        f.show();
    }
}
