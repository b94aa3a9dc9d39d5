/**
 * Слушатель событий игрового поля
 */
interface GameFieldListener {
	/**
	 * Изменились размеры поля
	 * @param width размер в пикселях
	 * @param height высота в пикселях
	 */
	public void onFieldResize(int width, int height);
	
	/**
	 * Произошла ошибка при выборе клетки (мина) 
	 */
	public void onGameLost();
	
	/**
	 * Все мины выявлены
	 */
	public void onGameWon();
	
	/**
	 * Началась новая игра
	 */
	public void onNewGame();
	
	/**
	 * Value shown as the mines left: the total minus the flags placed.
	 */
	public void setMineCount(int mineCount);
	
	/**
	 * Called on the first click of a game.
	 */
	public void startTimer();
	
	/**
	 * Called when the field is rebuilt for a new game.
	 */
	public void resetTimer();
}
