/**
 * Has an empty constructor and an empty main, so running it does nothing.
 */
public class testgui {
    public testgui() {
        
    }
    
    public static void main(String args[]){
	}
}
