import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Игровое поле
 */
public class GameField extends JPanel {
	/**
	 * Ширина поля
	 */
	private int width = 0;
	/**
	 * Высота поля
	 */
	private int height = 0;
	/**
	 * Размер ячейки в пикселях
	 */
	private int cellSize = 16;
	/**
	 * Количество мин
	 */
	private int mineCount;
	/**
	 * Обработчик событий изменения размеров поля
	 */
	private GameFieldListener resizeListener;
	/**
	 * Объект игры
	 */
	private MinerGame game;
	/**
	 * Флаг активности игры
	 */
	private boolean gameIsRunning;
	/**
	 * Количество еще не открытых ячеек
	 */
	int visibleButtonCount;
	
	/**
	 * Поверхности для вывода ячеек
	 */
	private JButton[][] fieldButtons;
	/**
	 * Images load from the class path relative to GameField; a missing file leaves an icon with no
	 * image.
	 */
	ImageIcon mineIcon, redmineIcon, flagIcon;	
	/**
	 * Cell of the mine that ended the game, drawn in red; -1 when there is none.
	 */
	int bahX, bahY;

	/**
	 * Конструктор
	 */
	public GameField() {
		setLayout(new GridLayout());
		mineIcon = new ImageIcon(GameField.class.getResource("images/mine.gif"));
		redmineIcon = new ImageIcon(GameField.class.getResource("images/redmine.gif"));
		flagIcon = new ImageIcon(GameField.class.getResource("images/flag.gif"));
	}

	/**
	 * Устанавливаем обработчик событий изменения размеров поля
	 * @param listener обработчик событий изменения размеров поля
	 */
	public void setResizeListener(GameFieldListener listener) {
		resizeListener = listener;
	}
	
	/**
	 * Задаем размеры поля
	 * @param x ширина поля
	 * @param y высота поля
	 */
	public void setFieldSize(int x, int y) {
		
		// Удаляем все кнопки
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				remove(fieldButtons[i][j]);
			}
		}

		this.width = x;
		this.height = y;
		
		// A null layout lets each button keep the absolute cellSize square set below.
		setLayout(null); // переключаемся на наглое задание размеров кнопок :)
		fieldButtons = new JButton[width][height];
		
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				JButton button = new JButton();				
				fieldButtons[i][j] = button;
				
				button.setSize(cellSize, cellSize);
				button.setLocation(i * cellSize, j * cellSize);
				
				ButtonListener listener = new ButtonListener(i, j, this);
				button.addActionListener(listener);
				button.addMouseListener(listener);
				
				add(button);
			}
		}
		
		// Order matters: onNewGame must run before getMineCount reads the new game's mine total.
		resizeListener.onFieldResize(x * cellSize, y * cellSize);
		resizeListener.onNewGame();
		mineCount = game.getMineCount();
		resizeListener.setMineCount(mineCount);
		resizeListener.resetTimer();
		gameIsRunning = false;
		
		// Every cell starts covered; a win is declared when this count drops to the mine count.
		visibleButtonCount = width * height;
		
		bahX = -1; 
		bahY = -1;
	}

	/**
	 * Minimum, preferred and maximum sizes are equal, so containers cannot stretch the field.
	 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		return new Dimension(width * cellSize, height * cellSize);
	}

	/**
	 * Обработчик нажатия на ячейку поля
	 */
	class ButtonListener extends MouseAdapter implements ActionListener {
		/**
		 * Координаты кнопки на поле
		 */
		int x, y;
		/**
		 * Игровое поле, в которое принадлежит эта кнопка
		 */
		GameField field;
		
		/**
		 * Конструктор
		 * @param x координата кнопки x
		 * @param y координата кнопки y
		 * @param f игровое поле
		 */
		public ButtonListener(int x, int y, GameField f) {
			this.x = x;
			this.y = y;
			field = f;
		}


		/**
		 * Обработка нажатия на ячейку
		 */
		public void actionPerformed(ActionEvent event) {			
			// The timer starts on the first left click, not when the field is built.
			if (!gameIsRunning) {
				gameIsRunning = true;
				resizeListener.startTimer();
			}
			
			// A flagged cell ignores left clicks.
			if (game.getFlagged(x, y)) {
				return;
			}

			openButtons(x, y);
			
			// The MINE bit of a cell marks a mine; opening it loses the game.
			if ((game.getFieldCell(x, y) & MinerGame.MINE) > 0) {
				bahX = x;
				bahY = y;
				lostGame();
			} else
				checkWin();
		}
		
		/**
		 * Действие при проигрыше (открыта ячейка с миной)
		 */
		protected void lostGame() {
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					field.fieldButtons[i][j].setEnabled(false);
					// Cells with the MINE or FLAGGED bit are uncovered, so paintComponent draws
					// their mark beneath.
					if ((game.getFieldCell(i, j) & (MinerGame.MINE | MinerGame.FLAGGED)) != 0) 
						field.fieldButtons[i][j].setVisible(false);
				}
			}
			resizeListener.onGameLost();
		}
		
		/**
		 * Действие при выигрыше (когда неоткрытыми остались только мины)
		 */
		protected void winGame() {
			for (int i = 0; i < width; i++) {
				for (int j = 0; j < height; j++) {
					field.fieldButtons[i][j].setEnabled(false);
					// On a win, every cell still covered holds a mine and is shown flagged.
					if (!game.getFlagged(i, j) && !game.getOpened(i, j)) 
						field.fieldButtons[i][j].setIcon(flagIcon);
				}
			}
			resizeListener.onGameWon();
		}

		/**
		 * Рекурсивное открытие пустых ячеек 
		 * @param ix - координата x
		 * @param iy - координата y
		 */
		public void openButtons(int ix, int iy) {
			// Out-of-range neighbours from the recursion stop here.
			if (ix < 0 || iy < 0 || ix >= field.width || iy >= field.height)
				return;

			// Already opened (hidden button) or flagged cells are skipped, so each cell is counted
			// and opened only once.
			if (!field.fieldButtons[ix][iy].isVisible()
					|| game.getFlagged(ix, iy)) 
			{
				return;
			}
			
			field.fieldButtons[ix][iy].setVisible(false);
			game.setOpened(ix, iy, true);
			visibleButtonCount--;
			
			// The low 4 bits hold the neighbour mine count; zero spreads the opening to all 8
			// neighbours.
			if ((field.game.getFieldCell(ix, iy) & 0xf) == 0){ // если нет цифры, открываем соседей
				openButtons(ix + 1, iy - 1); 
				openButtons(ix + 1, iy);     
				openButtons(ix + 1, iy + 1); 
				openButtons(ix, iy + 1);     
				openButtons(ix - 1, iy + 1); 
				openButtons(ix - 1, iy);     
				openButtons(ix - 1, iy - 1); 
				openButtons(ix, iy - 1);     
			}
		}

		// выигрыш, когда неоткрытыми остались только мины
		private boolean checkWin() {
			// Flags do not count: the win depends only on how many cells are still covered.
			if (visibleButtonCount == game.getMineCount()) {
				winGame();
				return true;
			}			
			return false;
		}

		public void mouseReleased(MouseEvent me) {
			if (me.getButton() == 507) {
				JButton b = (JButton)me.getSource();
				b.setIcon(flagIcon);
			}
		}
		
		/**
		 * Обрабатываем ПКМ: поставить/снять флажок
		 * @param me событие формы
		 */
		public void mouseClicked(MouseEvent me) {
			// BUTTON3 is the right mouse button.
			if (me.getButton() == MouseEvent.BUTTON3) {
				JButton b = (JButton)me.getSource();
				if (game.getFlagged(x, y)) {
					b.setIcon(null);
					game.setFlagged(x, y, false);
					// mineCount is the counter shown to the player: remaining mines minus flags.
					// It can go negative.
					field.mineCount++;
				} else {
					b.setIcon(flagIcon);
					game.setFlagged(x, y, true);
					field.mineCount--;
				}
				resizeListener.setMineCount(field.mineCount);
			}
			super.mouseClicked(me);
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		Dimension d = getSize();
		
		g.setColor(Color.GRAY);
		for (int i = 1; i < height; i++) 
			g.drawLine(0, i * cellSize, d.width, i * cellSize);
		for (int i = 1; i < width; i++)
			g.drawLine(i * cellSize, 0, i * cellSize, d.height);

		// The painting under the buttons shows through only once a button is hidden.
		Font f = new Font("SansSerif", Font.BOLD, 12);

		g.setFont(f);
		
		// Indexed by neighbour count 1..8; index 0 is not used for text.
		Color[] Colors = {
			Color.BLACK, Color.BLUE, new Color(0, 200, 0), 
			Color.RED, new Color(0, 0, 128), Color.ORANGE,
			new Color(0, 128, 0), Color.BLACK, Color.BLACK
		};

		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int c = game.getFieldCell(i, j);
				String s = "";
				// The MINE bit draws a mine; the one at (bahX, bahY) is drawn in red.
				if ((c & MinerGame.MINE) != 0) {
					s = "";
					if (i == bahX && j == bahY) {
						redmineIcon.paintIcon(this, g, i * cellSize + 2, j * cellSize + 2);
					} else {
						mineIcon.paintIcon(this, g, i * cellSize + 2, j * cellSize + 2);
					}
				} else if ((c & MinerGame.FLAGGED) != 0) {
					g.setColor(Color.RED);
					mineIcon.paintIcon(this, g, i * cellSize + 2, j * cellSize + 2);
					g.drawLine(i * cellSize + 2, j * cellSize + 2, (i + 1) * cellSize - 2, (j + 1) * cellSize - 2);
					g.drawLine(i * cellSize + 2, (j + 1) * cellSize - 2, (i + 1) * cellSize - 2, j * cellSize + 2);
				} else if ((c & 15) > 0 && (c & 15) < 9) {
					s = String.valueOf(c & 15);
					g.setColor(Colors[c & 15]);
				}
				
				// Offsets 5 and 13 put the text inside a 16-pixel cell; s stays empty for cells
				// with no count.
				g.drawString(s, i * cellSize + 5, j * cellSize + 13);
			}
			
		}
	}

	/**
	 * A cell counts as open when its button is hidden.
	 */
	public int getOpenCellsCount() {
		int res = 0;
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				if (!fieldButtons[i][j].isVisible())
					res++;
			}
		}
		return res;
	}
	
	public void setMinerGame(MinerGame game) {
		this.game = game;
	}
	
	/**
	 * Слушатель событий для запуска новой игры
	 */
	class NewGameSelector implements ActionListener {
		private MinerGame game; // Объект игры
		private int gameLevel; // Уровень игры
		
		/**
		 * Конструктор
		 * @param game объект игры
		 * @param level сложность (уровень)
		 */
		public NewGameSelector(MinerGame game, int level) {
			this.game = game;
			this.gameLevel = level;
		}
		
		/**
		 * Устанавливаем новую игру при получении события
		 */
		public void actionPerformed(ActionEvent event) {
			game.newGame(gameLevel);
		}
	}
	
	/**
	 * Возвращает слушатель событий для создания новой игры
	 * @param level сложность (уровень)
	 * @return слушатель событий для создания новой игры
	 */
	public NewGameSelector getNewGameListener(int level) {
		// Call only after setMinerGame, otherwise the selector holds null.
		return new NewGameSelector(game, level);
	}
}
