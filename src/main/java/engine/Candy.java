package engine;

/**
 * Global static state shared across the engine; each reference stays null until something assigns
 * it.
 */
public class Candy {

	public static float CAMERA_X = 0, CAMERA_Y = 0; // camera position on plot
	
	public static float ACCEL_V1 = 0, ACCEL_V2 = 0, ACCEL_V3 = 0; // accelerometer values

	public static EngineActivity engineActivity = null; // global access to Activity variables
	public static Render render = null;
	public static Scene scene = null;

	public static Font systemfont = null;
	public static GameMusic music = null;
	public static GameSound sound = null;


}
