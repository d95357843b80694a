import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.awt.image.ReplicateScaleFilter;
import java.net.URL;

/**
  * Wrapper class to retrieve the pixels for an image.
  */


 public class ImageGrayPixels implements ImageObserver {

	/**
	 * Constructor
	 * @param mom applet parent.
	 * @param filename name of the image file (absolute or relative to the applet path).
     * @param size (nota: este parámetro es ignorado)
	 */
	public ImageGrayPixels (Applet mom, String filename, int size) {

		this.mom = mom;
		fromJar = false;
		// size is passed through but has no effect on loading.
		mis = getMIS (filename, size);
	}

	/**
     * Reads data for image.
     * @param filename name of the image (absolute or relative to the applet path).
     * @return MemoryImageSource representing the image, or null when it cannot be read.
     */
    public MemoryImageSource getMIS (String filename, int size) {

        Image myimage;
        URL url = null;
        sourceName = filename;
        // The class's own resources, e.g. the JAR, are tried first. Otherwise the name is resolved
        // against the applet code base.
        URL jurl = this.getClass().getResource(filename);

		if (jurl == null) {
	        // NOT FOUND in JAR
			fromJar = false;
		    try {
				url = new URL (mom.getCodeBase().toString()+filename);
		    	myimage = Toolkit.getDefaultToolkit().getImage (url); 
		    }
		    catch (Exception e) {
		    	System.out.println("####  Bad image URL = "+filename);
	    		myimage = null;
		    }
		}
		else {
			// JAR
			fromJar = true;
	        myimage = Toolkit.getDefaultToolkit().getImage (jurl);
		}

        MediaTracker tracker = new MediaTracker (mom);
        tracker.addImage (myimage, 0);
        // This blocks until the image finishes loading, so the width and height read below are
        // known.
        try {	tracker.waitForAll();  }
        catch (Exception ie) {	myimage=null;  }
        // A file that is missing or unreadable, or a wait cut short, leaves no image to read.
        if (myimage == null || tracker.isErrorAny()) {
        	System.out.println("####  Cannot load image = "+filename);
        	return null;
        }
        tracker.removeImage (myimage, 0);

        // check for colors

        height = myimage.getHeight(this);
        width = myimage.getWidth(this);
        
        Object pixels=null;
        
        // With forceRGB false, pixels arrive as byte[] for indexed images or int[] otherwise. Both
        // are decoded through the grabber's color model.
        PixelGrabber pg = new PixelGrabber(myimage, 0, 0, width, height, false);
        // Get the image data and check for color
        try
        {	if (!pg.grabPixels())
        		throw new Exception("no pixels");
        	pixels = pg.getPixels();
        	newpix = new byte[height*width];          	
        }
        catch (Exception e)
        {
        	System.out.println("####   GetImageBytes: cannot get pixels as bytes.");
        	return null;
        }
        ColorModel cmimage = pg.getColorModel();
        System.gc();

        //  RGB bytes
        byte[] r = new byte[256];
        byte[] g = new byte[256];
        byte[] b = new byte[256];
        byte[] alpha = new byte[256];
		missing = new boolean[256];
		
        // Identity gray palette, fully opaque. Gray pixels index it by level.
        for (int i=0; i<256; i++) {
            r[i] = (byte)i;
            g[i] = (byte)i;
            b[i] = (byte)i;
            alpha[i] = (byte)255;
            missing[i] = false;
        }

        boolean color=false;  
		
        //  Gray (or almost gray) pixels keep their red value as index.
        //  Any other color is mapped to index 255, whose table entry takes
        //  the last such color found.
        
        for (int pix=0; pix < height*width; pix ++) {
        	int rgb=0;
        	if (pixels instanceof int[]) rgb = ((int[])pixels)[pix];
        	if (pixels instanceof byte[]) rgb = ((byte[])pixels)[pix] & 0xFF;
            int r1 = cmimage.getRed(rgb);
            int g1 = cmimage.getGreen(rgb);
            int b1 = cmimage.getBlue(rgb);
            
			boolean gray= false;
            // if it is gray (or almost)
            if (Math.abs(r1 - g1) < 5 && Math.abs(g1-b1) < 5)
            {	
            	newpix[pix] = (byte)r1;
            	gray = true;
            }
            if (!gray){
            	if (!color) 
            		System.out.println("####  More than 256 colors!");
            	color = true;	
            	// Every non-gray pixel shares index 255, so once any color is found, pure-white
            	// gray pixels also show that color.
            	r[255] = (byte) r1;
                g[255] = (byte) g1;
                b[255] = (byte) b1;
                missing[255] = true;
            	newpix[pix] = (byte)255;
            }
        }  //  End of first pass
        pixels=null;

        // 8 bits with 256 entries, matching one byte per pixel in newpix.
        cm = new IndexColorModel (8, 256, r, g, b, alpha);
        mis = new MemoryImageSource (width, height, cm, newpix, 0, width);
        // Animated with full-buffer updates, newPixels pushes whole new frames to images already
        // built from mis.
        mis.setAnimated(true);                      
        mis.setFullBufferUpdates(true);
        myimage.flush();
        cmimage=null;
        System.gc();
        return mis;
    }

     /**
      * Returns the byte array whose ith element represents the gray value
      * for the ith pixel in the image; non-gray pixels hold 255.
      * @return pixel values in gray-scale form.
      */
     public byte[] getPixels() {
        return newpix;
     }
     
     /**
      * Updates the image with respect to the selected array of pixels and color
      * model.
      * @param pix pixel values in gray-scale form.
      */
     public void setPixels (int[] pix) {
         for (int i = 0; i < newpix.length; i ++) {
	         // pix needs at least newpix.length entries. Only the low byte of each value is kept.
	         newpix[i] = (byte)(pix[i] & 0xFF);
	         mis.newPixels (newpix, cm, 0, width);
	     }
     }
     
     public void setPixels (byte[] pix) {
        // The array is kept by reference, so it should hold width*height values. Later changes by
        // the caller show at the next newPixels.
        newpix = pix;
        mis.newPixels (newpix, cm, 0, width);
     }

     /**
      * Return the height of the image.
      * @return height of the image.
      */
     public int getHeight () {
        return height;
     }

     /**
      * Returns the width of the image.
      * @return width of the image.
      */
     public int getWidth() {
        return width;
     }

     /**
      * Returns the file name of the image.
      * @return file name of source image.
      */
     public String getName() {
        return sourceName;
     }

     /**
      * Create an image based on the gray image data.
      * @return image for this object.
      */
     public Image getImage () {

        return Toolkit.getDefaultToolkit().createImage (mis);
     }

     /**
      * Creates an image with dimensions specified by the first two parameters
      * @param w   desired width of the image.
      * @param h   desired height of the image.
      * @return scaled image for this object.
      */
     public Image getScaledImage (int w, int h) {

	    // The scaled image is produced from mis, so pixel updates reach it. Replication duplicates
	    // or drops pixels without smoothing.
	    ReplicateScaleFilter rsf = new ReplicateScaleFilter (w,h);
		ImageProducer ip = new FilteredImageSource (mis, rsf);
		return Toolkit.getDefaultToolkit().createImage(ip);
     }

	public boolean[] getMissingTable () {

		// Only entry 255 can be true, and only when a non-gray pixel was found.
		return missing;
	}

    /**
     Required method for ImageObserver interface.
     @param img    image being observed.
     @param flags  information flags.
     @param x  x coordinate.
     @param y  y coordinate.
     @param w  width.
     @param h  height.
     @return always <code>false</code>.
     */
    public boolean imageUpdate (Image img, int flags, int x, int y, int w, int h) {
	    // False asks for no further notifications. Loading is awaited with the MediaTracker
	    // instead.
	    return false;
    }

	/**
	 * Indicates if the last image was read from JAR or file system.
	 * @return <code>true</code> if the last file was loaded from the JAR; <code>false</code> if the last file was read from the file system or there was no file.
	 */
	public boolean wasLastLoadFromJAR() {
		return fromJar;
	}

    //  INSTANCE VARIABLES
    Applet mom;
    boolean fromJar;
    MemoryImageSource mis;
    IndexColorModel cm;
    byte[] newpix;
    boolean[] missing;
    int height, width;
    String sourceName;
}
