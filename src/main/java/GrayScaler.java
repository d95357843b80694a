import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

/**
 * A ramp with a low and a high pointer, as pixel values 0..255. Values below the low pointer map
 * to black, values above the high pointer to the full colour of the channels it drives, and a
 * linear ramp lies between. Moving a pointer sends "gray_scaler_updated".
 */
public class GrayScaler extends TWidget {

// Constructor: 0/1 flags of the red, green and blue channels driven
  public GrayScaler( int r, int g, int b ) {
    super();
    flags = new int[] { r, g, b };
    low = 0;
    high = 255;
    moving = -1;
    init(2*MARGIN+RAMPWIDTH, RAMPHEIGHT+POINTERHEIGHT);
  }

// Positions of the low and high pointers
  public int[] getPointers() {
    return new int[] { low, high };
  }

  public void setPointers( int[] p ) {
    low = p[0];
    high = p[1];
    paint( getGraphics() );
  }

// Table of 256 colours: gray value i maps to entry i
  public Color[] getSelectedColors() {
    Color c[] = new Color[256];
    for (int i=0;i<256;i++) {
      int v;
      if (i <= low)
        v = 0;
      else if (i >= high)
        v = 255;
      else
        v = (255*(i-low))/(high-low);
      c[i] = new Color( v*flags[0], v*flags[1], v*flags[2] );
    }
    return c;
  }

  int toX( int value ) {
    return MARGIN + (value*(RAMPWIDTH-1))/255;
  }

  int toValue( int x ) {
    int v = Math.round( (float)((x-MARGIN)*255)/(RAMPWIDTH-1) );
    if (v < 0) v = 0;
    if (v > 255) v = 255;
    return v;
  }

// Draw the ramp in the selected colours and the two pointers below it
  public void paint( Graphics g ) {
    if (g == null) return;
    Image offImage = createImage(WIDTH, HEIGHT); //  for  offscreen  buffering
    if (offImage == null) return;
    Graphics offGraphics = offImage.getGraphics();
    offGraphics.setColor( getBackground() );
    offGraphics.fillRect( 0, 0, WIDTH, HEIGHT );
    Color c[] = getSelectedColors();
    for (int x=0;x<RAMPWIDTH;x++) {
      offGraphics.setColor( c[toValue(x+MARGIN)] );
      offGraphics.drawLine( x+MARGIN, 0, x+MARGIN, RAMPHEIGHT-1 );
    }
    offGraphics.setColor( getForeground() );
    offGraphics.drawRect( MARGIN-1, 0, RAMPWIDTH+1, RAMPHEIGHT-1 );
    int p[] = { low, high };
    for (int i=0;i<2;i++) {
      int x = toX( p[i] );
      int xp[] = { x, x-MARGIN, x+MARGIN, x };
      int yp[] = { RAMPHEIGHT, HEIGHT1, HEIGHT1, RAMPHEIGHT };
      offGraphics.fillPolygon( xp, yp, 4 );
    }
    g.drawImage(offImage, 0, 0, this);
    offGraphics.dispose();
    offImage.flush();
  }

// Respond to the mouse: a press takes the nearer pointer, a drag moves it
  public void mousePressed( MouseEvent event ) {
    if (!enabled) return;
    int v = toValue( event.getX() );
    moving = (Math.abs(v-low) <= Math.abs(v-high) && v <= high) ? 0 : 1;
  }

  public void mouseDragged( MouseEvent event ) {
    if (!enabled || moving < 0) return;
    int v = toValue( event.getX() );
    if (moving == 0)
      low = Math.min( v, high );
    else
      high = Math.max( v, low );
    paint( getGraphics() );
  }

  public void mouseReleased( MouseEvent event ) {
    if (!enabled || moving < 0) return;
    mouseDragged( event );
    moving = -1;
    if (mom != null)
      mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "gray_scaler_updated"));
  }

  final int MARGIN = 4;
  final int RAMPWIDTH = 120;
  final int RAMPHEIGHT = 10;
  final int POINTERHEIGHT = 8;

  int flags[];
  int low, high;
  int moving;
}
