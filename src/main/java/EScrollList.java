import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
	This is a list with a vertical scroll bar
 */
public class EScrollList extends Container implements ActionListener {
	ActionListener		mom = null;	// my action listener
	String actionCommand;		// action command to pass
	int WIDTH, HEIGHT, WIDTH2, WIDTH1, HEIGHT2, HEIGHT1;
	Font font = new Font("sansserif", Font.PLAIN, 12);
	boolean enabled = true;
	Dimension mySize;		// my size
	
	int itemCount = 0;		// number of items in the list
	EList	list;
	ESlider	slider;		// my slider
	int selected;		// the selected item

	public EScrollList(int width, int height) {
		
		// With a null layout the children keep the bounds set below; validate will not move or
		// resize them.
		setLayout(null);
		// setSize must run before the list bounds below, because it assigns HEIGHT, which they
		// read.
		setSize(width, height);

		// -1 means nothing is selected until setSelectedIndex is called.
		selected = -1;
		
		// create the list
		list = new EList(width-15, height);
		list.addActionListener(this);
		
		// create the slider
		slider = new ESlider("v", 15, height, 2, 1, 0, 5);
		slider.addActionListener(this);
		// This container receives "sliding" events while the thumb is dragged, as well as "moved"
		// on release.
		slider.setNotifyChanging(true);
		
		// add the list and slider
		add(slider);
		add(list);

		list.setBounds(0, 0, width - 15, HEIGHT);
		// For width 100 the list spans x 0 to 84 and the 15-pixel slider starts at x 84.
		slider.setBounds(width - 16, 0, 15, height);
		this.validate();
	}

	/**
		Add an item to the list
	 */
	public void addItem(String text)  {
		itemCount++;
		list.addItem(text);
		// The slider range tracks the item count: after seven items it is 0 to 7.
		slider.setMinAndMax(0, itemCount);
	}

	/**
		Remove all the items from the list
	 */
	public void removeAll()  {
		// The count restarts at zero, so the next addItem sets the slider range to 0 to 1.
		itemCount = 0;
		list.removeAll();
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
		
		// Every size query returns this Dimension, so layout managers keep the component at
		// exactly the constructed size.
		mySize = new Dimension(WIDTH, HEIGHT);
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
		// Only one listener is held; a second call replaces the first.
		this.mom = newActionListener;
	}

	/**
		Handles my children's action events: the slider scrolls the list so that its value is
		the first row shown
	 */
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == slider) {
			list.showFirst = slider.getValue();
			list.paint(list.getGraphics());
		}
	}

	/**
		Set the index of the selected item
	 */
	public void setSelectedIndex(int whichSelected) {
		// The list holds the selection, so a click and this call change the same one.
		selected = whichSelected;
		list.setSelectedIndex(whichSelected);
	}

	/**
		Return the index of the selected item
	 */
	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}
	/**
		Set my enabled state
	 */
	public void setEnabled(boolean setting) {
		// The state is passed to the slider too, whose mouse handlers ignore presses and releases
		// while disabled.
		enabled = setting;
		super.setEnabled(setting);
		list.setEnabled(setting);
		slider.setEnabled(setting);
		paint(this.getGraphics());
	}
	/**
		Set color of background
	 */
	public void setBackground(Color newColor) {
		// Each child paints its own background, so the colour is passed down to both.
		super.setBackground(newColor);
		list.setBackground(newColor);
		slider.setBackground(newColor);
		paint(this.getGraphics());
	}
	/**
		Set color of foreground (the thing that is drawn)
	 */
	public void setForeground(Color newColor) {
		super.setForeground(newColor);
		list.setForeground(newColor);
		slider.setForeground(newColor);
		paint(this.getGraphics());
	}

	/**
		Application entry point - for testing only
	 */
	public static void main(String[] args) {
		Frame 	f = new Frame();
		EScrollList 	rh = new EScrollList(100, 150);
		f.setLayout(new BorderLayout());
		Panel p = new Panel();
		p.add(rh);
		f.pack();
		
		rh.addItem("one");
		rh.addItem("myj 34 jyHW");
		rh.addItem("two");
		rh.addItem("four......");
		rh.addItem("5");
		rh.addItem("s i x");
		rh.addItem("7th heaven");
		rh.setSelectedIndex(1);
		rh.setBackground(Color.orange);
		rh.setForeground(Color.black);
		
		f.add("North", p);
		f.add("Center", new Label("label", Label.CENTER));
		f.add("South", new Button("Dummy"));
		f.resize(200, 200);
		f.show();
	}
}
