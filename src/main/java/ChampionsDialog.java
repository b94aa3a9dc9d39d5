/*
 * Builds a modal dialog listing one row per difficulty level: the level name, then the name and
 * time that the ResultContainer singleton returns for levels 1 to 3. The rows go in a three-column
 * grid, with a close button below it that hides the dialog and is also the default button. The
 * dialog is packed to its content and centred on the screen.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Список чемпионов
 */
public class ChampionsDialog extends JDialog {
	public ChampionsDialog(JFrame owner) {		
		super(owner, "Чемпионы", true);
		setSize(350, 180);
		setResizable(false);

		ResultContainer rc = ResultContainer.getInstance();

		// Создаем и расставляем кнопки и метки
		Container pane = getContentPane();		
		pane.setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel();
		pane.add(mainPanel, BorderLayout.CENTER);
		// Zero rows lets the grid add rows as needed, so the nine labels fill three rows of three
		// columns.
		mainPanel.setLayout(new GridLayout(0, 3));

		JPanel bottomPanel = new JPanel();
		pane.add(bottomPanel, BorderLayout.SOUTH);
		
		String[] levels = new String[] {"Новичок  ", "Любитель  ", "Профессионал  "};
		// i is the one-based level number passed to getName and getTime, and levels[i - 1] turns
		// it into an array index; for example, i = 2 gives "Любитель" and rc.getName(2).
		for (int i = 1; i < 4; i++) {
			JLabel ll = new JLabel();
			ll.setText(levels[i - 1]);
			// GridLayout sets every child's bounds itself when it lays out the panel, so these
			// coordinates are replaced.
			ll.setBounds(16, 32 * i - 16, 144, 32);
			mainPanel.add(ll);
			
			JLabel nl = new JLabel();
			nl.setText(rc.getName(i));
			nl.setBounds(150, 32 * i - 16, 144, 32);
			mainPanel.add(nl);
			
			JLabel tl = new JLabel();
			tl.setText(String.valueOf(rc.getTime(i)));
			tl.setHorizontalAlignment(JLabel.RIGHT);
			tl.setBounds(300, 32 * i - 16, 32, 32);
			mainPanel.add(tl);
		}
		
		final JDialog me = this;

		JButton closeBtn = new JButton("Закрыть");		
		closeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				me.setVisible(false);
			}
		});
		
		bottomPanel.add(closeBtn);
		
		getRootPane().setDefaultButton(closeBtn);

		setResizable(false);

		// pack() resizes the dialog to its content before it is centred.
		pack();		

		// Выставляем окно в центр экрана		
		Toolkit kit = Toolkit.getDefaultToolkit();
		Dimension scrDim = kit.getScreenSize();
		Dimension myDim = getSize();
		setLocation((scrDim.width - myDim.width) / 2, (scrDim.height - myDim.height) / 2);
	}
}
