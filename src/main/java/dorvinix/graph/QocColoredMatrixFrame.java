package dorvinix.graph;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows a matrix in a table: the first column holds the row labels, the other cells are values
 * from 1 to 5 drawn from red to green.
 */
public class QocColoredMatrixFrame extends JFrame {

	public QocColoredMatrixFrame(String[] columns, Object[][] rows, String title) {
		super(title);
		JTable table = new JTable(rows, columns);
		table.setEnabled(false);
		ColorTableCellRenderer renderer = new ColorTableCellRenderer();
		for (int i = 1; i < table.getColumnCount(); i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(renderer);
		}
		getContentPane().add(new JScrollPane(table));
		setSize(500, 300);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
