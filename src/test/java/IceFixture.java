import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * The host's part for the tests: gray images written to a folder, an AppletStub with the
 * parameters and that folder as code base, and a Frame that shows the applet.
 */
class IceFixture {
    static final int W = 54, H = 45;

    File dir;
    Map<String, String> params = new HashMap<>();
    Frame frame;

    IceFixture() throws Exception {
        dir = Files.createTempDirectory("ice").toFile();
        dir.deleteOnExit();
    }

    /** Pixel value of the three test images at (x, y). */
    static int value(int image, int x, int y) {
        if (image == 0) return (x * 255) / (W - 1);
        if (image == 1) return (y * 255) / (H - 1);
        return (x * 7 + y * 13) % 251;
    }

    void writeImages(int n) throws Exception {
        StringBuilder names = new StringBuilder(), labels = new StringBuilder();
        for (int i = 0; i < n; i++) {
            BufferedImage b = new BufferedImage(W, H, BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < H; y++)
                for (int x = 0; x < W; x++)
                    b.getRaster().setSample(x, y, 0, value(i, x, y));
            ImageIO.write(b, "png", new File(dir, "img" + i + ".png"));
            names.append(i > 0 ? "," : "").append("img").append(i).append(".png");
            labels.append(i > 0 ? "," : "").append("Label").append(i);
        }
        params.put("filenames", names.toString());
        params.put("labels", labels.toString());
    }

    void writeFile(String name, byte[] data) throws Exception {
        Files.write(new File(dir, name).toPath(), data);
    }

    /** An ICE with the host's stub, not yet started. */
    ICE applet() throws Exception {
        ICE ice = new ICE();
        URL base = dir.toURI().toURL();
        AppletContext context = (AppletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { AppletContext.class }, (p, m, a) -> null);
        ice.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public String getParameter(String name) { return params.get(name); }
            public AppletContext getAppletContext() { return context; }
            public void appletResize(int w, int h) { }
        });
        return ice;
    }

    /** Runs ICE.init in a shown Frame, as the host does. */
    ICE start() throws Exception {
        ICE ice = applet();
        frame = new Frame("ICE test");
        frame.add(ice);
        frame.setSize(820, 740);
        frame.setVisible(true);
        ice.init();
        settle();
        return ice;
    }

    void close() {
        for (Frame f : Frame.getFrames()) f.dispose();
    }

    static void settle() throws Exception {
        EventQueue.invokeAndWait(() -> { });
        Thread.sleep(50);
        EventQueue.invokeAndWait(() -> { });
    }

    static int[] pixels(Image img, int w, int h) throws Exception {
        int[] p = new int[w * h];
        new PixelGrabber(img, 0, 0, w, h, p, 0, w).grabPixels();
        return p;
    }

    /** The combined view's image, one ARGB int per image pixel. */
    static int[] view(ImageCombiner comb) throws Exception {
        return pixels(comb.combinedImage, comb.imageWidth, comb.imageHeight);
    }

    static BufferedImage render(Component c) {
        BufferedImage b = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(b.getGraphics());
        return b;
    }

    static MouseEvent mouse(Component c, int id, int x, int y, int modifiers) {
        return new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, 1, false);
    }

    /** Runs r on the event thread, where the host delivers the user's events, and waits for it. */
    static void onEventThread(Runnable r) {
        try {
            if (EventQueue.isDispatchThread()) r.run();
            else EventQueue.invokeAndWait(r);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new Error(e.getCause());
        } catch (InterruptedException e) {
            throw new Error(e);
        }
    }

    static void press(Component c, int x, int y) {
        onEventThread(() -> ((java.awt.event.MouseListener) c).mousePressed(mouse(c, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_MASK)));
    }

    static void drag(Component c, int x, int y, int modifiers) {
        onEventThread(() -> ((java.awt.event.MouseMotionListener) c).mouseDragged(mouse(c, MouseEvent.MOUSE_DRAGGED, x, y, modifiers)));
    }

    static void release(Component c, int x, int y, int modifiers) {
        onEventThread(() -> ((java.awt.event.MouseListener) c).mouseReleased(mouse(c, MouseEvent.MOUSE_RELEASED, x, y, modifiers)));
    }

    /** A press, a drag through the middle and a release: what a user's drag sends. */
    static void dragFrom(Component c, int x0, int y0, int x1, int y1) {
        press(c, x0, y0);
        drag(c, (x0 + x1) / 2, (y0 + y1) / 2, InputEvent.BUTTON1_MASK);
        drag(c, x1, y1, InputEvent.BUTTON1_MASK);
        release(c, x1, y1, InputEvent.BUTTON1_MASK);
    }

    static void click(MainPanel mp, Object source) {
        onEventThread(() -> mp.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "click")));
    }

    /** The newest shown frame of the class, or holding a component of it; null if none. */
    static <T> T shown(Class<T> type) throws Exception {
        Frame[] fs = Frame.getFrames();
        for (int i = fs.length - 1; i >= 0; i--) {
            if (!fs[i].isShowing()) continue;
            Component found = type.isInstance(fs[i]) ? fs[i] : null;
            for (Component c : fs[i].getComponents())
                if (found == null && type.isInstance(c)) found = c;
            if (found == null) continue;
            // The window system settles the frame's size a moment after it shows; its first
            // configure events can still shrink the frame after the plot's size is set.
            for (int k = 0; k < 40 && (k < 6 || found.getWidth() < 50 || found.getHeight() < 50); k++) {
                settle();
                fs[i].validate();
            }
            return type.cast(found);
        }
        return null;
    }
}
