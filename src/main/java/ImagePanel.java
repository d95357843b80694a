/*
 * Abstract base for the image panels: it builds ic from the pixels and a bold 12-point label in
 * the name color, and keeps one listener. Subclasses lay out lab and ic and must set mySize, which
 * the size methods return unchanged.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class ImagePanel extends Panel
implements ActionListener
{

  public ImagePanel(String pName, ImageGrayPixels imagePixels,
                Color pColor)
  {
    super();
    ic = new ImageCanvas(imagePixels);
    mom = null;
    name = pName;
    nameColor = pColor;
    lab = new Label(name);
    lab.setForeground(nameColor);
    lab.setFont(new Font("sans",Font.BOLD,12));
  }
  /**
   * Overrides Component.getName and returns the label name, not the AWT component name.
   */
  public String getName()
  {
    return name;
  }
  public Color getNameColor()
  {
    return nameColor;
  }
  /**
   * Takes two arguments, so it does not override Component.setName; a null color keeps the current
   * one.
   */
  public void setName(String pName, Color pColor)
  {
    name = pName;
    lab.setText(name);
    if (pColor != null) {
      nameColor = pColor;
      lab.setForeground(nameColor);
    }
    lab.validate();
  }
  /**
   * Defaults for subclasses: no pointers to set and no color table.
   */
  public void setPointers(int[] pValue)
  {
    return;
  }
  public int[] getRGBTable()
  {
    return null;
  }
  /**
   * Keeps just one listener; a later call replaces it.
   */
  public void addActionListener(ActionListener imc)
  {
    mom = imc;
  }
  public void setSelected(boolean state)
  {
    ic.setSelected(state);
  }
  public boolean isSelected()
  {
    return ic.isSelected();
  }
  public void actionPerformed(ActionEvent event)
  {
  }
  public Dimension preferredSize() { return mySize; }
  public Dimension minimumSize() { return mySize; }
  public Dimension maximumSize() { return mySize; }

  /**
   * Plain instance fields giving a default panel size of 176 by 192; they hide the ImageObserver
   * constants of the same names.
   */
  int HEIGHT=192;
  int WIDTH=176;

  ImageCanvas ic;
  Dimension mySize;
  ActionListener mom;
  String name;
  Color nameColor;
  Label lab;
}
