/*
 * Builds a modal "about" dialog for the owning frame, with two text lines and a close button
 * stacked in a vertical box. The dialog then fits itself to its content and centres itself on the
 * screen. The button only hides the dialog, and it is also the default button, so Enter closes it
 * too.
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
import javax.swing.JLabel;

/**
 * Окно "О программе"
 */
public class AboutWindow extends JDialog {
	public AboutWindow(JFrame owner) {
		super(owner, "О программе Сапер", true);
		// These fixed dimensions last only until pack() below replaces them with the content's
		// preferred size.
		setSize(200, 150);
		setResizable(false);
		
		// The anonymous listener needs a final reference to the dialog, because inside it "this"
		// means the listener.
		final JDialog me = this;

		// Создаем и расставляем кнопки и метки
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		Box vbox = Box.createVerticalBox();
		vbox.add(Box.createVerticalStrut(8));
		
		Box hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalStrut(16));
		JLabel label = new JLabel("Сапер v1.0");
		hbox.add(label);
		hbox.add(Box.createHorizontalStrut(16));
		vbox.add(hbox);
		
		hbox = Box.createHorizontalBox();
		hbox.add(Box.createHorizontalStrut(16));
		label = new JLabel("(c) Ivan Petrov, 2006");
		hbox.add(label);
		hbox.add(Box.createHorizontalStrut(16));
		vbox.add(hbox);
		
		vbox.add(Box.createVerticalStrut(8));

		JButton okBtn = new JButton("Закрыть");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				me.setVisible(false);
			}
		});
		
		hbox = Box.createHorizontalBox();
		// Glue on both sides of the button takes up the spare width equally, which centres the
		// button.
		hbox.add(Box.createHorizontalGlue());
		hbox.add(okBtn);
		hbox.add(Box.createHorizontalGlue());
		vbox.add(hbox);
		
		vbox.add(Box.createVerticalStrut(8));

		pane.add(vbox, BorderLayout.CENTER);
		
		getRootPane().setDefaultButton(okBtn);

		// Ставим размер окна в зависимости от содержимого,
		// запрещаем ему изменяться и выставляем в центр экрана
		setResizable(false);
		// pack() has to run before getSize(), so that the centring uses the packed size rather
		// than 200x150.
		pack();		
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension scrDim = kit.getScreenSize();
		Dimension myDim = getSize();
		// Half of the spare screen space goes on each side: a 1024x768 screen and a 200x150 dialog
		// give the location (412, 309).
		setLocation((scrDim.width - myDim.width) / 2, (scrDim.height - myDim.height) / 2);
	}
}
