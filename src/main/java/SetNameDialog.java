/*
 * Modal dialog that asks a record holder for a name. The field starts with the stored name for the
 * level. OK writes the typed name and the given time into the shared ResultContainer and hides the
 * dialog; as the default button, it also fires on Enter. Closing the dialog any other way leaves
 * the record unchanged. Because the dialog is modal, the caller's setVisible(true) returns only
 * after it hides.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * это форма для ввода имени при побитии рекорда
 */
public class SetNameDialog extends JDialog {
  public SetNameDialog(JFrame owner,int time, int level) {
    super(owner,"Введите свое имя",true);
    // Holds the dialog for the listener, where this would mean the listener itself.
    JDialog me=this;
    ResultContainer rc=ResultContainer.getInstance();
    Container pane=getContentPane();
    pane.setLayout(new BorderLayout());
    Box vbox=Box.createVerticalBox();
    vbox.add(Box.createVerticalStrut(8));
    Box hbox=Box.createHorizontalBox();
    hbox.add(Box.createHorizontalStrut(16));
    final JTextField nameField=new JTextField();
    nameField.setText(rc.getName(level));
    hbox.add(nameField);
    hbox.add(Box.createHorizontalStrut(16));
    vbox.add(hbox);
    // Minimum, maximum and preferred sizes are all 128x18, so the box layout does not stretch the
    // field.
    nameField.setPreferredSize(new Dimension(128,18));
    nameField.setMaximumSize(nameField.getPreferredSize());
    nameField.setMinimumSize(nameField.getPreferredSize());
    vbox.add(Box.createVerticalStrut(8));
    JButton okBtn=new JButton("OK");
    okBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rc.setName(level,nameField.getText());
        rc.setTime(level,time);
        me.setVisible(false);
      }
    });
    hbox=Box.createHorizontalBox();
    hbox.add(Box.createHorizontalGlue());
    hbox.add(okBtn);
    hbox.add(Box.createHorizontalGlue());
    vbox.add(hbox);
    vbox.add(Box.createVerticalStrut(8));
    pane.add(vbox,BorderLayout.CENTER);
    getRootPane().setDefaultButton(okBtn);
    setResizable(false);
    // Packing first gives the real size for the centering below.
    pack();
    Toolkit kit=Toolkit.getDefaultToolkit();
    Dimension scrDim=kit.getScreenSize();
    Dimension myDim=getSize();
    setLocation((scrDim.width-myDim.width)/2,(scrDim.height-myDim.height)/2);
  }
}
