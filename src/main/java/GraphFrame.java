/*
 * Shows a given canvas in its own window, with an optional large centred header above it and a
 * Close button below. The constructor lays the parts out in a BorderLayout and shows the window at
 * once, so callers need no further step. The Close button and the window's close box both hide and
 * dispose the window; the button also drops the canvas reference.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
	Frame to show a graph
 */
public class GraphFrame extends Frame implements ActionListener, WindowListener {
	Canvas can;
	Button closer;
	
	public GraphFrame(Canvas graph, String title, String header) {
		super(title);		// call Frame's constructor
		setLayout(new BorderLayout());
		
		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));
		closer = new Button(IdiomaMessages.getString("Close"));
		closer.addActionListener(this);
		p.add(closer);

		Font f = new Font("sansserif", Font.PLAIN, 20);
		// With a null header the North region stays empty, so the canvas takes the space above the
		// button.
		if (header != null) {
			Label l = new Label(header, Label.CENTER);
			l.setFont(f);
			add("North", l);
		}

		can = graph;
		add("Center", can);
		add("South", p);
		
		addWindowListener(this);

		show();						// show me
	}
// ActionListener Implementation
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == closer) {
			can = null;
			hide();				// take me off screen
			dispose();				// remove my resources
		}
	}
// WindowListener Implementation
	public void windowActivated(WindowEvent evt) { }
	public void windowClosed(WindowEvent evt) { } 
	/**
	 * An AWT Frame does nothing on its own when its close box is pressed, so this handler is what
	 * closes it.
	 */
	public void windowClosing(WindowEvent evt) {
		hide();				// take me off screen
		dispose();				// remove my resources
	}
	public void windowDeactivated(WindowEvent evt) { }
	public void windowIconified(WindowEvent evt) { }
	public void windowDeiconified(WindowEvent evt) { }
	public void windowOpened(WindowEvent evt) { }
	
}
