import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * Plot canvas for the scatter plot with its rubber-band box, the histogram bars and the transect
 * lines. Each axis maps the range of its tick values onto the plot; several axes of a side stand
 * apart, x axes in bands below the plot and y axes in bands to its left, their titles above.
 */
public class GraphPlot extends Canvas implements MouseListener, MouseMotionListener {

    /**
     * One axis: its title, tick labels and tick values, drawn in its colour.
     */
    class Axis {
        String title;
        String[] labels;
        double[] values;
        Color color;
        double min, max;

        Axis(String title, String[] labels, double[] values, Color color) {
            this.title = title;
            this.labels = labels;
            this.values = values;
            this.color = color;
            min = values[0];
            max = values[values.length - 1];
        }
    }

    public GraphPlot(Dimension size) {
        super();
        mySize = size;
        xAxes = new Vector();
        yAxes = new Vector();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void addXAxis(String title, String[] tickLabels, double[] tickValues, Color color) {
        xAxes.addElement(new Axis(title, tickLabels, tickValues, color));
        newPlot();
    }

    public void addYAxis(String title, String[] tickLabels, double[] tickValues, Color color) {
        yAxes.addElement(new Axis(title, tickLabels, tickValues, color));
        newPlot();
    }

    /**
     * One point per pair, in the values of the first x and y axes.
     */
    public void setScatterPoints(double[] x, double[] y) {
        scatterX = x;
        scatterY = y;
        newPlot();
    }

    /**
     * After a drag on the plot, l hears "RBBActionEvent"; idx names the two images plotted.
     */
    public void addRBBListener(ActionListener l, int[] idx) {
        rbbListener = l;
        rbbIndex = idx;
    }

    /**
     * The box as {x low, x high, y low, y high, idx[0], idx[1]} in axis values: exactly the
     * whole values that fall inside it. Null when there is no box.
     */
    public int[] getRBBCoordinates() {
        return rbb;
    }

    /**
     * One bar series per row of counts, in the colour of the x axis of the same index.
     */
    public void setBarPoints(double[] binCentres, double[][] counts) {
        barX = binCentres;
        barCounts = counts;
        maxCount = 0.;
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[i].length; j++) {
                if (counts[i][j] > maxCount)
                    maxCount = counts[i][j];
            }
        }
        newPlot();
    }

    /**
     * One line per row, in the colour of the y axis of the same index, its samples spread evenly
     * over the x axis; a NaN sample leaves a gap. The labels replace the x axis tick labels.
     */
    public void setTransectPoints(double[][] values, String[] xTickLabels) {
        transect = values;
        if (xAxes.size() > 0)
            ((Axis) xAxes.elementAt(0)).labels = xTickLabels;
        newPlot();
    }

    void newPlot() {
        if (plotImage != null)
            plotImage.flush();
        plotImage = null;
        repaint();
    }

    /**
     * Places the plot inside the canvas, leaving a band for each axis.
     */
    void placePlot(Dimension d) {
        int ny = Math.max(yAxes.size(), 1);
        plotX = 10 + YBAND * ny;
        plotY = 10 + TITLEHEIGHT * ny;
        plotW = d.width - plotX - 20;
        plotH = d.height - plotY - 10 - XBAND * Math.max(xAxes.size(), 1);
    }

    int xToPixel(double v) {
        Axis a = (Axis) xAxes.elementAt(0);
        return plotX + (int) Math.round((v - a.min) * plotW / (a.max - a.min));
    }

    int yToPixel(double v, double min, double max) {
        return plotY + plotH - (int) Math.round((v - min) * plotH / (max - min));
    }

    double pixelToX(int px) {
        Axis a = (Axis) xAxes.elementAt(0);
        return a.min + (double) (px - plotX) * (a.max - a.min) / plotW;
    }

    double pixelToY(int py) {
        Axis a = (Axis) yAxes.elementAt(0);
        return a.min + (double) (plotY + plotH - py) * (a.max - a.min) / plotH;
    }

    /**
     * Draws the axes and the data into g.
     */
    void drawPlot(Graphics g, Dimension d) {
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        FontMetrics fm = g.getFontMetrics();
        int lh = fm.getHeight();

        g.setColor(getForeground());
        g.drawRect(plotX, plotY, plotW, plotH);

        for (int k = 0; k < xAxes.size(); k++) {
            Axis a = (Axis) xAxes.elementAt(k);
            int y0 = plotY + plotH + XBAND * k;
            g.setColor(a.color);
            g.drawLine(plotX, y0, plotX + plotW, y0);
            for (int i = 0; i < a.values.length; i++) {
                int x = xToPixel(a.values[i]);
                g.drawLine(x, y0, x, y0 + 4);
                g.drawString(a.labels[i], x - fm.stringWidth(a.labels[i]) / 2, y0 + 4 + lh);
            }
            g.drawString(a.title, plotX + (plotW - fm.stringWidth(a.title)) / 2, y0 + 4 + 2 * lh);
        }

        if (yAxes.size() == 0 && barCounts != null) {
            // The histogram has no y axis: its counts get one from the largest count.
            String[] lab = new String[5];
            double[] val = new double[5];
            for (int i = 0; i < 5; i++) {
                val[i] = maxCount * i / 4.;
                lab[i] = String.valueOf(Math.round(val[i]));
            }
            drawYAxis(g, fm, new Axis(IdiomaMessages.getString("Counts"), lab, val, getForeground()), 0);
        }
        for (int k = 0; k < yAxes.size(); k++) {
            drawYAxis(g, fm, (Axis) yAxes.elementAt(k), k);
        }

        if (scatterX != null) {
            Axis a = (Axis) yAxes.elementAt(0);
            g.setColor(getForeground());
            for (int i = 0; i < scatterX.length; i++) {
                g.fillRect(xToPixel(scatterX[i]), yToPixel(scatterY[i], a.min, a.max), 1, 1);
            }
        }

        if (barCounts != null && maxCount > 0) {
            // The series of a bin stand side by side across the bin's width.
            int bw = Math.max(plotW / barX.length / barCounts.length, 1);
            for (int s = 0; s < barCounts.length; s++) {
                g.setColor(((Axis) xAxes.elementAt(s)).color);
                for (int j = 0; j < barX.length; j++) {
                    int x = xToPixel(barX[j]) - (bw * barCounts.length) / 2 + s * bw;
                    int y = yToPixel(barCounts[s][j], 0., maxCount);
                    g.fillRect(x, y, bw, plotY + plotH - y);
                }
            }
        }

        if (transect != null) {
            for (int s = 0; s < transect.length; s++) {
                Axis a = (Axis) yAxes.elementAt(Math.min(s, yAxes.size() - 1));
                g.setColor(a.color);
                int n = transect[s].length;
                int ox = 0, oy = 0;
                boolean joined = false;
                for (int j = 0; j < n; j++) {
                    if (transect[s][j] != transect[s][j]) {
                        joined = false;
                        continue;
                    }
                    int x = xToPixel(n > 1 ? (double) j / (n - 1) : 0.);
                    int y = yToPixel(transect[s][j], a.min, a.max);
                    if (joined)
                        g.drawLine(ox, oy, x, y);
                    else
                        g.drawLine(x, y, x, y);
                    ox = x;
                    oy = y;
                    joined = true;
                }
            }
        }
    }

    /**
     * Y axis k stands k bands left of the plot; its title is line k above the plot.
     */
    void drawYAxis(Graphics g, FontMetrics fm, Axis a, int k) {
        int x0 = plotX - YBAND * k;
        g.setColor(a.color);
        g.drawLine(x0, plotY, x0, plotY + plotH);
        for (int i = 0; i < a.values.length; i++) {
            int y = yToPixel(a.values[i], a.min, a.max);
            g.drawLine(x0 - 4, y, x0, y);
            g.drawString(a.labels[i], x0 - 6 - fm.stringWidth(a.labels[i]), y + fm.getAscent() / 2);
        }
        g.drawString(a.title, 10, TITLEHEIGHT * (k + 1));
    }

    public void update(Graphics g) {
        paint(g);
    }

    /**
     * The plot is drawn once into plotImage; each paint copies it and draws the box over it.
     */
    public void paint(Graphics g) {
        if (g == null)
            return;
        Dimension d = getSize();
        if (d.width <= 0 || d.height <= 0 || xAxes.size() == 0)
            return;
        if (plotImage == null || plotImage.getWidth(this) != d.width || plotImage.getHeight(this) != d.height) {
            if (plotImage != null)
                plotImage.flush();
            placePlot(d);
            plotImage = createImage(d.width, d.height);
            Graphics pg = plotImage.getGraphics();
            drawPlot(pg, d);
            pg.dispose();
        }
        Image buffer = createImage(d.width, d.height);
        Graphics bg = buffer.getGraphics();
        bg.drawImage(plotImage, 0, 0, this);
        if (showBox) {
            bg.setColor(Color.magenta);
            bg.drawRect(Math.min(xBox0, xBox1), Math.min(yBox0, yBox1), Math.abs(xBox1 - xBox0),
                Math.abs(yBox1 - yBox0));
        }
        g.drawImage(buffer, 0, 0, this);
        bg.dispose();
        buffer.flush();
    }

    public Dimension preferredSize() {
        return mySize;
    }

    public Dimension minimumSize() {
        return mySize;
    }

    int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(v, hi));
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * A press starts a new box, kept inside the plot.
     */
    public void mousePressed(MouseEvent e) {
        if (rbbListener == null)
            return;
        xBox0 = clamp(e.getX(), plotX, plotX + plotW);
        yBox0 = clamp(e.getY(), plotY, plotY + plotH);
        xBox1 = xBox0;
        yBox1 = yBox0;
        showBox = false;
        repaint();
    }

    public void mouseDragged(MouseEvent e) {
        if (rbbListener == null)
            return;
        xBox1 = clamp(e.getX(), plotX, plotX + plotW);
        yBox1 = clamp(e.getY(), plotY, plotY + plotH);
        showBox = true;
        repaint();
    }

    /**
     * Ends the box and tells the listener; a click without a drag leaves no box.
     */
    public void mouseReleased(MouseEvent e) {
        if (rbbListener == null)
            return;
        rbb = null;
        if (showBox && xBox1 != xBox0 && yBox1 != yBox0) {
            rbb = new int[6];
            rbb[0] = (int) Math.ceil(pixelToX(Math.min(xBox0, xBox1)));
            rbb[1] = (int) Math.floor(pixelToX(Math.max(xBox0, xBox1)));
            rbb[2] = (int) Math.ceil(pixelToY(Math.max(yBox0, yBox1)));
            rbb[3] = (int) Math.floor(pixelToY(Math.min(yBox0, yBox1)));
            rbb[4] = rbbIndex[0];
            rbb[5] = rbbIndex[1];
        } else {
            showBox = false;
            repaint();
        }
        rbbListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "RBBActionEvent"));
    }

    final int XBAND = 40;
    final int YBAND = 55;
    final int TITLEHEIGHT = 14;

    Dimension mySize;
    Vector xAxes;
    Vector yAxes;
    Image plotImage;
    int plotX, plotY, plotW, plotH;

    double[] scatterX;
    double[] scatterY;
    double[] barX;
    double[][] barCounts;
    double maxCount;
    double[][] transect;

    ActionListener rbbListener;
    int[] rbbIndex;
    int[] rbb;
    boolean showBox;
    int xBox0, yBox0, xBox1, yBox1;
}
