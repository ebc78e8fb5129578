/*
 * Builds a Swing panel with a toolbar, a central area and a vertical slider, and makes the central
 * area show one of three views: a SamplingGraph, a ConnectorPanel or a SystemConfiguration. The
 * slider pushes its value into the graph through setRedLimit, and the play/stop toggle calls start
 * or stop on the graph. The save toggle writes the table model returned by the static
 * SamplingGraph.getModel() to a user-chosen file through TableExporter. The connector and
 * configuration toggles swap their view into the central area and disable the other controls, so
 * only the toggle that opened a view can close it. The constructor must call initComponents before
 * touching any component field, because every component is created there.
 */
package welrolio.com.sdk.aquisitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import welrolio.com.sdk.connector.ConnectorPanel;
import welrolio.com.sdk.util.TableExporter;

/**
 * Clase principal donde esta contenida todas las clases para la visualización de
 * la interfáz gráfica
 */
public class CaptureWaveHeart extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * A single graph instance, created once and started in the constructor; each return from
     * another view re-adds this same object instead of making a new one.
     */
    private SamplingGraph samplingGraph = new SamplingGraph();
    /**
     * Set to the user's chosen file each time the save dialog is approved.
     */
    private File file = null;
    //Table Exporter para exportar la tabla de datos a un archivo
    private TableExporter exporter = new TableExporter();
    //Panel de conexión por donde entrarán los datos
    private ConnectorPanel connectorPanel = new ConnectorPanel();
    //Configuración del sistema
    private SystemConfiguration systemConfiguration = new SystemConfiguration();

    /**
     * Registra la excepción en el LOG
     */
    private void debug(Exception ex) {
        // The message is null, so the INFO record carries only the exception and its stack trace.
        Logger.getLogger(CaptureWaveHeart.class.getName()).log(Level.INFO, null, ex);
    }

    /**
     * Constructor
     */
    public CaptureWaveHeart() {
        //Inicia todos los componentes visuales
        initComponents();
        //Agrega el panel con la grafica EKG 
        jpSampling.setLayout(new GridLayout(0, 1));
        // initComponents gave jpSampling a GroupLayout; replacing it with a one-column GridLayout
        // makes the graph fill the area. The slider is then set to the graph's limit. The change
        // listener is already attached by then, so a different value calls setRedLimit back. The
        // slider model also clamps to its 2..30 range, so a limit of 40 would show as 30 and set
        // the graph's limit to 30.
        jpSampling.add(samplingGraph);
        //Inicia el valor por defecto el slider con el valor del mismo objeto 
        //cuando empieza los valores en rojo a la lectura de la señal
        jsThreshold.setValue(samplingGraph.getRedLimit());
        //Inicia el componente samplingGraph
        samplingGraph.start();
        //La iconografia del panel de conexion de defecto debe estar en el panel no conectado
        jtbConnectorPanel.setIcon(new ImageIcon(this.getClass().getResource(
                "/welrolio/com/sdk/resources/network-error.png")));
    }
    //Los siguientes color es para agregar estilo en el jPanel principal
    //como fondo
    private Color color1 = new Color(250, 255, 255, 90);
    /**
     * Both gradient ends are the same near-white colour with alpha 90 of 255, so paintComponent
     * produces a flat translucent fill rather than a visible gradient.
     */
    private Color color2 = new Color(250, 255, 255, 90);
    //Variables globales del Formular
    private JPanel jPanel2;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator4;
    private JToolBar jToolBar1;
    /**
     * The swap area. The toggle handlers clear it and give it exactly one child: the graph, the
     * connector panel or the configuration panel.
     */
    private JPanel jpSampling;
    private JPanel jpThreshold;
    private JSlider jsThreshold;
    private JToggleButton jtbConnectorPanel;
    private JToggleButton jtbFolderSave;
    private JToggleButton jtbPlayStop;
    private JToggleButton jtbSystemConfig;

    /**
     * Pinta el panel
     */
    @Override
    protected void paintComponent(Graphics g) {
        // initComponents leaves this panel non-opaque, and this method restores opacity only
        // inside the custom branch. So the gradient is drawn only after setOpaque(true) is called
        // from outside the constructor.
        if (!isOpaque()) {
            super.paintComponent(g);
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        int w = getWidth();
        int h = getHeight();
        // Runs vertically from color1 at y=0 to color2 at y=h.
        GradientPaint gp = new GradientPaint(0, 0, color1, 0, h, color2);
        g2d.setPaint(gp);
        g2d.fillRect(0, 0, w, h);
        // The 2-pixel stroke is centred on y=h, one row past the last visible row. For a height of
        // 100 it covers rows 99 to 101, so only row 99 shows as a 1-pixel bottom border.
        Line2D lin = new Line2D.Float(0, h, w, h);
        g2d.setColor(Color.darkGray);
        g2d.setStroke(new BasicStroke(2));
        g2d.draw(lin);
        // The UI delegate fills the background only for opaque components. Turning opacity off
        // around super.paintComponent keeps that fill from covering the gradient, and the flag is
        // restored afterwards.
        setOpaque(false);
        super.paintComponent(g);
        setOpaque(true);
    }

    /**
     * Método donde se inician todos los componentes visuales
     */
    private void initComponents() {
        // Every component is created before any is configured, because the listeners, layouts and
        // toolbar refer to each other.
        jPanel2 = new JPanel();
        jToolBar1 = new JToolBar();
        jtbPlayStop = new JToggleButton();
        jSeparator4 = new JToolBar.Separator();
        jtbFolderSave = new JToggleButton();
        jSeparator1 = new JToolBar.Separator();
        jtbSystemConfig = new JToggleButton();
        jSeparator2 = new JToolBar.Separator();
        jtbConnectorPanel = new JToggleButton();
        jpSampling = new JPanel();
        jpThreshold = new JPanel();
        jsThreshold = new JSlider();

        setBackground(new Color(254, 254, 254));
        setOpaque(false);
        // With one row and one column, the single child jPanel2 fills the whole panel.
        setLayout(new GridLayout(1, 0));

        jPanel2.setOpaque(false);

        // The toolbar is also set non-opaque below, so this translucent background is not painted
        // by the default UI.
        jToolBar1.setBackground(new Color(0, 0, 0, 60));
        jToolBar1.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setOpaque(false);

        jtbPlayStop.setIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/media-record.png")));
        // The button starts selected, which matches the constructor starting the graph. The pause
        // icon shows while sampling runs, and the first click deselects the button and stops the
        // graph.
        jtbPlayStop.setSelected(true);
        // The bundle is loaded once and reused for every label. A missing bundle or key throws
        // MissingResourceException and aborts construction.
        ResourceBundle bundle = ResourceBundle
                .getBundle("welrolio/com/sdk/aquisitor/Bundle");
        jtbPlayStop.setText(bundle.getString("CaptureWaveHeart.jtbPlayStop.text"));
        jtbPlayStop.setFocusable(false);
        jtbPlayStop.setHorizontalTextPosition(SwingConstants.CENTER);
        jtbPlayStop.setPressedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/player_pause.png")));
        jtbPlayStop.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/media-record.png")));
        jtbPlayStop.setRolloverSelectedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/player_pause.png")));
        jtbPlayStop.setSelectedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/player_pause.png")));
        jtbPlayStop.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Each anonymous listener only forwards to a private handler. This keeps the logic out of
        // initComponents.
        jtbPlayStop.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jtbPlayStopActionPerformed(evt);
            }
        });
        jToolBar1.add(jtbPlayStop);
        jToolBar1.add(jSeparator4);

        jtbFolderSave.setIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/folder-download.png")));
        jtbFolderSave.setText(bundle.getString("CaptureWaveHeart.jtbFolderSave.text"));
        jtbFolderSave.setFocusable(false);
        jtbFolderSave.setHorizontalTextPosition(SwingConstants.CENTER);
        jtbFolderSave.setPressedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/folder-download.png")));
        jtbFolderSave.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/folder-download.png")));
        jtbFolderSave.setRolloverSelectedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/folder-download.png")));
        jtbFolderSave.setSelectedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/folder-download.png")));
        jtbFolderSave.setVerticalTextPosition(SwingConstants.BOTTOM);
        jtbFolderSave.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jtbFolderSaveActionPerformed(evt);
            }
        });
        jToolBar1.add(jtbFolderSave);
        jToolBar1.add(jSeparator1);

        jtbSystemConfig.setIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/preferences-system.png")));
        jtbSystemConfig.setText(bundle
                .getString("CaptureWaveHeart.jtbSystemConfig.text"));
        jtbSystemConfig.setFocusable(false);
        jtbSystemConfig.setHorizontalTextPosition(SwingConstants.CENTER);
        jtbSystemConfig.setPressedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/preferences-system.png")));
        jtbSystemConfig.setRolloverIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/preferences-system.png")));
        jtbSystemConfig.setRolloverSelectedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/preferences-system.png")));
        jtbSystemConfig.setSelectedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/preferences-system.png")));
        jtbSystemConfig.setVerticalTextPosition(SwingConstants.BOTTOM);
        jtbSystemConfig.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jtbSystemConfigActionPerformed(evt);
            }
        });
        jToolBar1.add(jtbSystemConfig);
        jToolBar1.add(jSeparator2);

        // This icon is temporary: the constructor replaces it with network-error once
        // initComponents returns.
        jtbConnectorPanel.setIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/nm-device-wired.png")));
        jtbConnectorPanel
                .setText(bundle.getString("CaptureWaveHeart.jtbConnectorPanel.text"));
        jtbConnectorPanel.setToolTipText(bundle
                .getString("CaptureWaveHeart.jtbConnectorPanel.toolTipText"));
        jtbConnectorPanel.setPressedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/network-idle.png")));
        // While the toggle is selected, this network-idle icon overrides whatever setIcon sets
        // later. The status icons therefore show only when the button is deselected.
        jtbConnectorPanel.setSelectedIcon(new ImageIcon(getClass().getResource(
                "/welrolio/com/sdk/resources/network-idle.png")));
        jtbConnectorPanel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jtbConnectorPanelActionPerformed(evt);
            }
        });
        jToolBar1.add(jtbConnectorPanel);

        jpSampling.setBackground(new Color(254, 254, 254));
        jpSampling.setBorder(BorderFactory.createLineBorder(new Color(141, 171, 227)));
        jpSampling.setToolTipText(bundle
                .getString("CaptureWaveHeart.jpSampling.toolTipText"));
        jpSampling.setOpaque(false);
        jpSampling.setPreferredSize(new Dimension(300, 100));

        GroupLayout jpSamplingLayout = new GroupLayout(jpSampling);
        jpSampling.setLayout(jpSamplingLayout);
        // This flexible-gap layout is used only until the constructor replaces it with a
        // GridLayout.
        jpSamplingLayout.setHorizontalGroup(
                jpSamplingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 497, Short.MAX_VALUE)
                );
        jpSamplingLayout.setVerticalGroup(
                jpSamplingLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 102, Short.MAX_VALUE)
                );

        jpThreshold.setBackground(new Color(254, 254, 254));
        jpThreshold.setBorder(BorderFactory.createTitledBorder(null,
                bundle.getString("CaptureWaveHeart.jpThreshold.border.title"),
                TitledBorder.LEFT,
                TitledBorder.BELOW_TOP,
                new Font("Tahoma", Font.BOLD, 10)));
        jpThreshold.setToolTipText(bundle
                .getString("CaptureWaveHeart.jpThreshold.toolTipText"));
        jpThreshold.setOpaque(false);
        jpThreshold.setPreferredSize(new Dimension(100, 100));
        // A one-cell grid so the slider stretches to the full height of the titled panel.
        jpThreshold.setLayout(new GridLayout(1, 0));

        jsThreshold.setBackground(new Color(254, 254, 254));
        jsThreshold.setFont(new Font("DejaVu Sans", Font.PLAIN, 10));
        jsThreshold.setMajorTickSpacing(10);
        jsThreshold.setMaximum(30);
        // The range is 2..30, with major ticks every 10 and minor ticks every 2. Ticks are drawn
        // but labels are not, because setPaintLabels is never called.
        jsThreshold.setMinimum(2);
        jsThreshold.setMinorTickSpacing(2);
        jsThreshold.setOrientation(JSlider.VERTICAL);
        jsThreshold.setPaintTicks(true);
        // This value is set before the listener is attached at the next step, so it does not reach
        // the graph.
        jsThreshold.setValue(10);
        jsThreshold.setMinimumSize(new Dimension(32, 1));
        // getValueIsAdjusting is not checked. Dragging from 10 to 20 therefore calls setRedLimit
        // for each intermediate value, not just the final one.
        jsThreshold.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent evt) {
                thresholdChange(evt);
            }
        });
        jpThreshold.add(jsThreshold);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The toolbar and threshold panel keep their preferred width, and only jpSampling stretches.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGroup(jPanel2Layout.createSequentialGroup().addComponent(jpSampling, GroupLayout.DEFAULT_SIZE, 499, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jpThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap())
                );
        // Vertically: the toolbar at its preferred height, a fixed 8-pixel gap, then the sampling
        // and threshold panels side by side. Both stretch from a preferred height of 104.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(8, 8, 8).addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jpSampling, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).addComponent(jpThreshold, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE)).addContainerGap())
                );

        // jPanel2 is the only child and holds all visible content.
        add(jPanel2);
    }

    /**
     * Evento solo para el slider de umbrales
     */
    private void thresholdChange(ChangeEvent evt) {
        // Thanks to the slider bounds, the value passed here is always between 2 and 30.
        samplingGraph.setRedLimit(jsThreshold.getValue());
    }

    /**
     * Evento para mostrar u ocultar el panel de conexión
     */
    private void jtbConnectorPanelActionPerformed(ActionEvent evt) {
        // The selected state is already toggled when this runs. The order matters: remove the old
        // child, reset the layout, add the new child, then revalidate so the area lays out again.
        // Disabling jpThreshold does not disable its children, so the slider is disabled
        // separately. The configuration toggle is also disabled, so the two alternative views can
        // never be open at once.
        if (jtbConnectorPanel.isSelected()) {
            jpSampling.removeAll();
            jpSampling.setLayout(new GridLayout(0, 1));
            jpSampling.add(connectorPanel);
            jpSampling.revalidate();
            jpThreshold.setEnabled(false);
            jsThreshold.setEnabled(false);
            jtbPlayStop.setEnabled(false);
            jtbSystemConfig.setEnabled(false);
            jtbFolderSave.setEnabled(false);
        } else {
            jpSampling.removeAll();
            jpSampling.setLayout(new GridLayout(0, 1));
            jpSampling.add(samplingGraph);
            jpSampling.revalidate();
            jpThreshold.setEnabled(true);
            jsThreshold.setEnabled(true);
            jtbPlayStop.setEnabled(true);
            jtbSystemConfig.setEnabled(true);
            jtbFolderSave.setEnabled(true);
        }
        // The status icon is recomputed only when this toggle is clicked. It reflects the
        // connection state at that moment, and is visible only after deselection because of the
        // selected icon.
        if (!connectorPanel.isConnected()) {
            jtbConnectorPanel.setIcon(new ImageIcon(this.getClass().getResource(
                    "/welrolio/com/sdk/resources/network-error.png")));
        } else {
            jtbConnectorPanel.setIcon(new ImageIcon(this.getClass().getResource(
                    "/welrolio/com/sdk/resources/nm-device-wired.png")));
        }
        // Revalidating and repainting the whole panel redraws the toolbar's new enabled states as
        // well as the swapped child.
        this.revalidate();
        this.repaint();
    }

    /**
     * Evento para pausar reproducción de los datos entrantes
     */
    private void jtbPlayStopActionPerformed(ActionEvent evt) {
        // isSelected already reports the state after the click, so selected means resume and
        // deselected means pause.
        if (jtbPlayStop.isSelected()) {
            samplingGraph.start();
        } else {
            samplingGraph.stop();
        }
    }

    /**
     * Evento para salvar los datos genrados en un Archivo
     */
    private void jtbFolderSaveActionPerformed(ActionEvent evt) {
        // The chooser opens in the working directory. The "*.txt" name is put into the file-name
        // field literally.
        JFileChooser fileSave = new JFileChooser(System.getProperty("user.dir"));
        fileSave.setDialogType(JFileChooser.SAVE_DIALOG);
        fileSave.setSelectedFile(new File("*.txt"));
        // "Save" serves as both the approve-button text and the dialog title. Cancelling or
        // closing the dialog skips the export.
        int ret = fileSave.showDialog(this, "Save");
        if (ret == JFileChooser.APPROVE_OPTION) {
            // The chosen file is used as typed; no extension is added.
            file = fileSave.getSelectedFile();
            try {
                // The exported model comes from SamplingGraph.getModel(), a static call, not from
                // the samplingGraph instance. Encoding and file-not-found failures are logged at
                // INFO level and shown to the user. Any other exception reaches the event thread.
                exporter.exportTable(SamplingGraph.getModel(), file);
            } catch (UnsupportedEncodingException ex) {
                debug(ex);
                JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), "Save", JOptionPane.ERROR_MESSAGE);
            } catch (FileNotFoundException ex) {
                debug(ex);
                JOptionPane.showMessageDialog(this, ex.getLocalizedMessage(), "Save", JOptionPane.ERROR_MESSAGE);
            }
        }
        // Deselecting every time makes this toggle act as a push button, whether the save
        // succeeded, failed or was cancelled.
        jtbFolderSave.setSelected(false);
    }

    /**
     * Evento para abrir las configuraciones del Sistema
     */
    private void jtbSystemConfigActionPerformed(ActionEvent evt) {
        // Mirrors the connector handler. Here the connector toggle is disabled instead, and no
        // status icon is updated.
        if (jtbSystemConfig.isSelected()) {
            jpSampling.removeAll();
            jpSampling.setLayout(new GridLayout(0, 1));
            jpSampling.add(systemConfiguration);
            jpSampling.revalidate();
            jpThreshold.setEnabled(false);
            jsThreshold.setEnabled(false);
            jtbPlayStop.setEnabled(false);
            jtbConnectorPanel.setEnabled(false);
            jtbFolderSave.setEnabled(false);
        } else {
            jpSampling.removeAll();
            jpSampling.setLayout(new GridLayout(0, 1));
            jpSampling.add(samplingGraph);
            jpSampling.revalidate();
            jpThreshold.setEnabled(true);
            jsThreshold.setEnabled(true);
            jtbPlayStop.setEnabled(true);
            jtbConnectorPanel.setEnabled(true);
            jtbFolderSave.setEnabled(true);
        }
        // Needed because the swap changes both the central child and the enabled states of toolbar
        // buttons outside jpSampling.
        this.revalidate();
        this.repaint();
    }
}
