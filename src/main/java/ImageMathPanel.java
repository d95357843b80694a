/*
 * Panel for a combined image: a colored name label above an ImageCanvas, with a fixed 176 by 162
 * size and the byte table elut passed to ic. Events from ic with command "ic_selected" go on to
 * the registered listener as "panel_selected", with this panel as the source.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImageMathPanel extends ImagePanel
implements ActionListener
{

  public ImageMathPanel(String pName, ImageGrayPixels imagePixels, 
                byte[] elut,
                Color pColor)
  {
    super(pName, imagePixels, pColor);
    mySize = new Dimension(176,162);
    Panel p1 = new Panel();
    p1.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    p1.add(lab);
    Panel p2 = new Panel();
    p2.setLayout(new FlowLayout(FlowLayout.CENTER,0,0));
    p2.add(ic);
    setLayout( new BorderLayout(0,0) );
    add( "North",p1 );
    add( "Center",p2 );
    ic.setNewTable(elut);
    ic.addActionListener(this);
  }
  /**
   * Both overloads hand the new image straight to ic.
   */
  public void setNewImage(Image newImage)
  {
    ic.setImage(newImage);
  }
  public void setNewImage(ImageGrayPixels newImage)
  {
    ic.setImage(newImage);
  }

  public void actionPerformed(ActionEvent event) 
  {
    // Events from other sources, and other commands, are ignored.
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
