/*
 * Panel with a colored name label, an ImageCanvas, and a GrayScaler below it. The palette from
 * gs.getSelectedColors is passed to ic when the panel is built, on setPointers and on every event
 * from gs. "gray_scaler_updated" events are passed on unchanged, and "ic_selected" from ic is sent
 * on as "panel_selected" from this panel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImageRGBPanel extends ImagePanel
implements ActionListener
{
  public ImageRGBPanel(String pName, ImageGrayPixels imagePixels, 
                Color pColor)
  {
    super(pName, imagePixels, pColor);
    // Uses the inherited 176 by 192 size.
    mySize = new Dimension(WIDTH,HEIGHT);
    // Each component of pColor becomes a 0 or 1 flag; for example, pure red (255,0,0) gives 1, 0,
    // 0.
    gs = new GrayScaler(((pColor.getRed()==0)?0:1), ((pColor.getGreen()==0)?0:1), ((pColor.getBlue()==0)?0:1));
    Panel p1 = new Panel();
    p1.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    p1.add(lab);
    Panel p2 = new Panel();
    p2.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
    p2.add(ic);
    Panel p3 = new Panel();
    p3.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
    p3.add(gs);
    setLayout( new BorderLayout(0,0) );
    add( "North",p1 );
    add( "Center",p2 );
    add( "South",p3 );
    gs.addActionListener(this);
    Color[] ctab = gs.getSelectedColors();
    ic.setNewTable(ctab);
    ic.addActionListener(this);
  }
  /**
   * Passes the values to gs, then reloads ic's table so the image matches.
   */
  public void setPointers(int[] pValue)
  {
    gs.setPointers(pValue);
    Color[] ctab = gs.getSelectedColors();
    ic.setNewTable(ctab);
  }
  public int[] getRGBTable()
  {
    return ic.getRGBTable();
  }
  public void actionPerformed(ActionEvent event) 
  {
    if (event.getSource() == gs) {
      Color[] ctab = gs.getSelectedColors();
      ic.setNewTable(ctab);
      if (event.getActionCommand().equals("gray_scaler_updated")) {
        if (mom != null) {
          // The original event is passed on, so its source is gs rather than this panel.
          mom.actionPerformed(event);
        }
      }
    } else {
      if (event.getSource() == ic) {
        if (event.getActionCommand().equals("ic_selected")) {
          if (mom != null) {
            mom.actionPerformed(new ActionEvent(this, 0, 
                                                "panel_selected"));
          }
        }
      }
    }
  }
  public Dimension preferredSize() { return mySize; }
  public Dimension minimumSize() { return mySize; }
  public Dimension maximumSize() { return mySize; }

  GrayScaler gs;

}
