/*
 * Combines three same-sized channel images into one gray image and shows it on a fixed 540 by 405
 * canvas with mouse zoom, panning and box selection. All three setImage methods must run before
 * combine produces anything. Each one grabs its image as ARGB ints and overwrites the shared width
 * and height, so the last call sets the size used everywhere. combine weights the channels, joins
 * them with two chosen arithmetic operations, rescales the result to 0..255 and paints it through
 * an off-screen buffer. Mouse handlers update zoom, roam and box fields read by paint and
 * getSelected, and report "box_on", "box_off", "zoomed" and "unzoomed" to the single registered
 * listener.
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
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class ImageMathCombiner extends Canvas
implements MouseListener, MouseMotionListener
{
  /**
   * Default-RGB ARGB pixels of each channel image, row-major with stride width; only the lowest
   * byte (the blue component) is read, which equals the gray level when the source is gray.
   */
  int[] red;
  int[] green;
  int[] blue;
  /**
   * Result of the last successful combine; null until all three channels are set, and paint draws
   * nothing while it is null.
   */
  Image combinedImage = null;
  /**
   * Off-screen buffer of canvas size, created lazily by paint; bg is its graphics context.
   */
  Image bufferImage = null;
  int width, height;
  Graphics bg;

  /**
   * Set by the matching setImage call even when grabbing failed; combine runs only when all three
   * are true.
   */
  boolean gotRed = false;
  boolean gotGreen = false;
  boolean gotBlue = false;

  /**
   * WIDTH and HEIGHT are final with constant initializers, so they already hold 540 and 405 here
   * although they are declared further down.
   */
  public  ImageMathCombiner()
  {
    red = null;
    green = null;
    blue = null;
    width = 0;
    height = 0;
    x0 = 0; y0 = 0;
    xmpy = 1; ympy = 1;
    isDragging = false;
    showBox = false;
    enableBox = false;
    xMouse = 0;
    yMouse = 0;
    xMouseOrigin = 0;
    yMouseOrigin = 0;
    boxWidth = 0;
    boxHeight = 0;
    mySize = new Dimension(WIDTH,HEIGHT);
    // The canvas listens to its own mouse events; the handlers below drive zoom, roam and box
    // selection.
    addMouseListener(this);
    addMouseMotionListener(this);
    mom = null;
    zoomFactor = 1;
    xZoom = 0;
    yZoom = 0;
    isZoomed = false;
    zoomEnabled = false;
    isRoaming = false;
    roamEnabled = false;
    xRoam = 0;
    yRoam = 0;
    xOffset = 0;
    yOffset = 0;
  }
  /**
   * Keeps just one listener; a second call replaces the first instead of adding to it.
   */
  public void addActionListener(ActionListener imc) { mom = imc; }
  /**
   * The image must already be loaded, because getWidth and getHeight return -1 while the size is
   * still unknown. A grab failure is only printed, and the channel still counts as set.
   */
  public void setImageRed(Image imgRed)
  {
    width = imgRed.getWidth(this);
    height = imgRed.getHeight(this);
    red = new int [width*height];
    PixelGrabber grabber = 
      new PixelGrabber(imgRed,0,0, width, height, red, 0, width);
    try {
      grabber.grabPixels();
    } catch (Exception e) { 
      System.out.println("Error on red:" + e); 
    }
    gotRed = true;
    return;
  }
  /**
   * Same steps as setImageRed, for the green channel.
   */
  public void setImageGreen(Image imgGreen)
  {
    width = imgGreen.getWidth(this);
    height = imgGreen.getHeight(this);
    green = new int [width*height];
    PixelGrabber grabber = 
      new PixelGrabber(imgGreen,0,0, width, height, green, 0, width);
    try {
      grabber.grabPixels();
    } catch (Exception e) { 
      System.out.println("Error on green:" + e); 
    }
    gotGreen = true;
    return;
  }
  /**
   * Same steps as setImageRed, for the blue channel.
   */
  public void setImageBlue(Image imgBlue)
  {
    width = imgBlue.getWidth(this);
    height = imgBlue.getHeight(this);
    blue = new int [width*height];
    PixelGrabber grabber = 
      new PixelGrabber(imgBlue,0,0, width, height, blue, 0, width);
    try {
      grabber.grabPixels();
    } catch (Exception e) { 
      System.out.println("Error on blue:" + e); 
    }
    gotBlue = true;
    return;
  }
  /**
   * Copies the selected box of one channel (1 red, 2 green, any other value blue) as 0..255
   * values, row by row. Box corners are canvas coordinates used directly as image indices, with no
   * zoom or stretch applied. Example: origin (10,20) on a 540 wide image starts at index 10 +
   * 540*20 = 10810.
   */
  public int[] getSelected(int color)
  {
    // A box of zero width or height gives an empty array.
    int[] pix = new int [boxWidth*boxHeight];
    int j = 0;
    for (int y=0; y<boxHeight; y++) {
      for (int x=0; x<boxWidth; x++) {
        int k = x + xMouseOrigin + width*(y+yMouseOrigin);
        if (color == 1) {
          pix[j] = (red[k] & 0x000000FF);
        } else { 
          if (color == 2) {
            pix[j] = (green[k] & 0x000000FF);
          } else {
            pix[j] = (blue[k] & 0x000000FF);
          }
        }
        j++;
      }
    }
    return pix;
  }
  /**
   * Weights come in red, blue, green order. Each pixel becomes ((r*rw) opRedBlue (b*bw)) opGreen
   * (g*gw), where 0 adds, 1 subtracts, 2 multiplies, 3 divides and any other code ignores that
   * channel. Example: r 100, b 50, g 20, unit weights, opRedBlue 1 and opGreen 2 give (100-50)*20
   * = 1000 before rescaling.
   */
  public void combine(double rw, double bw, double gw, int opRedBlue, int opGreen)
  {
    // Releases the previous result's resources before it is replaced.
    if (combinedImage != null) combinedImage.flush();
    if (gotRed && gotGreen && gotBlue) {
      int [] newpix = new int [width*height];
      float [] intermed = new float [width*height];
      // Sentinels far outside any reachable value, so the first finite result sets both bounds.
      float minv = 1.0E29f;
      float maxv = -1.0E29f;
      for (int i=0; i<newpix.length; i++) {
        double ri = ((double)(red[i] & 0x000000FF))*rw;
        double bi = ((double)(blue[i] & 0x000000FF))*bw;
        double gi = ((double)(green[i] & 0x000000FF))*gw;
        switch (opRedBlue) {
          case 0 : {
            ri = ri + bi;
            break;
          }
          case 1 : {
            ri = ri - bi;
            break;
          }
          case 2 : {
            ri = ri * bi;
            break;
          }
          case 3 : {
            ri = ri / bi;
            break;
          }
          default : { }
        }
        switch (opGreen) {
          case 0 : {
            ri = ri + gi;
            break;
          }
          case 1 : {
            ri = ri - gi;
            break;
          }
          case 2 : {
            ri = ri * gi;
            break;
          }
          case 3 : {
            ri = ri / gi;
            break;
          }
          default : { }
        }    
        intermed[i] = (float)ri;
        // Infinite results are kept in intermed but left out of the range; a NaN from 0/0 fails
        // both comparisons below, so it is left out too.
        if (Float.isInfinite(intermed[i])) continue;
        if (intermed[i] < minv) minv = intermed[i];
        if (intermed[i] > maxv) maxv = intermed[i];
      }
      // Maps minv..maxv onto 0..256. For example, minv 10 and maxv 138 give scale 2, and a value
      // of 74 becomes 128. If every value is equal, scale is infinite, the product is NaN and the
      // cast gives 0, so the image is black. Dividing by a zero channel gives infinity, which is
      // left out of maxv and minv and drawn white, or black when negative.
      float scale = 256.0f/(maxv - minv);
      for (int i=0; i<newpix.length; i++) {
        int ival = (int)( (intermed[i]-minv)*scale );
        // the maximum value scales to 256; keep it within one byte
        if (ival > 255) ival = 255;
        if (ival < 0) ival = 0;
        // Packs the level into an opaque gray ARGB pixel with equal red, green and blue.
        newpix[i] = 0xFF000000 | (ival << 16) | (ival << 8) | ival;
      }
      // MemoryImageSource reads newpix row by row with a scan width of width.
      combinedImage = createImage(new MemoryImageSource(width, height, newpix, 0, width));
      // Draws at once through getGraphics instead of waiting for a scheduled repaint.
      this.paint(this.getGraphics());
    } else {
      // With any channel missing, the old result is dropped and paint returns before drawing.
      combinedImage = null;  
    }
  }

  /**
   * Turning box mode on hides any old box and ends a drag in progress; turning it off leaves
   * showBox alone, so an existing box stays drawn.
   */
  public void setEnableBox(boolean val)
  {
    enableBox = val;
    if (enableBox) {
      showBox = false;
      isDragging = false;
    }
    this.repaint();
    return;
  }
  public void setShowBox(boolean val)
  {
    showBox = val;
    this.repaint();
  }

  /**
   * Enabling roam clears leftover drag offsets, so panning starts from the current zoom position.
   */
  public void setRoamEnabled(boolean value)
  {
    roamEnabled = value;
    if (roamEnabled) {
      xOffset = 0;
      yOffset = 0;
    }
  }
  public boolean getRoamEnabled() { return roamEnabled; }
  public void setZoomEnabled(boolean value)
  {
    zoomEnabled = value;
  }
  public boolean getZoomEnabled() { return zoomEnabled; }
  public int getZoomFactor() { return zoomFactor; }
  /**
   * Returns to the unscaled view and also turns zoom mode off, so clicks stop zooming until
   * setZoomEnabled(true) is called again.
   */
  public void resetZoom()
  {
    zoomEnabled = false;
    zoomFactor = 1;
    isZoomed = false;
    xZoom = 0; 
    yZoom = 0;
    xOffset = 0;
    yOffset = 0;
    this.paint(this.getGraphics());
    return;
  }

  /**
   * Older AWT size hooks; the canvas always asks for exactly 540 by 405.
   */
  public Dimension preferredSize() { return mySize; }
  public Dimension minimumSize() { return mySize; }
  public Dimension maximumSize() { return mySize; }

  /**
   * A click hides the box and ends a drag. Outside zoom mode the listener also gets "box_off"; in
   * zoom mode mousePressed has already handled the press.
   */
  public void mouseClicked(MouseEvent e)
  {
    isDragging = false;
    showBox = false;
    if (! zoomEnabled) {
      if (mom != null) {
        mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "box_off"));
      }
    }
    this.paint(this.getGraphics());
  }
  public void mouseEntered(MouseEvent e) { }
  public void mouseExited(MouseEvent e) { }
  public void mouseMoved(MouseEvent e) { }
  /**
   * In roam mode the press only records the drag anchor. In zoom mode the right button zooms out
   * one step and any other button zooms in one step, keeping the point under the cursor roughly
   * fixed.
   */
  public void mousePressed(MouseEvent e) 
  {
    if (roamEnabled) {
      xRoam = e.getX(); yRoam = e.getY();
      return;
    }

    if (! zoomEnabled) return;
    // Zoom out: the new origin is (old*f + click)/(f+1), with f already lowered. Example: xZoom
    // -540, factor 3 lowered to 2, click at 270 gives (-1080+270)/3 = -270. Reaching factor 1
    // resets the view and reports "unzoomed".
    if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
      zoomFactor--;
      if (zoomFactor > 1) {
        xZoom = (xZoom*zoomFactor + e.getX())/(1 + zoomFactor);
        yZoom = (yZoom*zoomFactor + e.getY())/(1 + zoomFactor);
      } else {
        resetZoom();
        if (mom != null) {
          mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "unzoomed"));
        }
      }
    } else {
      // Zoom in: the origin moves away from the click by (click - origin)/factor, using integer
      // division. Example: origin 0, factor 1, click at 270 gives origin -270 and factor 2; the
      // 1080 wide image then has its old pixel 270 at -270 + 540 = 270, still under the cursor.
      xZoom -= (e.getX() - xZoom)/zoomFactor;
      yZoom -= (e.getY() - yZoom)/zoomFactor;
      zoomFactor++;
      if (zoomFactor > 1) isZoomed = true;
      if (mom != null) {
        mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "zoomed"));
      }
    }
    this.paint(this.getGraphics());
    return;
  }
  /**
   * Ending a roam drag folds the offset into the zoom origin and zeroes it, so the drawn position
   * xZoom+xOffset stays the same. In box mode a finished drag reports "box_on", or "box_off" for a
   * box 3 pixels or less wide or high; nothing is reported without a listener.
   */
  public void mouseReleased(MouseEvent e)
  {
    if (roamEnabled) {
      xZoom += xOffset;
      yZoom += yOffset;
      xOffset = 0;
      yOffset = 0;
      return;
    }

    if (! enableBox) return;
    if (isDragging && showBox && mom != null) {
      if ((boxWidth<=3) || (boxHeight<=3)) {
        // box too small, cancel.
        mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST,
                                              "box_off"));
        showBox = false;
        this.paint(this.getGraphics());
      } else {
        mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST,
                                              "box_on"));
      }
    }
    // Clearing this makes the next drag start a new box at its own first point.
    isDragging = false;
  }
  public void mouseDragged(MouseEvent e) 
  {
    // In roam mode the offset is the distance from the press point, and the view is redrawn at
    // once.
    if (roamEnabled) {
      this.xOffset = e.getX() - xRoam;
      this.yOffset = e.getY() - yRoam;
      this.paint(this.getGraphics());
      return;
    }

    if (! enableBox) return;
    // The origin is the first drag position of the gesture, not the press position.
    if (! isDragging) {  
      isDragging = true;
      showBox = true;
      xMouseOrigin = e.getX();
      yMouseOrigin = e.getY();
    }
    xMouse = e.getX();
    // Clamps the right and bottom edges so the two-pixel outline stays near the canvas.
    if (xMouse > WIDTH-2) xMouse = WIDTH-2;
    yMouse = e.getY();
    if (yMouse > HEIGHT-2) yMouse = HEIGHT-2;
    // Sizes are inclusive: origin 100 and mouse 149 give width 50.
    boxWidth = xMouse - xMouseOrigin + 1;
    boxHeight = yMouse - yMouseOrigin + 1;
    this.paint(this.getGraphics());
  }
  /**
   * Skips the default clear-then-paint, since paint covers the canvas through its buffer; this
   * avoids flicker.
   */
  public void update ( Graphics g )
  {
    paint (g);
  }
  public void paint (Graphics g)
  {
    // createImage returns null until the canvas is displayable, so creating the buffer is retried
    // on later paints.
    if (  bufferImage == null )
    {
      bufferImage = createImage( WIDTH,  HEIGHT);
      if (bufferImage != null) bg = bufferImage.getGraphics ();  //define a new graphics context
    }
    if ((combinedImage == null) || (bufferImage == null)) return;

    if (isZoomed) { 
      // The scaled image may be shifted off an edge, so the buffer is cleared first in zoom or
      // roam mode; otherwise old pixels would remain at the margins.
      if (zoomEnabled | roamEnabled) bg.clearRect(0, 0, WIDTH, HEIGHT);
      // Draws the image at zoomFactor times the canvas size, at the zoom origin plus any roam
      // offset in progress.
      bg.drawImage(combinedImage, xZoom+xOffset, yZoom+yOffset,
                            WIDTH*zoomFactor, HEIGHT*zoomFactor, this);
    } else { 
       // Unzoomed, the image is stretched to the canvas whatever its own size.
       bg.drawImage(combinedImage, 0, 0, WIDTH, HEIGHT, this);
    }

    if (showBox) {
      // A black outline one pixel down and right under a white one, so the box shows on both light
      // and dark images.
      bg.setColor(Color.black);
      bg.drawRect(xMouseOrigin+1,yMouseOrigin+1, boxWidth, boxHeight);
      bg.setColor(Color.white);
      bg.drawRect(xMouseOrigin,yMouseOrigin, boxWidth, boxHeight);
    }
    // Copies the finished buffer to the screen in one step.
    g.drawImage (bufferImage, 0, 0, WIDTH,  HEIGHT, this);
  }

  /**
   * These hide the ImageObserver WIDTH and HEIGHT constants inherited through Component, so inside
   * this class they mean the canvas size.
   */
  final int HEIGHT=405;
  final int WIDTH=540;

  int x0, y0, xmpy, ympy;
  boolean isDragging;
  boolean showBox, enableBox;
  int xMouseOrigin, yMouseOrigin, xMouse, yMouse;
  int boxWidth, boxHeight;
  Dimension mySize;
  /**
   * The one listener that receives box and zoom commands; may be null.
   */
  ActionListener mom;
  /**
   * zoomFactor is at least 1; xZoom and yZoom give the canvas position of the scaled image's
   * top-left corner.
   */
  int zoomFactor, xZoom, yZoom;
  /**
   * xRoam and yRoam are the press point of a roam drag; xOffset and yOffset are the current drag
   * distance, added to the zoom origin until release.
   */
  int xRoam, yRoam, xOffset, yOffset;
  boolean isZoomed, zoomEnabled, roamEnabled, isRoaming;
}
