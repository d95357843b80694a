import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.text.DecimalFormat;
import java.util.Vector;

public class ImageCombiner extends Canvas implements Runnable, MouseListener, MouseMotionListener {

    /**
     * Canvas height in pixels; with WIDTH it fixes the preferred, minimum and maximum size and
     * every clamp on mouse and text positions.
     */
    final int HEIGHT = 405;

    /**
     * Canvas width in pixels; xmpy divides the image width by it, so canvas x maps to image
     * columns through this value.
     */
    final int WIDTH = 540;

    /**
     * Layer 0 pixels, row-major with index x + imageWidth * y; set by setImageRed and read by
     * every combine, probe, selection and transect.
     */
    byte[] red;

    /**
     * Layer 1 pixels, same layout as red; set by setImageGreen.
     */
    byte[] green;

    /**
     * Layer 2 pixels. With two images setImageRed allocates a zeroed buffer here and the
     * arithmetic combine writes its gray result into it, so RGB composites and probes then read
     * that result as the third layer.
     */
    byte[] blue;

    /**
     * Height and width of the red layer; every layer and fcomb are indexed with these, so all
     * layers must share the red layer's size.
     */
    int imageHeight;

    int imageWidth;

    /**
     * Pixel value treated as no data, only while missingSet is true; compared with unsigned values
     * 0 to 255.
     */
    int missing;

    /**
     * Per-value flags from the red image, indexed by unsigned pixel value; a true entry drops the
     * pixel in the arithmetic combine (red value only) and blanks a transect sample (each layer's
     * value is looked up here).
     */
    boolean[] missingTable;

    boolean missingSet;

    /**
     * True from the first drag of a box or outline until release; release reports box_on or
     * box_off only while both this and showBox are set.
     */
    boolean isDragging;

    /**
     * Per-pixel float result of the arithmetic combine, sized in setImageRed; NaN marks dropped
     * pixels, and with two images each pass reads it back as the third operand.
     */
    float[] fcomb;

    /**
     * fcomb value under the probe, refreshed by getPointValue and shown by probe type 1; NaN until
     * the first probe.
     */
    float mathResult;

    /**
     * Smallest and largest non-NaN results of the last arithmetic combine; with scale they turn a
     * gray level g back into the value cmin + g / scale for the color bar and transect axes.
     */
    float cmax, cmin;

    /**
     * Gray levels per result unit, gray = round((value - cmin) * scale). Example: cmin 10, cmax 60
     * and no missing value give 255 / 50 = 5.1.
     */
    float scale;

    /**
     * When true, area means, transect samples and transect axes come from fcomb instead of a
     * layer; the RGB combine clears it.
     */
    boolean doingMath;

    /**
     * Whether the current box or outline and its area text are drawn; set on the first drag of a
     * selection.
     */
    boolean showBox;

    boolean enableBox;

    boolean isOutline;

    boolean isTransect;

    boolean isDistance;

    int transectImage;

    String transectName;

    String[] transectNames;

    /**
     * Freehand selection in canvas coordinates, one vertex per drag event; a new one starts at
     * each press in outline mode and is closed on release by repeating its first vertex.
     */
    Polygon outline;

    /**
     * Canvas x of the last press; boxes, lines and pans are measured from this point.
     */
    int xMouseOrigin;

    int yMouseOrigin;

    /**
     * Box corner, kept at most WIDTH - 2 so the box and its one-pixel shadow fit; also the zoom
     * click point that unzoom uses when passed -99999.
     */
    int xMouse;

    int yMouse;

    /**
     * Last drag point, clamped to 0..WIDTH and 0..HEIGHT; a press resets it to the origin so a
     * click alone draws a zero-length line.
     */
    int xMouseEnd;

    int yMouseEnd;

    /**
     * Inclusive box size in canvas pixels, corner minus origin plus one; zero or negative after
     * dragging up or left, and paint then skips a box.
     */
    int boxWidth;

    int boxHeight;

    /**
     * Single receiver of the commands zoomed, unzoomed, box_on and box_off; addActionListener
     * replaces it.
     */
    ActionListener mom;

    /**
     * Zoom level; 1 shows the whole image, and each left click adds 1 so the view spans 1 /
     * zoomFactor of the image on each axis.
     */
    int zoomFactor;

    /**
     * Zoom origin in canvas pixels; paint puts the image's first shown column at -(xZoom +
     * xOffset) * xmpy / zoomFactor. mouseReleased shows how a click updates it.
     */
    int xZoom;

    int yZoom;

    /**
     * Drag distance of a pan in progress; paint adds it to the zoom origin until release folds it
     * into xZoom and yZoom.
     */
    int xOffset;

    int yOffset;

    /**
     * Image pixels per canvas pixel on each axis. Example: a 1080 by 810 image gives 2.0 and 2.0.
     */
    double xmpy, ympy;

    boolean isZoomed;

    boolean zoomEnabled;

    /**
     * Set by the first drag while zoom is enabled and cleared on release, so a zoomed drag pans
     * the view; setRoamEnabled leaves it alone.
     */
    boolean roamEnabled;

    /**
     * True while a pan drag is moving the view; the probe box is hidden meanwhile.
     */
    boolean isRoaming;

    /**
     * Ground distance per image column, used for x in distances, transect lengths and area.
     */
    double distPerPixel;

    /**
     * Ground distance per image row, used for y in the same sums.
     */
    double distPerLine;

    String distUnit;

    /**
     * Area and average text are shown only when both distance factors are positive; see
     * setLengths.
     */
    boolean showArea;

    /**
     * Reused result of computeOutlineArea: [0] area in distUnit squared, [1] mean value or NaN.
     * Each call overwrites it.
     */
    float[] atotal = { 0, 0 };

    /**
     * Read by the animation thread on every loop, hence volatile; while true the combine methods
     * skip their repaint.
     */
    volatile boolean isRunning;

    boolean probeEnabled;

    boolean canShowSingleImage;

    /**
     * True when exactly two layers are given; the third layer then holds the arithmetic result.
     */
    boolean doingOnlyTwo;

    /**
     * Layer shown on its own, -1 until one is chosen; picks the layer for the area average and for
     * the calibration labels used there.
     */
    int imageToShowIndex;

    int probeX;

    int probeY;

    /**
     * Probe display: 0 lists each layer's calibrated value, 1 shows the math result, any other
     * value draws a three-point line chart.
     */
    int probeType;

    Dimension mySize;

    /**
     * Image drawn by paint: a composite, a single layer, a math result, or an enhanced or masked
     * version of one.
     */
    Image combinedImage;

    /**
     * Unenhanced copy of the last composite, layer or result; enhancement, masking and
     * restoreImage all start from it so their effects do not stack.
     */
    Image holdCombinedImage;

    /**
     * Offscreen buffer of canvas size, created on the first paint.
     */
    Image bufferImage;

    Graphics bg;

    int counter;

    TableEnhance te;

    ColorBar cbar;

    /**
     * Last table passed to enhance; reapplied when the shown layer changes and after each
     * arithmetic combine.
     */
    byte[] lastEnhanceTable;

    /**
     * Panel that receives the two-image result image and its name, when set.
     */
    ImageMathPanel ip;

    /**
     * Panels whose names and colors label the transect y axes, one per layer; set by
     * setEnableTransect.
     */
    ImagePanel[] ipanels;

    boolean debug;

    /**
     * Transect plot and its window; created on a press in transect mode when no window is showing.
     */
    GraphPlot ptran;

    GraphFrame ftran;

    /**
     * Per layer 258 strings: entries 0..255 label pixel values, 256 holds the unit or a single
     * space for none, and calib[0][257] equal to R marks the scale as reversed.
     */
    String[][] calib;

    /**
     * Text colors of the three probe lines; green is replaced by a darker shade in the
     * constructor.
     */
    Color[] colors;

    /**
     * Navigation: [0] latitude of the top row, [1] longitude of the left column, [2] latitude of
     * the bottom row, [3] longitude of the right column, [4] digits kept after the decimal point.
     */
    double[] nav;

    boolean isNavigated;

    /**
     * Refreshed from calib[0][257] on each paint; flips the chart probe's y axis.
     */
    boolean isCalReversed;

    /**
     * Set when the matching layer has been supplied; combine needs red and green, plus blue unless
     * only two layers are given. With two images gotBlue is also set once a result is stored as
     * the third layer.
     */
    boolean gotRed;

    boolean gotGreen;

    boolean gotBlue;

    /**
     * Format for math values: probe result, averages, result calibration labels and transect axes.
     * With the default, 12.5 gives 12.500 and 0.5 gives .500.
     */
    DecimalFormat df;

    /**
     * Operator text indexed by math code: 1 plus, 2 minus, 3 times, 4 divide, 5 normalized
     * difference. Entry 0 is not used by the label building in combine.
     */
    String[] opcode = { IdiomaMessages.getString("Result"), " + ", " - ", " \u00D7 ", " / ", " NDVI " };

    String redName;

    String greenName;

    String blueName;

    /**
     * Number of layers given to the constructor; cycling, probes and transects use only that many
     * of the three slots.
     */
    int numberOfImages;

    /**
     * Layer images for single-layer display and animation, slot i matching calib[i] and
     * imageLabel[i].
     */
    ImageGrayPixels[] images;

    /**
     * Label that shows the current layer's name or the formula of the last arithmetic combine.
     */
    Label imageName;

    /**
     * Layer names with their unit appended; with two images slot 2 takes the result's name.
     */
    String[] imageLabel;

    /**
     * Image-space corner of the region last painted; toImageXY maps canvas points through it.
     * Starts at WIDTH and HEIGHT until paint sets it.
     */
    int xFirst, yFirst;

    /**
     * Opposite image-space corner of that region; unzoomed it is the image width and height.
     */
    int xLast, yLast;

    /**
     * Result of the last toImageXY call.
     */
    int xImage, yImage;

    public ImageCombiner(int numberOfImages, String[][] calib, double[] nav, Label imageName, ColorBar cbar) {
        super();
        doingMath = false;
        isNavigated = false;
        isCalReversed = false;
        combinedImage = null;
        holdCombinedImage = null;
        bufferImage = null;
        missing = 0;
        missingSet = false;
        isRunning = false;
        probeEnabled = false;
        imageToShowIndex = -1;
        counter = 0;
        ip = null;
        ipanels = null;
        debug = false;
        ptran = null;
        ftran = null;
        colors = new Color[] { Color.red, Color.green, Color.blue };
        doingOnlyTwo = false;
        this.numberOfImages = numberOfImages;
        if (this.numberOfImages == 2)
            doingOnlyTwo = true;
        this.imageName = imageName;
        imageLabel = new String[3];
        this.calib = calib;
        colors[1] = Color.green.darker();
        this.nav = nav;
        // A null nav turns off lat/long lookup; getLatLongValue then returns a single space.
        if (this.nav != null) {
            isNavigated = true;
        }
        gotRed = false;
        gotGreen = false;
        gotBlue = false;
        redName = IdiomaMessages.getString("Red");
        greenName = IdiomaMessages.getString("Green");
        blueName = IdiomaMessages.getString("Blue");

        // note that these are declared as "byte" but because of Java conventions their
        // values must be translated to unsigned (all image pixels are unsigned).  Hence
        // a byte value of 0xFF, instead of being -1 is really 255, read as (red[i] & 0xFF).
        red = null;
        green = null;
        blue = null;

        isDragging = false;
        showBox = false;
        showArea = false;
        enableBox = false;
        isOutline = false;
        isTransect = false;
        transectImage = 0;
        transectName = " ";
        outline = null;
        canShowSingleImage = false;
        xMouse = 0;
        yMouse = 0;
        xMouseOrigin = 0;
        yMouseOrigin = 0;
        xMouseEnd = 0;
        yMouseEnd = 0;
        probeX = 0;
        probeY = 0;
        probeType = 0;
        boxWidth = 0;
        boxHeight = 0;
        xmpy = 1;
        ympy = 1;

        mySize = new Dimension(WIDTH, HEIGHT);

        // The canvas handles its own mouse events for probe, selection, transect, distance and
        // zoom.
        addMouseListener(this);
        addMouseMotionListener(this);

        mom = null;
        zoomFactor = 1;
        xZoom = 0;
        yZoom = 0;
        isZoomed = false;
        zoomEnabled = false;
        isRoaming = false;
        roamEnabled = false;
        xOffset = 0;
        yOffset = 0;
        distPerPixel = 1.0;
        distPerLine = 1.0;
        distUnit = "pixels";

        images = new ImageGrayPixels[3];
        images[0] = null;
        images[1] = null;
        images[2] = null;

        // One enhancer shared with the color bar, so both apply the same table.
        te = new TableEnhance();
        mathResult = Float.NaN;
        df = new DecimalFormat("#####.000");

        this.cbar = cbar;
        // cbar must not be null; it starts on layer 0's calibration.
        this.cbar.setTableEnhance(te);
        this.cbar.setCalToShow(0);
        this.cbar.setCalVal(calib);

        // Set before any paint; paint overwrites this region on its first call.
        xFirst = WIDTH;
        yFirst = HEIGHT;
    }

    /**
     * Keeps one listener; a second call replaces the first rather than adding to it.
     */
    public void addActionListener(ActionListener ml) {
        mom = ml;
    }

    /**
     * Needed before the other layers are used, since it fixes the image size, fcomb, the
     * canvas-to-image factors and the missing-value table.
     */
    public void setImageRed(ImageGrayPixels inp, String str) {
        imageHeight = inp.getHeight();
        imageWidth = inp.getWidth();
        xLast = imageWidth;
        yLast = imageHeight;

        // A new result buffer, so any earlier result is dropped; values start at 0.
        fcomb = new float[imageWidth * imageHeight];
        // Example: a 1080-wide image gives xmpy 2.0, two image columns per canvas pixel.
        xmpy = (double) imageWidth / (double) WIDTH;
        ympy = (double) imageHeight / (double) HEIGHT;
        red = inp.getPixels();
        // With two images the blue layer is all 0 until a math result or a copy fills it.
        if (doingOnlyTwo)
            blue = new byte[imageWidth * imageHeight];
        // Fewer than 100 pixels only prints a warning; the layer is still accepted.
        if (red.length < 100) {
            System.out.println("####  Possible invalid image for red = " + inp.getName());
        }
        missingTable = inp.getMissingTable();
        gotRed = true;
        imageLabel[0] = str;
        // A unit other than a single space is appended, e.g. name Band1 with unit m gives Band1
        // (m).
        if (!calib[0][256].equals(" ")) {
            imageLabel[0] += " (" + calib[0][256] + ")";
        }
        images[0] = inp;
    }

    /**
     * A null layer is ignored and gotGreen stays as it was; no size check against red is made.
     */
    public void setImageGreen(ImageGrayPixels inp, String str) {
        if (inp == null)
            return;
        green = inp.getPixels();
        if (green.length < 100) {
            System.out.println("####  Possible invalid image for green = " + inp.getName());
        }
        gotGreen = true;
        imageLabel[1] = str;
        if (!calib[1][256].equals(" ")) {
            imageLabel[1] += " (" + calib[1][256] + ")";
        }
        images[1] = inp;
    }

    /**
     * With two images a non-null layer here replaces the zeroed buffer from setImageRed.
     */
    public void setImageBlue(ImageGrayPixels inp, String str) {
        if (inp == null)
            return;
        blue = inp.getPixels();
        if (blue.length < 100) {
            System.out.println("####  Possible invalid image for blue = " + inp.getName());
        }
        gotBlue = true;
        imageLabel[2] = str;
        if (!calib[2][256].equals(" ")) {
            imageLabel[2] += " (" + calib[2][256] + ")";
        }
        images[2] = inp;
    }

    public void setImageMathPanel(ImageMathPanel p) {
        ip = p;
    }

    /**
     * i is compared with unsigned pixel values; b turns the check on or off.
     */
    public void setMissingValue(int i, boolean b) {
        missing = i;
        missingSet = b;
    }

    /**
     * Reads an image's ARGB values at layer size into a row-major array; a failed or interrupted
     * grab is only printed, and the array is returned as filled so far.
     */
    private int[] getPixels(Image image) {
        int width = imageWidth;
        int height = imageHeight;
        int[] pixels = new int[width * height];
        PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            pg.grabPixels();
        } catch (Exception e) {
            System.out.println("Error grabbing:" + e);
        }
        return pixels;
    }

    /**
     * Wraps row-major ARGB values as a layer-sized image.
     */
    private Image setImage(int[] pixels) {
        return createImage(new MemoryImageSource(imageWidth, imageHeight, pixels, 0, imageWidth));
    }

    /**
     * Returns a separate image at layer size using pixel replication; used for the copies kept in
     * holdCombinedImage.
     */
    private Image setImage(Image i) {
        return i.getScaledInstance(imageWidth, imageHeight, Image.SCALE_REPLICATE);
    }

    /**
     * Sums area and averages values over the selection in image pixels. Each covered pixel adds
     * distPerPixel * distPerLine to the area; the mean uses fcomb when doingMath, else the layer
     * in imageToShowIndex, skipping NaN results and the set missing value. Example: 6 pixels with
     * factors 10 and 20 give area 1200.
     */
    private float[] computeOutlineArea() {
        float areaTotal = 0;
        float areaComputedTotal = 0;
        float count = 0;
        float mult = (float) (distPerPixel * distPerLine);
        int height, width, x, y, index, value;
        Rectangle r;

        // Returns null when the distance factors are not both positive.
        if (!showArea) {
            return null;
        }

        Polygon t = new Polygon();

        // The outline is mapped vertex by vertex into image space, and only pixels its polygon
        // contains are counted.
        if (isOutline) {
            for (int i = 0; i < outline.npoints; i++) {
                int[] xxyy = toImageXY(outline.xpoints[i], outline.ypoints[i]);
                t.addPoint(xxyy[0], xxyy[1]);
            }
            r = t.getBoundingBox();
        } else {
            // The box edges are drawn at the origin and one pixel further, so its inside starts
            // one canvas pixel in and ends one before the far edge.
            int[] ul = toImageXY(xMouseOrigin + 1, yMouseOrigin + 1);
            int[] lr = toImageXY(xMouseOrigin + boxWidth - 1, yMouseOrigin + boxHeight - 1);
            r = new Rectangle(ul[0], ul[1], lr[0] - ul[0] + 1, lr[1] - ul[1] + 1);
        }
        for (width = 0; width < r.width; width++) {
            for (height = 0; height < r.height; height++) {
                x = width + r.x;
                y = height + r.y;
                if (isOutline) {
                    if (!t.inside(x, y)) {
                        continue;
                    }
                }
                areaTotal += mult;
                index = x + (imageWidth * y);
                if (doingMath) {
                    if (fcomb[index] == fcomb[index]) {
                        areaComputedTotal += fcomb[index];
                        count++;
                    }
                } else if (imageToShowIndex == 0) {
                    value = red[index] & 0xFF;
                    if (!missingSet || (missingSet && (value != missing))) {
                        areaComputedTotal += red[index] & 0xFF;
                        count++;
                    }
                } else if (imageToShowIndex == 1) {
                    value = green[index] & 0xFF;
                    if (!missingSet || (missingSet && (value != missing))) {
                        areaComputedTotal += green[index] & 0xFF;
                        count++;
                    }
                } else if (imageToShowIndex == 2) {
                    value = blue[index] & 0xFF;
                    if (!missingSet || (missingSet && (value != missing))) {
                        areaComputedTotal += blue[index] & 0xFF;
                        count++;
                    }
                }
            }
        }

        // count can be zero when over missing value as well

        atotal[0] = areaTotal;
        // A mean needs more than one valid pixel; one gives NaN too, which paint does not draw.
        atotal[1] = (count > 1 ? areaComputedTotal / count : Float.NaN);
        return atotal;
    }

    /**
     * Both ends go through toImageXY, so they are clamped to the image and truncated to whole
     * pixels, and each axis is scaled by its own factor before the hypotenuse. Example: 3 columns
     * and 4 rows with factors 1 give 5 pixels; the length is formatted with no decimals.
     */
    public String getDistanceLabel() {
        int imageX;
        int imageY;
        int imageDotX;
        int imageDotY;
        int[] ul = toImageXY(xMouseOrigin, yMouseOrigin);
        int[] lr = toImageXY(xMouseEnd, yMouseEnd);
        double xpow;
        double ypow;
        double width;
        double height;
        double l;
        imageX = ul[0];
        imageY = ul[1];
        imageDotX = lr[0];
        imageDotY = lr[1];

        width = (imageX - imageDotX) * distPerPixel;
        height = (imageY - imageDotY) * distPerLine;
        xpow = width * width;
        ypow = height * height;
        l = Math.sqrt(xpow + ypow);
        DecimalFormat dec = new DecimalFormat("###");
        return dec.format(l) + " " + distUnit;

    }

    /**
     * Samples the drag line in image space and hands the series to the plot; it needs ptran, which
     * a press in transect mode creates. np is the line length in whole image pixels, and samples
     * run from the start toward the end without reaching it.
     */
    public void getTransectPoints() {
        int imageX;
        int imageY;
        int imageDotX;
        int imageDotY;
        double xpow;
        double ypow;
        double l;
        int[] ul = toImageXY(xMouseOrigin, yMouseOrigin);
        int[] lr = toImageXY(xMouseEnd, yMouseEnd);

        imageX = ul[0];
        imageY = ul[1];

        imageDotX = lr[0];
        imageDotY = lr[1];

        xpow = (imageX - imageDotX) * (imageX - imageDotX);
        ypow = (imageY - imageDotY) * (imageY - imageDotY);
        l = Math.sqrt(xpow + ypow);
        // A line shorter than one image pixel gives np 0 and empty series.
        int np = (int) l;

        // One series for a single layer or a math result, otherwise one per layer.
        double[][] pts = new double[(numberOfImages == 1 || doingMath) ? 1 : numberOfImages][np];
        int x = 0;
        int y = 0;
        int xinc = 0;
        int yinc = 0;
        int index = 0;

        for (int i = 0; i < np; i++) {

            xinc = (imageDotX - imageX) * i;
            yinc = (imageDotY - imageY) * i;

            // Example: from (10,10) to (13,14), np is 5 and sample 1 lands on (round(10.6),
            // round(10.8)) = (11,11).
            x = Math.round(imageX + (float) xinc / np);
            y = Math.round(imageY + (float) yinc / np);

            index = x + imageWidth * y;

            if ((index < imageHeight * imageWidth) && (index >= 0)) {
                if (doingMath) {
                    if (missingSet && fcomb[index] != fcomb[index])
                        pts[0][i] = Double.NaN;
                    else {
                        // Result values are put on the display's gray scale, so they line up with
                        // the math y-axis labels built in mousePressed.
                        pts[0][i] = Math.round((fcomb[index] - cmin) * scale);
                    }
                } else {
                    // A layer sample becomes NaN when its value is flagged in missingTable or
                    // equals the set missing value.
                    pts[0][i] = red[index] & 0xFF;
                    if (missingTable[(red[index] & 0xFF)] || (missingSet && ((red[index] & 0xFF) == missing))) {
                        pts[0][i] = Double.NaN;
                    }
                    if (numberOfImages > 1) {
                        pts[1][i] = green[index] & 0xFF;
                        if (missingTable[(green[index] & 0xFF)] || (missingSet && ((green[index] & 0xFF) == missing))) {
                            pts[1][i] = Double.NaN;
                        }
                        if (numberOfImages > 2) {
                            pts[2][i] = blue[index] & 0xFF;
                            if (missingTable[(blue[index] & 0xFF)]
                                    || (missingSet && ((blue[index] & 0xFF) == missing))) {
                                pts[2][i] = Double.NaN;
                            }

                        }
                    }
                }
            } else {
                pts[0][i] = pts[0][i - 1];
                if (!doingMath && numberOfImages > 1) {
                    if (numberOfImages >= 2)
                        pts[1][i] = pts[1][i - 1];
                    if (numberOfImages == 3)
                        pts[2][i] = pts[2][i - 1];
                }
            }
        }
        // Nine labels for the eighths of the length in distUnit, scaled as getDistanceLabel scales
        // it, matching the nine x ticks. Example: length 80 gives 0, 10, ..., 80.
        l = Math.sqrt(xpow * distPerPixel * distPerPixel + ypow * distPerLine * distPerLine);
        String[] xaxes = new String[9];
        DecimalFormat dec = new DecimalFormat("###");

        for (int i = 0; i < 9; i++) {
            xaxes[i] = dec.format((l * i) / 8.0);
        }

        ptran.setTransectPoints(pts, xaxes);
        // An open plot window is raised so the new plot is in view.
        if (ftran != null)
            ftran.toFront();
    }

    /**
     * Returns the unsigned values of one layer (0 red, 1 green, anything else blue) under the
     * selection. Outline pixels come column by column from the polygon's bounding box, rows r.y
     * through r.y + r.height inclusive; box pixels come row by row from the press corner to the
     * last box pixel.
     */
    public int[] getSelected(int image) {

        int[] s = null;
        int index = 0;

        if (isOutline) {
            Vector vs = new Vector();
            Polygon t = new Polygon();
            for (int i = 0; i < outline.npoints; i++) {
                int[] xxyy = toImageXY(outline.xpoints[i], outline.ypoints[i]);
                t.addPoint(xxyy[0], xxyy[1]);
            }
            Rectangle r = t.getBoundingBox();
            int height, width, x, y;
            for (width = 0; width < r.width; width++) {
                for (height = 0; height <= r.height; height++) {
                    x = width + r.x;
                    y = height + r.y;
                    if (!t.inside(x, y)) {
                        continue;
                    }
                    vs.addElement(new Point(x, y));
                }
            }
            // Only an outline containing no image pixel returns null.
            if (vs.size() < 1) {
                return null;
            }
            s = new int[vs.size()];
            for (int i = 0; i < vs.size(); i++) {
                Point xy = (Point) vs.elementAt(i);

                int iarg = xy.x + imageWidth * xy.y;
                try {
                    if (image == 0) {
                        s[i] = red[iarg] & 0xFF;
                    } else if (image == 1) {
                        s[i] = green[iarg] & 0xFF;
                    } else {
                        s[i] = blue[iarg] & 0xFF;
                    }
                } catch (ArrayIndexOutOfBoundsException a) {
                    // An index past the layer yields the missing value for outlines; the box case
                    // below yields 255.
                    s[i] = missing;
                }
            }
        } else {
            int[] ul = toImageXY(xMouseOrigin, yMouseOrigin);
            int[] lr = toImageXY(xMouseOrigin + boxWidth - 1, yMouseOrigin + boxHeight - 1);
            int width = lr[0] - ul[0] + 1;
            int height = lr[1] - ul[1] + 1;
            s = new int[width * height];
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    index = w + ul[0] + imageWidth * (h + ul[1]);
                    try {
                        if (image == 0) {
                            s[w + h * width] = red[index] & 0xFF;
                        } else if (image == 1) {
                            s[w + h * width] = green[index] & 0xFF;
                        } else {
                            s[w + h * width] = blue[index] & 0xFF;
                        }
                    } catch (ArrayIndexOutOfBoundsException a) {
                        s[w + h * width] = 255;
                    }
                }
            }
        }
        return s;
    }

    /**
     * Interpolates linearly between the corner coordinates in nav. Example: nav[1] 10, nav[3] 20,
     * width 101 and column 50 give longitude 15.0.
     */
    public String getLatLongValue(int winx, int winy) {

        String slon = " ";
        String slat = " ";

        if (!isNavigated) {
            return " ";
        }

        double dlat;
        double dlon;
        int imgX;
        int imgY;
        int[] xy = toImageXY(winx, winy);

        imgX = xy[0];
        imgY = xy[1];
        dlon = nav[1] + (nav[3] - nav[1]) * imgX / (imageWidth - 1);
        dlat = nav[0] + (nav[2] - nav[0]) * imgY / (imageHeight - 1);
        slon = String.valueOf(dlon);
        slat = String.valueOf(dlat);

        // Keeps nav[4] digits after the point by cutting, not rounding: 15.123456 with 2 digits
        // becomes 15.12.
        int n = slon.indexOf(".");
        if (n > 0) {
            n = n + (int) nav[4];
            if (n < slon.length()) {
                slon = slon.substring(0, n + 1);
            }
        }
        n = slat.indexOf(".");
        if (n > 0) {
            n = n + (int) nav[4];
            if (n < slat.length()) {
                slat = slat.substring(0, n + 1);
            }
        }
        return "Lat=" + slat + " Lon=" + slon;
    }

    // convert canvas coordinates to image coordinates

    public int[] toImageXY(int x, int y) {

        // Maps x across the region last painted, using x + 1 so the far canvas edge reaches xLast.
        // Example unzoomed with 1080 columns: x 269 gives 540, and x 539 gives 1080, clamped to
        // 1079.
        xImage = xFirst + (int) ((xLast - xFirst) * ((x + 1.0f) / WIDTH));
        // Clamping keeps zoomed views and drags past the edge inside the layer arrays.
        if (xImage < 0)
            xImage = 0;
        if (xImage > imageWidth - 1)
            xImage = imageWidth - 1;

        yImage = yFirst + (int) ((yLast - yFirst) * ((y + 1.0f) / HEIGHT));
        if (yImage < 0)
            yImage = 0;
        if (yImage > imageHeight - 1)
            yImage = imageHeight - 1;

        int[] arg = new int[2];

        arg[0] = xImage;
        arg[1] = yImage;
        return arg;

    }

    /**
     * Returns [red, green, blue] unsigned at the mapped pixel; with one layer slots 1 and 2 stay
     * 0. Also stores the fcomb value there in mathResult, which is 0 where no result has been
     * computed since setImageRed.
     */
    public int[] getPointValue(int winx, int winy) {
        int[] xy = toImageXY(winx, winy);
        int index = xy[0] + imageWidth * xy[1];

        int[] val = new int[3];
        val[0] = red[index] & 0xFF;
        if (numberOfImages > 1) {
            val[1] = green[index] & 0xFF;
            val[2] = blue[index] & 0xFF;
        }
        mathResult = fcomb[index];
        if (debug)
            System.out.println("####  probe mathResult= " + mathResult);
        return val;
    }

    /**
     * Builds the RGB composite. l1, l2 and l3 are 256-entry ARGB lookups indexed by unsigned pixel
     * value. l1 supplies alpha and red, l2 alpha and green, l3 alpha and blue, and the alpha bytes
     * are OR-ed together. While animating, the pixel loop is skipped, so an all-zero image is
     * stored and no repaint is requested. With two images the blue layer is all 0.
     */
    public void combine(int[] l1, int[] l2, int[] l3) {
        // Leaves math mode, so selections and transects go back to the layers.
        canShowSingleImage = false;
        doingMath = false;
        if (combinedImage != null) {
            combinedImage.flush();
        }
        // Without the needed layers combinedImage becomes null and paint draws nothing new.
        if ((gotRed && gotGreen && (gotBlue || doingOnlyTwo))) {
            int[] all = new int[imageHeight * imageWidth];
            if (!isRunning) {
                for (int i = 0; i < all.length; i++) {
                    // Example: red value 200 with l1[200] = 0xFF112233 contributes 0xFF110000.
                    int redIndex = red[i] & 0xFF;
                    int greenIndex = green[i] & 0xFF;
                    int blueIndex = blue[i] & 0xFF;
                    // each lookup keeps its own channel plus the alpha byte
                    all[i] = (l1[redIndex] & 0xFFFF0000) | (l2[greenIndex] & 0xFF00FF00) | (l3[blueIndex] & 0xFF0000FF);

                }
            }
            combinedImage = setImage(all);

            if (holdCombinedImage != null) {
                holdCombinedImage.flush();
            }
            // The lookup result becomes the base for enhance and masks; the last enhancement table
            // is not reapplied here.
            holdCombinedImage = setImage(combinedImage);
            if (!isRunning) {
                repaint();
            }
        } else {
            combinedImage = null;
        }

    }

    /**
     * Steps to the next layer, wrapping after numberOfImages - 1, e.g. 2 back to 0 with three
     * layers. The layer's own image becomes both the drawn image and the base copy; label,
     * enhancement, color bar calibration and repaint follow only when the layer has a name.
     * Returns the new index.
     */
    public int incrementImageToShow() {
        imageToShowIndex++;
        if (imageToShowIndex > numberOfImages - 1)
            imageToShowIndex = 0;
        if (combinedImage != null) {
            combinedImage.flush();
        }

        if (holdCombinedImage != null) {
            holdCombinedImage.flush();
        }
        combinedImage = images[imageToShowIndex].getImage();
        holdCombinedImage = setImage(combinedImage);
        if (imageLabel[imageToShowIndex] != null) {
            imageName.setText(imageLabel[imageToShowIndex]);
            if (lastEnhanceTable != null) {
                doEnhancement();
            }
            cbar.setCalToShow(imageToShowIndex);
            repaint();

        }
        return imageToShowIndex;
    }

    /**
     * Shows layer k by stepping from k - 1; a k of numberOfImages wraps to layer 0.
     */
    public void setImageToShow(int k) {
        imageToShowIndex = k - 1;
        incrementImageToShow();
    }

    public void setDoingMath(boolean b) {
        doingMath = b;
    }

    /**
     * Paints magenta over pixels whose value in layer thresholds[4] lies in thresholds[0]..[1] and
     * whose value in layer thresholds[5] lies in [2]..[3], bounds inclusive. It starts from the
     * base copy and leaves it untouched, so restoreImage removes the mask. All three pixel arrays
     * must be set. Example: {10, 20, 0, 255, 0, 2} marks red 10 to 20 with any blue.
     */
    public void makeMaskDisplay(int[] thresholds) {
        int[] all = getPixels(holdCombinedImage);

        int r1 = thresholds[0];
        int r2 = thresholds[1];
        int g1 = thresholds[2];
        int g2 = thresholds[3];
        int layer1 = thresholds[4];
        int layer2 = thresholds[5];

        int[] val = new int[3];
        for (int i = 0; i < imageHeight * imageWidth; i++) {
            val[0] = red[i] & 0xFF;
            val[1] = green[i] & 0xFF;
            val[2] = blue[i] & 0xFF;
            if (val[layer1] <= r2 && val[layer1] >= r1 && val[layer2] <= g2 && val[layer2] >= g1) {
                all[i] = 0xFFFF00FF;
            }
        }
        if (combinedImage != null) {
            combinedImage.flush();
        }
        System.gc();
        combinedImage = setImage(all);
        repaint();

    }

    /**
     * Computes weighted arithmetic on the layers into fcomb, renders it as gray and writes the
     * formula into the label. mathOpRG joins the red and green terms, then mathOpB joins that with
     * the blue term; codes follow opcode, and 0 selects a single term. addRed, addGreen and
     * addBlue are only label text for the weights.
     */
    public void combine(double redPercent, double greenPercent, double bluePercent, int mathOpRG, int mathOpB,
        String addRed, String addGreen, String addBlue) {
        if (combinedImage != null) {
            combinedImage.flush();
        }
        if ((gotRed && gotGreen && (gotBlue || doingOnlyTwo))) {
            int intopr, intopg, intopb;
            int[] all = new int[imageHeight * imageWidth];
            int varcount;
            int varred, vargreen, varblue;
            int totals;

            // Sentinels far outside any result, so the first valid value replaces both.
            cmin = 100000000000000000000000000000.0f;
            cmax = -100000000000000000000000000000.0f;
            // Counts the nonzero weights. With exactly one, the values are drawn truncated,
            // unscaled and clamped to 0..255. Otherwise they are stretched between cmin and cmax.
            varcount = 0;
            if (redPercent != 0)
                varcount++;
            if (greenPercent != 0)
                varcount++;
            if (bluePercent != 0)
                varcount++;
            totals = 0;

            for (int pt = 0; pt < fcomb.length; pt++) {
                // convert to unsigned
                intopr = red[pt] & 0xFF;
                intopg = green[pt] & 0xFF;
                if (doingOnlyTwo) {
                    // No result yet: the blue operand and operator are zeroed, so the first
                    // two-image pass ignores blue.
                    if (!gotBlue) {
                        intopb = 0;
                        mathOpB = 0;
                    } else {
                        // Reads this pixel's previous result before this pass overwrites it, so
                        // each pass chains on the last one. The value is truncated to int, and a
                        // NaN falls back to the missing value.
                        if (fcomb[pt] == fcomb[pt])
                            intopb = (int) fcomb[pt];
                        else
                            intopb = missing;
                    }
                } else {
                    intopb = blue[pt] & 0xFF;
                }
                // unsigned pixel value here
                if ((missingSet && (intopr == missing || intopg == missing
                    || (intopb == missing && (gotBlue || !doingOnlyTwo))))
                    || missingTable[(red[pt] & 0xFF)]) {
                    // A pixel is dropped when any operand equals the set missing value (the 0 that
                    // stands for blue before a two-image result exists is no operand), or when
                    // its red value is flagged in missingTable. Dropped pixels stay NaN and are
                    // left out of cmin and cmax.
                    fcomb[pt] = Float.NaN;
                    totals++;
                    continue;
                }

                // Code 0 keeps the red term when green's weight is 0 and the green term when red's
                // is 0; two nonzero weights leave 0.
                double resr = 0;
                switch (mathOpRG) {
                case 0:
                    // note that the unsigned version must be used for the mult
                    if (greenPercent == 0)
                        resr = redPercent * intopr;
                    if (redPercent == 0)
                        resr = greenPercent * intopg;
                    break;
                case 1:
                    resr = (redPercent * intopr + greenPercent * intopg);
                    break;
                case 2:
                    resr = (redPercent * intopr - greenPercent * intopg);
                    break;
                case 3:
                    resr = redPercent * intopr * intopg * greenPercent;
                    break;
                case 4:
                    // A zero green term makes the quotient infinite, and the red term alone is
                    // used; 0 / 0 gives NaN, which stays.
                    resr = redPercent * intopr / (intopg * greenPercent);
                    if (Double.isInfinite(resr))
                        resr = (redPercent * intopr);
                    break;
                case 5:
                    // Normalized difference of the two weighted terms. Example: 200 and 100 give
                    // 100 / 300 = 0.333; two zero terms give NaN.
                    resr = ((redPercent * intopr) - (greenPercent * intopg))
                        / ((redPercent * intopr) + (greenPercent * intopg));
                    break;
                default:
                    break;
                }
                switch (mathOpB) {
                // Code 0 replaces the result with the blue term only when red and green weights
                // are both 0.
                case 0:
                    if (redPercent == 0 && greenPercent == 0)
                        resr = bluePercent * intopb;
                    break;
                case 1:
                    resr += (bluePercent * intopb);
                    break;
                case 2:
                    resr -= (bluePercent * intopb);
                    break;
                case 3:
                    resr = resr * intopb * bluePercent;
                    break;
                case 4:
                    // An infinite quotient leaves the result undivided.
                    if (!Double.isInfinite((resr / (intopb * bluePercent))))
                        resr = resr / (intopb * bluePercent);
                    break;
                case 5:
                    resr = (resr - (bluePercent * intopb)) / (resr + (bluePercent * intopb));
                    break;
                default:
                    break;
                }

                // A NaN result fails both comparisons, so it stays out of the range and is later
                // drawn like a dropped pixel.
                fcomb[pt] = (float) resr;
                if (fcomb[pt] < cmin)
                    cmin = fcomb[pt];
                if (fcomb[pt] > cmax)
                    cmax = fcomb[pt];
            }
            if (debug) {
                System.out.println("####   total missing = " + totals);
            }

            // With a missing value set the stretch tops out at 254. Example: cmin -1 and cmax 1
            // give 127.5, so 0 maps to 128; with a missing value set, 127. Equal bounds give scale
            // 1 and every valid pixel maps to 0.
            if (cmax != cmin) {
                if (missingSet)
                    scale = 254.0f / (cmax - cmin);
                else
                    scale = 255.0f / (cmax - cmin);
            } else {
                scale = 1.0f;
            }
            for (int i = 0; i < all.length; i++) {
                int val = 0;
                // NaN pixels are drawn as gray of their red value.
                if (fcomb[i] != fcomb[i]) {
                    varred = red[i] & 0xFF;
                    vargreen = red[i] & 0xFF;
                    varblue = red[i] & 0xFF;
                    all[i] = 0xFF000000 | varred << 16 | vargreen << 8 | varblue;
                } else {
                    // Example with one weight: 150.7 draws as 150, 300 as 255, -5 as 0.
                    if (varcount == 1) {
                        val = Math.max(0, Math.min(255, (int) fcomb[i]));
                    } else {
                        // Example: cmin 10, scale 5.1 and value 20 give round(51) = 51.
                        val = Math.round((fcomb[i] - cmin) * scale);
                    }
                    all[i] = 0xFF000000 | val << 16 | val << 8 | val;
                }
                // The gray byte becomes the two-image third layer used by RGB composites and
                // probes; the next arithmetic pass reads fcomb instead.
                if (doingOnlyTwo) {
                    blue[i] = (byte) (all[i] & 0xFF);
                }
            }
            // In math mode the color bar gets labels built from the stretch: entry i is cmin + i /
            // scale, e.g. cmin 10 and scale 5.1 give 60.000 at 255, with no unit and no reversal
            // mark.
            if (doingMath) {
                String[][] c = new String[3][258];
                for (int i = 0; i < 256; i++) {
                    c[0][i] = df.format((cmin + (i / scale)));
                    c[1][i] = c[0][i];
                    c[2][i] = c[0][i];
                }
                c[0][256] = " ";
                c[1][256] = " ";
                c[2][256] = " ";
                c[0][257] = " ";
                c[1][257] = " ";
                c[2][257] = " ";

                cbar.setCalToShow(0);
                cbar.setCalVal(c);
            } else
                cbar.setCalToShow(0);

            if (combinedImage != null) {
                combinedImage.flush();
            }
            if (holdCombinedImage != null) {
                holdCombinedImage.flush();
            }
            combinedImage = setImage(all);
            holdCombinedImage = setImage(combinedImage);
            // Reapplies the last enhancement table, or copies the base when there is none.
            doEnhancement();

            String line = "";
            // Example: names B4 and B3, code 5 and both weights 1 give ( B4 NDVI B3 ).
            if (mathOpRG == 0) {
                if (redPercent == 0) {
                    line += termLabel(imageLabel[1], addGreen, greenPercent);
                } else {
                    line += termLabel(imageLabel[0], addRed, redPercent);
                }
            } else {
                line = "( ";
                line += termLabel(imageLabel[0], addRed, redPercent);
                line += opcode[mathOpRG];
                line += termLabel(imageLabel[1], addGreen, greenPercent);
                line += " )";
            }

            if (doingOnlyTwo) {
                // A single-term blue step stores this result as the third layer: gotBlue turns on
                // so the next pass chains on fcomb, and the panel's name becomes the layer's
                // label.
                if (mathOpB == 0) {
                    gotBlue = true;
                    if (ip != null) {
                        ip.setNewImage(holdCombinedImage);
                        ip.setName(line, null);
                        ip.validate();
                        imageLabel[2] = ip.getName();
                    }
                } else {
                    if (bluePercent != 0) {
                        line += opcode[mathOpB];
                        line += termLabel(imageLabel[2], addBlue, bluePercent);
                    }
                }
            } else {
                if ((mathOpB != 0) && bluePercent != 0) {
                    line += opcode[mathOpB];
                    line += termLabel(imageLabel[2], addBlue, bluePercent);
                }

            }
            // While animating, the label and repaint are left out; the result image is already
            // stored.
            if (isRunning)
                return;

            imageName.setText(line);
            repaint();
        } else {
            combinedImage = null;
            if (debug) {
                System.out.println("####   combine -> null");
            }
        }
    }

    /**
     * A weight of exactly 1 shows the bare name; any other puts the caller's weight text before
     * it, e.g. ( 0.5 × B2 ).
     */
    String termLabel(String image, String mult, double factor) {
        String s;
        if (factor == 1.0) {
            s = image;
        } else {
            s = "( " + mult + " \u00D7 " + image + " )";
        }
        return s;
    }

    /**
     * d is the distance per image row and f per image column; area text appears only when both are
     * positive.
     */
    public void setLengths(double d, double f, String unit) {
        distPerPixel = f;
        distPerLine = d;
        distUnit = unit;
        if ((distPerPixel > 0 && distPerLine > 0)) {
            showArea = true;

        } else
            showArea = false;
    }

    public void setProbeType(int i) {
        if (debug)
            System.out.println("IC.setProbetype = " + i);
        probeType = i;
    }

    /**
     * Replaces the format for math values; result calibration labels change at the next arithmetic
     * combine.
     */
    public void setMathProbeFormat(String fmt) {
        df = new DecimalFormat(fmt);
    }

    /**
     * Turning on cancels box and transect modes and collapses the line to the press point, so
     * nothing is measured until a drag; outline mode is left as it is.
     */
    public void setEnableDistance(boolean b) {
        isDistance = b;
        if (b) {
            showBox = false;
            isDragging = false;
            enableBox = false;
            isTransect = false;
            xMouseEnd = xMouseOrigin;
            yMouseEnd = yMouseOrigin;
        }
        repaint();
    }

    /**
     * Turning on clears every other mouse mode and keeps the panels for axis names; turning off
     * closes the plot window and drops the frame, so the next transect press builds a new one.
     */
    public void setEnableTransect(boolean b, ImagePanel[] ip) {
        if (debug)
            System.out.println("IC.setEnableTransect = " + b);
        isTransect = b;
        this.ipanels = ip;
        if (b) {
            showBox = false;
            isDragging = false;
            isOutline = false;
            enableBox = false;
            isDistance = false;
            xMouseEnd = xMouseOrigin;
            yMouseEnd = yMouseOrigin;
        } else {
            if (ftran != null) {
                ftran.hide();
                ftran.dispose();
            }
            ftran = null;
        }
        repaint();
    }

    /**
     * Turning on cancels box and transect modes; distance mode is left as it is.
     */
    public void setEnableOutline(boolean b) {
        if (debug)
            System.out.println("IC.setEnableOutline = " + b);
        isOutline = b;
        if (b) {
            showBox = false;
            isDragging = false;
            enableBox = false;
            isTransect = false;
        }
        repaint();
    }

    /**
     * Outline mode is cleared whether the box is turned on or off.
     */
    public void setEnableBox(boolean b) {
        if (debug)
            System.out.println("IC.setEnableBox = " + b);
        enableBox = b;
        isOutline = false;
        if (b) {
            showBox = false;
            isDragging = false;
            isOutline = false;
            isTransect = false;
        }
        repaint();
    }

    /**
     * Ignores its argument.
     */
    public void setExtrapEnabled(boolean b) {
        return;
    }

    public void setProbeEnabled(boolean b) {
        if (debug)
            System.out.println("IC.setProbeEnabled = " + b);
        probeEnabled = b;
        repaint();
    }

    public void setShowBox(boolean b) {
        if (debug)
            System.out.println("IC.setShowBox = " + b);
        showBox = b;
        repaint();
    }

    /**
     * Ignores its argument; panning starts only from a drag while zoom is enabled.
     */
    public void setRoamEnabled(boolean b) {
        return;
    }

    public boolean getRoamEnabled() {
        return roamEnabled;
    }

    public void setZoomEnabled(boolean b) {
        zoomEnabled = b;
    }

    public boolean getZoomEnabled() {
        return zoomEnabled;
    }

    public int getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Back to the whole image with no pan; unlike unzoom it does not notify the listener.
     */
    public void resetZoom() {
        if (debug)
            System.out.println("IC.resetZoom ");
        zoomFactor = 1;
        xZoom = 0;
        yZoom = 0;
        xOffset = 0;
        yOffset = 0;
        repaint();
        isZoomed = false;
    }

    /**
     * Steps the zoom back one level around a canvas point; -99999 for winx means the last zoom
     * click point.
     */
    public void unzoom(int winx, int winy) {
        if (debug)
            System.out.println("IC.unzoom x,y= " + winx + " " + winy);
        if (winx == -99999) {
            winx = xMouse;
            winy = yMouse;
        }

        zoomFactor--;
        if (zoomFactor > 1) {
            // Weighted average of the old origin and the point. Example: origin -405 and point 0
            // at new level 2 give round(-810 / 3) = -270, undoing a zoom click at 0.
            xZoom = Math.round((xZoom * (zoomFactor) + winx) / (1.0f + zoomFactor));
            yZoom = Math.round((yZoom * (zoomFactor) + winy) / (1.0f + zoomFactor));
        } else {
            // Level 1 or below resets the view and sends unzoomed.
            resetZoom();
            if (mom != null) {
                mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "unzoomed"));
            }
        }
        repaint();
    }

    /**
     * Stores the table for later layer changes and applies it to the base copy.
     */
    public void enhance(byte[] r) {
        lastEnhanceTable = r;
        doEnhancement();
        repaint();
    }

    /**
     * Builds the drawn image from the base copy, so successive tables do not stack, and passes the
     * table or null to the color bar; it does not repaint.
     */
    void doEnhancement() {
        if (combinedImage != null) {
            combinedImage.flush();
        }
        if (lastEnhanceTable != null) {
            combinedImage = te.enhanceImage(this, holdCombinedImage, lastEnhanceTable);
            cbar.setNewColorTable(lastEnhanceTable);

        } else {
            combinedImage = setImage(holdCombinedImage);
            cbar.setNewColorTable(null);
        }

    }

    /**
     * Drops enhancement and masks from the view; lastEnhanceTable is kept, so a later layer change
     * or arithmetic combine applies it again.
     */
    public void restoreImage() {
        if (combinedImage != null) {
            combinedImage.flush();
        }
        combinedImage = setImage(holdCombinedImage);
        repaint();
    }

    public void startAnimation() {
        // Already running?
        if (isRunning)
            return;

        // Make a note that we're running.
        isRunning = true;

        // Create the thread
        new Thread(this).start();

    }

    /**
     * Only clears the flag; the thread finishes its current cycle, including sleeps of up to one
     * second, then repaints once.
     */
    public void stopAnimation() {

        // Mark ourselves as no longer running. This should shut the
        // animation thread down.
        isRunning = false;

    }

    /**
     * Fixed size: the canvas draws a 540 by 405 area whatever space it is given.
     */
    public Dimension preferredSize() {
        return mySize;
    }

    public Dimension minimumSize() {
        return mySize;
    }

    public Dimension maximumSize() {
        return mySize;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Tracks the probe point; repaints only while the probe is on.
     */
    public void mouseMoved(MouseEvent e) {
        probeX = e.getX();
        probeY = e.getY();
        if (probeEnabled)
            repaint();
    }

    /**
     * Starts every gesture at the press point and collapses the end to it; in outline mode a fresh
     * polygon replaces the old one.
     */
    public void mousePressed(MouseEvent e) {
        xMouseOrigin = e.getX();
        yMouseOrigin = e.getY();
        xMouseEnd = xMouseOrigin;
        yMouseEnd = yMouseOrigin;
        if (isOutline) {
            outline = new Polygon();
        }
        // A transect press opens a plot window when none is showing; later presses reuse it.
        if (isTransect && (ftran == null || ptran == null || !ftran.isShowing())) {
            ptran = new GraphPlot(new Dimension(500, 400));
            ftran = new GraphFrame(ptran, IdiomaMessages.getString("ICE_Transect_Plot"),
                IdiomaMessages.getString("ICE_Transect_Plot"));
            ptran.setForeground(getForeground());
            ptran.setBackground(getBackground());
            double[] yaxes;
            String[] ycalibs;
            if (!doingMath) {
                for (int i = 0; i < numberOfImages; i++) {
                    // Layer axes tick raw values 0, 32, ..., 255, labeled with the layer's
                    // calibration strings and named after its panel, so ipanels must be set.
                    yaxes = new double[] { 0, 32, 64, 96, 128, 160, 192, 224, 255 };
                    ycalibs = new String[9];
                    for (int j = 0; j < 9; j++) {
                        ycalibs[j] = calib[i][(int) yaxes[j]];
                    }
                    String str;
                    if (calib[i][256].equals(" ")) {
                        str = ipanels[i].getName();
                    } else {
                        str = ipanels[i].getName() + "  (" + calib[i][256] + ")";
                    }
                    ptran.addYAxis(str, ycalibs, yaxes, ipanels[i].getNameColor());
                }
            } else {
                // The math axis labels each tick with the result value it maps back to, cmin +
                // tick / scale.
                yaxes = new double[] { 0, 32, 64, 96, 128, 160, 192, 224, 255 };
                if (missingSet) // do not include 255
                    yaxes[8] = 254;
                ycalibs = new String[9];
                for (int j = 0; j < 9; j++) {
                    ycalibs[j] = df.format(cmin + (yaxes[j] / scale));
                }
                ptran.addYAxis(imageName.getText(), ycalibs, yaxes, Color.black);
            }

            // X ticks at eighths of the line with blank labels; getTransectPoints supplies the
            // distances.
            double[] xaxes = { 0, .125, .25, .375, .5, .625, .75, .875, 1 };
            String[] xcalibs = { " ", " ", " ", " ", " ", " ", " ", " ", " " };

            ptran.addXAxis(IdiomaMessages.getString("Distance") + " (" + distUnit + ")", xcalibs, xaxes, Color.black);
            ftran.resize(600, 400);
            ftran.show();
        }

    }

    /**
     * Ends pans, zoom clicks and selections in that order; one release can do more than one of
     * them.
     */
    public void mouseReleased(MouseEvent e) {
        if (debug)
            System.out.println("IC.mouseReleased");
        // Ending a pan folds the offset into the zoom origin, so later paints keep the panned
        // view. A release more than 2 pixels from the press ends a pan, not a zoom click.
        if (roamEnabled) {
            isRoaming = false;
            xZoom = xZoom + xOffset;
            yZoom = yZoom + yOffset;
            xOffset = 0;
            yOffset = 0;
            roamEnabled = false;
            mouseMoved(e);
            if (Math.abs(xMouseOrigin - e.getX()) > 2 || Math.abs(yMouseOrigin - e.getY()) > 2) {
                return;
            }
        }

        if (zoomEnabled) {
            xMouse = e.getX();
            yMouse = e.getY();
            // The right button unzooms around the release point.
            if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                unzoom(xMouse, yMouse);
            } else {
                // Zooms in so the image point under the cursor stays put. Example: unzoomed, a
                // click at 270 gives xZoom -270 and zoomFactor 2, and paint then shows image
                // columns 135 to 405 times xmpy with column 270 times xmpy still under canvas 270.
                xZoom -= Math.round(((float) xMouse - (float) xZoom) / zoomFactor);
                yZoom -= Math.round(((float) yMouse - (float) yZoom) / zoomFactor);
                zoomFactor++;
                if (zoomFactor > 1)
                    isZoomed = true;
                if (mom != null) {
                    mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "zoomed"));
                }
                repaint();
            }
        }

        if (enableBox || isOutline) {
            if (isDragging && showBox) {
                if (mom != null) {
                    // A selection under 3 pixels in width or height counts as a click and turns
                    // the box off, unless it is an outline of more than 4 points.
                    if ((boxWidth <= 2 || boxHeight <= 2) && (!isOutline || outline.npoints <= 4)) {
                        mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "box_off"));
                        showBox = false;
                        repaint();
                    } else {
                        mom.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "box_on"));
                        if (isOutline) {
                            // Repeats the first vertex so the drawn outline is closed.
                            outline.addPoint(outline.xpoints[0], outline.ypoints[0]);
                        }
                    }
                }

            }
            isDragging = false;
        }

    }

    /**
     * Clamps the drag end to the canvas, then serves the first matching mode: pan, transect,
     * distance, or box and outline.
     */
    public void mouseDragged(MouseEvent e) {

        xMouseEnd = e.getX();
        if (xMouseEnd < 0)
            xMouseEnd = 0;
        if (xMouseEnd > WIDTH)
            xMouseEnd = WIDTH;

        yMouseEnd = e.getY();
        if (yMouseEnd < 0)
            yMouseEnd = 0;
        if (yMouseEnd > HEIGHT)
            yMouseEnd = HEIGHT;

        if (roamEnabled) {
            xOffset = xMouseEnd - xMouseOrigin;
            yOffset = yMouseEnd - yMouseOrigin;
            isRoaming = true;
            repaint();

            return;
        }
        // The first zoomed drag only turns on panning; the view starts moving on the next drag
        // event, and the rest of this event still runs.
        if (zoomEnabled) {
            roamEnabled = true;
        }

        if (probeEnabled) {
            probeX = e.getX();
            probeY = e.getY();
        }
        if (isTransect) {
            repaint();
            // Samples are recomputed and plotted on every drag event.
            getTransectPoints();
            return;
        }
        if (isDistance) {
            repaint();
            return;

        }

        if (enableBox || isOutline) {
            if (!isDragging) {
                isDragging = true;
                showBox = true;
            }
            xMouse = xMouseEnd;
            if (xMouse > WIDTH - 2)
                xMouse = WIDTH - 2;

            yMouse = yMouseEnd;
            if (yMouse > HEIGHT - 2)
                yMouse = HEIGHT - 2;

            // Example: press at 100 and drag to 149 give boxWidth 50.
            boxWidth = xMouse - xMouseOrigin + 1;
            boxHeight = yMouse - yMouseOrigin + 1;
            if (isOutline) {
                outline.addPoint(xMouse, yMouse);
            }
            repaint();
            return;
        }

    }

    /**
     * Skips AWT's default background clear; paint covers the canvas from the buffer.
     */
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Draws the image, selection, lines and probe into the offscreen buffer, then copies it to the
     * screen; synchronized with run so a layer switch and a paint never interleave. It also sets
     * the region that toImageXY maps through.
     */
    public synchronized void paint(Graphics gg) {
        float[] ta;
        int xt, yt, sw;
        if (debug) {
            System.out.println("Paint called..." + counter);
            counter++;
        }
        if (gg == null)
            return;

        if (bufferImage == null) {
            bufferImage = createImage(WIDTH, HEIGHT);
        }
        // With nothing to draw the screen keeps its old contents.
        if (combinedImage == null || bufferImage == null) {
            return;
        }

        bg = bufferImage.getGraphics();
        Font pf = new Font("sans", Font.BOLD, 12);
        Font of = bg.getFont();
        bg.setFont(pf);
        FontMetrics fm = bg.getFontMetrics(pf);

        if (isZoomed) {
            // While zoom or pan is enabled the buffer is filled first, so area outside the image
            // does not show an old frame.
            if (zoomEnabled || roamEnabled)
                bg.fillRect(0, 0, WIDTH, HEIGHT);

            // Example: xmpy 2, zoomFactor 2, xZoom -270 and no pan give image columns 270 to 810
            // drawn over the 540 canvas pixels.
            xFirst = Math.round(-(float) (xZoom + xOffset) * (float) xmpy / zoomFactor);
            xLast = xFirst + Math.round(WIDTH * (float) xmpy / zoomFactor);
            yFirst = Math.round(-(float) (yZoom + yOffset) * (float) ympy / zoomFactor);
            yLast = yFirst + Math.round(HEIGHT * (float) ympy / zoomFactor);
            bg.drawImage(combinedImage, 0, 0, WIDTH, HEIGHT, xFirst, yFirst, xLast, yLast, this);

        } else {
            // The full image fills the canvas, and the region is reset to match for toImageXY.
            yFirst = 0;
            xFirst = 0;
            xLast = imageWidth;
            yLast = imageHeight;
            bg.drawImage(combinedImage, 0, 0, WIDTH, HEIGHT, 0, 0, imageWidth, imageHeight, this);
        }

        if (showBox && (isOutline || (boxHeight > 0 && boxWidth > 0))) {
            float sizeTotal = 0;
            float sizeCountTotal = Float.NaN;
            String line;
            if (showArea) {
                ta = computeOutlineArea();
                if (ta != null) {
                    sizeTotal = ta[0];
                    sizeCountTotal = ta[1];
                }
                bg.setColor(Color.black);
                line = IdiomaMessages.getString("Area") + "= " + sizeTotal + " " + distUnit + "\u00B2";
                String line2;
                if (!doingMath && imageToShowIndex >= 0) {
                    // The mean is rounded to index the layer's calibration labels. A NaN mean
                    // is not drawn; see the checks below.
                    line2 = IdiomaMessages.getString("Average") + "= "
                        + calib[imageToShowIndex][Math.round(sizeCountTotal)] + " " + calib[imageToShowIndex][256];
                } else {
                    line2 = IdiomaMessages.getString("Average") + "= " + df.format(sizeCountTotal);
                }
                int w1 = fm.stringWidth(line);
                int w2 = fm.stringWidth(line2);
                w1 = (w2 > w1 ? w2 : w1);
                // The text sits below and right of the press point and is pulled back inside the
                // canvas when it would cross an edge.
                xt = xMouseOrigin + 11;
                yt = yMouseOrigin + 16;
                if ((yt + 40) > HEIGHT)
                    yt = HEIGHT - 40;
                if ((xt + w1) > WIDTH)
                    xt = WIDTH - w1 - 10;
                // Each string is drawn twice, black then white offset by one pixel.
                bg.drawString(line, xt, yt);
                if (sizeCountTotal == sizeCountTotal)
                    bg.drawString(line2, xt, yt + 16);
                bg.setColor(Color.white);
                bg.drawString(line, xt + 1, yt + 1);
                if (sizeCountTotal == sizeCountTotal)
                    bg.drawString(line2, xt + 1, yt + 17);
            }

            if (isOutline) {
                bg.setColor(Color.white);
                bg.drawPolygon(outline);
                // The polygon is shifted for the shadow and shifted back, leaving its stored
                // points unchanged.
                outline.translate(1, 1);
                bg.setColor(Color.black);
                bg.drawPolygon(outline);
                outline.translate(-1, -1);
            } else {
                bg.setColor(Color.black);
                bg.drawRect(xMouseOrigin + 1, yMouseOrigin + 1, boxWidth, boxHeight);
                bg.setColor(Color.white);
                bg.drawRect(xMouseOrigin, yMouseOrigin, boxWidth, boxHeight);
            }

        }

        if (calib[0][257].equals("R")) {
            isCalReversed = true;
        } else {
            isCalReversed = false;
        }

        if (isTransect) {
            bg.setColor(Color.black);
            bg.drawLine(xMouseOrigin, yMouseOrigin, xMouseEnd, yMouseEnd);
            bg.setColor(Color.white);
            bg.drawLine(xMouseOrigin + 1, yMouseOrigin + 1, xMouseEnd + 1, yMouseEnd + 1);
        }
        if (isDistance) {
            bg.setColor(Color.black);
            bg.drawLine(xMouseOrigin, yMouseOrigin, xMouseEnd, yMouseEnd);
            String line = getDistanceLabel();
            // A press without a drag shows no length.
            if (xMouseOrigin == xMouseEnd && yMouseOrigin == yMouseEnd) {
                line = " ";
            }
            int line_wt = fm.stringWidth(line);
            xt = xMouseEnd;
            if ((xt + line_wt >= WIDTH)) {
                xt = WIDTH - line_wt - 10;
            }
            yt = yMouseEnd;
            if ((yt - fm.getHeight()) <= 0) {
                yt = fm.getHeight() + 5;
            }
            bg.drawString(line, xt, yt);
            bg.setColor(Color.white);
            bg.drawLine(xMouseOrigin + 1, yMouseOrigin + 1, xMouseEnd + 1, yMouseEnd + 1);
            bg.drawString(line, xt + 1, yt + 1);
        }

        if (probeEnabled && !isRoaming) {
            String sline;
            int line_ht, line_wt;
            Image latlonImg = null;
            sline = " ";
            int lonwt = 0;
            int lonht = 0;
            // Lat/long goes into its own small image, placed under the value box and centered on
            // it.
            if (isNavigated) {
                sline = getLatLongValue(probeX, probeY);
                lonht = fm.getHeight() + 2;
                lonwt = fm.stringWidth(sline) + 4;
                latlonImg = createImage(lonwt, lonht);
                Graphics gl = latlonImg.getGraphics();
                gl.setFont(pf);
                gl.setColor(Color.white);
                gl.fillRect(0, 0, lonwt, lonht);
                gl.setColor(Color.black);
                gl.drawString(sline, 2, lonht - 2 - fm.getMaxDescent());
                gl.dispose();
            }

            Image rgblayersImg;
            Graphics gl;

            if (probeType == 0) {
                line_ht = fm.getHeight();
                int[] val = getPointValue(probeX, probeY);
                String[] line = new String[3];
                // All three calibration rows are read; with one layer the other slots hold value
                // 0, and only numberOfImages lines are drawn.
                line[0] = calib[0][val[0]] + " " + calib[0][256];
                line[1] = calib[1][val[1]] + " " + calib[1][256];
                line[2] = calib[2][val[2]] + " " + calib[2][256];
                line_wt = Math.max(Math.max(fm.stringWidth(line[0]), fm.stringWidth(line[1])), fm.stringWidth(line[2])) + 4;
                rgblayersImg = createImage(line_wt, numberOfImages * line_ht);
                gl = rgblayersImg.getGraphics();
                gl.setColor(Color.white);
                gl.fillRect(0, 0, line_wt, numberOfImages * line_ht);
                gl.setFont(pf);
                for (int i = 0; i < numberOfImages; i++) {
                    gl.setColor(colors[i]);
                    gl.drawString(line[i], 2, line_ht + i * line_ht - 2 - fm.getMaxDescent());
                }
                int img_hgt = numberOfImages * line_ht;
                xt = probeX + 20;
                yt = probeY + 20;
                int totalwt = Math.max(line_wt, lonwt);
                // The box goes 20 pixels down and right of the cursor, moves above it when it
                // would cross the bottom, and left of it when it would cross the right edge.
                if ((yt + img_hgt + lonht + 2) > HEIGHT) {
                    yt = probeY - img_hgt - 20;
                    xt = probeX + 40;
                }
                if ((xt + totalwt) > WIDTH) {
                    xt = probeX - totalwt - 20;
                }
                if (isNavigated && latlonImg != null) {
                    bg.drawImage(latlonImg, xt - (lonwt - line_wt) / 2, yt + img_hgt + 2, this);
                }
                bg.drawImage(rgblayersImg, xt, yt, this);
                gl.dispose();
                rgblayersImg.flush();
            } else if (probeType == 1) {
                line_ht = fm.getHeight();
                getPointValue(probeX, probeY);
                String line = "= " + df.format(mathResult) + "  ";
                line_wt = fm.stringWidth(line);
                rgblayersImg = createImage(line_wt, line_ht);
                gl = rgblayersImg.getGraphics();
                gl.setColor(Color.white);
                gl.fillRect(0, 0, line_wt, line_ht);
                gl.setFont(pf);
                gl.setColor(Color.black);
                gl.drawString(line, 2, line_ht - 2 - fm.getMaxDescent());

                xt = probeX + 20;
                yt = probeY + 20;
                int totalwt = Math.max(line_wt, lonwt);
                if ((yt + line_ht + lonht + 2) > HEIGHT) {
                    yt = probeY - line_ht - 20;
                    xt = probeX + 40;
                }
                if ((xt + totalwt) > WIDTH) {
                    xt = probeX - totalwt - 20;
                }
                if (isNavigated && latlonImg != null) {
                    bg.drawImage(latlonImg, xt - (lonwt - line_wt) / 2, yt + line_ht + 2, this);
                }
                bg.drawImage(rgblayersImg, xt, yt, this);
                gl.dispose();
                rgblayersImg.flush();
            } else {
                int img_hgt = 120;
                int img_wth = 100;
                rgblayersImg = createImage(img_wth, img_hgt);
                gl = rgblayersImg.getGraphics();
                gl.setColor(Color.black);
                gl.fillRect(0, 0, img_wth, img_hgt);
                gl.setColor(Color.gray);

                int[] val = getPointValue(probeX, probeY);

                // y-axis along
                gl.drawLine(5, 15, 5, 105);
                for (int i = 20; i < 91; i += 10) {
                    gl.drawLine(5, i, 10, i);
                }

                gl.drawLine(5, 105, 95, 105);
                gl.drawLine(10, 105, 10, 100);
                gl.drawLine(50, 105, 50, 100);
                gl.drawLine(90, 105, 90, 100);
                gl.setColor(Color.white);
                int v1, v2, v3, ax, bx, cx, ay, by, cy;
                v1 = val[0];
                v2 = val[1];
                v3 = val[2];
                // Values map from y 100 at 0 up to y 20 at 255. Example: 128 gives (10240 + 127) /
                // 255 = 40, so y 60. A reversed calibration flips the value first.
                if (isCalReversed) {
                    ay = 100 - ((255 - v1) * 80 + 127) / 255;
                    by = 100 - ((255 - v2) * 80 + 127) / 255;
                    cy = 100 - ((255 - v3) * 80 + 127) / 255;
                } else {
                    ay = 100 - (v1 * 80 + 127) / 255;
                    by = 100 - (v2 * 80 + 127) / 255;
                    cy = 100 - (v3 * 80 + 127) / 255;
                }

                ax = 10;
                bx = 50;
                cx = 90;
                gl.drawLine(ax, ay, bx, by);
                gl.drawLine(bx, by, cx, cy);
                gl.drawRect(ax - 1, ay - 1, 2, 2);
                gl.drawRect(bx - 1, by - 1, 2, 2);
                gl.drawRect(cx - 1, cy - 1, 2, 2);
                // All three point labels use layer 0's calibration; the unit is centered at the
                // top.
                gl.drawString(String.valueOf(calib[0][v1]), ax, ay - 3);
                sw = fm.stringWidth(calib[0][v2]);
                gl.drawString(calib[0][v2], bx - sw / 2, by + 15);
                sw = fm.stringWidth(calib[0][v3]);
                gl.drawString(calib[0][v3], cx - sw, cy - 3);
                sw = fm.stringWidth(calib[0][256]);
                gl.drawString(calib[0][256], 50 - sw / 2, fm.getAscent());

                xt = probeX + 20;
                yt = probeY + 20;
                int totalwt = Math.max(img_wth, lonwt);
                if ((xt + totalwt) > WIDTH) {
                    xt = probeX - totalwt - 20;
                }
                if ((yt + img_hgt + lonht + 2) > HEIGHT) {
                    yt = probeY - img_hgt - 20;
                }
                if (isNavigated && latlonImg != null) {
                    bg.drawImage(latlonImg, xt - (lonwt - img_wth) / 2, yt + img_hgt + 2, this);
                }
                bg.drawImage(rgblayersImg, xt, yt, this);
                gl.dispose();
                rgblayersImg.flush();

            }
            bg.setFont(of);
        }
        // Only now does the finished frame reach the screen.
        gg.drawImage(bufferImage, 0, 0, this);
        bg.dispose();
        bufferImage.flush();
    }

    /**
     * Shows each layer in turn for 500 ms, layer 2 for 1000 ms, painting directly instead of
     * queueing a repaint. Any exception, including an interrupt during sleep, ends the loop. On
     * exit it sets canShowSingleImage and queues a repaint.
     */
    public void run() {
        int delay = 500;
        while (isRunning) {
            try {
                // Held like paint, so a paint on the event thread never sees a half-changed frame.
                synchronized (this) {
                    imageToShowIndex++;
                    if (imageToShowIndex > numberOfImages - 1)
                        imageToShowIndex = 0;
                    if (combinedImage != null) {
                        combinedImage.flush();
                    }
                    // Only the drawn image changes; the base copy keeps the last composite, so
                    // enhance and restore act on that.
                    combinedImage = images[imageToShowIndex].getImage();
                }
                Graphics g = this.getGraphics();
                paint(g);
                if (g != null)
                    g.dispose();
                if (imageLabel[imageToShowIndex] != null) {
                    imageName.setText(imageLabel[imageToShowIndex]);

                }
                Thread.sleep(delay);
                if (imageToShowIndex == 2) {
                    Thread.sleep(delay);
                }

                System.gc();
            } catch (Exception e) {
                break;
            }
        }

        canShowSingleImage = true;
        repaint();
    }

}
