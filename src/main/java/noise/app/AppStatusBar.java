/*
 * Shows the latest message from the application's message handler in a one-line label below a
 * separator, and opens a log window when that label is right-clicked. The bar is driven from the
 * application's GUI update list: each update hands the label to BasicMessageHandler.update, which
 * rewrites it only after a new message or while localisation is updating. The log window copies
 * the handler's message queue into an array and shows it through a table model whose first column
 * gives times relative to a chosen start time. Its buttons act through named commands that invoke
 * Save, Clear, Refresh, Load and Select, and selecting a row rebases the times on that message and
 * shows its attachment below.
 */
package noise.app;

import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.table.AbstractTableModel;

import noise.tools.Updateable;
import noise.tools.gui.GuiTools;
import noise.tools.io.IOUtil;

public class AppStatusBar extends JPanel implements Updateable, MouseListener, DontPrepare {

	/**
	 * Its text is replaced only from update(); the constructor text stays until the first message
	 * reaches the label.
	 */
	JLabel statusLabel;

	public AppStatusBar() {
		setRequestFocusEnabled(false);
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		add(new JSeparator());
		JPanel flowpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		add(flowpanel);

		this.statusLabel = new JLabel("Stats text");
		statusLabel.addMouseListener(this);
		flowpanel.add(statusLabel);

		App.a().addToGuiUpdateListWeak(this);
	}

	/**
	 * Does nothing when the installed handler is any other MessageHandler implementation.
	 */
	public void update() {
		MessageHandler mh = App.messageHandler;
		if (mh instanceof BasicMessageHandler)
			((BasicMessageHandler) mh).update(statusLabel);
	}

	/**
	 * Each right-click builds a new window; an already open one is not reused.
	 */
	void showInfoWindow() {
		new LogFrame();
	}

	public class LogFrame extends JFrame implements Updateable {

		static final String MyKey = "LogWindow";
		JTable table;
		/**
		 * Snapshot of the handler queue; table row i is myData[i], so Select indexes this array,
		 * and Refresh and Load replace it together with the model's array.
		 */
		Message[] myData;
		MyTableModell tableModell;
		JTextArea textOutput;
		WindowHelper wh;

		public LogFrame() {
			// The commands are registered before initComponents, because that method looks up
			// "LogSelect" through wh.cc().getCommand, which would return null without it.
			wh = new WindowHelper(this, MyKey);
			wh.command("LogSave", "Save", this);
			wh.command("LogClear", "Clear", this);
			wh.command("LogRefresh","Refresh", this);
			wh.command("LogLoad","Load",this);
			wh.command("LogSelect","Select",this);
			initComponents();
			wh.show();
			// Registered with the localiser so that update() reruns and the column headers, which
			// pass through Loc.s, are read again.
			Loc.getInstance().addToUpdateList(this);
		}

		public void initComponents() {
			JButton saveButton = new javax.swing.JButton("LogSave");
			JButton clearButton = new javax.swing.JButton("LogClear");
			JButton refreshButton = new javax.swing.JButton("LogRefresh");
			JButton loadButton = new javax.swing.JButton("LogLoad");

			table = new javax.swing.JTable();
			JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
			App.a();
			// Messages that arrive later appear only after Refresh; the start time of 0 makes
			// column 0 show the raw message times at first.
			myData = ((BasicMessageHandler)App.messageHandler).data.toArray(new Message[0]);
			tableModell = new MyTableModell(myData, 0);
			table.setModel(tableModell);
			jScrollPane1.setViewportView(table);
			// Must follow setModel, since the table builds its column model from the model's
			// column count.
			setTableColumnWidth();
			
			// Every selection change calls Select; Select skips the row it already shows (shownRow).
			table.getSelectionModel().addListSelectionListener(wh.cc().getCommand("LogSelect").createActionListener());

			textOutput = new javax.swing.JTextArea();
			JScrollPane jScrollPane2 = new javax.swing.JScrollPane();
			textOutput.setColumns(20);
			textOutput.setRows(5);
			jScrollPane2.setViewportView(textOutput);

			GroupLayout layout = new GroupLayout(getContentPane());
			getContentPane().setLayout(layout);
			layout.setHorizontalGroup(layout.createParallelGroup(
					GroupLayout.Alignment.LEADING).addGroup(
					GroupLayout.Alignment.TRAILING,
					layout.createSequentialGroup().addContainerGap().addGroup(
							layout.createParallelGroup(
									GroupLayout.Alignment.TRAILING)
									.addComponent(jScrollPane1,
											GroupLayout.Alignment.LEADING,
											javax.swing.GroupLayout.DEFAULT_SIZE, 335,
											Short.MAX_VALUE).addComponent(jScrollPane2,
													GroupLayout.Alignment.LEADING,
													javax.swing.GroupLayout.DEFAULT_SIZE, 335,
													Short.MAX_VALUE).addGroup(
															GroupLayout.Alignment.LEADING,
															layout.createSequentialGroup()
															.addComponent(saveButton).addPreferredGap(
																	LayoutStyle.ComponentPlacement.RELATED)
																	.addComponent(clearButton).addPreferredGap(
																			LayoutStyle.ComponentPlacement.RELATED)
																			.addComponent(refreshButton).addPreferredGap(
																					LayoutStyle.ComponentPlacement.RELATED)
																					.addComponent(loadButton))).addContainerGap()));
			layout.setVerticalGroup(layout.createParallelGroup(
					GroupLayout.Alignment.LEADING).addGroup(
							layout.createSequentialGroup()
							.addContainerGap()
							.addGroup(
									layout.createParallelGroup(
											GroupLayout.Alignment.BASELINE).addComponent(saveButton)
											.addComponent(clearButton).addComponent(refreshButton).addComponent(loadButton))
											.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
											.addComponent(jScrollPane1,
													javax.swing.GroupLayout.DEFAULT_SIZE, 127,
													Short.MAX_VALUE)
													.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
													.addComponent(jScrollPane2,
															javax.swing.GroupLayout.PREFERRED_SIZE, 76,
															Short.MAX_VALUE)
															.addContainerGap()));
			pack();
		}

		/**
		 * Writes the array currently shown, which after Load is the loaded file rather than the
		 * live queue, and does nothing when the file dialog returns null.
		 */
		public void Save(){
			File f = App.a().selectFile("Save log file", false, this);
			if (f != null){
				// A copy of the array, so putting replacement messages into its slots leaves the
				// displayed myData untouched.
				Message[] sdata = myData.clone();
				// attachment serialisieren
				for (int i=0;i<myData.length;i++){
					Message m = sdata[i];
					// Attachments that cannot be serialised are swapped for their toString() in a
					// cloned message, so the file can be written while the shown message keeps its
					// original attachment.
					if (m.attachment!=null && ! (m.attachment instanceof Serializable)){
						Message m2 = m.clone();
						m2.attachment = m.attachment.toString();
						sdata[i]=m2;
					}
				}

				IOUtil.silentSave(f, sdata);
			}
		}

		/**
		 * Empties the handler's shared queue, so the messages are gone for every reader and not
		 * just this window, then reloads the now empty snapshot.
		 */
		public void Clear(){
			App.a();
			((BasicMessageHandler)App.messageHandler).data.clear();
			Refresh();
		}

		public void Refresh(){
			App.a();
			myData = ((BasicMessageHandler)App.messageHandler).data.toArray(new Message[0]);
			tableModell.messages=myData;
			tableModell.fireTableDataChanged();
			// Reset so the next selection is shown even when it has the same index as the row
			// shown before the reload.
			shownRow=-1;
		}

		/**
		 * Fixes the time and thread columns at 100 pixels and the type column at 60; message and
		 * attachment share whatever width is left.
		 */
		void setTableColumnWidth(){
			this.table.getColumnModel().getColumn(0).setMaxWidth(100);
			this.table.getColumnModel().getColumn(0).setMinWidth(100);
			this.table.getColumnModel().getColumn(1).setMaxWidth(60);
			this.table.getColumnModel().getColumn(1).setMinWidth(60);
			this.table.getColumnModel().getColumn(2).setMaxWidth(100);
			this.table.getColumnModel().getColumn(2).setMinWidth(100);			
		}

		/**
		 * Replaces only the table's data; the handler queue stays as it is, and Refresh brings
		 * back the live messages.
		 */
		public void Load(){
			File f = App.a().selectFile("Load log file", true, this);
			if (f != null){
				Object o = IOUtil.silentLoad(f);
				myData = (Message[])o;
				tableModell.messages=myData;
				tableModell.fireTableDataChanged();
				shownRow = -1;
			}
		}
		
		public void update(){
			// A structure change rebuilds the columns with their localized names and drops the
			// fixed widths, which is why they are set again.
			this.tableModell.fireTableStructureChanged();
			setTableColumnWidth();
		}

		int shownRow=-1;
		/**
		 * Example: selecting a message with time 5000 sets starttime to 5000, so a message with
		 * time 5200 shows 200 and earlier ones show negative values. A cleared selection (index
		 * -1) changes nothing.
		 */
		public void Select(){
			int selectedi=table.getSelectedRow();
			if (shownRow==selectedi)return;
			if (selectedi>=0){
				Message m=myData[selectedi];
				tableModell.starttime = m.time;
				// A full data change clears the selection, so the row is selected again; shownRow is
				// set first so the resulting events return early.
				tableModell.fireTableDataChanged();
				shownRow=selectedi;
				table.getSelectionModel().setSelectionInterval(shownRow, shownRow);
				if (m.attachment!=null){
					// A Throwable attachment is shown as its full stack trace; any other
					// attachment as its toString().
					if (m.attachment instanceof Throwable ){
						StringWriter sw = new StringWriter();
						((Throwable)m.attachment).printStackTrace(new PrintWriter(sw));
						textOutput.setText(sw.toString());
					} else {
						textOutput.setText(m.attachment.toString());
					}
				} else {
					textOutput.setText("");
				}
			}
		}
	}

	/**
	 * Keys that are passed through Loc.s for the headers; their order must match the column
	 * branches in getValueAt.
	 */
	static String[] colnames = new String[]{"Time [ms]","Type","Thread","Message","Attachment"};
	class MyTableModell extends AbstractTableModel{
		Message[] messages;
		long starttime;

		/**
		 * A null array is replaced by an empty one, so getRowCount returns 0 instead of throwing.
		 */
		public MyTableModell(Message[] messages, long starttime){
			if(messages == null)
				messages = new Message[0];
			this.messages = messages;
			this.starttime = starttime;
		}

		public int getColumnCount() {
			return colnames.length;
		}

		public int getRowCount() {
			return messages.length;
		}

		/**
		 * Column 0 is the message time minus starttime, so it is relative to the last selected
		 * message, or absolute while starttime is 0; an index past column 4 yields null.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(columnIndex==0)
				return messages[rowIndex].time-starttime;
			if(columnIndex==1)
				return messages[rowIndex].getMessageType();
			if(columnIndex==2)
				return messages[rowIndex].getThreadString();
			if(columnIndex==3)
				return messages[rowIndex].getMessageString();
			if(columnIndex==4)
				return messages[rowIndex].attachment;
			return null;
		}

		@Override
		public String getColumnName(int column) {
			return Loc.s(colnames[column]);
		}


	}

	public void mouseClicked(MouseEvent e) {
		// Only the right button opens the log window; other clicks on the label are ignored.
		if (GuiTools.isRightButton(e)) {
			this.showInfoWindow();
		}
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

}
