package welrolio.com.sdk.aquisitor;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;

import welrolio.com.sdk.connector.ConnectorPanel;

/**
 * Base de las pruebas: arma el programa como lo hace Main y lo maneja con sus botones
 */
public abstract class ProgramTest {

    protected final ResourceBundle bundle = ResourceBundle.getBundle("welrolio/com/sdk/aquisitor/Bundle");
    protected CaptureWaveHeart app;
    private final List<ServerSocket> devices = new ArrayList<ServerSocket>();

    @Before
    public void openProgram() {
        SamplingGraph.getModel().setRowCount(0);
        app = new CaptureWaveHeart();
    }

    @After
    public void closeDevices() throws IOException {
        for (ServerSocket device : devices) {
            device.close();
        }
    }

    /** Primer componente del tipo dado dentro de root */
    protected static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Botón de la barra de herramientas con el texto de la clave dada */
    protected JToggleButton toolbar(String key) {
        String text = bundle.getString("CaptureWaveHeart." + key + ".text");
        JToggleButton button = find(app, JToggleButton.class);
        for (Component c : button.getParent().getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (JToggleButton) c;
            }
        }
        throw new AssertionError(text);
    }

    /** Guarda host y puerto en la vista de configuración y devuelve su mensaje */
    protected String configure(String host, String port) {
        toolbar("jtbSystemConfig").doClick();
        SystemConfiguration view = find(app, SystemConfiguration.class);
        List<JTextField> fields = new ArrayList<JTextField>();
        for (Component c : view.getComponents()) {
            if (c instanceof JTextField) {
                fields.add((JTextField) c);
            }
        }
        fields.get(0).setText(host);
        fields.get(1).setText(port);
        find(view, JButton.class).doClick();
        String message = ((JLabel) view.getComponent(view.getComponentCount() - 1)).getText();
        toolbar("jtbSystemConfig").doClick();
        return message;
    }

    /** Abre el panel de conexión y pulsa su botón de conectar */
    protected ConnectorPanel connect() {
        toolbar("jtbConnectorPanel").doClick();
        ConnectorPanel panel = find(app, ConnectorPanel.class);
        find(panel, JToggleButton.class).doClick();
        return panel;
    }

    /** Dispositivo de prueba en localhost que envía las líneas dadas a quien se conecte */
    protected int device(final boolean hangUp, final String... lines) throws IOException {
        final ServerSocket device = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        devices.add(device);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Socket client = device.accept();
                    PrintWriter out = new PrintWriter(client.getOutputStream(), true);
                    for (String line : lines) {
                        out.println(line);
                    }
                    if (hangUp) {
                        client.close();
                    }
                } catch (IOException ex) {
                    //El dispositivo de prueba se cerró
                }
            }
        }).start();
        return device.getLocalPort();
    }

    /** Espera hasta dos segundos a que se cumpla la condición */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
        }
        return condition.call();
    }
}
