/*
 * Shows an image in a fixed 176 by 132 pixel canvas and lets the user select it with the mouse.
 * Two image fields work together: myImage is the scaled source, and scaledImage is what gets
 * drawn. setImage replaces both with one scaled picture, and setNewTable rebuilds scaledImage from
 * myImage through a TableEnhance lookup. Each mouse press toggles the selection and repaints, and
 * a single listener is told when the canvas becomes selected.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class ImageCanvas extends Canvas implements MouseListener {


    /**
     * Constructor.
     */
    public ImageCanvas (ImageGrayPixels in) {
        if (in != null) {
            // Both fields begin as the same scaled image, so the plain picture shows until a table
            // is applied.
            myImage = in.getScaledImage(W,H);

            scaledImage = myImage;
        }
        else {
            myImage = null;
            scaledImage = null;
        }
        colorMe = false;
        mom = null;
        mySize = new Dimension (W,H);

        te = new TableEnhance();
        addMouseListener(this);
    }

	public void addActionListener(ActionListener listener) {

        	// Only one listener is held; a later call replaces the earlier one.
        	mom = listener;
	}
        
    public Dimension preferredSize() {
        return mySize;
    }

    public Dimension minimumSize() {
        return mySize;
    }

    public Dimension maximumSize() {
        return mySize;
    }

    public void setNewTable (Color newt[])
    {
        // check if previous scaledImage can be recycled
        if (scaledImage != null)
        {
            scaledImage.flush();
        }
        // The enhancement always starts from myImage, so applying tables one after another does
        // not stack their effects.
        scaledImage =te.enhanceImage(this, myImage, newt);
       // getGraphics can return null before the canvas is on screen; paint then returns without
       // drawing.
       paint(getGraphics());
   } 

    public void setNewTable (byte newt[])
    {
        // check if previous scaledImage can be recycled
        if (scaledImage != null)
        {	scaledImage.flush();
        }
        scaledImage = te.enhanceImage(this, myImage, newt); 
       paint(getGraphics());
   }

    public int[] getRGBTable ()
    {	return te.getRGB();
    }

    public boolean isSelected ()
    {
        return colorMe;
    }

    public void setSelected (boolean s) {

        colorMe = s;
        paint(getGraphics());
    }
    
    public void mouseClicked(MouseEvent e) { }

    public void mousePressed(MouseEvent e) {

        colorMe = !colorMe;
        paint (getGraphics());
        // The listener hears only presses that select the canvas, not presses that deselect it.
        if (mom != null && colorMe)
        	mom.actionPerformed(new ActionEvent (this, 0, "ic_selected"));
    }

    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) { }

    public void mouseReleased (MouseEvent m) { }


    public void setImage (ImageGrayPixels in) {

        // check if we can recycle previous images
        if (myImage != null) {
            myImage.flush();
        }
        if (scaledImage != null) {
            scaledImage.flush();
        }
        // Unlike the constructor, this assumes a non-null argument.
        myImage = in.getScaledImage(W,H);
        scaledImage = myImage;
        paint(getGraphics());
    }
    
    public void setImage (Image im) {

        // check if we can recycle previous images
        if (myImage != null) {
            myImage.flush();
        }
        if (scaledImage != null) {
            scaledImage.flush();
        }
        myImage = im.getScaledInstance(W,H, Image.SCALE_DEFAULT);
        scaledImage = myImage;
        paint(getGraphics());
    }

    /**
     * Skips the default background clear and draws straight over the old picture.
     */
    public void update (Graphics g) {

        paint(g);
    }

    public void paint (Graphics g) {

        if (scaledImage == null) {
            return;
        }
        if (g == null) {
            return;
        }
        // draw the image
        g.drawImage(scaledImage, 0, 0, this);
        if (colorMe) { 
            // draw bold rectangle around image
            g.setColor(Color.black);
            // The border is four nested one-pixel rectangles, black, yellow, yellow, black; for
            // example, inset 2 gives a rectangle at (2,2) that is 171 by 127.
            g.drawRect(0,0,W-1,H-1);
            g.setColor(Color.yellow);
            g.drawRect(1,1,(W-1)-2*1,(H-1)-2*1);
            g.drawRect(2,2,(W-1)-2*2,(H-1)-2*2);
            g.setColor(Color.black);
            g.drawRect(3,3,(W-1)-2*3,(H-1)-2*3);
        }
    }

    /**
     * These sizes set both the scaling target and the preferred, minimum and maximum component
     * size.
     */
    final int H = 132;
    final int W = 176;
    Image myImage, scaledImage;
    Graphics gmy;
    Dimension mySize;
    TableEnhance te;
    int rgbtable[]=null;
    boolean colorMe;
	ActionListener mom;

}
