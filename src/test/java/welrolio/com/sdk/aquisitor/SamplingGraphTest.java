/*
 * Checks the live graph through the main panel: the slider sets the red limit, and the play/stop
 * button freezes and resumes the trace. Samples go straight into the shared table, and the graph
 * is painted into an off-screen image to look for red pixels.
 */
package welrolio.com.sdk.aquisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;

import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Test;

/**
 * Pruebas de la gráfica en vivo, manejada desde el panel principal
 */
public class SamplingGraphTest extends ProgramTest {

    private SamplingGraph graph;

    @Before
    public void sizeGraph() {
        graph = find(app, SamplingGraph.class);
        // Sized by hand since it sits in no window; the width of 200 caps how many samples are
        // copied and drawn.
        graph.setSize(200, 100);
    }

    /** Pinta la gráfica en una imagen y dice si tiene algún pixel rojo */
    private boolean showsRed() {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        graph.paint(image.getGraphics());
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                // Exact match with Color.red, the colour paintComponent uses for segments touching
                // a value above the limit.
                if (image.getRGB(x, y) == Color.red.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    private final Callable<Boolean> red = new Callable<Boolean>() {

        @Override
        public Boolean call() {
            return showsRed();
        }
    };

    private void record(double... values) {
        for (double value : values) {
            SamplingGraph.getModel().addRow(new Object[]{SamplingGraph.getModel().getRowCount() + 1, value});
        }
    }

    @Test
    public void sliderSetsRedLimit() {
        JSlider slider = find(app, JSlider.class);
        assertEquals(slider.getValue(), graph.getRedLimit());
        slider.setValue(7);
        assertEquals(7, graph.getRedLimit());
    }

    @Test
    public void onlySamplesAboveRedLimitAreRed() throws Exception {
        assertFalse(showsRed());
        record(3, 9, 5, 12);
        // Several 40 ms refresh rounds pass, so the trace already holds these values, none of them
        // red.
        Thread.sleep(200);
        assertFalse(showsRed());
        record(25, 4);
        assertTrue(waitFor(red));
    }

    @Test
    public void playPauseFreezesAndRestartsTrace() throws Exception {
        record(3, 5);
        toolbar("jtbPlayStop").doClick();
        // The test expects the first click to pause, so these rows, including 25, are not drawn
        // yet.
        record(25, 4);
        Thread.sleep(200);
        assertFalse(showsRed());
        toolbar("jtbPlayStop").doClick();
        assertTrue(waitFor(red));
    }
}
