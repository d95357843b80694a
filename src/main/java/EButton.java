/*
 * Hand-drawn AWT button that paints itself into an offscreen image and reports a release to a
 * single ActionListener with its action command. TYPE picks the look: -1 is a centered text label,
 * -2 a checkbox whose state flips on each release, 0 to 3 are triangles and SQUARE a filled
 * square, built by setType from fractions of the size stored by setSize. A button made with a
 * labels array shows each label in turn, moving to the next one after each release. Mouse presses
 * and releases repaint at once through getGraphics instead of waiting for a repaint.
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

//
//
//			EButton.java
//
//

public class EButton extends Component implements MouseListener
{
	/**
	 * Only one listener is kept; addActionListener replaces it.
	 */
	ActionListener mom=null;
	String actionCommand;
	/**
	 * The 1 fields are the last pixel, the 2 fields half the size, and the m and p fields one and
	 * three quarters of it; width 70 gives WIDTH2 = 35, w2m = 18 and w2p = 52.
	 */
	int WIDTH,HEIGHT,WIDTH2,WIDTH1,HEIGHT2,HEIGHT1,w2m,w2p,h2m,h2p;
	String label;
	boolean enabled;
	boolean pressed;
	Dimension mySize;
	Font font;
	FontMetrics fm;
	int TYPE;
	Polygon p;
	boolean state;
	Color parentBackground;
	String[] labels;
	int which;

	static final int SQUARE=4;
	/**
	 * Presses of all buttons.
	 */
	static int pressNumber;

	public EButton(int type,int w,int h){ TYPE=type; init(w,h); actionCommand="arrow";}
	public EButton(String label,int w,int h){ TYPE=-1; this.label=label; init(w,h); actionCommand=label;}
	public EButton(String label,int w,int h,boolean s){ TYPE=-2; this.label=label; state=s; init(w,h); actionCommand=label;}
	/**
	 * A 70 x 30 button that shows its labels in turn, one press each; a null color keeps the
	 * default background.
	 */
	public EButton(int type,String[] labels,Color color,ActionListener l,String command){
		// Calls setSize through init, so a triangle or square TYPE also gets its polygon, but
		// paint draws label text instead because labels is not null; labels must hold at least one
		// entry.
		TYPE=type; this.labels=labels; label=labels[0]; init(70,30); actionCommand=command; mom=l;
		if (color!=null) setBackground(color);
	}

	void init(int w,int h){
		enabled=true;
		pressed=false;
		p=new Polygon();
		font=new Font("sansserif",Font.PLAIN,12);
		addMouseListener(this);
		setSize(w,h);
		// Kept before the light gray default replaces the component background.
		parentBackground = getBackground();
		setBackground(Color.lightGray);
	}

	public void setSize(int w,int h){

 	  WIDTH=w;
	  WIDTH1=w-1;
	  WIDTH2=w/2;
	  HEIGHT=h;
	  HEIGHT1=h-1;
	  HEIGHT2=h/2;
	  mySize = new Dimension(WIDTH,HEIGHT);
	  super.setSize(w,h);

	  // Text buttons need no polygon.
	  if (TYPE==-1) return;

	  w2m=WIDTH2-(WIDTH2/2);
	  w2p=WIDTH2+(WIDTH2/2);
	  h2m=HEIGHT2-(HEIGHT2/2);
	  h2p=HEIGHT2+(HEIGHT2/2);

	  setType(TYPE);

	}

	public void setType(int type){

		TYPE=type;

		switch (TYPE)
		{
			// Apex at the right middle, so it points right; case 1 mirrors it to point left.
			case 0: p = new Polygon(
			new int[]{w2m,w2p,w2m,w2m},
			new int[]{h2m,HEIGHT2,h2p,h2m},
			4); break;
			case 1: p = new Polygon(
			new int[]{w2p,w2m,w2p,w2p},
			new int[]{h2p,HEIGHT2, h2m,h2p},
			4); break;
			// Apex at the bottom middle, so it points down; case 3 points up. A type outside 0 to
			// SQUARE keeps the previous polygon.
			case 2: p = new Polygon(
			new int[]{w2p,WIDTH2,w2m,w2p},
			new int[]{h2m,h2p,h2m,h2m},
			4); break;
			case 3: p = new Polygon(
			new int[]{w2m,WIDTH2,w2p,w2m},
			new int[]{h2p,h2m,h2p,h2p},
			4); break;
			case SQUARE: p = new Polygon(
			new int[]{w2m,w2p,w2p,w2m,w2m},
			new int[]{h2m,h2m,h2p,h2p,h2m},
			5); break;
		}
	}

	public Dimension preferredSize()		{ return mySize; }
	public Dimension getPreferredSize()		{ return mySize; }
	public Dimension minimumSize()			{ return mySize; }
	public Dimension getMinimumSize()		{ return mySize; }
	public Dimension maximumSize()			{ return mySize; }

	public void setActionCommand(String s) { actionCommand=s;}
	public String getActionCommand() { return actionCommand; }

	/**
	 * Index of the label the last press was on.
	 */
	public int getWhich() { return which; }

	public void setFont(Font f){
		super.setFont(f);
		font=f;
	}

	public void setState(boolean st){
		if (TYPE!=-2) return;
		state=st;
		repaint();
	}

	public boolean getState(){
		return state;
	}

	public void addActionListener(ActionListener a){mom=a;}

	public void update(Graphics g){ paint(g); }

	public void paint(Graphics g_){
		if (g_==null) return;
		Image scr = createImage(WIDTH,HEIGHT);
		if (scr==null) return;
		Graphics g =scr.getGraphics();
		g.setFont(font);
		// The disabled color is computed from the foreground and background as packed integers,
		// weighted one part to two.
		int f = getForeground().getRGB();
		int b = getBackground().getRGB();

		if (TYPE==-2){  // checkbox
			g.setColor(getBackground());
			g.fillRect(0,0,WIDTH,HEIGHT);
			// The box is two thirds of the height and centered vertically; height 30 gives a
			// 20-pixel box from y = 5 to y = 25.
			int h = (2*HEIGHT)/3;
			int h1 = (HEIGHT - h)/2;
			int h2 = (HEIGHT + h)/2;
			
			if (pressed) {
				g.setColor(getBackground().brighter());
				g.fillRect(1,h1,h,h);
			}
					
			if (enabled) g.setColor(getForeground());
			else g.setColor(new Color((f + 2*b)/3));
			
			g.drawLine(1,h1,1,h2);
			g.drawLine(1,h2,h,h2);
			g.drawLine(h,h2,h,h1);
			g.drawLine(h,h1,1,h1);
			
			// Each diagonal of the cross is drawn three times, one pixel apart, to make it
			// thicker.
			if (state) {
				g.drawLine(1,h1,h,h2);
				g.drawLine(2,h1,h,h2-1);
				g.drawLine(1,h1+1,h-1,h2);
				g.drawLine(1,h2,h,h1);
				g.drawLine(2,h2,h,h1+1);
				g.drawLine(1,h2-1,h-1,h1);
			}
			
			fm = getFontMetrics(font);
			int w = fm.stringWidth(label);
			int ht = fm.getHeight();
			// The text starts one capital-I width right of the box.
			g.drawString(label,h+fm.charWidth('I'),HEIGHT2+(ht/4));

			
		}
		else{

			if (enabled){
				// Pressed buttons show a sunken edge, dark at top and left; released ones a raised
				// edge, dark at bottom and right.
				if (pressed){
					g.setColor(getBackground().brighter());
					g.fillRect(0,0,WIDTH,HEIGHT);
					g.drawLine(0,HEIGHT1,WIDTH1,HEIGHT1);
					g.drawLine(WIDTH1,HEIGHT1,WIDTH1,0);
					g.setColor(Color.black);
					g.drawLine(0,HEIGHT1,0,0);
					g.drawLine(0,0,WIDTH1,0);
					g.drawLine(1,HEIGHT1,1,0);
					g.drawLine(0,1,WIDTH1,1);
				}
				else{
					g.setColor(getBackground());
					g.fillRect(0,0,WIDTH,HEIGHT);
					g.setColor(Color.black);
					g.drawLine(0,HEIGHT1,WIDTH1,HEIGHT1);
					g.drawLine(WIDTH1,HEIGHT1,WIDTH1,0);
					g.drawLine(0,HEIGHT1-1,WIDTH1,HEIGHT1-1);
					g.drawLine(WIDTH1-1,HEIGHT1,WIDTH1-1,0);
					g.setColor(getBackground().brighter());
					g.drawLine(0,HEIGHT1,0,0);
					g.drawLine(0,0,WIDTH1,0);
				}
				g.setColor(getForeground());
			}
			else{
				g.setColor(new Color((f + 2*b)/3));
				g.drawLine(0,HEIGHT1,0,0);
				g.drawLine(0,0,WIDTH1,0);
				g.drawLine(0,HEIGHT1,WIDTH1,HEIGHT1);
				g.drawLine(WIDTH1,HEIGHT1,WIDTH1,0);
			}

			if (TYPE==-1 || labels!=null) // label button
			{
				fm=getFontMetrics(font);
				int w = fm.stringWidth(label);
				int ht = fm.getHeight();
				// Centered horizontally; the baseline is a quarter line height below the middle.
				g.drawString(label,WIDTH2-(w/2),HEIGHT2+(ht/4));
			}
			else
			{
				g.drawPolygon(p);
				g.fillPolygon(p);
			}
		}
		g_.drawImage(scr,0,0,this);
		g.dispose();
		scr.flush();
		scr=null;
		g_.dispose();
	}

	public void setEnabled(boolean b){
		enabled=b;
		super.setEnabled(b);
		// Draws at once through getGraphics; paint returns early when that is null.
		paint(getGraphics());
	}

	public void setBackground(Color c){ super.setBackground(c); repaint(); }
	public void setForeground(Color c){ super.setForeground(c); repaint(); }

	public void mouseClicked (MouseEvent evt) {}
	public void mouseEntered (MouseEvent evt){}
	public void mouseExited  (MouseEvent evt){}

	public void mousePressed (MouseEvent evt) {
		if (!enabled) return;
		pressed=true;
		paint(getGraphics());
	}

	public void mouseReleased(MouseEvent evt) {
		if (!enabled) return;
		pressed=false;

			// The release is handled wherever the pointer now is, with no check that it is still
			// over the button.
			if (TYPE==-2) state=!state;

			paint(getGraphics());
			// Counts releases on every EButton together, since the field is static.
			pressNumber++;
			if (mom!=null){
				try
				{
					mom.actionPerformed(
					new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED,
					actionCommand));
				}
				catch (Exception e){ e.printStackTrace(); }
			}
			// The next press is on the next label.
			if (labels!=null){
				// Advancing after the callback lets the listener read the index of the label that
				// was pressed; with three labels it goes 1, 2, 0.
				which=(which+1)%labels.length;
				label=labels[which];
				paint(getGraphics());
			}
	}

	public static void main(String[] args){
		Frame f = new Frame();
		EButton l = new EButton("Press Me!",70,30);
		f.show();
		f.setBackground(Color.green);
		l.setForeground(Color.black);
		f.resize(200,200);
		f.setLayout(new BorderLayout());
		Panel p = new Panel();
		p.add(l);
		f.add("North",p);
		f.add("Center",new Label("label",Label.CENTER));
		f.add("South",new Button("Dummy"));
		l.repaint();
		l.setEnabled(true);
		f.show();
	}
}
