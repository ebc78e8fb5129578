/*
 * Stand-in for the heart-signal acquisition device, which can't be had here; not the real device.
 * Run: java stubs/HeartDevice.java PORT FILE
 * Listens on localhost PORT and sends each client the lines of FILE, one every 10 ms, starting
 * over at the end, until the client goes away.
 */
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class HeartDevice {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        final List<String> lines = Files.readAllLines(Paths.get(args[1]));
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        System.out.println("HeartDevice stand-in listening on localhost:" + port);
        while (true) {
            final Socket client = server.accept();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    send(client, lines);
                }
            }).start();
        }
    }

    static void send(Socket client, List<String> lines) {
        try {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8"), true);
            while (!out.checkError()) {
                for (String line : lines) {
                    out.println(line);
                    Thread.sleep(10);
                }
            }
            client.close();
        } catch (Exception ex) {
            System.out.println("client gone: " + ex);
        }
    }
}
