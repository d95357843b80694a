/*
 * Hand-drawn single-selection list that paints items from showFirst down into an offscreen image,
 * one row per font line height. A press or drag selects the row under the pointer and highlights
 * it lighter, and a release selects again, drops back to a darker highlight and notifies the
 * single ActionListener. The row height and offset used to hit-test the pointer are only set by
 * paint, so selection by mouse works only after the list has been painted once.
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

//
//
//			EList.java
//
//

public class EList extends Component implements MouseListener,MouseMotionListener{
   	ActionListener mom=null;
	String actionCommand;
	int WIDTH,HEIGHT,WIDTH2,WIDTH1,HEIGHT2,HEIGHT1;
	Font font;
	Vector items;
	boolean enabled;
	boolean isPressed;
	Dimension mySize;
	/**
	 * newline and offset are set in paint and read by findSelected; both are zero until the first
	 * paint.
	 */
	int showFirst, selected, newline, offset;

	static final int MULTIPLE_EXTEND_SELECTION=2;


	public EList(int w,int h){
		font=new Font("sansserif",Font.PLAIN,12);
		items = new Vector();
		enabled=true;
		setSize(w,h);

		showFirst=0;
		// -1 makes getSelectedItem return null.
		selected=-1; // nothing selected
		addMouseListener(this);
		addMouseMotionListener(this);
		isPressed=false;
	}

	/**
	 * A 50 x 100 list of items that tells l with command. EList keeps a single selection, so mode
	 * changes nothing.
	 */
	public EList(int mode,String[] items,ActionListener l,String command){
		this(50,100);
		for (int i=0;i<items.length;i++) addItem(items[i]);
		mom=l;
		actionCommand=command;
	}

	public void addItem(String s){
		items.addElement(s);
	}

	public void removeAll(){
		items.removeAllElements();
		// Resetting the selection keeps getSelectedItem from indexing past the emptied list;
		// showFirst is left as it is.
		selected=-1;
	}

	public void setSize(int w,int h){
		super.setSize(w,h);
 	  WIDTH=w;
	  WIDTH1=w-1;
	  WIDTH2=w/2;
	  HEIGHT=h;
	  HEIGHT1=h-1;
	  HEIGHT2=h/2;
	  mySize = new Dimension(WIDTH,HEIGHT);
	}

	public Dimension preferredSize()		{ return mySize; }
	public Dimension getPreferredSize()		{ return mySize; }
	public Dimension minimumSize()			{ return mySize; }
	public Dimension getMinimumSize()		{ return mySize; }
	public Dimension maximumSize()			{ return mySize; }

	public void setActionCommand(String s) { actionCommand=s;}
	public String getActionCommand() { return actionCommand; }

	public void setFont(Font f){
		super.setFont(f);
		font=f;
	}

	public void addActionListener(ActionListener a){mom=a;}

	public void setSelectedIndex(int n){
		// No range check and no repaint; an index past the items makes getSelectedItem throw.
		selected=n;
	}
	
	public int getSelectedIndex(){
		return selected;
	}

	public String getSelectedItem(){
		if (selected<0) return null;
		return (String)items.elementAt(selected);
	}

	public void update(Graphics g){ paint(g); }



	public void paint(Graphics g_){

		if (g_==null) return;
		if (font==null) return;
		FontMetrics fm = getFontMetrics(font);

		Image scr = createImage(WIDTH,HEIGHT);
		if (scr == null) return;
		Graphics  g  = scr.getGraphics();

		Color bg = getBackground();
		g.setColor(bg);
		g.fillRect(0,0,WIDTH1,HEIGHT1);
		Color fg = getForeground();
		if (!enabled) fg = getForeground().brighter();
		g.setColor(fg);
		newline=fm.getHeight();
		// With a 15-pixel line, offset is 3: item 1 is highlighted from y = 18 to 33, covering its
		// descenders below the baseline at 30.
		offset = newline/4;

		for (int i=showFirst;i<items.size();i++){
	    	if (i==selected) {
				if (isPressed) g.setColor(bg.brighter());
				else g.setColor(bg.darker());
				g.fillRect(0,(i-showFirst)*newline+offset,WIDTH,newline);
				g.setColor(fg);
			}
			// Rows count from showFirst: the baseline of item i sits at (i-showFirst+1)*newline;
			// the highlight starts offset below the previous baseline.
			g.drawString((String)items.elementAt(i),3,(i-showFirst+1)*newline);
			// Stops after the first item whose baseline passes the bottom, so that item is drawn
			// clipped.
			if ((i-showFirst+1)*newline>HEIGHT) break;
		}

		g.drawRect(0,0,WIDTH1,HEIGHT1);
		g_.drawImage(scr,0,0,this);
		g.dispose();
		scr.flush();
		scr=null;
	}

	public void setEnabled(boolean b){
		enabled=b;
		super.setEnabled(b);
		paint(getGraphics());
	}

	public void setBackground(Color c){ super.setBackground(c); paint(getGraphics()); }
	public void setForeground(Color c){ super.setForeground(c); paint(getGraphics()); }

	public void mouseClicked (MouseEvent evt) {}
	public void mouseMoved (MouseEvent evt) {}

	public void mouseDragged (MouseEvent evt) {
		if (!enabled) return;
		findSelected(evt.getY());
		paint(getGraphics());
	}

	public void mouseEntered (MouseEvent evt){}
	public void mouseExited  (MouseEvent evt){}

	public void mousePressed (MouseEvent evt) {
		if (!enabled) return;
		isPressed=true;
		findSelected(evt.getY());
		paint(getGraphics());
	}

	void findSelected(int evy){
		int y;
		for (int i=showFirst;i<items.size();i++){
			y=(i-showFirst)*newline+offset;
	    	// Both row edges count, so a boundary point goes to the upper row; with newline 15, y
	    	// = 18 selects item 0 and y = 20 selects item 1.
	    	if (evy>=y && evy<=y+newline) {
	      	selected=i;
	      	break;
			}
			// A point outside the component, or below the last item, leaves the selection
			// unchanged.
			if (evy>HEIGHT || evy<0) break;
		}
	}

	public void mouseReleased(MouseEvent evt) {
		if (!enabled) return;
		isPressed=false;
		int evy = evt.getY();
		findSelected(evt.getY());
		paint(getGraphics());
		// The listener is told on each release, even when the selection did not change.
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
	}

	public static void main(String[] args){
		Frame f = new Frame();
		EList l = new EList(50,100);
		f.setLayout(new BorderLayout());
		Panel p = new Panel();
		p.add(l);
		// The list and its panel are added to the frame after pack, so the later resize sets the
		// layout.
		f.pack();

		l.addItem("one");
		l.addItem("myj 34 jyHW");
		l.addItem("two");
		l.addItem("four......");
		l.addItem("5");
		l.addItem("s i x");
		l.addItem("7th heaven");
		l.setSelectedIndex(1);
		l.setBackground(Color.orange);
		l.setForeground(Color.black);

		f.add("North",p);
		f.add("Center",new Label("label",Label.CENTER));
		f.add("South",new Button("Dummy"));
		f.resize(200,200);
		f.show();
	}
}
