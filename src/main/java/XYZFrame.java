/*
 * Wraps a given plot canvas in a top-level window, with a small hint label above it and a Close
 * button centered below it in a BorderLayout. The constructor builds the whole layout and then
 * shows the window, so a caller gets a visible frame just by constructing one. The Close button
 * and the window's close box take the same two steps, hide then dispose; all other window events
 * are ignored.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public
class	XYZFrame	extends Frame	implements	ActionListener,	WindowListener
{
XYZPlot	can;
Button	closer;
public	XYZFrame(XYZPlot	can0,	String	str)
{	
	super(str);
	
	setLayout(new	BorderLayout());
	Panel pan	=	new	Panel();
	pan.setLayout(new	FlowLayout(FlowLayout.CENTER));

	closer	=	new	Button(IdiomaMessages.getString("Close"));
	closer.addActionListener(this);
	pan.add(closer);

  Font f0 = new Font("sansserif",Font.PLAIN,10 );
	// The label and button texts are looked up by key in IdiomaMessages, so the words shown depend
	// on that lookup.
	Label label1	=	new	Label(IdiomaMessages.getString("Drag_mouse_to_rotate;_Shift+Drag_to_resize;_Ctrl+Drag_to_roam"),Label.CENTER);
    label1.setFont(f0);
	add("North",label1);
	
	add("Center",can0);

	add("South",pan);
	this.addWindowListener(this);
	show();
}

public	void	actionPerformed(ActionEvent evt)
{
	if	(evt.getSource()==closer)
		{
			hide();
			dispose(); 
		}
	}

	public	void windowActivated	(WindowEvent e){}
	
	public	void windowClosed	(WindowEvent e){}
	
	public	void windowClosing	(WindowEvent e){
			hide();
			dispose(); 
	}
	public	void windowDeactivated	(WindowEvent e){}
	
	public	void windowIconified	(WindowEvent e){}
	
	public	void windowDeiconified	(WindowEvent e){}
	
	public	void windowOpened	(WindowEvent e){}

}
