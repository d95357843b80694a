/*
 * A test applet that places a slider, a button built with two label strings and a multi-selection
 * list in a top panel and a text area below them, and logs their action events. Being the listener
 * of all three widgets, the applet receives every event in actionPerformed. That method picks the
 * source by type, and each branch appends the widget's action command and its current value: the
 * selected item, the slider value or the button's getWhich result.
 */
import java.applet.Applet;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class t extends Applet implements ActionListener {

	TextArea ta=null;
	
	int pressCnt=0;
	
	public t() {
    }

    public void init()  {
        Panel p =  new Panel();
           
        add("North",p);
		
        ESlider slider = new ESlider(ESlider.HORIZONTAL,
                                            0, 255, 100, "Contrast",this);
        p.add(slider);
        
		// The button gets two label strings here, and getWhich is what the log line later reports
		// for it.
		EButton drawButton = new EButton(
		        EButton.SQUARE,
				new String[] {"Folder2 96","Binocular 96"},
				null, this, "Draw");
				
		p.add(drawButton);
		
		final String[] items = { " ",
		    "squares.jpg",
		    "O.gif",
		    "o.gif",
		    "1.gif",
		    "Yo no se"  	    
		};  
		
		
		
        EList list = new EList(
                EList.MULTIPLE_EXTEND_SELECTION,
                items,this,"hola");
		p.add(list);
		
        Panel p2 = new Panel();
          
        add("South",p2);
		
		
		ta = new TextArea("rien",5,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
		
		p2.add("South",ta);
	}

    // Handle events
    public void actionPerformed(ActionEvent evt)
    {
    	// EList is tested first; the selected item is read from the EList itself.
    	if (evt.getSource() instanceof EList){
    	   ta.append("  selection "+((EList)evt.getSource()).getActionCommand()+" "+
    	       ((EList)evt.getSource()).getSelectedItem()
    	   );
    	    	
    	    return;
    	}
    	
    	// A branch returns as soon as its line is appended, so each event is logged at most once.
    	if (evt.getSource() instanceof ESlider){
    	   ta.append("  contrast "+((ESlider)evt.getSource()).getActionCommand()+" "+
    	        ((ESlider)evt.getSource()).getValue()); 
    	
    	    return;
    	}
    	if (evt.getSource() instanceof EButton){
    	   pressCnt =  EButton.pressNumber;
    	   ta.append(""+pressCnt+"  button "+((EButton)evt.getSource()).getActionCommand()+" pressed "+" "+
    	        ((EButton)evt.getSource()).getWhich()); 
    	
    	    return;
    	}
    }
}
