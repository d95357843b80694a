import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * This Class uses sets of colors to enhance images.
 */
public class TableEnhance extends RGBImageFilter {

	/**
	 * Enhance the source image with the color table ce[].
	 * @param c component
	 * @param source source Color Image
	 * @param ce[] color table
	 * @return a enhanced Image object
	 */
	public Image enhanceImage (Component c, Image source, Color ce[]) {
		// For each color in the table fill in the associated entries of the RGB table.
		myRGBTab = new int[256];
		// Splits the 256 table slots evenly over the colors; with 4 colors div is 64, so slots
		// 0..63 take the first color. Slots left over at the end take the last color.
		int div=256/ce.length;
		for(int i=0;i<256;i++){
			// Alpha is forced opaque whatever the color's alpha is.
			myRGBTab[i]=((ce[Math.min(i/div, ce.length-1)]).getRGB())|0xFF000000;		
		}
		 			
		if (source == null) {
			return null;
		}
		MediaTracker mediaTracker = new MediaTracker(c);
		Image filteredImage = c.createImage(new FilteredImageSource(source.getSource(), this));
		mediaTracker.addImage(filteredImage, 0);
		try {
			// Waits for the filtered image so the caller gets it fully built.
			mediaTracker.waitForID(0);
		} catch (InterruptedException e) {}
		return filteredImage;
	}
	
	/**
	 * Enhance the source Color array preference specified by color
	 * @param c component
	 * @param source source Color Image
	 * @param color enhanced color table
	 * @return a enhanced Image object
	 */
	public Image enhanceImage (Component c, Image source, byte color[]) {
		// Fill the RGB table from the r,g,b byte triples, or with a gray ramp when none are given.
		myRGBTab = new int[256];
		
		if (color == null) {
			for (int i=0;i<256;i++){
				myRGBTab[i] = (i<<16) | (i<<8) | i | 0xFF000000;		
			}		
		} else {
			// Slots per r,g,b triple: 1 for a full table of 256 triples, 16 for 16 triples.
			int div = 256/(color.length/3);
			for (int i = 0;i < 256;i++){
				int k = Math.min(i/div, color.length/3-1);
				int r = color[3*k  ]&0xff;
				int g = color[3*k+1]&0xff;
				int b = color[3*k+2]&0xff;
					myRGBTab[i] = (r << 16) | (g << 8) | b | 0xFF000000;		
			}
		}
				
		if (source == null) {
			return null;
		}
		MediaTracker mediaTracker = new MediaTracker(c);
		Image filteredImage = c.createImage(new FilteredImageSource(source.getSource(), this));
		mediaTracker.addImage(filteredImage, 0);
		try {
			mediaTracker.waitForID(0);
		} catch (InterruptedException e) {}
		return filteredImage;
		
	}
	
	/**
	 * Return the RGB table of enhanced colors
	 * @return myRGBTab RGB color table
	 */
	public int[] getRGB() {
		return myRGBTab;
	}

	/**
	 * Map a nearly gray pixel through the RGB table; other pixels are kept
	 * @return filtered RGB value
	 */
	public int filterRGB (int x, int y, int rgb){
		red   = (rgb & 0xff0000) >> 16;
		green = (rgb & 0x00ff00) >> 8;
		blue  = rgb & 0x0000ff;
		// Only adjacent channel pairs are compared, so red and blue may differ by up to 18; for
		// 0x80787C (128,120,124) the gaps are 8 and 4, so it maps through slot 124.
		if ((Math.abs(red - green) < 10)&&(Math.abs(green - blue) < 10)){
			// The blue channel alone picks the table entry.
			return myRGBTab[blue];
		}
		return rgb;
	}
	int[] myRGBTab = null; // RGB table
	private int red;   // value of red in RGB 
	private int green; // value of green in RGB 
	private int blue;  // value of blue in RGB 
}
