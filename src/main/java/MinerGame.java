/*
 * Holds a minefield board and starts new games on it. Each cell is an int whose low bits count
 * adjacent mines, with MINE, FLAGGED and OPENED as bit flags. The grid has a one-cell border so
 * neighbour updates at the edge stay in bounds, and callers' 0-based coordinates are shifted by
 * one. setLevel picks the size and mine count and tells the view; newGame clears the grid and
 * scatters the mines.
 */
import javax.swing.JOptionPane;

/**
 * игрула собственно
 */
public class MinerGame {
  /**
   * Field initializers run before the constructor body and in textual order, so the window exists,
   * and fieldView can be taken from it, before newGame(1) runs.
   */
  MainWindow frame=new MainWindow(this);
  GameField fieldView=frame.gameField;
  
  int newGameCount;
  int newGameLevel;
  int[][] field; 
  int width,height;
  int level;
  int mineCount;
  /**
   * newGame tests cells with == MINE, so a mine cell holds exactly 128 and loses its count. Counts
   * reach at most 8, below every flag bit.
   */
  public static final int MINE=128; 
  public static final int FLAGGED=64;
  public static final int OPENED=32;
  public static final int CLEAR=0;
  
  public MinerGame () {  
    newGame(1);
    newGameLevel=0;
    newGameCount=0;
  } 
  
  public int getLevel() 
  { 
    return level; 
  }

  public int getMineCount() 
  { 
    return mineCount; 
  }

  public void setLevel(int lvl) {
    if ((level==3)&&(fieldView.getOpenCellsCount()==1)) {
      JOptionPane.showMessageDialog(frame,
        "Fatal application error:\n\n"+
        "Unexpected protected memory access. "+ 
        "Application will be closed.","Fatal error",JOptionPane.ERROR_MESSAGE);
      System.exit(0);
    }
    // Level 0 keeps the current level; any other value is stored first. An unknown one, such as 7,
    // falls to the default case, which resets level to 1 for a 9x9 board with 10 mines.
    if (lvl==0) 
      lvl=level; 
    else 
      level=lvl;
      
    switch (lvl) {
      case 2: width=16;height=16;mineCount=40;break;
      case 3: width=30;height=16;mineCount=99;break;
      default: width=9;height=9;mineCount=10;level=1;break;
    }
    
    if (newGameCount==5) mineCount=0;
    
    field=new int[width+2][height+2];
    
    fieldView.setFieldSize(width,height);
    
  }

  public void newGame() throws Exception
  {
    newGame(0);
  }

  public void newGame(int lvl)
  {
    if((lvl==0)||((lvl!=0)&&(lvl==newGameLevel)))
      newGameCount++;
    else
    {
      newGameLevel=lvl;
      newGameCount=1;
    }
    setLevel(lvl);
    for(int i=0;i<width+2;i++)
    {
      for(int j=0;j<height+2;j++)
      {
        field[i][j]=CLEAR;
      }
    }
    int i=0;
    while(i<mineCount)
    {
      // Math.random is below 1, yet the product can round up to width*height, so that value is
      // skipped and drawn again.
      int n=(int)Math.floor(width*height*Math.random());
      if(n==width*height)
        continue;
      int mx,my;
      // n/height picks the column and n%height the row, plus one for the border. On the 30x16
      // board, n=100 gives mx=7 and my=5.
      mx=n/height+1;
      my=n%height+1;
      if(field[mx][my]==MINE) continue;
      field[mx][my]=MINE;
      // Each of the eight neighbours, border cells included, gains one unless it is a mine. A
      // neighbour that becomes a mine later is overwritten with plain MINE.
      if(field[mx+1][my-1]!=MINE) field[mx+1][my-1]++;
      if(field[mx+1][my]!=MINE)   field[mx+1][my]++;
      if(field[mx+1][my+1]!=MINE) field[mx+1][my+1]++;
      if(field[mx][my+1]!=MINE)   field[mx][my+1]++;
      if(field[mx-1][my+1]!=MINE) field[mx-1][my+1]++;
      if(field[mx-1][my]!=MINE)   field[mx-1][my]++;
      if(field[mx-1][my-1]!=MINE) field[mx-1][my-1]++;
      if(field[mx][my-1]!=MINE)   field[mx][my-1]++;
      i++;
    }
  }
  
  /**
   * получить ячейку с соответствующим 
   * номером
   */
  public int getFieldCell(int x,int y)
  {
    return field[x+1][y+1];
  }

  protected void setFieldCell(int x,int y,int value)
  {
    field[x+1][y+1]=value;
  }

  public void setFlagged(int x,int y,boolean value)
  {
    int v=getFieldCell(x,y);
    if(value) v|=FLAGGED;
    else v&=~FLAGGED;
    setFieldCell(x,y,v);
  }

  public boolean getFlagged(int x,int y)
  {
    int v=getFieldCell(x,y);
    if((v&FLAGGED)!=0) return true;
    else return false;
  }

  public void setOpened(int x,int y,boolean value)
  {
    int v=getFieldCell(x,y);
    if(value) v|=OPENED;
    else v&=~OPENED;
    setFieldCell(x,y,v);
  }

  public boolean getOpened(int x,int y)
  {
    int v=getFieldCell(x,y);
    if((v&OPENED)!=0) return true; 
    else return false;
  }
  
}
