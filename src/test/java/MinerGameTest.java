/*
 * Drives the mine game through its real Swing window and checks opening, flagging, losing and
 * winning, record entry, the champions and about dialogs, level menus, mine placement and the
 * result and indicator rules. startGame builds a fresh game on the event thread before each test,
 * and closeWindows disposes every window after it. Helpers find cell buttons by their pixel
 * position, 16 per cell, and sort them by the MINE bit of getFieldCell. Modal dialogs are opened
 * with invokeLater and found by polling, because they block the thread that shows them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the game, driven through its real window, and the rules they rest on. Each test
 * starts the game with new MinerGame(), as Main does, but on the event thread, so that no layout
 * races it. Every stored time starts at 0, so no win asks for a name unless a test sets a record.
 */
public class MinerGameTest {
  MinerGame game;
  MainWindow frame;

  @Before
  public void startGame() throws Exception {
    // The results come from getInstance and outlive a test, so they are reset here before each
    // one.
    for (int level=1;level<=3;level++) ResultContainer.getInstance().setTime(level,0);
    // invokeAndWait returns only after the constructor has run, so game is set when frame is read
    // on the next line.
    onEdt(() -> game=new MinerGame());
    frame=game.frame;
  }

  @After
  public void closeWindows() throws Exception {
    // getWindows also returns dialogs that a failed test left open, so none of them leak into the
    // next test.
    onEdt(() -> { for (Window w:Window.getWindows()) w.dispose(); });
  }

  static void onEdt(Runnable r) throws Exception {
    // invokeAndWait throws when called on the event thread itself, so these helpers are only for
    // the test thread.
    SwingUtilities.invokeAndWait(r);
  }

  static void click(AbstractButton b) throws Exception {
    onEdt(b::doClick);
  }

  static void rightClick(JButton b) throws Exception {
    // Only a MOUSE_CLICKED event with button 3 and a click count of 1 is sent, straight to the
    // button's listeners, with no press or release before it.
    onEdt(() -> b.dispatchEvent(new MouseEvent(b,MouseEvent.MOUSE_CLICKED,0,0,1,1,1,false,MouseEvent.BUTTON3)));
  }

  /**
   * The button placed at the cell. It is found by its own location, not with getComponentAt, since
   * the field's size lags behind a pack while X answers the window's resize.
   */
  JButton cell(int x,int y) {
    // A cell sits at 16 pixels per step, so cell (2,3) is the button at (32,48); null means no
    // button is there.
    for (Component c:game.fieldView.getComponents())
      if (c.getX()==x*16&&c.getY()==y*16) return (JButton)c;
    return null;
  }

  /** The buttons of the cells that hold a mine, or of those that don't. */
  List<JButton> cells(boolean mines) {
    List<JButton> list=new ArrayList<>();
    for (int x=0;x<game.width;x++)
      for (int y=0;y<game.height;y++)
        if (((game.getFieldCell(x,y)&MinerGame.MINE)!=0)==mines) list.add(cell(x,y));
    return list;
  }

  /** Opens every safe cell later on the event thread, so a modal dialog of the win can be answered. */
  void winLater() {
    List<JButton> safe=cells(false);
    // The safe list is built now on the test thread, but the clicks run later; a modal dialog
    // opened by the winning click runs its own event loop, so the test thread can still find and
    // answer it.
    SwingUtilities.invokeLater(() -> {
      // Cells already hidden by a cascading open, or disabled after the win, are skipped.
      for (JButton b:safe) if (b.isVisible()&&b.isEnabled()) b.doClick();
    });
  }

  void assertField(int width,int height,int mines) {
    // The preferred size is 16 pixels per cell, so a 9 by 9 field gives 144 by 144.
    assertEquals(new Dimension(width*16,height*16),game.fieldView.getPreferredSize());
    assertEquals(width*height,game.fieldView.getComponentCount());
    assertEquals(mines,frame.mineIndicator.getNumber());
  }

  /**
   * Polls up to tries times, 50 ms apart, so 100 tries wait about five seconds; it returns null if
   * no window of the type appears.
   */
  static <T extends Window> T showing(Class<T> type,int tries) throws Exception {
    for (int i=0;i<tries;i++) {
      for (Window w:Window.getWindows()) if (type.isInstance(w)&&w.isShowing()) return type.cast(w);
      Thread.sleep(50);
    }
    return null;
  }

  /**
   * Collects depth first in component order, so the labels come out in the order they were added.
   */
  static List<Component> parts(Container c) {
    List<Component> list=new ArrayList<>();
    for (Component p:c.getComponents()) {
      list.add(p);
      if (p instanceof Container) list.addAll(parts((Container)p));
    }
    return list;
  }

  static List<String> labels(Window w) {
    List<String> list=new ArrayList<>();
    for (Component c:parts(w)) if (c instanceof JLabel) list.add(((JLabel)c).getText());
    return list;
  }

  static void press(Window w,String text) throws Exception {
    // Every matching button is pressed, not only the first one.
    for (Component c:parts(w))
      if (c instanceof AbstractButton&&text.equals(((AbstractButton)c).getText())) click((AbstractButton)c);
  }

  @Test
  public void startShowsBeginnerField() {
    assertEquals("Сапер",frame.getTitle());
    assertTrue(frame.isShowing());
    assertField(9,9,10);
    assertEquals(0,frame.timeIndicator.getNumber());
  }

  @Test
  public void openingACellOpensEmptyNeighboursAndStartsTheClock() throws Exception {
    int x=-1,y=-1;
    JButton numbered=null;
    // Keeps the last CLEAR cell in x and y and the last numbered cell in numbered.
    for (int i=0;i<9;i++)
      for (int j=0;j<9;j++)
        if (game.getFieldCell(i,j)==MinerGame.CLEAR) { x=i; y=j; }
        else if (game.getFieldCell(i,j)!=MinerGame.MINE) numbered=cell(i,j);
    // A flagged safe cell stays covered, so the game cannot be won here.
    rightClick(numbered);
    JButton mine=cells(true).get(0);
    rightClick(mine);
    JButton empty=cell(x,y);
    click(empty);
    assertFalse(empty.isVisible());
    // The neighbourhood is clipped to 0..8; a neighbour may be the flagged numbered cell, hence
    // the or.
    for (int i=Math.max(x-1,0);i<=Math.min(x+1,8);i++)
      for (int j=Math.max(y-1,0);j<=Math.min(y+1,8);j++)
        assertTrue(game.getOpened(i,j)||game.getFlagged(i,j));
    // The flag stops the mine from opening, so it stays visible and the game goes on.
    click(mine);
    assertTrue(mine.isVisible());
    // 1.3 seconds leaves room for the clock to tick at least once.
    Thread.sleep(1300);
    assertTrue(frame.timeIndicator.getNumber()>=1);
  }

  @Test
  public void rightClickFlagsAndUnflags() throws Exception {
    JButton b=cell(2,3);
    rightClick(b);
    assertTrue(game.getFlagged(2,3));
    assertSame(game.fieldView.flagIcon,b.getIcon());
    // Each flag takes one off the counter, 10 becomes 9, and removing it gives it back.
    assertEquals(9,frame.mineIndicator.getNumber());
    rightClick(b);
    assertFalse(game.getFlagged(2,3));
    assertNull(b.getIcon());
    assertEquals(10,frame.mineIndicator.getNumber());
  }

  @Test
  public void openingAMineLosesTheGame() throws Exception {
    List<JButton> mines=cells(true);
    click(mines.get(0));
    // After a loss every cell is disabled, and each mine's button is hidden.
    for (Component b:game.fieldView.getComponents()) assertFalse(b.isEnabled());
    for (JButton m:mines) assertFalse(m.isVisible());
    assertSame(frame.lostGameIcon,frame.newGameButton.getIcon());
    assertFalse(frame.timerIsActive);
  }

  @Test
  public void winningWithoutARecordAsksNothing() throws Exception {
    winLater();
    // Events run in order, so this empty call returns only after the queued clicks have run.
    onEdt(() -> {});
    assertSame(frame.wonGameIcon,frame.newGameButton.getIcon());
    assertFalse(frame.timerIsActive);
    // A single try means no wait at all.
    assertNull(showing(SetNameDialog.class,1));
  }

  @Test
  public void winningWithARecordStoresTheNameAndShowsChampions() throws Exception {
    ResultContainer rc=ResultContainer.getInstance();
    // A stored time of 999 makes any win a record on level 1.
    rc.setTime(1,999);
    winLater();
    SetNameDialog nameDlg=showing(SetNameDialog.class,100);
    onEdt(() -> {
      // The text is set on the event thread, since the dialog is live.
      for (Component c:parts(nameDlg)) if (c instanceof JTextField) ((JTextField)c).setText("Тестер");
    });
    press(nameDlg,"OK");
    ChampionsDialog champDlg=showing(ChampionsDialog.class,100);
    assertEquals("Тестер",rc.getName(1));
    // The stored time equals the clock shown when the game was won.
    assertEquals(frame.timeIndicator.getNumber(),rc.getTime(1));
    assertTrue(labels(champDlg).contains("Тестер"));
    press(champDlg,"Закрыть");
  }

  @Test
  public void faceButtonAndMenuItemStartANewGameAtTheLevel() throws Exception {
    click(frame.amateurMenuItem);
    // The same checks run for the face button and the menu item, both at the amateur level.
    for (AbstractButton starter:new AbstractButton[] {frame.newGameButton,frame.newGameMenuItem}) {
      JButton old=cell(0,0);
      List<JButton> safe=cells(false);
      // The flagged safe cell stays covered, so opening the other one cannot win the game and the
      // clock keeps running.
      rightClick(safe.get(1));
      click(safe.get(0));
      assertTrue(frame.timerIsActive);
      click(starter);
      // A new game puts new buttons in the field, so the cell at (0,0) is another object.
      assertNotSame(old,cell(0,0));
      assertField(16,16,40);
      assertFalse(frame.timerIsActive);
      assertEquals(0,frame.timeIndicator.getNumber());
    }
  }

  @Test
  public void levelItemsSetFieldSizeAndMines() throws Exception {
    click(frame.amateurMenuItem);
    assertField(16,16,40);
    click(frame.professionalMenuItem);
    assertField(30,16,99);
    click(frame.beginnerMenuItem);
    assertField(9,9,10);
  }

  @Test
  public void championsListsTheLevelsWithNamesAndTimes() throws Exception {
    ResultContainer rc=ResultContainer.getInstance();
    for (int level=1;level<=3;level++) {
      rc.setName(level,"Игрок"+level);
      rc.setTime(level,10*level);
    }
    // invokeLater is needed because the modal dialog would block invokeAndWait.
    SwingUtilities.invokeLater(frame.bestResultsMenuItem::doClick);
    ChampionsDialog dlg=showing(ChampionsDialog.class,100);
    // The labels run per level: level name, player, time.
    assertEquals(Arrays.asList("Новичок  ","Игрок1","10","Любитель  ","Игрок2","20",
        "Профессионал  ","Игрок3","30"),labels(dlg));
    press(dlg,"Закрыть");
    assertFalse(dlg.isShowing());
  }

  @Test
  public void aboutOpensOverTheFrameAndCloses() throws Exception {
    SwingUtilities.invokeLater(frame.aboutMenuItem::doClick);
    AboutWindow dlg=showing(AboutWindow.class,100);
    assertSame(frame,dlg.getOwner());
    press(dlg,"Закрыть");
    assertFalse(dlg.isShowing());
  }

  @Test
  public void minesArePlacedAndCountedByTheirNeighbours() throws Exception {
    // Level 3 is the 30 by 16 field with 99 mines.
    onEdt(() -> game.newGame(3));
    int mines=0;
    for (int x=0;x<30;x++)
      for (int y=0;y<16;y++) {
        // Each safe cell must hold the number of mines among its in-bounds neighbours.
        if (game.getFieldCell(x,y)==MinerGame.MINE) { mines++; continue; }
        int around=0;
        for (int i=x-1;i<=x+1;i++)
          for (int j=y-1;j<=y+1;j++)
            if (i>=0&&j>=0&&i<30&&j<16&&game.getFieldCell(i,j)==MinerGame.MINE) around++;
        assertEquals(around,game.getFieldCell(x,y));
      }
    assertEquals(99,mines);
  }

  @Test
  public void fifthNewGameInARowHasNoMines() throws Exception {
    // Six new games in a row at the beginner level: the fifth has no mines, the others have 10.
    for (int i=1;i<=6;i++) {
      click(frame.newGameButton);
      assertEquals(i==5?0:10,cells(true).size());
    }
  }

  @Test
  public void resultsIgnoreLevelsOutsideOneToThree() {
    // A fresh instance, not the shared one, so the defaults can be checked.
    ResultContainer rc=new ResultContainer();
    rc.setName(0,"Вне");
    rc.setTime(4,5);
    // Levels outside 1 to 3 are ignored: the name reads as an empty string and the time as 0.
    assertEquals("",rc.getName(0));
    assertEquals(0,rc.getTime(4));
    for (int level=1;level<=3;level++) {
      assertEquals("Аноним",rc.getName(level));
      assertEquals(999,rc.getTime(level));
    }
  }

  @Test
  public void indicatorClampsToThreeCharacters() {
    NumberIndicator indicator=new NumberIndicator();
    // The number is clamped to -99..999, so it fits three characters, the minus sign included.
    indicator.setNumber(-100);
    assertEquals(-99,indicator.getNumber());
    indicator.setNumber(1000);
    assertEquals(999,indicator.getNumber());
    indicator.setNumber(42);
    assertEquals(42,indicator.getNumber());
  }
}
