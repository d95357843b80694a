/*
 * Base for the widgets here: a fixed size with derived half and minus-one values, a font, an
 * enabled flag, colours and one action listener. Subclass constructors call init, which sets
 * defaults, makes the widget its own mouse listener and sizes it. Subclasses then override paint
 * and the mouse methods they need. The colour and enable setters repaint at once through
 * getGraphics.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Abstract class for a widget
*/
public abstract class TWidget extends Component implements MouseListener, MouseMotionListener {
  
  ActionListener mom = null;
  String actionCommand;
  int WIDTH;
  int HEIGHT;
  int WIDTH2;
  int WIDTH1;
  int HEIGHT2;
  int HEIGHT1;
  boolean enabled, pressed;
  Dimension mySize;
  Font font;
  FontMetrics fm;
  /**
   * foreGround follows enabledColor or disabledColor; enabledColor, disabledColor and activeColor
   * are all set from the foreground in setForeground.
   */
  Color parentBackground, foreGround, backGround, enabledColor, disabledColor, activeColor;

// Initialize the widget
  void init( int w, int h ) {
    enabled = true;
    pressed = false;
    font = new Font("sansserif", Font.PLAIN, 12);
    addMouseListener( this );
    addMouseMotionListener(this);
    setSize(w, h);
    // This is read before the light grey is set, so it holds whatever getBackground gave at that
    // moment, which Component may take from a parent.
    parentBackground = getBackground();
    setBackground( Color.lightGray );
    setForeground(Color.black );
  }

// Set the size of the widget
  public void setSize(int w, int h) {
    // WIDTH1 and HEIGHT1 are the last pixel, used for borders, and WIDTH2 and HEIGHT2 are the
    // middle. For example, 100 by 20 gives 99, 19, 50 and 10.
    WIDTH = w;
    WIDTH1 = w-1;
    WIDTH2 = w/2;
    HEIGHT = h;
    HEIGHT1 = h-1;
    HEIGHT2 = h/2;
    mySize = new Dimension( WIDTH, HEIGHT );
    super.setSize(w, h);
  }

// Preferred sizes
  public Dimension preferredSize() {
    // Every size query returns the one set size, so a layout manager keeps the widget at its fixed
    // dimensions.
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
    // Only one listener is kept; a later call replaces the earlier one.
    mom = l;
  }

// The following are for the mouse and the button widgets
  public void mouseClicked(java.awt.event.MouseEvent event) {
  }
  public void mouseEntered(java.awt.event.MouseEvent event) {
  }
  public void mouseDragged( MouseEvent event ) {
  }
  public void mouseMoved( MouseEvent event ) {
  }
  public void mouseExited(java.awt.event.MouseEvent event) {
  }
  public void mousePressed(java.awt.event.MouseEvent event) {
  }
  public void mouseReleased (java.awt.event.MouseEvent event ) {
  }

// Override awt.update() to reduce flicker
  public void update(Graphics g) {
    // Skipping the background clear is safe here because paint fills its whole area from an
    // off-screen image.
    paint(g);
  }

// Enabled state and colors
  public void setEnabled( boolean flag ) {
  	enabled = flag;
  	super.setEnabled( flag );
    // disabledColor is darker than the foreground. Both are null until setForeground has run,
    // which init does.
    if (enabled)
      foreGround = enabledColor;
    else
      foreGround = disabledColor;
    paint( getGraphics() );
  }

  public void setBackground(java.awt.Color c) {
    super.setBackground( c );
    backGround = getBackground();
    paint( getGraphics() );
  }

  public void setForeground(java.awt.Color c) {
    super.setForeground( c );
    foreGround = c;
    enabledColor = foreGround;
    disabledColor = foreGround.darker();
    activeColor = foreGround.brighter();
    paint( getGraphics() );
  }

}
