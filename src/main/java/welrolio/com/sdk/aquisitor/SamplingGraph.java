package welrolio.com.sdk.aquisitor;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * Gráfica de muestreo: dibuja en vivo las últimas muestras grabadas, en rojo
 * donde el valor supera el límite rojo
 */
public class SamplingGraph extends JPanel implements Runnable {

    private static final long serialVersionUID = 1L;
    //Tabla única de datos grabados: número de muestra y valor
    private static final DefaultTableModel model = new DefaultTableModel(
            new Object[]{"Muestra", "Valor"}, 0);
    //Valor desde el cual la señal se dibuja en rojo
    private int redLimit = 20;
    //Hilo que refresca la gráfica, null mientras está en pausa
    private Thread thread;
    //Últimas muestras que se dibujan
    private double[] samples = new double[0];

    /**
     * Constructor
     */
    public SamplingGraph() {
        setBackground(Color.white);
    }

    /**
     * Devuelve la tabla de datos grabados
     */
    public static DefaultTableModel getModel() {
        return model;
    }

    /**
     * Devuelve el límite rojo
     */
    public int getRedLimit() {
        return redLimit;
    }

    /**
     * Cambia el límite rojo y vuelve a pintar
     */
    public void setRedLimit(int redLimit) {
        this.redLimit = redLimit;
        repaint();
    }

    /**
     * Inicia el hilo que muestra la señal en vivo
     */
    public synchronized void start() {
        thread = new Thread(this, "SamplingGraph");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Detiene el hilo: la gráfica queda como estaba en ese momento
     */
    public synchronized void stop() {
        thread = null;
    }

    /**
     * Toma las últimas muestras y vuelve a pintar hasta que se detiene el hilo
     */
    @Override
    public void run() {
        Thread me = Thread.currentThread();
        while (takeSamples(me)) {
            repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /**
     * Copia las últimas muestras que caben en el ancho, si el hilo sigue activo
     */
    private synchronized boolean takeSamples(Thread me) {
        if (thread != me) {
            return false;
        }
        int rows = model.getRowCount();
        int n = Math.min(rows, getWidth());
        double[] last = new double[n];
        for (int i = 0; i < n; i++) {
            last[i] = ((Number) model.getValueAt(rows - n + i, 1)).doubleValue();
        }
        samples = last;
        return true;
    }

    /**
     * Pinta la señal escalada a la altura del panel
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        double[] s = samples;
        if (s.length == 0) {
            return;
        }
        double min = s[0];
        double max = s[0];
        for (double v : s) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        double scale = max > min ? (getHeight() - 1) / (max - min) : 0;
        int prevY = getHeight() - 1 - (int) ((s[0] - min) * scale);
        for (int x = 1; x < s.length; x++) {
            int y = getHeight() - 1 - (int) ((s[x] - min) * scale);
            g.setColor(s[x] > redLimit || s[x - 1] > redLimit ? Color.red : Color.blue);
            g.drawLine(x - 1, prevY, x, y);
            prevY = y;
        }
    }
}
