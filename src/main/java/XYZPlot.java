/*
 * Draws the added points and, when a grid is set, its count bars, with the unit cube's edges and
 * three named axes, into a fresh offscreen image on each paint. paint sets width and height, and
 * drawPlot recomputes mid before any projection, so project works only during a draw. The mouse
 * handlers change only the view (azimuth, elevation, scale and the two offsets), then repaint; the
 * data stay as added.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * 3D plot of a point cloud or of a grid of counts in the unit cube, in perspective. Dragging the
 * mouse rotates the view, Shift+drag resizes it and Ctrl+drag moves it.
 */
public class XYZPlot extends Canvas implements MouseListener, MouseMotionListener {

    /**
     * scale is the screen length of one cube unit at depth 0; a 400 by 300 size starts it at 150.
     */
    public XYZPlot(Dimension size, String xName, String yName, String zName) {
        super();
        mySize = size;
        names = new String[] { xName, yName, zName };
        labelColors = new Color[] { Color.black, Color.black, Color.black };
        points = new Vector();
        center = true;
        azimuth = -0.6;
        elevation = 0.4;
        scale = 0.5 * Math.min(size.width, size.height);
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    public void setLabelColors(Color x, Color y, Color z) {
        labelColors = new Color[] { x, y, z };
        repaint();
    }

    /**
     * With false the coordinates are drawn as given, in the unit cube; with true what the plot
     * holds is first centred on the middle of its own extent.
     */
    public void setCenter(boolean b) {
        center = b;
        repaint();
    }

    /**
     * No repaint here: a new point shows on the next paint.
     */
    public void addPoint(float x, float y, float z) {
        points.addElement(new float[] { x, y, z });
    }

    /**
     * counts[i][j]: rows follow y, columns x; drawn as bars whose heights follow the counts,
     * scaled to the largest.
     */
    public void addGrid(float[][] counts) {
        // gridMax stays 0 when no count is positive, and drawPlot then draws no bars.
        grid = counts;
        gridMax = 0.f;
        for (int i = 0; i < counts.length; i++) {
            for (int j = 0; j < counts[i].length; j++) {
                if (counts[i][j] > gridMax)
                    gridMax = counts[i][j];
            }
        }
        repaint();
    }

    /**
     * Middle of what the plot holds: its extent when centring, else the cube's middle.
     */
    float[] middle() {
        // Only the points count here: a grid alone keeps the cube's middle of .5 on each axis.
        float[] m = { .5f, .5f, .5f };
        if (!center || points.size() == 0)
            return m;
        float[] lo = { Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE };
        float[] hi = { -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
        for (int i = 0; i < points.size(); i++) {
            float[] p = (float[]) points.elementAt(i);
            for (int k = 0; k < 3; k++) {
                lo[k] = Math.min(lo[k], p[k]);
                hi[k] = Math.max(hi[k], p[k]);
            }
        }
        for (int k = 0; k < 3; k++)
            m[k] = (lo[k] + hi[k]) / 2.f;
        return m;
    }

    /**
     * Screen position of (x, y, z): rotated about the middle by azimuth around z and elevation
     * around the screen's x axis, then seen in perspective. [2] is the depth.
     */
    double[] project(double x, double y, double z) {
        // Needs mid from drawPlot and width and height from paint.
        x -= mid[0];
        y -= mid[1];
        z -= mid[2];
        double ca = Math.cos(azimuth), sa = Math.sin(azimuth);
        double ce = Math.cos(elevation), se = Math.sin(elevation);
        double x1 = x * ca - y * sa;
        double y1 = x * sa + y * ca;
        double depth = y1 * ce - z * se;
        double up = y1 * se + z * ce;
        // At depth 0 a unit spans scale pixels; at depth 1 the factor is 3/4 of that, at depth -1
        // it is 3/2, so nearer parts look larger.
        double f = scale * DISTANCE / (DISTANCE + depth);
        return new double[] { width / 2 + xOffset + f * x1, height / 2 + yOffset - f * up, depth };
    }

    void line(Graphics g, double[] a, double[] b) {
        g.drawLine((int) a[0], (int) a[1], (int) b[0], (int) b[1]);
    }

    void drawPlot(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        mid = middle();

        // The cube's edges, then its three axes from the origin with their names.
        g.setColor(Color.lightGray);
        // Corners are numbered by their bits, x in bit 0, y in bit 1, z in bit 2; only pairs where
        // bit k is clear draw, so each of the 12 edges is drawn once, as corner 5, (1,0,1), with k
        // = 1 to corner 7, (1,1,1).
        for (int i = 0; i < 8; i++) {
            for (int k = 0; k < 3; k++) {
                int j = i | (1 << k);
                if (j != i)
                    line(g, project(i & 1, (i >> 1) & 1, (i >> 2) & 1), project(j & 1, (j >> 1) & 1, (j >> 2) & 1));
            }
        }
        double[] o = project(0, 0, 0);
        for (int k = 0; k < 3; k++) {
            double[] end = project(k == 0 ? 1.1 : 0, k == 1 ? 1.1 : 0, k == 2 ? 1.1 : 0);
            g.setColor(labelColors[k]);
            line(g, o, end);
            g.drawString(names[k], (int) end[0] + 3, (int) end[1]);
        }

        g.setColor(getForeground());
        for (int i = 0; i < points.size(); i++) {
            float[] p = (float[]) points.elementAt(i);
            double[] s = project(p[0], p[1], p[2]);
            g.fillRect((int) s[0], (int) s[1], 1, 1);
        }

        // The gridMax test also keeps an empty or all-zero grid from reaching grid[0].
        if (grid != null && gridMax > 0) {
            // Bars from the farthest to the nearest, each a coloured top face on four edges.
            int n = grid.length * grid[0].length;
            double[] depth = new double[n];
            int[] order = new int[n];
            for (int c = 0; c < n; c++) {
                int i = c / grid[0].length, j = c % grid[0].length;
                depth[c] = project((j + .5) / grid[0].length, (i + .5) / grid.length, 0)[2];
                order[c] = c;
            }
            // Insertion sort of cells by falling depth, so farther bars are painted first and
            // nearer ones cover them; a cell passes only strictly smaller depths, so equal depths
            // keep row order.
            for (int a = 1; a < n; a++) {
                int c = order[a];
                int b = a - 1;
                while (b >= 0 && depth[order[b]] < depth[c]) {
                    order[b + 1] = order[b];
                    b--;
                }
                order[b + 1] = c;
            }
            for (int a = 0; a < n; a++) {
                int i = order[a] / grid[0].length, j = order[a] % grid[0].length;
                if (grid[i][j] <= 0)
                    continue;
                double h = grid[i][j] / gridMax;
                double x0 = (double) j / grid[0].length, x1 = (double) (j + 1) / grid[0].length;
                double y0 = (double) i / grid.length, y1 = (double) (i + 1) / grid.length;
                double[][] top = { project(x0, y0, h), project(x1, y0, h), project(x1, y1, h), project(x0, y1, h) };
                double[][] base = { project(x0, y0, 0), project(x1, y0, 0), project(x1, y1, 0), project(x0, y1, 0) };
                Polygon p = new Polygon();
                for (int k = 0; k < 4; k++)
                    p.addPoint((int) top[k][0], (int) top[k][1]);
                // Red grows and blue fades with height: the tallest bar's top is pure red, one of
                // half its count is (0.5, 0, 0.5).
                g.setColor(new Color((float) h, 0.f, (float) (1. - h)));
                g.fillPolygon(p);
                g.setColor(getForeground());
                g.drawPolygon(p);
                for (int k = 0; k < 4; k++)
                    line(g, base[k], top[k]);
            }
        }
    }

    /**
     * Skips the default update's background clear; paint covers the whole canvas from its buffer.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        if (g == null)
            return;
        Dimension d = getSize();
        width = d.width;
        height = d.height;
        if (width <= 0 || height <= 0)
            return;
        Image buffer = createImage(width, height);
        Graphics bg = buffer.getGraphics();
        drawPlot(bg);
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

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        xMouse = e.getX();
        yMouse = e.getY();
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Drag rotates, Shift+drag resizes (up grows), Ctrl+drag moves.
     */
    public void mouseDragged(MouseEvent e) {
        // Deltas from the previous event, so each event applies only its own move.
        int dx = e.getX() - xMouse;
        int dy = e.getY() - yMouse;
        xMouse = e.getX();
        yMouse = e.getY();
        if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
            // 100 pixels up multiplies scale by e, about 2.72; 100 pixels down divides it by e.
            scale *= Math.exp(-dy / 100.);
        } else if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
            xOffset += dx;
            yOffset += dy;
        } else {
            // 0.01 radian per pixel; elevation has no bound.
            azimuth += dx / 100.;
            elevation += dy / 100.;
        }
        repaint();
    }

    final double DISTANCE = 3.;

    Dimension mySize;
    String[] names;
    Color[] labelColors;
    Vector points;
    float[][] grid;
    float gridMax;
    boolean center;
    float[] mid;
    double azimuth, elevation, scale;
    double xOffset, yOffset;
    int width, height;
    int xMouse, yMouse;
}
