import java.applet.Applet;

/**
 * Keeps the applet that MainPanel hands it.
 */
public class GetImageFile {

  public GetImageFile( Applet parent ) {
    this.parent = parent;
  }

  Applet parent;
}
