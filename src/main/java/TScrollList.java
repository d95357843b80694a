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

/** Simple scrolling list widget
* contains a TList and a TSlider
*/
public class TScrollList extends Container implements java.awt.event.ActionListener {
  /**
   * A list beside a 15-pixel vertical slider. It extends Container, not TWidget, so it keeps its
   * own size fields.
   */
  ActionListener mom = null;
  String actionCommand;
  int WIDTH;
  int HEIGHT;
  int WIDTH2;
  int WIDTH1;
  int HEIGHT2;
  int HEIGHT1;
  Font font = new Font("sansserif", Font.PLAIN, 12);
  boolean enabled = true;
  Dimension mySize;
  int itemCount = 0;
  TList list;
  TSlider slider;
  int selected;

// Add an item to the control
  public void addItem( String item ) {
  	itemCount++;
  	list.addItem( item );
  	// The slider range follows the item count, e.g. 0 to 7 after seven items.
  	slider.setMinAndMax( 0, itemCount );
  }

// Remove all items from the control
  public void removeAll() {
  	itemCount = 0;
  	list.removeAll();
  }

// Set the size of the control
  public void setSize(int w, int h) {
    super.setSize(w, h);
    // mySize is returned by every size query, so layouts keep this fixed size.
    WIDTH = w;
    WIDTH1 = w-1;
    WIDTH2 = w/2;
    HEIGHT = h;
    HEIGHT1 = h-1;
    HEIGHT2 = h/2;
    mySize = new Dimension( WIDTH, HEIGHT );
  }

// Preferred sizes
  public Dimension preferredSize() {
    return mySize;
  }
  public Dimension getPreferredSize() {
    return mySize;
  }
  public Dimension minimumSize() {
    return mySize;
  }
  public Dimension getMinimumSize() {
    return mySize;
  }
  public Dimension maximumSize() {
    return mySize;
  }

// Used when an action happens
  public void setActionCommand(String c) {
    actionCommand = c;
  }

// Set the font
  public void setFont( Font f ) {
    super.setFont( f );
    font = f;
  }

// Action event listeners
  public void addActionListener(ActionListener l) {
    mom = l;
  }
  /**
   * The slider scrolls the list so that its value is the first row shown; a choice in the list
   * goes on to the listener.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == slider) {
      list.showFirst = (int)slider.value;
      list.paint( list.getGraphics() );
    } else if (mom != null)
      mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
  }

// Set the selected item index
  public void setSelectedIndex( int n ) {
  	// The list holds the selection, so a click and this call change the same one.
  	selected = n;
  	list.setSelectedIndex( n );
  }

// Get the index of the selected item
  public int getSelectedIndex() {
  	return list.getSelectedIndex();
  }

// Get the text of the selected item
  public String getSelectedItem() {
  	return list.getSelectedItem();
  }

// Constructor
  public TScrollList(int w, int h) {
    // With no layout manager the children stay where setBounds puts them below.
    setLayout(null);
    setSize( w, h);
    selected = -1;
  	list = new TList(w-15, h);
  	list.addActionListener(this);
  	// Vertical and 15 wide, at 2 with 1 visible in 0 to 5 until the first addItem.
  	slider = new TSlider("v", 15, h, 2, 1, 0, 5 );
  	slider.addActionListener(this);
  	// The listener also gets "sliding" events during a drag.
  	slider.setNotifyChanging( true );
  	add( slider );
    add( list );
  	// For w 100 the list covers x 0 to 84 and the slider 84 to 98, sharing one column.
  	list.setBounds( 0, 0, w-15, h );
    slider.setBounds( w-16, 0, 15, h );
    validate();
  }

// Pass enabled state and colors on to the list and the slider
  public void setEnabled( boolean flag ) {
  	enabled = flag;
  	super.setEnabled( flag );
    list.setEnabled( flag );
    slider.setEnabled( flag );
    paint(getGraphics());
  }

  public void setBackground(java.awt.Color c) {
    super.setBackground( c );
    list.setBackground( c );
    slider.setBackground( c );
    paint( getGraphics() );
  }

  public void setForeground(java.awt.Color c) {
    super.setForeground( c );
    list.setForeground( c );
    slider.setForeground( c );
    paint( getGraphics() );
  }

// Unit test
  public static void main( String args[] ) {
    Frame f = new Frame();
    TScrollList l = new TScrollList(100, 150);
  	f.setLayout(new BorderLayout());
  	Panel p = new Panel();
  	p.add(l);
    f.pack();
    l.addItem("one");
    l.addItem("myj 34 jyHW");
    l.addItem("two");
    l.addItem("four......");
    l.addItem("5");
    l.addItem("s i x");
    l.addItem("7th heaven");
    l.setSelectedIndex(1);
    l.setBackground( Color.orange);
    l.setForeground( Color.black);
    f.add("North",p);
    f.add("Center", new Label("label", Label.CENTER));
    f.add("South", new Button("Dummy"));
    f.resize( 200, 200 );
    f.show();
  }
}
