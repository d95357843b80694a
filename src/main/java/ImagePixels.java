/*
 * Loads a named image, waits for it, and turns it into 8-bit palette indices with a 256-entry
 * IndexColorModel. The constructor runs getMIS once, and the fields then hold the pixels, the
 * color model and an animated MemoryImageSource. setPixels pushes new indices through that source,
 * so images from getImage and getScaledImage follow the changes. getMissingTable marks the palette
 * entries that are not gray.
 */
import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.ReplicateScaleFilter;
import java.net.URL;

public class ImagePixels 
implements ImageObserver
{
  /**
   * transparentRGB is a 24-bit RGB value whose palette entries become fully transparent, or -1 for
   * none. The returned source is discarded here, but getMIS also stores it in mis.
   */
  public ImagePixels(Applet applet, String sourceImage, int transparentRGB)
  {
      mom = applet;
      fromJar = false;
      getMIS(sourceImage, transparentRGB);
      return;
  }
  /**
   * Looks in the class path first, then under the applet code base. Blocks until the image has
   * loaded. Returns null if the image cannot be loaded or its pixels cannot be grabbed.
   */
  public MemoryImageSource getMIS(String imageName, int transparentRGB)
  {
    sourceName = imageName;
    // Resolved by the class loader relative to this class's package.
    URL u = getClass().getResource(imageName);
    Image sourceImage;
    if (u == null) {  // Get from file system
      fromJar = false;
      try {
        // Otherwise the name is appended directly to the applet code base URL.
        u = new URL(mom.getCodeBase().toString() + imageName);
        sourceImage = Toolkit.getDefaultToolkit().getImage(u) ;
      } catch (java.lang.Exception e) {
        System.out.println("####  Bad image URL = " + imageName); 
        sourceImage = null; 
      }
    } else {          // Using a URL from the jar file
      fromJar = true;
      sourceImage = Toolkit.getDefaultToolkit().getImage(u) ;
    }
    MediaTracker mt = new MediaTracker(mom);
    mt.addImage(sourceImage, 0) ;
    // Blocks until the image finishes or fails; an interrupt counts as a failure.
    try { mt.waitForAll() ; } catch (Exception e) { sourceImage = null; }
    if (sourceImage == null || mt.isErrorAny()) {
      System.out.println("####  Cannot load image = " + imageName);
      return null;
    }
    mt.removeImage(sourceImage, 0) ;
    mt = null;
    // The size is known here because loading has finished, so this observer is never needed.
    height = sourceImage.getHeight(this);
    width = sourceImage.getWidth(this);
    int len = width*height;
    // With forceRGB false the grabber keeps the source's model, giving a byte array for palette
    // images and an int array otherwise.
    PixelGrabber pg = new PixelGrabber(sourceImage, 0, 0, width, height, false);
    Object pix;
    try {
      pg.grabPixels();
      pix = pg.getPixels();
      newpix = new byte[len];
      // Palette indices are copied as they are; for a direct model, newpix is filled below from
      // pix.
      if (pix instanceof byte[]) {
        System.arraycopy(pix, 0, newpix, 0, len);
        pix = null;
      }
    }  
    catch (Exception e) { 
       System.out.println("####   GetImageBytes: cannot get pixels as bytes."); 
       return null;   
    }
    ColorModel cmx = pg.getColorModel();
    pg = null; 
    System.gc();
    byte r[] = new byte[256];
    byte g[] = new byte[256];
    byte b[] = new byte[256];
    byte a[] = new byte[256];
    missing = new boolean[256];
    // For a palette source each entry is copied, and an entry counts as gray when red, green and
    // blue are equal. Example: (80,80,80) is gray, while (80,80,81) is marked missing.
    if (cmx instanceof IndexColorModel) {
      for (int i=0; i<256; i++) {
        a[i] = (byte)cmx.getAlpha(i);
        r[i] = (byte)cmx.getRed(i);   
        g[i] = (byte)cmx.getGreen(i); 
        b[i] = (byte)cmx.getBlue(i);
        if ((r[i] == g[i]) && (g[i] == b[i])) {
          missing[i] = false;
        } else {
          missing[i] = true; 
        }
        if (transparentRGB != -1) {
          int cx = cmx.getRGB(i);
          // Compares only the RGB part, ignoring alpha.
          if ((cx & 0xFFFFFF) == transparentRGB) {
            a[i] = 0; 
          }
        }
      }
    } else {
      // A direct-color source is mapped onto a table that starts as the 256-step gray ramp, so a
      // gray pixel takes its own level as its index. Example: pixel 0xFF404040 gets index 0x40,
      // which is 64.
      if (cmx instanceof DirectColorModel) {
        System.out.println("####  Got DirectColorModel !!! ");
        int ctab[] = new int [256];
        int j = 0xFF;
        int a0, r0, g0, b0;
        for (int i=0; i<256; i++) {
          ctab[i] = 0xFF000000 + (i << 16) + (i << 8) + i;
        }
        for (int i=0; i<len; i++) {
          int candidate = cmx.getRGB(((int[])pix)[i]);
          boolean isNew = true;
          for (int k=0; k<256; k++) {
            if (candidate == ctab[k]) {
              isNew = false;  break;
            }
          }
          // Colors not on the ramp are written into slot 255; j never stays above 255, so each new
          // color replaces the one before.
          if (isNew) {
            if (j > 255) {
              System.out.println("####  More than 256 colors!");
              j = 255;
            }
            ctab[j] = candidate;
            j++;
          }
        } // for
        for (int i=0; i<len; i++) {
          int candidate = cmx.getRGB(((int[])pix)[i]);
          // A pixel whose color is not found in the table defaults to index 255.
          newpix[i] = (byte)0xFF;
          for (int k=0; k<256; k++) {
            if (candidate == ctab[k]) {
              newpix[i] = (byte)k;  break;
            }
          }
        } // for
        // Rebuilds the palette arrays and gray flags from the final table.
        for (int i=0; i<256; i++) {
          a0 = (ctab[i] >> 24) & 0xFF;
          r0 = (ctab[i] >> 16) & 0xFF;
          g0 = (ctab[i] >> 8) & 0xFF;
          b0 = (ctab[i] & 0xFF);
          if ((r0 == g0) && (g0 == b0)) {
            missing[i] = false;
          } else {
            missing[i] = true; 
          }
          r[i] = (byte)r0; g[i] = (byte)g0; b[i] = (byte)b0; a[i] = (byte)a0;
        }
        ctab = null; 
      } else {
        // Any other model leaves the r, g, b and a arrays at zero.
        System.out.println("####  Color Model not direct or index...");
      }
    } 
    cm = new IndexColorModel(8, 256, r, g, b, a);
    mis = new MemoryImageSource(width, height, cm, newpix, 0, width);
    // Animated with full-buffer updates, so each newPixels call sends the whole frame to every
    // image made from this source.
    mis.setAnimated(true);
    mis.setFullBufferUpdates(true);
    cmx = null; 
    sourceImage.flush();
    sourceImage = null;
    System.gc();
    return mis;
  }
  public byte[] getPixels()
  {
    return newpix;
  }
  /**
   * Keeps the low byte of each int as the palette index; pix must hold at least width*height
   * values.
   */
  public void setPixels(int[] pix)
  {
    for (int i=0; i<newpix.length; i++) {
      newpix[i] = (byte)(pix[i] & 0xFF);
      mis.newPixels(newpix, cm, 0, width);
    }
  }
  /**
   * Stores the caller's array itself rather than a copy; it should hold width*height indices.
   */
  public void setPixels(byte[] pix)
  {
    newpix = pix;
    mis.newPixels(newpix, cm, 0, width);
  }
  public int getHeight() { return height; }
  public int getWidth() { return width; }
  public String getName()
  {
    return sourceName;
  }
  public Image getImage()
  {
    return Toolkit.getDefaultToolkit().createImage(mis);
  }
  /**
   * Replicates pixels to the new size without smoothing; it is built on mis, so it follows
   * setPixels updates too.
   */
  public Image getScaledImage(int nwid, int nhit)
  {
    ReplicateScaleFilter rsf = new ReplicateScaleFilter(nwid,nhit);
    FilteredImageSource fis = new FilteredImageSource(mis,rsf);
    return Toolkit.getDefaultToolkit().createImage(fis);
  }
  /**
   * One flag per palette index, true where red, green and blue differ; null before a load gets
   * this far.
   */
  public boolean[] getMissingTable() 
  {
    return missing ;
  }
  /**
   * Returning false tells the toolkit that this observer wants no further updates.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
  {
    return false;
  }
  public boolean wasLastLoadFromJAR() 
  {
    return fromJar;
  }

  Applet mom;
  boolean fromJar;
  MemoryImageSource mis;
  IndexColorModel cm;
  byte[] newpix;
  boolean[] missing;
  int height, width;
  String sourceName;
}
