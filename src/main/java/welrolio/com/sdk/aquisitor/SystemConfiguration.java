package welrolio.com.sdk.aquisitor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Configuración del sistema: guarda la dirección (host y puerto) del
 * dispositivo al que se conecta el panel de conexión
 */
public class SystemConfiguration extends JPanel {

    private static final long serialVersionUID = 1L;
    //Puerto por defecto del dispositivo
    private static final int DEFAULT_PORT = 5000;
    //Nodo de preferencias donde se guarda la dirección
    private static final Preferences preferences = Preferences
            .userNodeForPackage(SystemConfiguration.class);
    private ResourceBundle bundle = ResourceBundle
            .getBundle("welrolio/com/sdk/aquisitor/Bundle");
    private JTextField jtfHost = new JTextField(getHost(), 15);
    private JTextField jtfPort = new JTextField(String.valueOf(getPort()), 5);
    private JLabel jlMessage = new JLabel();

    /**
     * Constructor
     */
    public SystemConfiguration() {
        setOpaque(false);
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel(bundle.getString("SystemConfiguration.jlHost.text")));
        add(jtfHost);
        add(new JLabel(bundle.getString("SystemConfiguration.jlPort.text")));
        add(jtfPort);
        JButton jbSave = new JButton(bundle.getString("SystemConfiguration.jbSave.text"));
        jbSave.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jbSaveActionPerformed(evt);
            }
        });
        add(jbSave);
        add(jlMessage);
    }

    /**
     * Devuelve el host guardado del dispositivo
     */
    public static String getHost() {
        return preferences.get("host", "localhost");
    }

    /**
     * Devuelve el puerto guardado del dispositivo
     */
    public static int getPort() {
        return preferences.getInt("port", DEFAULT_PORT);
    }

    /**
     * Evento para guardar la dirección; un puerto fuera de 1–65535 no se guarda
     */
    private void jbSaveActionPerformed(ActionEvent evt) {
        int port;
        try {
            port = Integer.parseInt(jtfPort.getText().trim());
        } catch (NumberFormatException ex) {
            port = 0;
        }
        if (port < 1 || port > 65535) {
            jlMessage.setText(bundle.getString("SystemConfiguration.badPort"));
            return;
        }
        preferences.put("host", jtfHost.getText().trim());
        preferences.putInt("port", port);
        jlMessage.setText(bundle.getString("SystemConfiguration.saved"));
    }
}
