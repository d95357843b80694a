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
 * Window that plots the values along a transect line.
 *
 */

public class PlotTransect extends Frame implements ActionListener, WindowListener {
    private Button close;
    TransCanvas tc;
    int[] values;
    boolean isShowing;
    String quantity;
    /**
     * When set, entries 0 to 255 label the values, entry 256 is a description added to the title
     * and entry 257 marks reverse order, so the array needs at least 258 entries.
     */
    String[] calib = null;

    //---------------------------------------------------------
    class TransCanvas extends Canvas {
        int X, Y;
        int Xo, Yo; // origin point for plotting values
        int Xp, Yp; // plot width and top of the y axis
        double Ys;
        String[] ylab;
        int[] ylabinx;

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
            String s = quantity;

            // If there is a calib entry then append its description...
            if(calib != null && calib[256].trim().length()>0) {
            	s = quantity + "   (" + calib[256].trim() + ")";
            }

            int w = fm.stringWidth(s); // calculate size of string
            gr.drawString(s, X / 2 - w / 2, 20);

            // Set per paint from calib, so clearing calib also clears the reversal.
            boolean revcal = false;

            // A calibration marked "R" runs in reverse order
            if(calib == null || !calib[257].equals("R")) ; else revcal = true;


            for(int i = 0; i < 5; i++) {
                // A value v maps to Yo - round((v+1)*Ys/256). With Yo 190 and Ys 160, 255 lands on
                // 30 (the top of the y axis), 127 on 110 and 0 on 189.
                int yy = Yo - (int)Math.round((ylabinx[i] + 1) * Ys / 256.0);
                // The lowest label gets no tick because it sits against the x axis.
                if(i != 4) gr.drawLine(Xo, yy, Xo + 5, yy);
                // With calib, each tick shows the calibration entry for its position, read from
                // the far end when reversed, so the 255 tick shows calib[0].
                String ss = " ";

                // Otherwise use the default ice coded values....
                if(calib == null) ss = ylab[i];
                else {
                    // If there is an active calibration array then use it
                    // instead to assign appropriate color strings to the profile...

                    if(revcal) ss = calib[255 - ylabinx[i]];
                    else ss = calib[ylabinx[i]];
                }

                w = fm.stringWidth(ss); // calculate size of string
                // Labels are right-aligned 2 pixels left of the axis, and +6 drops the baseline so
                // the text sits roughly level with its tick.
                gr.drawString(ss, Xo - w - 2, yy + 6);
            }


            int ox, oy, noy;
            ox = oy = noy = 0;

//----------  draw data  ---------------------------
            double xs = (double)Xp / (double)values.length;

            gr.setColor(Color.black);
            gr.drawLine(Xo, Yo, Xo, Yp); // y axis
            gr.drawLine(Xo, Yo, Xp + Xo, Yo); // x axis

            gr.setColor(Color.red);

            for(int i = 0; i < values.length; i++) {
                // xs = Xp / values.length spreads the points over the 350-pixel width. 175 values
                // give 2 pixels each, so the last point falls at x 398.
                int xx = Xo + (int)Math.round((double)i * xs);

                // A reversed calibration flips the value scale
                if(revcal) noy = Yo - (int)Math.round((double)(255 - values[i] + 1) * Ys / 256.0);
                else noy = Yo - (int)Math.round((double)(values[i] + 1) * Ys / 256.0);


                // Each point after the first is joined to the previous one, which ox and oy hold.
                if(i != 0) gr.drawLine(ox, oy, xx, noy);
                ox = xx;
                oy = noy;
            } // xx.length

            // The whole plot is built off screen and copied in one step, at the fixed 400 by 200
            // size whatever the window size.
            g.drawImage(iii, 0, 0, this);
            gr.dispose();
            iii.flush();
        } // paint

        //-------------------------------------------

        public TransCanvas() {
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

            // Fixed geometry: origin at (50,190), plot 350 wide, y axis top at 30, giving a
            // 160-pixel value scale.
            X = 400;
            Y = 200;
            Xo = 50;
            Yo = Y - 10;
            Xp = X - Xo;
            Yp = 30;
            Ys = Yo - Yp;
        } // constructor

    } // sub-class TransCanvas

    //--------------------------------------------------------
    public PlotTransect(String quantity) {
        super(IdiomaMessages.getString("ICE_Transect_Line_Plot"));

        this.quantity = quantity;

        close = new Button(IdiomaMessages.getString("Close"));
        close.addActionListener(this);
        addWindowListener(this);
        setLayout(new BorderLayout());
        resize(450, 300);
        setResizable(true);
        tc = new TransCanvas();
        add("Center", tc);

        Panel bp = new Panel();
        bp.setLayout(new FlowLayout());
        bp.add(close);
        add("South", bp);
        // The frame appears before any data arrives, and the canvas stays blank until updateData.
        show();
        isShowing = true;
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

    /**
     * Same as the Close button.
     */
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
    public void updateData(int[] al, String[] calblk) {
    	// Fewer than two values cannot form a line, so such input leaves the previous plot
    	// unchanged.
    	if((al == null)||(al.length < 2)) { return; }

    	// The caller's array is kept as is, so later changes to it show on the next repaint.
    	values = al;
    	calib = calblk;

    	if(tc != null) {
    		tc.repaint();
    	}
    	// Each update brings the plot in front of other windows.
    	this.toFront();
    }

} // class PlotTransect
