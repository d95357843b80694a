/**
 * Reads the number held in the text of a math weight field.
 */
public class TYParse {

  /**
   * Returns the number the text holds; a text that holds no number gives 0, which the math
   * combine reads as "no operation".
   */
  public double getValue( String text ) {
    try {
      return Double.valueOf( text.trim() ).doubleValue();
    } catch (Exception e) {
      return 0.;
    }
  }
}
