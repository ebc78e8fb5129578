/*
 * Drives the connection panel against loopback test devices and checks the rows it adds to the
 * shared sample table and the file the exporter writes from them. Each test sets the address,
 * opens the panel and presses connect; the base class empties the table first, so counts start at
 * zero.
 */
package welrolio.com.sdk.aquisitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import welrolio.com.sdk.connector.ConnectorPanel;
import welrolio.com.sdk.util.TableExporter;

/**
 * Pruebas del panel de conexión y de la exportación de lo que graba
 */
public class ConnectorPanelTest extends ProgramTest {

    /** Conecta con un dispositivo que envía las líneas dadas y espera a grabar n muestras */
    private ConnectorPanel record(final int n, String... lines) throws Exception {
        // device(false, ...) keeps the socket open after sending, so only the row count tells when
        // recording is done.
        configure("localhost", String.valueOf(device(false, lines)));
        ConnectorPanel panel = connect();
        assertTrue(panel.isConnected());
        assertTrue(waitFor(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                return SamplingGraph.getModel().getRowCount() == n;
            }
        }));
        return panel;
    }

    @Test
    public void recordsEachNumberTheDeviceSends() throws Exception {
        // "ruido" is not a number and is skipped, so four lines give three rows, numbered 1 to 3
        // with no gap.
        ConnectorPanel panel = record(3, "3", "7.5", "ruido", "12");
        DefaultTableModel model = SamplingGraph.getModel();
        for (int row = 0; row < 3; row++) {
            assertEquals(row + 1, model.getValueAt(row, 0));
        }
        assertEquals(Arrays.asList(3.0, 7.5, 12.0), Arrays.asList(model.getValueAt(0, 1),
                model.getValueAt(1, 1), model.getValueAt(2, 1)));
        // Unpressing the toggle closes the socket at once, so isConnected is false without
        // waiting.
        find(panel, JToggleButton.class).doClick();
        assertFalse(panel.isConnected());
    }

    @Test
    public void deviceHangingUpDisconnects() throws Exception {
        configure("localhost", String.valueOf(device(true, "1", "2")));
        final ConnectorPanel panel = connect();
        assertTrue(waitFor(new Callable<Boolean>() {

            @Override
            public Boolean call() {
                // readLine returns null on hang-up and the close is then posted to the event
                // thread, hence the polling.
                return !panel.isConnected();
            }
        }));
        assertEquals(2, SamplingGraph.getModel().getRowCount());
        assertFalse(find(panel, JToggleButton.class).isSelected());
    }

    @Test
    public void refusedConnectionSaysWhy() throws Exception {
        // Binding port 0 picks a free port; closing it leaves nothing listening there, so the
        // connect attempt fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        configure("localhost", String.valueOf(closed.getLocalPort()));
        ConnectorPanel panel = connect();
        assertFalse(panel.isConnected());
        assertFalse(find(panel, JToggleButton.class).isSelected());
        // The state label shows the exception message, expected to contain "refused".
        assertTrue(find(panel, JLabel.class).getText().contains("refused"));
    }

    @Test
    public void exportsRecordedSamples() throws Exception {
        record(2, "4", "9");
        File file = File.createTempFile("samples", ".txt");
        new TableExporter().exportTable(SamplingGraph.getModel(), file);
        // Header from the column names, then sample numbers as integers and values as doubles,
        // tab-separated.
        assertEquals(Arrays.asList("Muestra\tValor", "1\t4.0", "2\t9.0"),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
        file.delete();
    }

    @Test(expected = FileNotFoundException.class)
    public void exportToMissingFolderFails() throws Exception {
        new TableExporter().exportTable(SamplingGraph.getModel(), new File("no-such-folder/samples.txt"));
    }
}
