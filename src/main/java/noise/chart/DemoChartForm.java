/*
 * Builds a Swing demo window that fills a ChartXY with noisy sine series on request and can clear
 * them again. The constructor registers the translations and hands the frame to a WindowHelper
 * with the "DemoData" and "Clear" command names. It then lays out the components and shows the
 * window. DemoData reads the point count and line count from the text fields and calls addDXYSinus
 * once per line. It then rescales both axes and attaches a legend the first time. addDXYSinus
 * generates one series and either passes it to the chart's setDataSource or adds it next to the
 * existing ones.
 */
package noise.chart;

import java.util.Random;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import noise.app.App;
import noise.app.WindowHelper;
import noise.math.MathTools;
import noise.tools.Convert;

public class DemoChartForm extends javax.swing.JFrame {

    /**
     * Key under which WindowHelper and App.info identify this frame; it equals the
     * "DemoDesignerForm" entry in DemoChartI18N that supplies the window's title, description and
     * icon.
     */
    static final String MyKey = "DemoDesignerForm";

    /** Creates new form DemoChartForm */
    public DemoChartForm() {
        // The returned flag is handed to exitOnClose below, so whether closing this window ends
        // the application depends on this call.
        boolean mainapp = App.a().setID("NoiseDemo");
        // Messages translations
        DemoChartI18N.initialize();
        // Frame Helper for icons layout position, size etc and commands
        WindowHelper wh = new WindowHelper(this,MyKey);
        wh.exitOnClose(mainapp);
        // The command names are the same strings as the public methods DemoData and Clear and as
        // the command keys in DemoChartI18N, so renaming one means renaming it in all three
        // places.
        wh.command("DemoData", "DemoData", this);           // DemoData()
        wh.command("Clear", "Clear", this);
        // Components are built after the commands are registered and before wh.show, so the frame
        // is packed to its full layout before it appears.
        initComponents();
        // show the form
        wh.show();
        App.info(MyKey, "Ready", null);
    }

    /**
     * Only the data sources are removed; the legend stays on the chart and the legend flag stays
     * set, so a later DemoData does not attach a second legend.
     */
    public void Clear(){
        chart.removeAllDatasource();
    }

    /**
     * Set when the ChartLegend is attached and never reset, so the legend is added at most once
     * per form.
     */
    boolean legend=false;

    /**
     * Command "DemoData" implemented by Reflection
     */
    public void DemoData(){
        int count = Convert.toInt(points.getText(),10);
        double a = Convert.toDouble(parama.getText(),0.95);
        double b= Convert.toDouble(paramb.getText(),0.05);
        // The "Lines" field gives the number of series, bounded by MathTools.limit to 1..12, so an
        // entry of 20 gives 12 lines and 0 gives 1.
        int linecount = Convert.toInt(charts.getText(),1);
        linecount = MathTools.limit(linecount, 1, 12);
        // Pass i produces the series "!Sinus-(i+1)" lifted by 5*i. The loop must start at i=0
        // because counter 0 is the case that goes through setDataSource, and the later passes only
        // add series to it.
        for (int i = 0; i < linecount; i++) {
            addDXYSinus(count, -5, 5, 5,i);
        }
        // Autoscaling is requested after all series are in place, so the next scaling covers every
        // line.
        chart.getXscale().autoscaleNext();
        chart.getYscale().autoscaleNext();
        if(!legend){
            chart.addComponent(new ChartLegend(chart));
            legend=true;
        }
    }

    /**
     * Fills count samples of amplitude*(sin(10x) + Gaussian/4 + counter), with x stepping from
     * minX by (maxX-minX)/count. With DemoData's values count=10000, minX=-5 and maxX=5, dx=0.001
     * and x runs from -5 to 4.999, so maxX itself is never sampled. The counter term lifts series
     * k by amplitude*k (5 for k=1, 10 for k=2), and the noise has standard deviation amplitude/4 =
     * 1.25. A count of zero gives an empty array; a negative count throws when the array is
     * allocated.
     */
    public void addDXYSinus(int count,double minX,double maxX,double amplitude,int counter){
        double data[]=new double[count];
        double dx=(maxX-minX)/count;
        Random r=new Random();
        for(int i=0;i<count;i++){
            double d=amplitude*(Math.sin(10*(minX+i*dx))+r.nextGaussian()/4+counter);
            data[i]=d;
        }
        dXYArray sinus=new dXYArray(data, minX, dx);
        // The "!Sinus-n" name matches the keys of the newEntry table in DemoChartI18N, which has
        // entries for n=1 to 7.
        sinus.setName("!Sinus-"+(counter+1));
        // The first series goes through setDataSource and every later one through addDataSource.
        if(counter==0){
            chart.setDataSource(sinus);
        } else {
            chart.addDataSource(sinus);
        }
    }

    /**
     * Builds the window: a left column holding the labels, the four input fields and the DemoData
     * button, the chart filling the remaining space, and the status bar across the bottom, plus
     * File and Edit menus.
     */
    private void initComponents() {

        appStatusBar1 = new noise.app.AppStatusBar();
        chart = new noise.chart.ChartXY();
        jLabel1 = new javax.swing.JLabel();
        points = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        parama = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        paramb = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        charts = new javax.swing.JTextField();
        jMenuBar1 = new javax.swing.JMenuBar();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem2 = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JPopupMenu.Separator();
        jMenu3 = new javax.swing.JMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenu2 = new javax.swing.JMenu();
        jMenuItem3 = new javax.swing.JMenuItem();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // The chart's own layout holds only an empty gap, which gives it a default size of 482x241
        // that can grow without limit.
        GroupLayout chartLayout = new GroupLayout(chart);
        chart.setLayout(chartLayout);
        chartLayout.setHorizontalGroup(
            chartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 482, Short.MAX_VALUE)
        );
        chartLayout.setVerticalGroup(
            chartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 241, Short.MAX_VALUE)
        );

        jLabel1.setText("Points:");

        // The preset texts are what DemoData parses on the first press.
        points.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        points.setText("10000");

        jLabel2.setText("a:");

        parama.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        parama.setText("0,999");

        jLabel3.setText("b:");

        paramb.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        paramb.setText("0,01");

        jButton1.setText("DemoData");

        jLabel4.setText("Lines:");

        charts.setHorizontalAlignment(javax.swing.JTextField.TRAILING);
        charts.setText("1");

        jMenu1.setText("File");

        jMenuItem2.setText("DemoData");
        jMenu1.add(jMenuItem2);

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

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the control column keeps its preferred width, because the false flag makes
        // that group non-resizable, while the chart takes all extra width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(appStatusBar1, GroupLayout.DEFAULT_SIZE, 591, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(points, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                    .addComponent(parama, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                    .addComponent(jLabel3)
                    .addComponent(paramb, GroupLayout.DEFAULT_SIZE, 73, Short.MAX_VALUE)
                    .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel4)
                    .addComponent(charts))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Vertically the controls stack from the top, and a stretchable gap of at least 40 pushes
        // the button to the bottom of the column beside the chart, with the status bar below both.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(points, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(parama, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(paramb, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(charts, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                        .addComponent(jButton1))
                    .addComponent(chart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(appStatusBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // pack sizes the frame to its preferred layout before wh.show displays it.
        pack();
    }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // The form is created on the Swing event dispatch thread, where Swing components must be
        // built.
        java.awt.EventQueue.invokeLater(new Runnable() {

           public void run() {
                new DemoChartForm();
            }
        });
    }

    // Variables declaration
    private noise.app.AppStatusBar appStatusBar1;
    /**
     * Plot area that DemoData, Clear and addDXYSinus write into.
     */
    private noise.chart.ChartXY chart;
    /**
     * Text field for the number of lines, not to be confused with the chart field above it.
     */
    private javax.swing.JTextField charts;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JMenu jMenu1;
    private javax.swing.JMenu jMenu2;
    private javax.swing.JMenu jMenu3;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JMenuItem jMenuItem3;
    private javax.swing.JPopupMenu.Separator jSeparator1;
    private javax.swing.JTextField parama;
    private javax.swing.JTextField paramb;
    /**
     * Text field for the number of samples per line, parsed by DemoData.
     */
    private javax.swing.JTextField points;
    // End of variables declaration
}
