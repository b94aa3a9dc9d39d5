/**
 * Класс для хранения лучших результатов.
 * Результаты хранятся по уровню: 1-Новичок, 2-Любитель, 
 * 3-Профессионал
 */
public class ResultContainer {

  /**
   * Indexed by level minus one.
   */
  String[] names=new String[3];
  int[] times=new int[3];
  /**
   * Created on the first getInstance call.
   */
  private static ResultContainer instance=null;
  
  public static ResultContainer getInstance() {
    if (instance==null) instance=new ResultContainer();
    return instance;
  }
  
  public ResultContainer() {
    loadResults();
  }
  
  /**
   * Only levels 1 to 3 are stored. Other levels read as "" here and 0 in getTime, and the setters
   * ignore them.
   */
  public String getName(int level) {
    if ((level>0)&&(level<4))
      return names[level-1];
    else
      return "";
  }
  
  public int getTime(int level) {
    if ((level>0)&&(level<4))
      return times[level-1];
    else
      return 0;
  }
  
  public void setName(int level,String name) {
    if ((level>0)&&(level<4))
      names[level-1]=name;
    else
      return;
  }
  
  public void setTime(int level,int time) {
    if ((level>0)&&(level<4))
      times[level-1]=time;
    else
      return;
  }
  
  /**
   * Заполняет результаты заранее определенными данными.
   */
  protected void loadResults() {
    // Every level starts at 999, the indicator's cap. A win shown as 999 therefore does not beat
    // it, but any lower time does.
    for (int i=0;i<3;i++) {
      names[i]="Аноним";
      times[i]=999;
    }
  }
  
  /**
   * Ничего не делает.
   */
  protected void saveResults() {
  }

}
