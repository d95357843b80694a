/*
 * Scroll bar widget with a float value from minimum up to maximum-visible. It is drawn as two
 * arrow squares at the ends and a filled thumb between them, either vertical or horizontal.
 * setSize derives the arrow rectangles r[0] and r[1], the arrow polygons and the thumb length from
 * the size, range and visible; paint recomputes the thumb rectangle r[2] from value each time.
 * Dragging inside the track maps the mouse position to a value and, if notifyChanging is set,
 * sends slidingEvent. Each release steps a pressed arrow by one and sends movedEvent to the single
 * listener.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

public class TSlider extends TWidget {

  final int VERTICAL = 0;
  final int HORIZONTAL = 1;

  /**
   * Half-size offsets used to place the arrow triangles inside the square end buttons.
   */
  int w2m, w2p, h2m, h2p;

  int TYPE;
  Polygon p[];
  boolean state;
  int orientation;
  float value, visible, minimum, maximum, pixelsPer;
  int visSize;
  Rectangle r[];
  boolean isPressed[];
  boolean isDragging, notifyChanging;
  ActionEvent slidingEvent, movedEvent;

// Constructor
  public TSlider( String o, int w, int h, int c, int vis, int min, int max ) {
    super();
    orientation = VERTICAL;
    if (o.toLowerCase().startsWith("h"))
      orientation = HORIZONTAL;
    // value, visible, minimum and maximum must be set before init, because init calls the
    // overridden setSize, which reads them.
    value = c;
    visible = vis;
    minimum = min;
    maximum = max;
    notifyChanging = false;
    slidingEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "sliding");
    movedEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "moved");
    enabled = true;
    actionCommand = "moved";
    init(w, h);
    // isPressed is created after init, whose colour setters call paint. paint reads it only after
    // it has a graphics context.
    isPressed = new boolean[2];
    isDragging = false;
  }

  public void setMinAndMax( int min, int max ) {
  	minimum = min;
  	maximum = max;
  	// Calls setSize again with the same size, so the thumb length and track scale are rebuilt for
  	// the new range.
  	setSize( WIDTH, HEIGHT );
  }

  public void setVisible( float vis ) {
    visible = vis;
    // Thumb length is the track length times visible over the range. For a vertical 15x150 slider
    // the track is 150-2*15 = 120, so visible 1 over range 0 to 5 gives 24 pixels.
    if (orientation == VERTICAL)
  	  visSize = Math.round((HEIGHT-2*WIDTH)*visible/(maximum-minimum));
    else
  	  visSize = Math.round((WIDTH-2*HEIGHT)*visible/(maximum-minimum));
  }

  public void setSize( int w, int h ) {
    super.setSize( w, h );
    w2m = (WIDTH-WIDTH2)/2;
    w2p = (WIDTH+WIDTH2)/2;
    h2m = (HEIGHT-HEIGHT2)/2;
    h2p = (HEIGHT+HEIGHT2)/2;
  	p = new Polygon[2];
  	r = new Rectangle[3];
  	p[0] = new Polygon();
  	p[1] = new Polygon();
    setVisible( visible );
    // In the vertical case the end buttons are WIDTH by WIDTH squares at the top and bottom, and
    // the track lies between them.
    if (orientation == VERTICAL) {
      r[0] = new Rectangle(0,0, WIDTH, WIDTH );
      r[1] = new Rectangle(0,HEIGHT-WIDTH, WIDTH, WIDTH );
      // Thumb offset in the track: value 2 with track 120 and range 0 to 5 gives 48, so the thumb
      // starts at y 15+48 = 63.
      int x = Math.round((HEIGHT-2*WIDTH)*(value-minimum)/(maximum-minimum));
      r[2] = new Rectangle(0,WIDTH+x, WIDTH, visSize );
      // Pixels per value unit, at least 1, e.g. 24 for track 120 and range 0 to 5.
      pixelsPer = (HEIGHT-2*WIDTH)/(maximum-minimum);
      int xp[], yp[];
      xp = new int[4];
      yp = new int[4];
      // Up arrow with its point at the top. For WIDTH 15 the points are (11,11), (7,4) and (4,11),
      // and the fourth point closes the triangle.
      xp[0] = w2p;
      yp[0] = w2p;
      xp[1] = WIDTH2;
      yp[1] = w2m;
      xp[2] = w2m;
      yp[2] = w2p;
      xp[3] = w2p;
      yp[3] = w2p;
  	  p[0] = new Polygon( xp, yp, 4);
      // Down arrow in the bottom square, shifted down by HEIGHT-WIDTH, with its point at the
      // bottom.
      xp[0] = w2m;
      yp[0] = w2m+HEIGHT-WIDTH;
      xp[1] = WIDTH2;
      yp[1] = w2p+HEIGHT-WIDTH;
      xp[2] = w2p;
      yp[2] = w2m+HEIGHT-WIDTH;
      xp[3] = w2m;
      yp[3] = w2m+HEIGHT-WIDTH;
  	  p[1] = new Polygon( xp, yp, 4);
    } else {
      r[0] = new Rectangle(0,0, HEIGHT, HEIGHT );
      r[1] = new Rectangle(WIDTH-HEIGHT,0, HEIGHT, HEIGHT );
      int x = Math.round((WIDTH-2*HEIGHT)*(value-minimum)/(maximum-minimum));
      pixelsPer = (WIDTH-2*HEIGHT)/(maximum-minimum);
      r[2] = new Rectangle(HEIGHT+x,0, visSize, HEIGHT );
      int xp[], yp[];
      xp = new int[4];
      yp = new int[4];
      // Horizontal arrows: the left one points to x h2m, and the right one is shifted right by
      // WIDTH-HEIGHT and points to its far side.
      xp[0] = h2p;
      yp[0] = h2m;
      xp[1] = h2m;
      yp[1] = HEIGHT2;
      xp[2] = h2p;
      yp[2] = h2p;
      xp[3] = h2p;
      yp[3] = h2m;
  	  p[0] = new Polygon( xp, yp, 4);
      xp[0] = h2m+WIDTH-HEIGHT;
      yp[0] = h2p;
      xp[1] = h2p+WIDTH-HEIGHT;
      yp[1] = HEIGHT2;
      xp[2] = h2m+WIDTH-HEIGHT;
      yp[2] = h2m;
      xp[3] = h2m+WIDTH-HEIGHT;
      yp[3] = h2p;
  	  p[1] = new Polygon( xp, yp, 4);
    }
    if (pixelsPer < 1.0f) {
      pixelsPer = 1.0f;
    }
  }

// To notify when the slider is being moved
  public void setNotifyChanging( boolean flag ) {
  	notifyChanging = flag;
  }

// Draw the widget
  public void paint(Graphics g) {
  	int i;
  	if (g == null)
      return;
    Image offImage = createImage(WIDTH, HEIGHT); //  for  offscreen  buffering
    if (offImage == null)
      return;
    Graphics offGraphics = offImage.getGraphics();
    Color softColor = getForeground(),
          softColor2 = getBackground();
    // The background turns lighter while the thumb is being dragged.
    if (isDragging)
  	  offGraphics.setColor( softColor2.brighter() );
  	else
  	  offGraphics.setColor( softColor2 );
    offGraphics.fillRect(0,0,WIDTH,HEIGHT);
    offGraphics.setColor(softColor);
 	offGraphics.setFont(font);
    int x;
    // Rebuilding r[2] here lets value changes from dragging or the arrows show without calling
    // setSize.
    if (orientation == VERTICAL) {
      x = Math.round((HEIGHT-2*WIDTH)*(value-minimum)/(maximum-minimum));
      r[2] = new Rectangle(0,WIDTH+x, WIDTH, visSize );
    } else {
      x = Math.round((WIDTH-2*HEIGHT)*(value-minimum)/(maximum-minimum));
      r[2] = new Rectangle(HEIGHT+x,0, visSize, HEIGHT );
    }
  	// Each end square is outlined, and it is filled lighter while it is held down.
  	for (i=0;i<2;i++) {
      offGraphics.setColor(softColor);
  	  offGraphics.drawRect(r[i].x, r[i].y, r[i].width, r[i].height );
  	  if (isPressed[i]) {
        offGraphics.setColor(softColor2.brighter());
        offGraphics.fillRect(r[i].x, r[i].y, r[i].width, r[i].height );
      }
    }
    offGraphics.setColor(softColor);
  	offGraphics.fillRect(r[2].x, r[2].y, r[2].width, r[2].height );

   	// The arrows are drawn after the thumb and the squares, so they stay visible over the lighter
   	// fill.
   	offGraphics.drawPolygon(p[0]);
   	offGraphics.drawPolygon(p[1]);

   	offGraphics.fillPolygon(p[0]);
   	offGraphics.fillPolygon(p[1]);

    offGraphics.drawRect(0,0,WIDTH1,HEIGHT1);
    g.drawImage(offImage, 0, 0, this);
    offGraphics.dispose();
    offImage.flush();
    offGraphics = null;
  }

// The following are for the mouse and the button widgets
  public void mouseDragged( MouseEvent event ) {
    if (!enabled) return;
    if (orientation == VERTICAL) {
      // A drag over an arrow square leaves value unchanged but still clamps, repaints and
      // notifies.
      if (event.getY() < WIDTH || event.getY() > HEIGHT-WIDTH) {
      } else {
        // Integer pixels times the float range give a float value. For y 75, WIDTH 15, HEIGHT 150
        // and range 0 to 5 this is (75-15)*5/120 = 2.5.
        value = minimum+(event.getY()-WIDTH)*(maximum-minimum)/(HEIGHT-2*WIDTH);
        isDragging = true;
      }
    } else {
      if (event.getX() < HEIGHT || event.getX() > WIDTH-HEIGHT) {
      } else {
        value = minimum+(event.getX()-HEIGHT)*(maximum-minimum)/(WIDTH-2*HEIGHT);
        isDragging = true;
      }
    }
    if (value < minimum) 
      value = minimum;
    // The top limit is maximum-visible, so the thumb's far end never passes maximum; with visible
    // 1 and maximum 5 the value stops at 4.
    if (value > maximum-visible)
      value = maximum-visible;
    paint( getGraphics() );
    if (notifyChanging && mom != null)
      try {
        mom.actionPerformed(slidingEvent);
      } catch(Exception e) { e.printStackTrace(); }
  }

  public void mousePressed( MouseEvent event ) {
  	if (!enabled) return;
  	// A new press ends any drag, and an arrow counts as pressed only if the press lands inside its
  	// square.
  	isDragging = false;
  	if (r[0].inside(event.getX(), event.getY()))
  	  isPressed[0] = true;
   	if (r[1].inside(event.getX(), event.getY()))
  	  isPressed[1] = true;
  	paint(getGraphics());
  }

  public void mouseReleased ( MouseEvent event ) {
    boolean repaintNeeded = false;
  	if (!enabled) return;
  	if (isPressed[0]) {
  	  // The step of one value unit is applied on release, not on press.
  	  value = value - 1;
  	  if (value < minimum)
  	    value = minimum;
  	  isPressed[0] = false;
      repaintNeeded = true;
  	}
  	if (isPressed[1]) {
  	  value = value + 1;
  	  if (value > maximum-visible)
  	    value = maximum-visible;
  	  isPressed[1] = false;
      repaintNeeded = true;
  	}
  	isDragging = false;
  	paint(getGraphics());
    // movedEvent is sent on every release while a listener is set, even when nothing moved;
    // exceptions from the listener are printed and ignored.
    if (mom != null) 
      try {
        mom.actionPerformed(movedEvent);
      } catch (Exception e) { e.printStackTrace(); }
  }

// Unit test
  public static void main( String args[] ) {
    // Shows a horizontal slider over range 0 to 100 and a vertical one in their own panels of a
    // test frame.
    Frame f = new Frame();
    TSlider s = new TSlider("h", 100, 20, 20, 15, 0, 100);
    TSlider s2 = new TSlider("v", 15, 100, 20, 5, 0, 100 );
    f.show();
    f.setBackground(Color.green);
    s.setForeground(Color.blue);
    s2.setBackground(Color.orange);
    f.resize( 200, 200 );
  	f.setLayout(new BorderLayout());
  	Panel p = new Panel();
  	Panel pp = new Panel();
  	p.add(s);
  	pp.add(s2);
    f.add("North",p);
    f.add("East",pp);
    f.add("Center", new Label("label", Label.CENTER));
    f.add("South", new Button("Dummy"));

    s.repaint();
    s.setEnabled(true);
    f.show();
  }
}
