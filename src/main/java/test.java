/*
 * Loads images/Traj.jpg through the default toolkit and waits for it with a MediaTracker. Then it
 * grabs the pixels and prints the image size, the type of the pixel array and the color model.
 */
import java.awt.Button;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

public class test  implements ImageObserver {
	  public static void main(String argv[]) {
		  test test = new test() ;
		  test.doit() ;
	  }

	  public  void doit() {
	    try {

 	    	Image image = Toolkit.getDefaultToolkit().getImage("images/Traj.jpg");
	    
	    // a throwaway component for the tracker
		MediaTracker mediaTracker = new MediaTracker(new Button());
		mediaTracker.addImage(image, 0);
		try
		{
		    mediaTracker.waitForID(0);
		}
		catch(Exception e)
		{ 
		}
		// A failed load is reported here rather than by an exception, and returning keeps getWidth
		// and getHeight from yielding -1.
		if (mediaTracker.isErrorID(0)) {
		    System.out.println("####  cannot load images/Traj.jpg");
		    return;
		}
		 
		int h=0, w=0; 
	    h = image.getHeight(this);
	    w = image.getWidth(this);
	    System.out.println("####  w,h = "+w+" "+h);
	    
	    // With forceRGB set to false, the pixels stay in the image's own color model, which is why
	    // the buffer may be an int or a byte array.
	    java.awt.image.PixelGrabber pg = 
	           new java.awt.image.PixelGrabber(image,0,0, w, h, false);
	           
	    pg.grabPixels();
	    Object buf = pg.getPixels(); 
	    
	    if(buf instanceof int[]) {	
	      System.out.println("####  int array");
	    } else if(buf instanceof byte[]) {	
	      System.out.println("####  byte array");
	    } else {
	      System.out.println("####  ?? array");
	    }
	    
	    System.out.println("####  color model = "+ pg.getColorModel());
 	        
	    }
	      catch(Exception e)
	    {
	      e.printStackTrace();
	    }
	  }
	 
	 
  public boolean imageUpdate(java.awt.Image img, int flags, int x, int y,int width, int height) {

	// Returning false asks for no further updates, since the sizes are read only after the tracker
	// has finished.
	return false;
  }
  
}
