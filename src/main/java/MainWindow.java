/*
 * Builds the game's main frame: a GameField in the center, a top row with a mine counter, a
 * face-icon new-game button and a time counter, and menus for new games, the three levels,
 * champions, exit and an about box. As the field's GameFieldListener, it repacks the frame when
 * the field resizes and swaps the face icon on a loss, win or new game. A loss or win also stops
 * the clock. The clock is the pair timerIsActive and startTime: startTimer sets both, resetTimer
 * and the game-end callbacks clear the flag, and TimerUpdater reads them every 200 ms. A win
 * faster than the stored record for the level opens the name dialog and then the champions table.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class MainWindow extends JFrame implements GameFieldListener {
  /**
   * Created in initializeWindow. MinerGame reads this field directly right after constructing the
   * window, so it must be set before the constructor returns.
   */
  GameField gameField;
  JMenuBar mainMenuBar;
  JMenu gameMenu;
  JMenuItem newGameMenuItem;
  JMenuItem beginnerMenuItem;
  JMenuItem amateurMenuItem;
  JMenuItem professionalMenuItem;
  JMenuItem bestResultsMenuItem;
  JMenuItem exitMenuItem;
  JMenu helpMenu;
  JMenuItem aboutMenuItem;
  JPanel topPanel;
  JButton newGameButton;
  NumberIndicator timeIndicator;
  NumberIndicator mineIndicator;
  ImageIcon newGameIcon;
  ImageIcon lostGameIcon;
  ImageIcon wonGameIcon;
  /**
   * True only between startTimer and the next resetTimer, loss or win. While it is false, the time
   * indicator keeps its last value.
   */
  boolean timerIsActive;
  /**
   * Read only while timerIsActive is true, and startTimer sets it before raising the flag, so it
   * is never null when read.
   */
  java.util.Date startTime;
  /**
   * Makes only the first field resize center the window. Later resizes, such as a level change,
   * keep the window where the user left it.
   */
  boolean firstResize=true;
  public MinerGame game;
   
  protected void initializeWindow() {
    Container pane=getContentPane();
    pane.setLayout(new BorderLayout());
    pane.add(gameField=new GameField());
    // The constructor must set game before this method runs, since the field receives it here.
    gameField.setMinerGame(game);
    gameField.setVisible(true);
    gameField.setResizeListener(this);
    topPanel=new JPanel();
    topPanel.setMinimumSize(new Dimension(32,32));
    topPanel.add(mineIndicator=new NumberIndicator());
    topPanel.add(newGameButton=new JButton());
    topPanel.add(timeIndicator=new NumberIndicator());
    newGameButton.setSize(32,32);
    newGameButton.setMinimumSize(new Dimension(32,32));
    newGameButton.setMaximumSize(new Dimension(32,32));
    newGameButton.setPreferredSize(new Dimension(32,32));
    newGameButton.setLocation(0,0);
    // The numbers passed to getNewGameListener match the level argument of MinerGame.newGame,
    // where 0 keeps the current level and 1 to 3 pick one.
    newGameButton.addActionListener(gameField.getNewGameListener(0));
    // Paths resolve relative to this class's location on the classpath. If a file is absent,
    // getResource returns null and the ImageIcon constructor fails.
    newGameIcon=new ImageIcon(MainWindow.class.getResource("images/s1.gif"));
    lostGameIcon=new ImageIcon(MainWindow.class.getResource("images/s2.gif"));
    wonGameIcon=new ImageIcon(MainWindow.class.getResource("images/s3.gif"));
    newGameButton.setIcon(newGameIcon);
    pane.add(topPanel,BorderLayout.NORTH);
    mainMenuBar=new JMenuBar();
    gameMenu=new JMenu("Игра");
    newGameMenuItem=new JMenuItem("Новая игра");
    newGameMenuItem.addActionListener(gameField.getNewGameListener(0));
    newGameMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));
    gameMenu.add(newGameMenuItem);
    gameMenu.addSeparator();
    // The group keeps exactly one level item checked. Beginner starts checked because MinerGame's
    // constructor starts on level 1.
    ButtonGroup levelGroup=new ButtonGroup();
    beginnerMenuItem=new JRadioButtonMenuItem("Новичок");
    beginnerMenuItem.setSelected(true);
    beginnerMenuItem.addActionListener(gameField.getNewGameListener(1));
    levelGroup.add(beginnerMenuItem);
    gameMenu.add(beginnerMenuItem);
    amateurMenuItem=new JRadioButtonMenuItem("Любитель");
    amateurMenuItem.addActionListener(gameField.getNewGameListener(2));
    levelGroup.add(amateurMenuItem);
    gameMenu.add(amateurMenuItem);
    professionalMenuItem=new JRadioButtonMenuItem("Профессионал");
    professionalMenuItem.addActionListener(gameField.getNewGameListener(3));
    levelGroup.add(professionalMenuItem);
    gameMenu.add(professionalMenuItem);
    gameMenu.addSeparator();
    bestResultsMenuItem=new JMenuItem("Чемпионы...");
    bestResultsMenuItem.addActionListener(new ChampionsAction(this));
    gameMenu.add(bestResultsMenuItem);
    exitMenuItem=new JMenuItem("Выход");
    exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,KeyEvent.ALT_MASK));
    exitMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Ends the JVM outright, which also stops the non-daemon timer thread that would otherwise
        // keep it alive.
        System.exit(0);
      }
    });
    gameMenu.add(exitMenuItem);
    mainMenuBar.add(gameMenu);
    helpMenu=new JMenu("Помощь");
    aboutMenuItem=new JMenuItem("О прогармме...");
    aboutMenuItem.addActionListener(new AboutAction(this));
    helpMenu.add(aboutMenuItem);
    mainMenuBar.add(helpMenu);
    setJMenuBar(mainMenuBar);
    
    // The task runs first at once and then every 200 ms on the timer's own thread, and hands each
    // update to the event thread. It only shows the clock; startTimer and resetTimer control it.
    java.util.Timer timer=new java.util.Timer();
    timer.schedule(new TimerUpdater(this),new java.util.Date(),200);
    // Sizing the frame here lets the constructor read a real size for centering.
    pack();
  }
      
  /**
   * Places the top-left corner so the window sits mid-screen. For a 1920x1080 screen and a 300x400
   * window, that is (810, 340).
   */
  public void centerWindow() {
    Toolkit kit=Toolkit.getDefaultToolkit();
    Dimension scrDim=kit.getScreenSize();
    Dimension myDim=getSize();
    setLocation((scrDim.width-myDim.width)/2,(scrDim.height-myDim.height)/2);
  }
  
  /**
   * Builds a fresh AboutWindow, owned by the given frame, on every click.
   */
  class AboutAction implements ActionListener {
    private JFrame frame;
    
    public AboutAction(JFrame fr) {
      frame=fr;
    }
    
    public void actionPerformed(ActionEvent event) {
      JDialog aboutDlg=new AboutWindow(frame);
      aboutDlg.setVisible(true);
    }
  }
  
  /**
   * Each click opens a new ChampionsDialog owned by the given frame.
   */
  class ChampionsAction implements ActionListener {
    private JFrame frame;
    
    public ChampionsAction(JFrame fr) {
      frame=fr;
    }
    
    public void actionPerformed(ActionEvent event) {
      JDialog champDlg=new ChampionsDialog(frame);
      champDlg.setVisible(true);
    }
  }
  
  class NewGameListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
    }
  }
  
  /**
   * The game is stored before initializeWindow because that method hands it to the field, and that
   * method's pack gives the size used for centering below.
   */
  public MainWindow(MinerGame game) {
    super("Сапер");
    this.game=game;
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    initializeWindow();
    setVisible(true);
    setResizable(false);
    Toolkit kit=Toolkit.getDefaultToolkit();
    Dimension scrDim=kit.getScreenSize();
    Dimension myDim=getSize();
    setLocation((scrDim.width-myDim.width)/2,(scrDim.height-myDim.height)/2);
  }
  
  /**
   * The width and height are not used; pack alone fits the frame to the field's new preferred
   * size.
   */
  public void onFieldResize(int w,int h) {
    pack();
    setVisible(true);
    repaint();
    if (firstResize) { centerWindow(); firstResize=false; }
  }
  
  public void onGameLost() {
    newGameButton.setIcon(lostGameIcon);
    timerIsActive=false;
  }
  
  /**
   * The record check uses the shown indicator value, which setNumber caps at 999, not a fresh
   * clock reading.
   */
  public void onGameWon() {
    newGameButton.setIcon(wonGameIcon);
    timerIsActive=false;
    ResultContainer rc=ResultContainer.getInstance();
    // Only a strictly lower time counts. With a stored 999, a win shown as 57 qualifies, but a tie
    // does not.
    if (rc.getTime(game.getLevel())>timeIndicator.getNumber()) {
      JDialog nameDlg=new SetNameDialog(this,timeIndicator.getNumber(),game.getLevel());
      // SetNameDialog is modal, so this call blocks until the dialog hides, and the champions
      // table opens only after that.
      nameDlg.setVisible(true);
      JDialog champDlg=new ChampionsDialog(this);
      champDlg.setVisible(true);
    }
  }
  
  public void onNewGame() {
    newGameButton.setIcon(newGameIcon);
  }
  
  public void setMineCount(int n) {
    mineIndicator.setNumber(n);
  }
  
  /**
   * Sets startTime before the flag so TimerUpdater never sees an active clock without a start.
   */
  public void startTimer() {
    startTime=new Date();
    timerIsActive=true;
  }
  
  public void resetTimer() {
    timerIsActive=false;
    timeIndicator.setNumber(0);
  }
  
  /**
   * Writes the whole seconds since startTime to the time indicator while the clock is active. For
   * example, 12 345 ms elapsed shows 12. The check and the write run on the event thread, so a
   * reset or a game end made there is never overwritten with an old time.
   */
  static class TimerUpdater extends java.util.TimerTask {
    private MainWindow mainWindow;
    
    public TimerUpdater(MainWindow mainWindow) {
      this.mainWindow=mainWindow;
    }
    
    public void run() {
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (mainWindow.timerIsActive) {
            Date curTime=new java.util.Date();
            int delta=(int)((curTime.getTime()-mainWindow.startTime.getTime())/1000);
            mainWindow.timeIndicator.setNumber(delta);
          }
        }
      });
    }
  }
}
