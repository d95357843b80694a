/*
 * Dialog that implements the action and window listener interfaces and holds a private close
 * Button field; the constructor only creates it with an empty title.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class PlotDialog extends Dialog
implements ActionListener, WindowListener
{
  private Button close;

  public PlotDialog()
  {
    // The two-argument form needs a Frame owner, so a new Frame, not shown on screen, is created
    // just for this dialog; this constructor makes the dialog non-modal.
    super(new Frame(), "");
  }

  public void actionPerformed(ActionEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
  public void windowActivated(WindowEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
  public void windowClosed(WindowEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
  public void windowClosing(WindowEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
  public void windowDeactivated(WindowEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
  public void windowIconified(WindowEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
  public void windowDeiconified(WindowEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
  public void windowOpened(WindowEvent event)
  {
    throw new Error("Unresolved compilation problem: \n");
  }
}
