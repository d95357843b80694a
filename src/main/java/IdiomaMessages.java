import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * @methods init()      para establecer el idioma de los mensajes,
 *  		getString() para cargar un mensaje.
 *  
 * Cada mensaje debe tener una entrada en el archivo IdiomaMessages.properties (y en cada posible idioma)
 */
public class IdiomaMessages {
	
	private static final String BUNDLE_NAME = "IdiomaMessages"; //$NON-NLS-1$

	/**
	 * lang only decides whether to load. The bundle always uses the default locale. With a null
	 * lang, bundle stays null.
	 */
	public static void init(String lang) {

		if (lang != null){
			bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
		} 
	}

	/**
	 * Carga un mensaje segun el id especificado.
	 * Si el bundle aun no se ha cargado, lo carga con la configuracion regional por defecto.
	 * @param key id del mensaje
	 * @return el mensaje, o un texto de aviso si no existe
	 */
	public static String getString(String key) {

		String s;
		
		if (bundle == null) {
			// idioma defaults to "es", so the first lookup loads the bundle.
			init(idioma);
		}

		try {
			s = bundle.getString(key);
		} catch (MissingResourceException e) {
			System.err.println("IdiomaMessages :: MissingResourceException " + e.getMessage() );
			// A missing key returns a visible marker containing the key, instead of throwing.
			s = ("[MSG INDEFINIDO] :: " + key); //$NON-NLS-1$
		}
		return s;
	}

	public static String idioma = "es";
	private static ResourceBundle bundle = null;
	
}
