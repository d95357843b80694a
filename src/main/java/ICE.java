import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;

/**
* Applet that loads up to three gray images with their labels, calibration
* tables and navigation parameters, and shows them in a MainPanel.
*/

public class ICE extends Applet {

	/**
	* Constructor.
	*/
	public ICE () {
	}
	
	/**
	* Initialization of the Applet.
	*/
	public void init () {
	
	    // Read the image files and create an ImageGrayPixels for each.
		img = new ImageGrayPixels[3];
		names = new String[3];
		showStatus(IdiomaMessages.getString("Reading_data_files..."));
		
		String sfiles  = getParameter("filenames");
		StringTokenizer files = new StringTokenizer (sfiles, ",");
		
		String slabels = getParameter("labels");
		StringTokenizer labs = new StringTokenizer (slabels, ",");
		
		// Exactly three slots are always filled: a missing file leaves a null image labelled
		// "Result". Labels are taken in step with file names, so "labels" needs at least as many
		// entries as the files used.
		for (int i = 0; i < 3; i ++) {
			if (files.hasMoreTokens()) {
				img[i] = new ImageGrayPixels (this, files.nextToken().trim(), -1);
				names[i] = labs.nextToken().trim();
			}
			else {
				img[i] = null;
				names[i] = IdiomaMessages.getString("Result");
			 }
		}
			
		// Set the background color for the applet if specified.
		
		String scolor = getParameter ("bgcolor");
		if (scolor != null)
			setBackground(new Color(Integer.parseInt(scolor.substring(1), 16)));
		
		
		// Table of calibrated labels for each color component.
		String stable[][] = new String[3][258];
			
		// Read the resolution of the data:
		String sresolution = getParameter("resolution");
		
		//  read calibration:  |--none
		//						| --|--x=y,x=y,... (custom)
		//						    |-slope=a,intercept=b
		//  Initialize slope and intercept, for color component 
		//  and number format (zero decimals, one decimal, two decimals, etc.)
		
		int i, j;
		
		boolean wlargenumbers;
		
		
		String scalib = getParameter("calibration");
		
		//  Initialize inverse table values with defaults. The extra cells
		//  are for the title label and for the flag for reversed
		//  direction (R).
		
		for (i = 0; i < 3; i++) {
			// Default table: entry j is the text of j. Slot 256 holds the title and slot 257 the
			// "R" flag for a reversed scale.
			for (j=0; j < 256; j++) {
				stable[i][j] = String.valueOf(j);
			}
			stable[i][256] = " ";
			stable[i][257] = " ";
			
		}
		wlargenumbers=false;	
		if (scalib != null) {		
			// A value of five characters or fewer, such as "none", keeps the default tables.
			if (scalib.length() > 5) {
				StringTokenizer ltable = new StringTokenizer(scalib,"&"); 
				
				// make the line parse dependent of the number of rgb components
				int ntable = ltable.countTokens();
	
				// Each "&" segment fills component i in order: a title, then either
				// slope/intercept or x=y pairs.
				for (i=0; i<ntable; i++) {
					// initialize to null string the position for the title label and for the inverted table flag
					stable[i][256]=" "; 
					stable[i][257]=" "; 
					
					String curtable = ltable.nextToken().trim();
					
					StringTokenizer paramtbl = new StringTokenizer(curtable,",");
					String title=paramtbl.nextToken();
					if ((title.equalsIgnoreCase("none"))||(title.equalsIgnoreCase("null")))
						title=" ";
					int iT;
					
					// Each pass replaces one marker, until none is left, e.g. "m^2/s" becomes
					// "m²/s".
					while (true) {
						// replace ^o (degree symbol), ^2 and ^3 (exponents)
						// with the matching characters.
						iT = title.indexOf("^o");
						if (iT != -1)
							title = title.substring(0,iT)+'\u00b0'+title.substring(iT+2);
						else {
							iT = title.indexOf("^2");
							if (iT != -1) 
								title = title.substring(0,iT)+'\u00b2'+title.substring(iT+2);
							else {
								iT = title.indexOf("^3");
								if (iT != -1) 
									title = title.substring(0,iT)+'\u00b3'+title.substring(iT+2);
								else break;
							}
						}
					}				
					stable[i][256]=title;
					int numdec=0;
					// The search covers the whole segment, title included. Index 0 is excluded
					// because the title comes first.
					if (curtable.indexOf("slope")>0) {  // a linear scale
					  double slope=1.0;
					  double intercept = 0.0;
					  
					  for (j=0; j<2; j++) {  // get two parameters: slope and intercept
						  String scurts = paramtbl.nextToken();
						  int pos = scurts.indexOf("=");
						  if (pos < 0)  {
							  System.out.println(IdiomaMessages.getString("Calibration_parameter_format_error_no_=")+pos);
							  break;
						  }
						  String sparam=scurts.substring(0,pos).trim();
						  String sval=scurts.substring(pos+1).trim();
						  if (sparam.equalsIgnoreCase("slope"))
							  slope=Double.valueOf(sval).doubleValue();
						  else intercept=Double.valueOf(sval).doubleValue();
									
						  // define the number of digits based on the decimals specified by the user (in the slope and intercept input numbers)
						  pos = sval.indexOf(".");
						  if (pos>=0) {
							// numdec counts the dot plus the digits after it, e.g. "0.25" gives 3.
							// The last parameter with a dot sets it.
							numdec=sval.length()-pos; 
							if (numdec<0) 
								numdec=0;
						  }
					  }
					  // determine the scale for the rounded number 
					  //  Note that the constant is based on having to add 1 to numdec as the denominator of the real scale.  
					  double istable = Math.pow(10.0,numdec-1);
					  if (istable<1.0) 
							istable=1.0;
					  for (j=0; j < 256; j++) {  // define the inverse table for this particular component
						  double y= slope*j+intercept;
						  y= Math.round(y*istable)/istable;
						  String sbalance = String.valueOf(y);
						  if (sbalance.indexOf(".")<0) sbalance+=".00000000"; 
						  else sbalance+="00000000";
						  // Example: slope=0.5 and intercept=1.0 give numdec 2. For j=3, y=2.5,
						  // padded to "2.500000000", which is cut to "2.5". With numdec 0 only the
						  // integer part stays.
						  stable[i][j] = sbalance.substring(0,sbalance.indexOf(".")+numdec);
						  if (stable[i][j].length()>5)
							  wlargenumbers=true;
						}
					   if (slope<0) //  Redefine the direction for the table
							stable[i][257]="R";
					}
					else {   // custom case
						// Pairs are x=y with integer x. The x values must ascend and the last must
						// be at least 255. k moves at most one step per value, and must stay
						// inside xi.
						int nval = paramtbl.countTokens();
						int xi[]= new int[nval];
						double yi[]= new double[nval];
								
						for (j=0; j < nval; j++) {   
							  String scurts = paramtbl.nextToken();
							  int pos = scurts.indexOf("=");
							  if (pos < 0) 
								{
								  System.out.println(IdiomaMessages.getString("Calibration_parameter_format_error_no_=")+pos);
								  xi[j]=0;
								  yi[j]=0;
								  continue;
								}
								String sval=scurts.substring(pos+1).trim();
								xi[j]=Integer.parseInt (scurts.substring(0,pos).trim());
								yi[j]=Double.valueOf(sval).doubleValue();
								pos = sval.indexOf(".");
							  if (pos>=0) {
								numdec=sval.length()-pos; 
								if (numdec<0) 
									numdec=0;
							  }
						}
						  
						double istable = Math.pow(10.0,numdec-1);
						if (istable<1.0) 
							istable=1.0; 
					  
						int k=1;   // k= index of the right element
						double yagregar;
						for (int idxr=0; idxr<256; idxr++) { 
							// Find the range containing the value of "red".  Note that we should
							// check consistency between x-e array in file!!
							// assume that x_i is lower than x_i+j for any j
							
							// Advance right index when idxr is greater
							if (idxr>xi[k]) {
								++k;
								}
							// If same value as left index, use the left value.
							// Otherwise interpolate linearly and round the result.
							if (xi[k]==xi[k-1]) {
								// Repeated x values take the left y. Exact hits and repeats are
								// not rounded; only the substring cut limits their digits.
								yagregar=yi[k-1];
							}
							else {
								if (idxr==xi[k])
									yagregar=yi[k];
								else {
									double dl = idxr-xi[k-1];
									double dr = xi[k]-xi[k-1];
									// Example: pairs 0=0.0 and 100=50.0 give numdec 2 and istable
									// 10. idxr 33 yields 16.5, shown as "16.5".
									yagregar=yi[k-1]+(yi[k]-yi[k-1])*(dl/dr);									
									yagregar= Math.round(yagregar*istable)/istable;
								}
							}
							String sbalance = String.valueOf(yagregar);
						    if (sbalance.indexOf(".")<0) sbalance+=".00000000"; 
							else sbalance+="00000000";
							stable[i][idxr] = sbalance.substring(0,sbalance.indexOf(".")+numdec);
							if (stable[i][idxr].length()>6)
								wlargenumbers=true;
						}
						// Check the direction
					  	if (yi[0]>yi[nval-1])
					  		stable[i][257]="R";
					}
				}
				if (wlargenumbers)
					System.out.println("####  Caution: the number of decimal digits in some of the labels used for calibration is too large!!");
	
				// Components with no table copy the previous one, so a single table applies to all
				// three.
				if (ntable<3) {
					for (i=ntable; i<3; i++) for (j=0; j<258; j++)  stable[i][j] = stable[i-1][j];   
				}
			}
		}
		
		//  Read the part containing the default navigation parameters and the maximum
		//  number of decimal values for the tristimulus variables at the navigation
		
		String sNavigation = getParameter ("navigation");
		double[] ubWorld = null;
	    double max_dec_navigation=0;
		
	    if (sNavigation != null) {
		  StringTokenizer navParam = new StringTokenizer(sNavigation,","); 
		  // initialize decimals to zero
		  max_dec_navigation = 0;

		  // Exactly four numbers are needed. Otherwise ubWorld stays null and MainPanel gets no
		  // navigation defaults.
		  if (navParam.countTokens()==4){
			  ubWorld = new double[5];
					for (int idummy=0; idummy<4; idummy++) {
						String sbnav=navParam.nextToken().trim();
						ubWorld[idummy]=Double.valueOf(sbnav).doubleValue();
						int posdec=sbnav.indexOf(".");
						// posdec > 0 skips values like ".5". The count is digits after the dot,
						// e.g. "0.125" gives 3.
						if (posdec > 0) {
							max_dec_navigation = Math.max(max_dec_navigation,sbnav.length()-posdec-1);
							if (debug)
								System.out.println("Nav: stll = "+sbnav+" maxDec="+max_dec_navigation);
						}
					}
					// The fifth cell carries the largest decimal count among the four values.
					ubWorld[4]=max_dec_navigation;
				}
		  else {
			  System.out.println(IdiomaMessages.getString("Must_have_4_values_for_navigation:")+sNavigation);
		  }	
		}
		
	    showStatus (IdiomaMessages.getString("Creating_images"));
		
		// img may hold nulls for unused slots. ubWorld is null when navigation is absent or
		// malformed.
		rgbPan = new MainPanel (img, names, sresolution, stable, ubWorld, this);
		this.setLayout(new BorderLayout(0, 0));
		add("West", rgbPan);

		showStatus(IdiomaMessages.getString("Displaying_panels"));
		
		this.show();
		Graphics g = this.getGraphics();
		rgbPan.paint(g);
		if (g != null)
			g.dispose();
		
		this.repaint();
		
		showStatus(IdiomaMessages.getString("Initialization_complete..."));
		validate();
		show();
		
	}  //  End of init()
	
	
	MainPanel rgbPan;
	ImageGrayPixels img[];
	String names[];
	
	final String version = "ICE tool version 2.1-test";
	
	boolean debug = false;
	
}
