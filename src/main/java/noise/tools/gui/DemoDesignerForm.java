/*
 * Demo window that loads a text file into a text area, saves the area back to a file and clears
 * it, reporting each step through App.info. The constructor registers the application ID, the
 * localised texts and the three commands with a WindowHelper before building the components, and
 * only then shows the window. main starts it on the Swing event thread.
 */
package noise.tools.gui;

import java.awt.EventQueue;
import java.io.File;

import noise.app.App;
import noise.app.WindowHelper;
import noise.tools.io.IOUtil;

public class DemoDesignerForm extends javax.swing.JFrame
{

static final String MyKey = "DemoDesignerForm";

/**
 * Creates new form DemoDesignerForm
 */
public DemoDesignerForm()
{
   // The boolean returned by setID is handed to exitOnClose below, so the close behaviour depends
   // on it.
   boolean mainapp = App.a().setID("NoiseDemo");
   // Registers the texts keyed "DemoDesignerForm", "Load", "Save" and "Clear" with Loc; initialize
   // acts only on its first call, so constructing a second frame adds nothing.
   GuiI18N.initialize();
   WindowHelper wh = new WindowHelper(this, MyKey);
   wh.exitOnClose(mainapp);
   // Each command name matches one of the public methods Load, Save and Clear of this class, and
   // this frame is passed as the target.
   wh.command("Load", "Load", this);
   wh.command("Save", "Save", this);
   wh.command("Clear", "Clear", this);
   // Components are built after the commands are registered and before show, so the frame is
   // complete when it becomes visible.
   initComponents();
   wh.show();
   App.info(MyKey, "Ready", null);
}

/**
 * Opens a selected text file into the text erea
 */
public void Load()
{
   // Save makes the same call with false and its own title; a null result means the selection was
   // cancelled, and the text area is left as it was.
   File f = App.a().selectFile("Open a text file...", true, this.rootPane);
   if (f == null)
   {
      App.info(MyKey, "File open cancelled", null);
      return;
   }
   App.info(MyKey, "Opening file...", f);
   String s = IOUtil.loadString(f);
   textArea.setText(s);
   App.info(MyKey, "File oppened.", f);
}

/**
 * Saves the text erea into a selected file
 */
public void Save()
{
   File f = App.a().selectFile("Save to a text file", false, this.rootPane);
   if (f == null)
   {
      App.info(MyKey, "File save cancelled", null);
      return;
   }
   App.info(MyKey, "Saving file...", f);
   // saveString reports success as a boolean; both outcomes are only logged, and the text area
   // keeps its contents either way.
   boolean ok = IOUtil.saveString(f, textArea.getText());
   if (ok)
   {
      App.info(MyKey, "File saved.", f);
   }
   else
   {
      App.info(MyKey, "File not saved.", f);
   }
}

/**
 * Clears the text area
 */
public void Clear()
{
   textArea.setText("");
}



public static void main(String args[])
{
   
   // Swing components must be created on the event dispatch thread, so construction is queued
   // there rather than run on the main thread.
   EventQueue.invokeLater(new Runnable()
   {
      @Override
      public void run()
      {
         new DemoDesignerForm();
      }
   });
}



    // Variables declaration - do not modify                     
    private noise.app.AppStatusBar appStatusBar1;
    /**
     * jButton1 is labelled Exit, and jButton2 to jButton4 are labelled Load, Save and Clear.
     */
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JButton jButton3;
    private javax.swing.JButton jButton4;
    /**
     * jMenu1 is File, holding Load, Save, a separator, the Language submenu jMenu3 and Exit;
     * jMenu2 is Edit, holding Clear.
     */
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JMenuItem jMenuItem4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JTextArea textArea;
    // End of variables declaration     

    private void initComponents() {

        jButton1 = new javax.swing.JButton();
        appStatusBar1 = new noise.app.AppStatusBar();
        jScrollPane1 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();
        jButton2 = new javax.swing.JButton();
        jButton3 = new javax.swing.JButton();
        jButton4 = new javax.swing.JButton();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenu3 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem3 = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jButton1.setText("Exit");

        appStatusBar1.setMinimumSize(new java.awt.Dimension(61, 21));

        textArea.setColumns(20);
        textArea.setRows(5);
        jScrollPane1.setViewportView(textArea);

        jButton2.setText("Load");

        jButton3.setText("Save");

        jButton4.setText("Clear");

        jMenu1.setText("File");

        jMenuItem2.setText("Load");
        jMenu1.add(jMenuItem2);

        jMenuItem4.setText("Save");
        jMenu1.add(jMenuItem4);
        jMenu1.add(jSeparator1);

        jMenu3.setText("Language");
        jMenu1.add(jMenu3);

        jMenuItem1.setText("Exit");
        jMenu1.add(jMenuItem1);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit");

        jMenuItem3.setText("Clear");
        jMenu2.add(jMenuItem3);

        jMenuBar1.add(jMenu2);

        setJMenuBar(jMenuBar1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the status bar spans the full width; the Load, Save and Clear buttons sit
        // at the left, and Exit is pushed right by a gap that prefers 111 pixels and can grow; the
        // scroll pane fills a row of its own.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(appStatusBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton3)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButton4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 111, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically the four buttons share a baseline at the top, the scroll pane below them
        // takes all extra height, and the status bar stays at its preferred height at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)
                    .addComponent(jButton3)
                    .addComponent(jButton4))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(appStatusBar1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the frame from the layout's preferred sizes before the constructor shows it.
        pack();
    }                      

}
