import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

/**
 * Transect line plot for up to three channels.
 *
 */

public class PlotTransect3 extends Frame implements ActionListener, WindowListener {
    private Button close;
    Trans3Canvas tc;

    /**
     * values, quantity and calib are indexed by channel. With three colours there can be at most
     * three channels, and every non-null quantity needs a values row, plus a calib row when calib
     * is set.
     */
    int[][] values;
    boolean isShowing;
    String[] quantity;
    /**
     * Each calib row follows the single-channel layout: entries 0 to 255 are labels, 256 is a
     * description and 257 is the reverse marker, so at least 258 entries.
     */
    String[][] calib = null;

    //---------------------------------------------------------
    class Trans3Canvas extends Canvas {
        int X, Y;
        int Xo, Yo; // origin point for plotting values
        int Xp, Yp; // plot width and top of the y axis
        double Ys;
        String[] ylab;
        int[] ylabinx;
        Color[] colors;

        /**
         * Skips the default background clear, so the buffered image replaces the old plot without
         * flicker.
         */
        @Override
        public void update(Graphics g) {
            paint(g);
        }

        @Override
        public void paint(Graphics g) {
            // Nothing is drawn until updateData has supplied values.
            if (values == null) return;

        // draw plot canvas
        Image iii = createImage(X, Y);
        Graphics gr = iii.getGraphics();
        
        FontMetrics fm = gr.getFontMetrics();
        boolean revcal = false; // default
        // Each drawn channel gets its own title row and label axis, stepping from titles at y 60,
        // 40, 20 and axes at x 150, 100, 50.
        int Ysep = 60; // Y offset for text plotting...
        int Xlab = 150; // x position of the label axis...

        // Plot a label for each of the coding schemas...
        for(int typinx = quantity.length - 1; typinx > -1; typinx-- ) {
        	// Channels are drawn from last to first, so channel 0's trace is painted on top of the
        	// others.
        	String s = quantity[typinx];
        	
        	// Skip quantities without a value
        	if(s == null) continue;
        	
        	// If there is a calib entry then append its description...
        	if(calib != null && calib[typinx][256].trim().length()>0) {
        		s = quantity[typinx] + "   (" + calib[typinx][256].trim() + ")"; 
        	}
        	
        	int w = fm.stringWidth(s); // calculate size of string
        	gr.setColor(colors[typinx]);        	
        	gr.drawString(s, (X+Xo)/ 2 - w / 2, Ysep);
        	// Reset for every channel, so one reversed calibration does not flip the others.
        	revcal = false;

        	// A calibration marked "R" runs in reverse order
        	if(calib == null || !calib[typinx][257].equals("R")) ;
        	else revcal = true;

        	for(int i = 0; i < 5; i++) {
        		// With Yo 240 and Ys 170, value 255 maps to y 70 (the top of the axis) and 0 maps
        		// to 239.
        		int yy = Yo - (int)Math.round((ylabinx[i] + 1) * Ys / 256.0);
        		String ss = " ";

        		// Otherwise use the default ice coded values....
        		if(calib == null ) ss = ylab[i];
        		else {
        			// If there is an active calibration array then use it
        			// instead to assign appropriate color strings to the profile...
        			if(revcal) ss = calib[typinx][255 - ylabinx[i]]; 
        			else ss = calib[typinx][ylabinx[i]];
        		}

        		w = fm.stringWidth(ss); // calculate size of string
        		gr.setColor(colors[typinx]);

        		// Labels are coloured like their trace and right-aligned at this channel's axis.
        		// The tick itself is black.
        		gr.drawString(ss, Xlab - w - 2, yy + 6);
        		gr.setColor(Color.black);

        		gr.drawLine(Xlab, yy, Xlab + 5, yy);
        	}

        	int ox, oy, noy;
        	ox = oy = noy = 0;
            
          //----------  draw data  ---------------------------
                  
          double xs = (double)Xp / (double)values[typinx].length;
          
        	// The y axis follows this channel's label position, while the x axis always runs from
        	// Xo.
        	gr.setColor(Color.black);
        	gr.drawLine(Xlab, Yo, Xlab, Yp); // y axis
        	gr.drawLine(Xo, Yo, Xp + Xo, Yo); // x axis
        	
        	gr.setColor( colors[typinx] );

        	for(int i = 0; i < values[typinx].length; i++) {
        		// All channels share the 350 pixels from x 150. xs is worked out per channel, so
        		// rows of different length still span the full width.
        		int xx = Xo + (int)Math.round((double)i * xs);
          
            // A reversed calibration flips the value scale
        		if(revcal) noy = Yo - (int)Math.round((double)(255 - values[typinx][i]+1) * Ys / 256.0 );
        		else noy = Yo - (int)Math.round((double)(values[typinx][i] + 1) * Ys / 256.0 );

        		if(i != 0) gr.drawLine(ox, oy, xx, noy);
        		ox = xx;
        		oy = noy;
          } // xx.length
        	
        	// Shift plotting location...
        	Xlab -= 50;
        	// Only drawn channels shift the title and axis, so a null quantity leaves no empty
        	// slot.
        	Ysep -= 20;
        } // element plot

        // Built off screen at the fixed 500 by 250 size and copied in one step.
        g.drawImage(iii, 0, 0, this);
        gr.dispose();
        iii.flush();
        } // paint

        //-------------------------------------------

        public Trans3Canvas() {
        	// y labels and y axis index values
        	ylab = new String[5];
        	ylab[0] = "255";
        	ylab[1] = "192";
        	ylab[2] = "128";
        	ylab[3] = "64";
        	ylab[4] = "0";

        	ylabinx = new int[5];
        	ylabinx[0] = 255;
        	ylabinx[1] = 191;
        	ylabinx[2] = 127;
        	ylabinx[3] = 63;
        	ylabinx[4] = 0;

        	colors = new Color[3];
        	colors[0] = Color.red;
        	colors[1] = new Color(0,180,0);
        	colors[2] = Color.blue;
        	// Geometry: origin at (150,240), plot 350 wide, y axis top at 70, giving a 170-pixel
        	// value scale.
        	X = 500;
        	Y = 250;
            
            Xo = 150;
            Yo = Y - 10;
            Xp = X - Xo;
            Yp = 70;
            
            Ys = Yo - Yp;
        } // constructor

    } // sub-class Trans3Canvas

    //--------------------------------------------------------
    public PlotTransect3(String [] quantity) {
        super(IdiomaMessages.getString("ICE_Transect_Line_Plot"));

        this.quantity = quantity;

        setBackground(Color.white);
        
        close = new Button(IdiomaMessages.getString("Close"));
        close.addActionListener(this);
        addWindowListener(this);
        setLayout(new BorderLayout());
        resize(550, 350);
        setResizable(true);
        tc = new Trans3Canvas();
        add("Center", tc);

        Panel bp = new Panel();
        bp.setLayout(new FlowLayout());
        bp.add(close);
        add("South", bp);
        show();
        isShowing = true;
        // Shown, then sent behind other windows. updateData brings it forward when data arrives.
        toBack();
    } // constructor

    //-----------------------------------------------------
    public void actionPerformed(ActionEvent e) {
        // Hides and disposes the frame and clears isShowing, so holders can tell it is gone.
        if(e.getSource() == close) {
            hide();
            isShowing = false;
            this.dispose(); // make it go bye bye
        }
    } // action preformed

    //-----------------------------------------------------
    public void windowActivated(java.awt.event.WindowEvent arg0) {
    } public void windowClosed(java.awt.event.WindowEvent arg0) {
    }

    public void windowClosing(java.awt.event.WindowEvent arg0) {
        hide();
        isShowing = false;
        this.dispose();
    }

    public void windowDeactivated(java.awt.event.WindowEvent arg0) {
    }

    public void windowIconified(java.awt.event.WindowEvent arg0) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent arg0) {
    }

    public void windowOpened(java.awt.event.WindowEvent arg0) {
    }


    // update the data in this plot....
    public void updateData(int[][] al, String[][] calblk) {
        // Only the first channel's length is checked. Fewer than two points there leaves the
        // previous plot unchanged.
        if((al == null) || (al[0].length < 2)) { return; }

        // The caller's arrays are kept as is, so later changes to them show on the next repaint.
        values = al;
        calib = calblk;
        if(tc != null) { // repaint the plot canvas
            tc.repaint();
        }
        this.toFront();
    }

} // class PlotTransect3
