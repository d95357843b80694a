/*
 * Draws one line of text into an off-screen image the size of the widget, then copies that image
 * to the screen. The text can be left, centre or right justified and can have a box around it.
 * setText repaints at once, while setPosition and setOutline only take effect at the next paint.
 */
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;

/** Simple label widget
*/
public class TLabel extends TWidget {
  String label;
  int position = 0; // left = -1; center = 0; right = 1
  boolean outline = false;

// Constructor
  public TLabel( String lbl, int w, int h ) {
    super();
  	label = lbl;
    init(w, h);
  }

// Set the internal label
  public void setText( String lbl ) {
  	// Repaints at once. Before the label is shown, getGraphics gives null and paint returns
  	// without drawing.
  	label = lbl;
    paint( getGraphics() );
  }

// Get the internal label
  public String getText() {
  	return label;
  }

// Draw an outline rectangle around the text
  public void setOutline( boolean tf ) {
    outline = tf;
  }

// Set the justification of the text "left", "center", "right"
  public void setPosition( String p ) {
    // Only the first letter matters: "left" gives -1, "right" gives 1, and any other text,
    // "center" included, gives 0.
    p = p.toLowerCase();
    position = 0;
    if (p.startsWith("l"))
      position = -1;
    if (p.startsWith("r"))
      position = 1;
  }

// Paint the widget
  public void paint( Graphics g ) {
    int sw, sh, strxpos;
    if (g == null) return;
    Image offImage = createImage(WIDTH, HEIGHT); //  for  offscreen  buffering
    if (offImage == null) return;
    Graphics offGraphics = offImage.getGraphics();
    offGraphics.setFont( font );
    offGraphics.setColor( getBackground() );
    offGraphics.fillRect( 0, 0, WIDTH, HEIGHT );
    offGraphics.setColor( getForeground() );
    fm = getFontMetrics(font);
    sw = fm.stringWidth(label);
    sh = fm.getHeight();
    strxpos = 0;
    // With WIDTH 100 and text 60 wide, centre puts the text at x 20 and right at x 40; left keeps
    // 0.
    if (position == 0)
      strxpos = (WIDTH-sw)/2;
    if (position == 1)
      strxpos = WIDTH-sw;
    // The baseline is the vertical middle plus a quarter of the font height: height 20 and font
    // height 16 give 10+4 = 14.
    offGraphics.drawString(label, strxpos, HEIGHT2+sh/4);
    if (outline)
      offGraphics.drawRect( 0, 0, WIDTH, HEIGHT );
    g.drawImage(offImage, 0, 0, this);
    offGraphics.dispose();
    offImage.flush();
    offGraphics = null;
    g.dispose();
  }

  
// Unit test
  public static void main( String args[] ) {
    Frame f = new Frame();
    TLabel l = new TLabel("first one", 100, 20 );
    TLabel ll = new TLabel("first one - left", 100, 20 );
    ll.setPosition("left");
    TLabel lll = new TLabel("first one - right", 100, 20 );
    lll.setPosition("right");
    TLabel llll = new TLabel("first one", 100, 20 );
    llll.setFont( new Font("serif", Font.PLAIN, 10) );
    f.setLayout(new FlowLayout());
    f.resize(400, 100);
    f.setBackground(Color.green);
    f.add(l);
    f.add(ll);
    f.add(lll);
    f.add(llll);
    f.show();
  }
}
