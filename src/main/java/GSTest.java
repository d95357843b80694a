/*
 * Applet with a panel, image and name fields; its init only throws an Error, so nothing loads.
 */
import java.applet.Applet;
import java.awt.Image;

public class GSTest extends Applet {
	MainPanel rgbPan;
	Image[] img;
	String[] names;
	
	public void init() {
		throw new Error("Unresolved compilation problem: \n\tThe constructor MainPanel(Image[], String[], String, GSTest) is undefined\n");
	}
}
