import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

// A widget that behaves like a button,
// but it shows an image instead of a string.
// The image never gets resized,
// and the widget's size is the image size plus a margin.

public
class TYGlyph
	extends
		java.awt.Canvas
	implements
		java.awt.event.FocusListener,
		java.awt.event.KeyListener,
		java.awt.event.MouseListener
	{
	// Action command
	private String acom;
	// Widget icon
	private Image icon;
	private Image activatedIcon ;  // image to be drawn upon activation
	private Image disabledIcon ;
	 
	// Listeners
	private java.awt.event.ActionListener list;
	// State switches
	private boolean open;
	private boolean tfok;
	private boolean fcus;
	private boolean activated;
	// Sizes
	private Dimension size;
	private int iwid, ihit;
	private static final int marg = 2;
	/** AWT method: Add the action listener */
	synchronized public void addActionListener(java.awt.event.ActionListener l) {
		list =
			java.awt.AWTEventMulticaster.add(list,l);
		}
		
	/** Notify the action listeners of a click */
	final private void clicked(java.awt.event.InputEvent evt) {
		// AWTEventMulticaster leaves null once the last listener is removed, so this covers having
		// no listeners.
		if(list == null) return;
		list.actionPerformed(
			new java.awt.event.ActionEvent(
				this,
				java.awt.event.ActionEvent.ACTION_PERFORMED,
				acom, evt.getModifiers()));
		}
	/** AWT Event method: Catch Focus gained event */
	public void focusGained(java.awt.event.FocusEvent evt) {
		fcus = true;
		repaint();
		}
	/** AWT Event method: Catch Focus lost event */
	public void focusLost(java.awt.event.FocusEvent evt) {
		fcus = false;
		repaint();
		}
	/** AWT method: Get the action command */
	public String getActionCommand() {
		return acom;
		}
	/** AWT method: Get the icon image */
	public Image getIcon() {
		return icon;
	}
	/** AWT method: Specify dimension of the canvas below which this widget
		will never go, set to icon size */
	public Dimension getMinimumSize() {
		return size;
		}
	/** AWT method: Specify dimension above which this widget will never go */
	public Dimension getMaximumSize() {
		return size;
		}
	/**
	 * AWT method: Ask the layout manager what the size of this widget should be. */
	public Dimension getPreferredSize() {
		return size;
		}
	/** AWT method: Returns whether this widget can take the focus */
	public boolean isFocusTraversable() {
		return tfok;
		}
	 
	/**
	 * Space shows the pressed look while held; the action itself is sent from keyTyped.
	 */
	public void keyPressed(java.awt.event.KeyEvent evt) {
		if(!isEnabled())return;
				
		if(evt.getKeyChar() == ' ') {
			open = false;
			repaint();
			}
		}
	public void keyReleased(java.awt.event.KeyEvent evt) {
		if(!isEnabled())return;
		
		if(evt.getKeyChar() == ' ') {
			open = true;
			repaint();
			}
		}
	/** AWT Event method: Catch key typed event */
	public void keyTyped(java.awt.event.KeyEvent evt) {
		if(!isEnabled())return;
					
		if(evt.getKeyChar() == ' ')
			clicked(evt);
		}
	/** AWT Event method: Catch Mouse clicked event */
	public void mouseClicked(java.awt.event.MouseEvent evt) {
		}
	/** AWT Event method: Catch Mouse entered event */
	public void mouseEntered(java.awt.event.MouseEvent evt) {
		// Hovering also shows the focus ring, and leaving clears it even if keyboard focus stays.
		fcus = true;
		repaint();
		}
	/** AWT Event method: Catch Mouse exited event */
	public void mouseExited(java.awt.event.MouseEvent evt) {
		fcus = false;
		repaint();
		}
	/** AWT Event method: Catch Mouse pressed event */
	public void mousePressed(java.awt.event.MouseEvent evt) {
		// The action fires on press, not on release; mouseClicked stays empty so a click is not
		// reported twice.
		requestFocus();
		open = false;
		repaint();
		clicked(evt);
	}
	/** AWT Event method: Catch Mouse released event */
	public void mouseReleased(java.awt.event.MouseEvent evt) {
		open = true;
		repaint();
	}
	/** AWT overridden method: Update image */
	public void update(Graphics g) {
		paint(g);
		}
	/** AWT overridden method: Paint canvas */
	public void paint(Graphics g) {
		 
	  // Bevel offsets: the outer 3D rectangle is inset by 1 and the inner one starts at 1 and is 3
	  // smaller, so a 40x30 canvas gets rectangles at (0,0,39,29) and (1,1,37,27).
	  final int b = 1;
		final int b2 = 3;
		g.setColor(getBackground());
		Dimension size = getSize();
		int wid = size.width, hit = size.height;
		boolean enabled = isEnabled();
		// Press button effect
		g.draw3DRect(0,0, wid-b,hit-b, (open||!enabled));
		g.draw3DRect(b,b, wid-b2,hit-b2, (open&&enabled));
		if(fcus) {
			// Focused
			g.setColor(Color.black);
			// The focus ring starts at 3 and is 7 smaller, so on a 40x30 canvas it spans 3..36 by
			// 3..26, just inside the bevels.
			g.drawRect(b2,b2,wid-7,hit-7);
			};
		// Center the icon
		int x = (wid - iwid)/2, y = (hit - ihit)/2;
			
			// The activated image wins over the disabled one; the plain icon is drawn when neither
			// applies or its image is null.
			if(activated && activatedIcon != null)
			 {
 				g.drawImage(activatedIcon, x, y, this);	 
			} else	if(!isEnabled() && disabledIcon != null){
				g.drawImage(disabledIcon, x, y, this);
				} else {
			g.drawImage(icon, x, y, this);
			}
		}
	/** AWT method: Remove the action listener */
	public synchronized void removeActionListener(java.awt.event.ActionListener l) {
		list =
			java.awt.AWTEventMulticaster.remove(list, l);
		}
	
	/** AWT method: Specify the action command */
	public void setActionCommand(String com) {
		acom = com;
		if(isShowing()) repaint();
		}
	/** AWT method: Determine whether this widget can have focus */
	public void setFocusTraversable(boolean state) {
		tfok = state;
		}
	
	/** AWT method: Set the widget image icon from a resource name, an Image or a URL */
	public void setIcon(Object com) {
		icon = makeIcon(com);
		if(isShowing()) repaint();
		}
	/**
	 * Every call overwrites iwid, ihit and size, so whichever icon was set last decides the widget
	 * size and the centering in paint.
	 */
	private final Image makeIcon(Object com) {
				
		Image image1 = null;
		if(com instanceof String) {
				
			URL url = this.getClass().getResource((String)com);
			 
			System.out.println("URL is = " + url);
			 
			image1 = Toolkit.getDefaultToolkit().getImage(url);
				
		} else if(com instanceof Image) {
			image1 = (Image)com ;
		} else if(com instanceof java.net.URL) {
			image1 = Toolkit.getDefaultToolkit().getImage((java.net.URL)com);
		}
		 
	
		MediaTracker mediatr = new MediaTracker(this);	 
		mediatr.addImage(image1, 0);
		// margin added around the image
		int sc=8;
		try {
			 // Blocks until the image has loaded, so the width and height read below are the real
			 // ones.
			 mediatr.waitForAll();
		} catch(Exception e) {}
	 		 
		iwid = image1.getWidth(this);
		ihit = image1.getHeight(this);
						 
	 	// The widget is the image plus 8 in each direction, e.g. a 32x24 image gives a 40x32
	 	// widget.
	 	size = new Dimension(iwid+sc, ihit+sc);
	 	
		return image1;
	}
	
	
	/** Making icons for when activated*/
	public void setActivatedIcon(Object com) { 
	 activatedIcon = makeIcon(com);
					
		}
		/** Making icons for when disabled*/
	public void setDisabledIcon(Object com) { 
	 disabledIcon = makeIcon(com);
		} 
	// state of this button..	
	public void setActivated( boolean state) {
		activated = state;
		repaint() ;		
	}
	public boolean getActivated( ) {
		return activated ;		
	}
	public String toString() {
		return "TYGlyph[command="+acom+
			",size=("+size.width+","+size.height+")]"; 
	}
	/** Construct widget */
	public TYGlyph(Object com) { this(com, null, null); }
	/** Construct widget */
	public TYGlyph(Object com, String com1) { this(com, com1, null); }
	/** Construct widget */
	public TYGlyph(Object com, String com1, java.awt.event.ActionListener l)	 {
		acom = com1;
		 
		
		// Runs before the state fields are set, and sets size, which the size getters and toString
		// read.
		setIcon(com);
		 		
		list = null;
		open = true;
		tfok = true;
		fcus = false;
		activated=false;
		activatedIcon=null;
		disabledIcon=null;
		
	
		addKeyListener(this);
		addFocusListener(this);
		addMouseListener(this);
		
		 
		// Listeners are attached last, after all state is set.
		if(l !=  null) addActionListener(l);
 }
} // end of TYGlyph class
