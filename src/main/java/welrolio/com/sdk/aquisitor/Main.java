package welrolio.com.sdk.aquisitor;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Inicio del programa: abre la ventana con el panel principal
 */
public class Main {

    /**
     * Abre la ventana en el hilo de eventos
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                JFrame frame = new JFrame("CaptureWaveHeart");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.add(new CaptureWaveHeart());
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
