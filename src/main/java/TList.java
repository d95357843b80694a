import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** Simple list widget
*/
public class TList extends TWidget {
  /**
   * Items are Strings in insertion order; selected is -1 when nothing is chosen.
   */
  Vector items;
  boolean isPressed;
  int showFirst;
  int selected;
  int newline, offset;

// Constructor
  public TList( int w, int h ) {
    super();
    init(w, h);
    items = new Vector();
    showFirst = 0;
    selected = -1;
    isPressed = false;
  }

// Add an item to the list
  public void addItem( String item ) {
    items.addElement( item );
  }

// Clear the list
  public void removeAll() {
    items.removeAllElements();
    selected = -1;
  }

// Set the index of the selected item
  public void setSelectedIndex( int n ) {
  	selected = n;
  }

// Get the index of the selected item
  public int getSelectedIndex() {
  	return selected;
  }

// Get the text of the selected item
  public String getSelectedItem() {
  	// A non-negative index must be below the item count, or elementAt throws.
  	if (selected < 0)
  		return null;
    else
  	  return (String)items.elementAt(selected);
  }

// Paint the widget
  public void paint( Graphics g ) {
    int i;
    if (g == null) return;
    if (font == null) return;
    FontMetrics fm = getFontMetrics(font);
    Image offImage = createImage(WIDTH, HEIGHT); //  for  offscreen  buffering
    if (offImage == null) return;
    Graphics offGraphics = offImage.getGraphics();
    Color bc = getBackground();
    offGraphics.setColor( bc );
    offGraphics.fillRect( 0, 0, WIDTH1, HEIGHT1 );
    Color c = getForeground();
    if (!enabled)
      c = getForeground().brighter();
    offGraphics.setColor(c);
      // findSelected tests hits with these fields, so it uses the row height of the last paint.
      newline = fm.getHeight();
      offset = newline/4;
      for (i=showFirst;i<items.size();i++) {
        if (i == selected) {
          if (isPressed)
            offGraphics.setColor(bc.brighter());
          else
            offGraphics.setColor(bc.darker());
          // Rows count from showFirst: with line height 16, the second row shown is highlighted
          // from 20 to 36 and its text baseline is at 32.
          offGraphics.fillRect(0, (i-showFirst)*newline+offset, WIDTH, newline );
          offGraphics.setColor(c);
        }
        offGraphics.drawString( (String)items.elementAt(i), 3, (i-showFirst+1)*newline );
        // Stops after the first row whose baseline passes the bottom; that row is drawn clipped.
        if ((i-showFirst+1)*newline > HEIGHT)
          break;
      }
    offGraphics.drawRect(0, 0, WIDTH1, HEIGHT1 );
    g.drawImage(offImage, 0, 0, this);
    offGraphics.dispose();
    offImage.flush();
    offGraphics = null;
  }

// Respond to the mouse
  public void mouseDragged( MouseEvent event ) {
  	if (!enabled) return;
  	findSelected( event.getY() );
  	paint( getGraphics() );
  }

  public void mousePressed( MouseEvent event ) {
  	if (!enabled) return;
    isPressed = true;
  	findSelected( event.getY() );
  	paint( getGraphics() );
  }

  /**
   * Maps a y position to a row. A position on no row leaves the selection unchanged, and a
   * position above or below the widget ends the search after the first row.
   */
  void findSelected( int py ) {
    int i, y;
  	for (i=showFirst;i<items.size();i++) {
  	  y = (i-showFirst)*newline+offset;
  	  if (py >= y && py <= y+newline) {
  	  	selected = i;
  	  	break;
      }
      if (py > HEIGHT || py < 0) {
       	break;
      }
  	}
  }

  public void mouseReleased( MouseEvent event ) {
  	int y;
  	if (!enabled) return;
    isPressed = false;
    y = event.getY();
  	findSelected( event.getY() );
  	paint( getGraphics() );
    if (mom != null) 
      try {
        // Only the one listener from addActionListener is told; its exceptions are printed and
        // mouse handling goes on.
        mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
      } catch (Exception e) { e.printStackTrace(); }
  }

// Unit test
  public static void main( String args[] ) {
    Frame f = new Frame();
    TList l = new TList(50, 100);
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
