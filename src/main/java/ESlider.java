import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
	Creates a slider for use in any program
	Use: new ESlider("vertical", WIDTH, HEIGHT, initialValue, numVisible, min, max);
	ActionListener is notified with "moved" when the mouse is released,
	and with "sliding" while dragging if notify changing is set
 */
public class ESlider extends Component implements MouseListener, MouseMotionListener {
	ActionListener		mom = null;	// my action listener
	String actionCommand;		// action command to pass
	int WIDTH;					// my width
	int HEIGHT;					// my height
	int WIDTH2;					// my width/2
	int WIDTH1;					// my width - 1
	int HEIGHT2;				// my height/2
	int HEIGHT1;				// my height - 1
	int w2m;					// width/2 - width/4
	int w2p;					// width/2 + width/4
	int h2m;					// height/2 - height/4
	int h2p;					// height/2 + height/4
	boolean enabled;			// enabled or disabled
	Dimension mySize;			// size of slider
		Font font;
	FontMetrics fm;
	int TYPE;
	Polygon p[];
	boolean	state;				// state of scroll bar

	int orientation;			// vertical or horizontal
	float value;				// value of current position
	float visible;				// number of visible units
	float minimum;				// minimum value
	float maximum;				// maximum value
	float pixelsPer;
	int visSize;

	Rectangle r[];
	boolean isPressed[];
	boolean isDragging;

	/**
		Constructor - Creates the slider and sets its width and height
		The slider should be added to a container
		orientation, width, height, initial value, number visible, minimum value, maximum value
	 */
	public ESlider(String orientation, int width, int height, int value, int visible, int min, int max) {
		// create the slider
		this.orientation = VERTICAL;	// assume vertical
		// Any string starting with h or H gives a horizontal slider; everything else gives a
		// vertical one.
		if (orientation.toLowerCase().startsWith("h"))
			this.orientation = HORIZONTAL;
		this.value = value;
		this.visible = visible;
		minimum = min;
		maximum = max;

		notifyChanging = false;
		// These two events are built once and reused for every notification.
		slidingEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "sliding");
		movedEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "moved");
	
		enabled = true;
		actionCommand = "moved";
		font = new Font("sansserif", Font.PLAIN, 12);

		addMouseListener(this);			// listen for mouse events
		addMouseMotionListener(this);

		// This must follow the value, visible, minimum and maximum assignments, because setSize
		// builds the thumb geometry from them.
		setSize(width, height);
		// Index 0 is the decrement arrow r[0], and index 1 is the increment arrow r[1].
		isPressed = new boolean[2];		// only two buttons
		isDragging = false;

		// Before the slider is on screen getGraphics gives null, and paint then returns early.
		setBackground(Color.lightGray);
		}

	/**
		Constructor for a 100 x 20 horizontal or 15 x 100 vertical slider that tells l with
		command; the thumb covers a tenth of the range
	 */
	public ESlider(int orientation, int min, int max, int value, String command, ActionListener l) {
		this(orientation == HORIZONTAL ? "h" : "v", orientation == HORIZONTAL ? 100 : 15,
			orientation == HORIZONTAL ? 20 : 100, value, (max - min) / 10, min, max);
		actionCommand = command;
		mom = l;
	}

	public String getActionCommand() {
		return actionCommand;
	}

	public int getValue() {
		return Math.round(value);
	}

	public void setMinAndMax(int min, int max) {
		minimum = min;
		maximum = max;
		// setSize is rerun so visSize, pixelsPer and the thumb are recomputed for the new range.
		setSize(WIDTH, HEIGHT);
	}

	/**
	 * Example: vertical 15 by 100, visible 5, range 0 to 100 gives a track of 70 and visSize
	 * round(3.5) = 4. If maximum equals minimum, the float division yields infinity or NaN, which
	 * Math.round turns into Integer.MAX_VALUE or 0.
	 */
	public void setVisible(float val) {
		visible = val;
		if (orientation == VERTICAL)
			visSize = Math.round(visible * (HEIGHT - 2 * WIDTH) / (maximum - minimum));
		else
			visSize = Math.round(visible * (WIDTH - 2 * HEIGHT) / (maximum - minimum));
	}
	
	/**
		Set the size of me
	 */
	public void setSize(int width, int height) {
		super.setSize(width, height);
		WIDTH = width;		// my width
		WIDTH1 = width - 1;
		WIDTH2 = width/2;
		HEIGHT = height;
		HEIGHT1 = height -1;
		HEIGHT2 = height/2;
		// For width 15, WIDTH2 is 7, w2m is 4 and w2p is 11, so each arrow sits in the middle half
		// of its square.
		w2m = (WIDTH - WIDTH2)/2;		// width/2 - width/4
		w2p = (WIDTH + WIDTH2)/2;		// width/2 + width/4
		h2m = (HEIGHT - HEIGHT2)/2;		// height/2 - height/4
		h2p = (HEIGHT + HEIGHT2)/2;		// height/2 + height/4

		mySize = new Dimension(WIDTH, HEIGHT);
		p = new Polygon[2];
		r = new Rectangle[3];
		p[0] = new Polygon();
		p[1] = new Polygon();
		
		setVisible(visible);

		// Each arrow is a square with side WIDTH at one end; the track lies between them.
		if (orientation == VERTICAL) {
			r[0] = new Rectangle(0, 0, WIDTH, WIDTH);
			r[1] = new Rectangle(0, HEIGHT - WIDTH, WIDTH, WIDTH);
			// Example: value 20, range 0 to 100, track 70 gives gap 14, so the thumb starts at y
			// 29.
			int gap = Math.round((HEIGHT - 2 * WIDTH) * (float)(value - minimum) / (maximum - minimum));
			r[2] = new Rectangle(0, WIDTH + gap, WIDTH, visSize);

			// Example: 70 / 100 = 0.7, which the floor below raises to 1.
			pixelsPer = (HEIGHT - 2 * WIDTH) / (maximum - minimum);
			int x[] = {w2p, WIDTH2, w2m, w2p},
			y[] = {w2p, w2m, w2p, w2p};
			p[0] = new Polygon(x, y, 4);
			int m = HEIGHT - WIDTH;
			int xx[] = {w2m, WIDTH2, w2p, w2m},
			yy[] = {w2m + m, w2p + m, w2m + m, w2m + m};
			p[1] = new Polygon(xx, yy, 4);
		}
		else {
			r[0] = new Rectangle(0, 0, HEIGHT, HEIGHT);
			r[1] = new Rectangle(WIDTH - HEIGHT, 0, HEIGHT, HEIGHT);
			int gap = Math.round((WIDTH - 2 * HEIGHT) * (float)(value - minimum) / (maximum - minimum));
			pixelsPer = (WIDTH - 2 * HEIGHT) / (maximum - minimum);
			r[2] = new Rectangle(HEIGHT + gap, 0, visSize, HEIGHT);

			int x[] = {h2p, h2m, h2p, h2p},
			y[] = {h2m, HEIGHT2, h2p, h2m};
			p[0] = new Polygon(x, y, 4);
			int m = WIDTH - HEIGHT;
			int xx[] = {h2m + m, h2p + m, h2m + m, h2m + m},
			yy[] = {h2p, HEIGHT2, h2m, h2p};
			p[1] = new Polygon(xx, yy, 4);
		}
		// At least one pixel per unit.
		if (pixelsPer < 1) pixelsPer = 1;
	}

	/**
		Return the preferred size
	 */
	public Dimension preferredSize() {
		return mySize;
	}

	/**
		Return the preferred size
	 */
	public Dimension getPreferredSize() {
		return mySize;
	}

	/**
		Return the minimum size
	 */
	public Dimension minimumSize() {
		return mySize;
	}

	/**
		Return the minimum size
	 */
	public Dimension getMinimumSize() {
		return mySize;
	}

	/**
		Return the maximum size
	 */
	public Dimension maximumSize() {
		return mySize;
	}

	/**
		Sets the string delivered to my action listener mom
	 */
	public void setActionCommand(String newString) {
		actionCommand = newString;
	}

	/**
		Track Changing positions of thumb
	 */
	public void setNotifyChanging(boolean flag) {
		notifyChanging = flag;
	}

	/**
		Sets my font
	 */
	public void setFont(Font newFont) {
		super.setFont(newFont);
		font = newFont;
	}

	/**
		Sets the action listener
	 */
	public void addActionListener(ActionListener newActionListener) {
		this.mom = newActionListener;
	}

	/**
		Paint method to update without erasing
	 */
	public void update(Graphics g) { 
		// The default update clears the area first. paint fills the whole area itself, so skipping
		// the clear avoids flicker.
		paint(g);
	}

	/**
		Paint me!
	 */
	public void paint(Graphics g) {
		if (g == null)		// for the demented
			return;
		// A fresh offscreen buffer is made on each paint. createImage gives null while the slider
		// is not displayable.
		Image buffer = this.createImage(WIDTH, HEIGHT);
		if (buffer == null)	// for the demented
			return;
		Graphics og = buffer.getGraphics();
		Color f = this.getForeground();
		Color b = this.getBackground();
		if (isDragging)
			og.setColor(b.brighter());
		else
			og.setColor(b);
		og.fillRect(0, 0, WIDTH, HEIGHT);
		og.setColor(f);

		og.setFont(font);			// set the font
		
		if (orientation == VERTICAL) {
			// The thumb is recomputed from the current value on each paint, so drags and clicks
			// show without calling setSize.
			int gap = Math.round((HEIGHT - 2 * WIDTH) * (float)(value - minimum) / (maximum - minimum));
			r[2] = new Rectangle(0, WIDTH + gap, WIDTH, visSize);
		}
		else {
			int gap = Math.round((WIDTH - 2 * HEIGHT) * (float)(value - minimum) / (maximum - minimum));
			r[2] = new Rectangle(HEIGHT + gap, 0, visSize, HEIGHT);
		}
		for (int i = 0; i < 2; i++) {
			og.setColor(f);
			og.drawRect(r[i].x, r[i].y, r[i].width, r[i].height);
			if (isPressed[i]) {
				og.setColor(b.brighter());
				og.fillRect(r[i].x, r[i].y, r[i].width, r[i].height);
			}
		}
		og.setColor(f);
		og.fillRect(r[2].x, r[2].y, r[2].width, r[2].height);

		og.drawPolygon(p[0]);
		og.drawPolygon(p[1]);
		og.fillPolygon(p[0]);
		og.fillPolygon(p[1]);
		og.drawRect(0,0,WIDTH1,HEIGHT1);	// draw outline
		g.drawImage(buffer, 0, 0, this);	// copy it to the screen
		og.dispose();					// release offscreen graphics resource
		buffer.flush();					// release memory for buffer
		buffer = null;						// release buffer
	}

	public void setEnabled(boolean setting) {
		enabled = setting;
		super.setEnabled(setting);
		paint(this.getGraphics());
	}
	/**
		Set color of background
	 */
	public void setBackground(Color newColor) {
		super.setBackground(newColor);
		paint(this.getGraphics());
	}
	/**
		Set color of foreground (the thing that is drawn)
	 */
	public void setForeground(Color newColor) {
		super.setForeground(newColor);
		paint(this.getGraphics());
	}

	/**
		Mouse clicked - ignored
	 */
	public void mouseClicked(MouseEvent evt) {
	}

	/**
		Mouse moved - ignored
	 */
	public void mouseMoved(MouseEvent evt) {
	}

	/**
		Mouse dragged - thumb movement check
	 */
	public void mouseDragged(MouseEvent evt) {
		if (!enabled)
			return;
		if (orientation == VERTICAL) {		// in the vertical orientation
			if ((evt.getY() >= WIDTH) && (evt.getY() <= HEIGHT - WIDTH)) {
				// Example: y 50 with width 15 and height 100 gives 0 + (50 - 15) * 100 / 70 = 50.
				value = minimum + (evt.getY() - WIDTH) * (maximum - minimum) / (HEIGHT - 2 * WIDTH);
				isDragging = true;
			}
		}
		else {							// in the horizontal orientation
			if ((evt.getX() >= HEIGHT) && (evt.getX() <= WIDTH - HEIGHT)) {
				value = minimum + (evt.getX() - HEIGHT) * (maximum - minimum) / (WIDTH - 2 * HEIGHT);
				isDragging = true;
			}
		}
		if (value < minimum) value = minimum;
		// The thumb's far end stays within maximum: for range 0 to 100 with visible 5, value is at
		// most 95.
		if (value > (maximum - visible)) value = maximum - visible;
		paint(this.getGraphics());
		// Exceptions from the listener are printed and do not interrupt mouse handling.
		if (notifyChanging && (mom != null))
			try {
				mom.actionPerformed(slidingEvent);
			} catch (Exception e) { e.printStackTrace(); }
	}

	/**
		Mouse entered - ignored
	 */
	public void mouseEntered(MouseEvent evt) {
	}

	/**
		Mouse exited - ignored
	 */
	public void mouseExited(MouseEvent evt) {
	}

	/**
		Mouse pressed - check to see if something was pressed
	 */
	public void mousePressed(MouseEvent evt) {
		if (!enabled)
			return;
		// A press outside both arrows sets no flag, so the release then only fires "moved".
		isDragging = false;
		if (r[0].inside(evt.getX(), evt.getY()))
			isPressed[0] = true;
		if (r[1].inside(evt.getX(), evt.getY()))
			isPressed[1] = true;
		paint(this.getGraphics());
	}

	/**
		Mouse released - check button presses
	 */
	public void mouseReleased(MouseEvent evt) {
		if (!enabled)
			return;
		boolean fire = false;
		if (isPressed[0]) {
			// An arrow step changes the value by one unit.
			value -= 1;
			if (value < minimum) value = minimum;
			isPressed[0] = false;
			fire = true;
		}
		if (isPressed[1]) {
			value += 1;
			if (value > (maximum - visible)) value = maximum - visible;
			isPressed[1] = false;
			fire = true;
		}
		isDragging = false;
		paint(this.getGraphics());
		// "moved" fires on every enabled release, including the end of a drag.
		if (mom != null)
			try {
				mom.actionPerformed(movedEvent);
			} catch (Exception e) { e.printStackTrace(); }
	}

	/**
 		Application entry point
	 */
	public static void main(String[] args) {
		Frame 	f 	= new Frame();
		ESlider 	s  = new ESlider("h", 100, 20, 20, 15, 0, 100);
		ESlider 	s2  = new ESlider("v", 15, 100, 20, 5, 0, 100);
		f.show();
		f.setBackground(Color.green);
		s.setForeground(Color.blue);
		s2.setBackground(Color.orange);
		f.resize(200, 200);

		f.setLayout(new BorderLayout());
		Panel p = new Panel();
		Panel p2 = new Panel();
		p.add(s);
		p2.add(s2);
		f.add("North", p);
		f.add("East", p2);
		f.add("Center", new Label("label", Label.CENTER));
		f.add("South", new Button("Dummy"));
		s.repaint();
		s.setEnabled(true);
		f.show();
	}
	
	
	/**
	 * Orientation constants, also read from the class by the applets.
	 */
	static final int VERTICAL = 0;
	static final int HORIZONTAL = 1;

	boolean notifyChanging;
	ActionEvent slidingEvent;
	ActionEvent movedEvent;
}
