package welrolio.com.sdk.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.swing.table.TableModel;

/**
 * Exporta una tabla de datos a un archivo de texto
 */
public class TableExporter {

    /**
     * Escribe la tabla en UTF-8: los nombres de columna en la primera línea y
     * luego una línea por fila, con las celdas separadas por tabulador
     */
    public void exportTable(TableModel model, File file)
            throws FileNotFoundException, UnsupportedEncodingException {
        PrintWriter out = new PrintWriter(file, "UTF-8");
        try {
            for (int col = 0; col < model.getColumnCount(); col++) {
                out.print((col > 0 ? "\t" : "") + model.getColumnName(col));
            }
            out.println();
            for (int row = 0; row < model.getRowCount(); row++) {
                for (int col = 0; col < model.getColumnCount(); col++) {
                    out.print((col > 0 ? "\t" : "") + model.getValueAt(row, col));
                }
                out.println();
            }
        } finally {
            out.close();
        }
    }
}
