package ralnevo.tool;

public class Debugs {

	/**
	 * Used to debug
	 * @param e Exception
     */
	public static void log(Exception e) {
		log(e, "");
	}

	/**
	 * Used to debug
	 * @param e Exception
     * @param str Object string
     */
	public static void log(Exception e, Object str) {
		log(e, str + "");
	}

	/**
	 * Used to debug
	 * @param e Exception
     * @param str String
     */
	public static void log(Exception e, String str) {
	}
}
