/*
 * A black panel that draws an integer in bold red, centered. setNumber clamps the value to
 * -99..999 so it fits in three characters, then repaints.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * это цифровой индикатор мин 
 * и времени
 */
public class NumberIndicator extends JPanel {
  private int number=0;
  
  /**
   * Minimum, maximum and preferred sizes all report 46x28, so layouts keep the panel at that size.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
  
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
  
  public Dimension getPreferredSize() {
    return new Dimension(46,28);
  }

  public NumberIndicator() {
    super();
    this.setSize(50,32);
    setBackground(Color.BLACK);
  }
  
  public int getNumber() {
    return number;
  }
  
  public void setNumber(int number) {
    if (number<-99)
      this.number=-99;
    else if (number>999)
      this.number=999;
    else
      this.number=number;
    repaint();
  }
  
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2=(Graphics2D)g;
    Font f=new Font("SansSerif",Font.BOLD,22);
    g.setFont(f);
    String s=String.valueOf(number);
    Rectangle2D r=f.getStringBounds(s,g2.getFontRenderContext());
    g.setColor(Color.RED);
    Dimension d=getSize();
    // x centers the text width; y is the baseline taken from the text height, lifted 4 px. For a
    // 46-wide panel and 36-wide text, x is 5.
    g.drawString(s,(int)(d.width-r.getWidth())/2,(int)(d.height+r.getHeight())/2-4);
  }
}
