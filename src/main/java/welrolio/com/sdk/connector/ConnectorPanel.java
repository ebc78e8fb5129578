package welrolio.com.sdk.connector;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import welrolio.com.sdk.aquisitor.SamplingGraph;
import welrolio.com.sdk.aquisitor.SystemConfiguration;

/**
 * Panel de conexión por donde entran los datos: se conecta por TCP al
 * dispositivo y graba cada muestra recibida en la tabla de datos
 */
public class ConnectorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private ResourceBundle bundle = ResourceBundle
            .getBundle("welrolio/com/sdk/connector/Bundle");
    private JToggleButton jtbConnect = new JToggleButton(
            bundle.getString("ConnectorPanel.jtbConnect.text"));
    private JLabel jlState = new JLabel(bundle.getString("ConnectorPanel.disconnected"));
    //Conexión abierta con el dispositivo, null si no hay
    private volatile Socket socket;

    /**
     * Constructor
     */
    public ConnectorPanel() {
        setOpaque(false);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        jtbConnect.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jtbConnectActionPerformed(evt);
            }
        });
        add(jtbConnect);
        add(jlState);
    }

    /**
     * Indica si la conexión con el dispositivo está abierta
     */
    public boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Evento para conectar o desconectar el dispositivo
     */
    private void jtbConnectActionPerformed(ActionEvent evt) {
        if (!jtbConnect.isSelected()) {
            close(socket);
            return;
        }
        String host = SystemConfiguration.getHost();
        int port = SystemConfiguration.getPort();
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 3000);
        } catch (IOException ex) {
            jtbConnect.setSelected(false);
            jlState.setText(MessageFormat.format(
                    bundle.getString("ConnectorPanel.failed"), ex.getMessage()));
            return;
        }
        socket = s;
        jlState.setText(MessageFormat.format(
                bundle.getString("ConnectorPanel.connected"), host, String.valueOf(port)));
        new Thread(new Runnable() {

            @Override
            public void run() {
                read(s);
            }
        }, "ConnectorPanel").start();
    }

    /**
     * Lee del dispositivo un número por línea y lo graba como nueva muestra;
     * las líneas que no son números se saltan
     */
    private void read(final Socket s) {
        DefaultTableModel model = SamplingGraph.getModel();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    s.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                try {
                    Double value = Double.valueOf(line.trim());
                    model.addRow(new Object[]{model.getRowCount() + 1, value});
                } catch (NumberFormatException ex) {
                    //No es un número: se salta
                }
            }
        } catch (IOException ex) {
            //La conexión se cerró o falló
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                close(s);
            }
        });
    }

    /**
     * Cierra la conexión y muestra el panel desconectado
     */
    private void close(Socket s) {
        if (s == null || s != socket) {
            return;
        }
        try {
            s.close();
        } catch (IOException ex) {
            //Ya estaba cerrada
        }
        socket = null;
        jtbConnect.setSelected(false);
        jlState.setText(bundle.getString("ConnectorPanel.disconnected"));
    }
}
