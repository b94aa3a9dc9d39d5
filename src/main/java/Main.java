/**
 * Точка входа в игру
 */
public class Main {

	/**
	 * Главный метод приложения
	 * @param args аргументы командной строки
	 */
	public static void main(String[] args) {
		try {
			// Constructing MinerGame is the whole start-up; any exception thrown from it is caught
			// and dropped.
			new MinerGame();
		} catch(Exception e) {
		}
	}
}
