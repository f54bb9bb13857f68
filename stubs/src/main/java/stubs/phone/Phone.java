/*
 * Stand-in for an IP phone, the device the Deployment Tool (002_ipphone) finds and configures.
 * It speaks the phone's side as the tool's ServiceAgent, ConfigService and Scanner expect:
 * discover and service requests on UDP port 5100, then the config service on a TCP port (TLS 1.2
 * with a TLS_RSA suite when given a keystore): login challenge, cs-request, cs-response.
 * What it accepts it keeps: e164 and user id show in its next discover reply, other values and
 * files go to the log and, with --dir, to that folder.
 *
 * java stubs.phone.Phone --addr A [--mac 00:11:22:33:44:55] [--type 10] [--version 1.2.3]
 *   [--fw 1.0] [--e164 N] [--user-id U] [--password P] [--info TEXT] [--port 5001] [--dir DIR]
 *   [--busy sa|cs] [--reject all|item,item] [--quiet SECONDS] [--new-version 1.2.4]
 *   [--keystore FILE.p12|FILE.jks --storepass P]
 */
package stubs.phone;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads --name value pairs into opt; run then sets identity and version from them, starts a daemon
 * thread answering datagrams, and serves config sessions on the calling thread one at a time,
 * closing each socket when its session ends or fails. Both threads share the volatile e164,
 * userId, password, ver and quietUntil, so a session's writes show in the next discover reply. A
 * login passes only for who="admin" with the hex MD5 of (hex MD5 of the password plus the nonce).
 * An accepted download-app sets ver to newVer and ignores datagrams for the quiet seconds, 30 by
 * default.
 */
public class Phone {
    static final int SA_PORT = 5100, PKT_LEN = 140, HDR_LEN = 12;
    static final short SA_CLASS = 5, SA_TASK = 6, SA_CLIENT = 66;
    static final short SERVICE_REQUEST = 0, SERVICE_ACCEPT = 1, SERVICE_REJECT = 2, DISCOVER_REQUEST = 4, DISCOVER_REPLY = 5;

    final Map<String, String> opt = new HashMap<String, String>();
    InetAddress addr;
    byte[] mac = new byte[6];
    int type;
    volatile int[] ver;
    int[] newVer, fw;
    volatile String e164, userId, password;
    final Properties values = new Properties();
    final Map<String, String> files = new HashMap<String, String>();
    volatile long quietUntil;

    public static void main(String[] args) throws Exception {
        Phone p = new Phone();
        for (int i = 0; i + 1 < args.length; i += 2) {
            p.opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        if (args.length % 2 != 0 || !p.opt.containsKey("addr")) {
            System.err.println("usage: java stubs.phone.Phone --addr A [--option value]... (see the top of Phone.java)");
            System.exit(2);
        }
        p.run();
    }

    String opt(String name, String dflt) {
        return opt.containsKey(name) ? opt.get(name) : dflt;
    }

    static int[] numbers(String dotted) {
        String[] s = dotted.split("\\.");
        int[] n = new int[s.length];
        for (int i = 0; i < s.length; i++) n[i] = Integer.parseInt(s[i]);
        return n;
    }

    void run() throws Exception {
        addr = InetAddress.getByName(opt.get("addr"));
        String[] m = opt("mac", "00:00:00:00:00:01").split("[:-]");
        for (int i = 0; i < 6; i++) mac[i] = (byte) Integer.parseInt(m[i], 16);
        type = Integer.parseInt(opt("type", "10"));
        ver = numbers(opt("version", "1.0.0"));
        newVer = opt.containsKey("new-version") ? numbers(opt.get("new-version")) : new int[] {ver[0], ver[1], ver[2] + 1};
        fw = numbers(opt("fw", "1.0"));
        identity();
        if (opt.containsKey("dir")) new File(opt.get("dir")).mkdirs();

        ServerSocket server = opt.containsKey("keystore") ? tlsServer() : new ServerSocket(port(), 5, addr);
        final DatagramSocket udp = new DatagramSocket(new InetSocketAddress(addr, SA_PORT));
        Thread t = new Thread(new Runnable() {
            public void run() {
                serviceAgent(udp);
            }
        });
        t.setDaemon(true);
        t.start();
        log("ready: type " + type + ", version " + Arrays.toString(ver) + ", e164 " + e164 + ", user id " + userId
            + ", config service on " + (opt.containsKey("keystore") ? "TLS" : "TCP") + " port " + port());
        while (true) {
            Socket s = server.accept();
            try {
                configService(s);
            } catch (Exception e) {
                log("config session ended: " + e);
            } finally {
                s.close();
            }
        }
    }

    void identity() {
        e164 = opt("e164", "");
        userId = opt("user-id", "");
        password = opt("password", "");
    }

    int port() {
        return Integer.parseInt(opt("port", "5001"));
    }

    static void log(String msg) {
        System.out.println(String.format("%tT %s", new Date(), msg));
    }

    // ---- UDP: the phone's side of ServiceAgent ----

    void serviceAgent(DatagramSocket udp) {
        byte[] buf = new byte[PKT_LEN];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                udp.receive(in);
                ByteBuffer req = ByteBuffer.wrap(buf);
                if (in.getLength() < HDR_LEN || req.getShort(0) != SA_CLASS || req.getShort(4) != SA_TASK) {
                    log("ignored datagram from " + in.getAddress().getHostAddress());
                    continue;
                }
                short id = req.getShort(8);
                if (System.currentTimeMillis() < quietUntil) {
                    log("quiet (upgrading): no answer to id " + id);
                    continue;
                }
                ByteBuffer out = ByteBuffer.allocate(PKT_LEN);
                if (DISCOVER_REQUEST == id) {
                    header(out, 118, DISCOVER_REPLY);
                    out.putShort((short) type).putShort((short) ver[0]).putShort((short) ver[1]).putShort((short) ver[2]);
                    out.putShort((short) 0).putShort((short) fw[0]).putShort((short) fw[1]).put(mac);
                    field(out, e164, 24);
                    field(out, userId, 32);
                    field(out, opt("info", "Stand-in phone type " + type), 42);
                    log("discover from " + in.getAddress().getHostAddress());
                } else if (SERVICE_REQUEST == id && "sa".equals(opt.get("busy"))) {
                    header(out, 0, SERVICE_REJECT);
                    log("service request: busy");
                } else if (SERVICE_REQUEST == id) {
                    header(out, 2, SERVICE_ACCEPT);
                    out.putShort((short) port());
                    log("service request: port " + port());
                } else {
                    log("ignored id " + id);
                    continue;
                }
                udp.send(new DatagramPacket(out.array(), PKT_LEN, in.getSocketAddress()));
            } catch (Exception e) {
                log("UDP: " + e);
            }
        }
    }

    static void header(ByteBuffer out, int len, short id) {
        out.putShort(SA_CLASS).putShort(SA_TASK).putShort(SA_CLIENT).putShort((short) len).putShort(id).putShort((short) 0);
    }

    static void field(ByteBuffer out, String s, int n) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.put(b, 0, Math.min(n, b.length));
        for (int i = b.length; i < n; i++) out.put((byte) 0);
    }

    // ---- TCP / TLS: the phone's side of ConfigService ----

    ServerSocket tlsServer() throws Exception {
        String file = opt.get("keystore");
        char[] pw = opt("storepass", "").toCharArray();
        KeyStore ks = KeyStore.getInstance(file.toLowerCase().endsWith(".jks") ? "JKS" : "PKCS12");
        InputStream in = new FileInputStream(file);
        try {
            ks.load(in, pw);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLSv1.2");
        ctx.init(kmf.getKeyManagers(), null, null);
        SSLServerSocket ss = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(port(), 5, addr);
        ss.setEnabledProtocols(new String[] {"TLSv1.2"});
        // Like the phones, only the TLS_RSA_* key exchange (the tool's TlsTrustManager gets authType "RSA").
        List<String> suites = new ArrayList<String>();
        for (String s : ss.getEnabledCipherSuites()) {
            if (s.startsWith("TLS_RSA_WITH_")) suites.add(s);
        }
        ss.setEnabledCipherSuites(suites.toArray(new String[0]));
        return ss;
    }

    void configService(Socket s) throws Exception {
        s.setSoTimeout(60000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        byte[] rnd = new byte[16];
        new SecureRandom().nextBytes(rnd);
        String nonce = hex(rnd);
        send(out, "<login-challenge>" + nonce + "</login-challenge>");

        Element login = child(parse(receive(in)), "login");
        String expected = hex(md5((hex(md5(password.getBytes())) + nonce).getBytes()));
        if (login == null || !"admin".equals(login.getAttribute("who")) || !expected.equalsIgnoreCase(login.getTextContent().trim())) {
            log("login from " + s.getInetAddress().getHostAddress() + ": invalid password");
            send(out, "<login-rejected/>");
            return;
        }
        send(out, "<cs-response/>");
        log("login from " + s.getInetAddress().getHostAddress() + ": OK");
        send(out, configure(parse(receive(in))));
    }

    String configure(Element request) throws Exception {
        String busy = opt("busy", ""), reject = opt("reject", "");
        if ("cs".equals(busy)) {
            log("cs-request: device busy");
            return "<cs-response status=\"device busy\"/>";
        }
        if ("all".equals(reject)) {
            log("cs-request: all rejected");
            return "<cs-response status=\"rejected\"/>";
        }
        List<String> refused = Arrays.asList(reject.split(","));
        StringBuilder answer = new StringBuilder();
        boolean upgrade = false;
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            String tag = e.getTagName(), item = e.getAttribute("item"), index = e.getAttribute("index");
            String text = e.getTextContent();
            if ("write".equals(tag) && refused.contains(item)) {
                answer.append("<write item=\"" + item + "\"" + (index.isEmpty() ? "" : " index=\"" + index + "\"") + " status=\"rejected\"/>");
                log("refused write " + item + (index.isEmpty() ? "" : "[" + index + "]"));
            } else if ("write".equals(tag)) {
                String type = e.getAttribute("type"), entries = e.getAttribute("entries");
                String key = item + (index.isEmpty() ? "" : "[" + index + "]");
                values.setProperty(key, text + (type.isEmpty() ? "" : " type=" + type) + (entries.isEmpty() ? "" : " entries=" + entries));
                if ("e164".equals(item)) e164 = text;
                if ("user-id".equals(item) || "h323id".equals(item)) userId = text;
                if ("admin-pwd".equals(item)) password = text;
                log("write " + key + " = " + values.getProperty(key));
            } else if ("write-file".equals(tag)) {
                files.put(e.getAttribute("file"), text);
                save(e.getAttribute("file"), text);
                log("write-file " + e.getAttribute("file") + ": " + text.length() + " chars kept");
            } else if ("delete-file".equals(tag)) {
                files.remove(e.getAttribute("file"));
                if (opt.containsKey("dir")) new File(opt.get("dir"), new File(e.getAttribute("file")).getName()).delete();
                log("delete-file " + e.getAttribute("file"));
            } else if ("download-app".equals(tag) && refused.contains(tag)) {
                answer.append("<download-app status=\"refused\"/>");
                log("refused download-app");
            } else if ("download-app".equals(tag)) {
                answer.append("<download-app status=\"OK\"/>");
                upgrade = true;
            } else if ("factory-reset".equals(tag)) {
                values.clear();
                files.clear();
                identity();
                log("factory-reset: values back to the command line's");
            } else {
                log("action " + tag + " done");
            }
        }
        if (opt.containsKey("dir")) {
            FileOutputStream f = new FileOutputStream(new File(opt.get("dir"), "values.properties"));
            try {
                values.store(f, "values written by the tool");
            } finally {
                f.close();
            }
        }
        if (upgrade) {
            int quiet = Integer.parseInt(opt("quiet", "30"));
            ver = newVer;
            quietUntil = System.currentTimeMillis() + quiet * 1000L;
            log("download-app: quiet for " + quiet + " s, then version " + Arrays.toString(ver));
        }
        return "<cs-response status=\"accepted\">" + answer + "</cs-response>";
    }

    void save(String name, String text) throws Exception {
        if (!opt.containsKey("dir")) return;
        FileOutputStream f = new FileOutputStream(new File(opt.get("dir"), new File(name).getName()));
        try {
            f.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            f.close();
        }
    }

    // Frames as ConfigService.sendXml / CSResponseMsg: 2-byte big-endian length (XML bytes + 1),
    // the XML, a NUL.
    static String receive(DataInputStream in) throws Exception {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, 0, Math.max(0, b.length - 1), StandardCharsets.UTF_8);
    }

    static void send(DataOutputStream out, String xml) throws Exception {
        byte[] b = xml.getBytes(StandardCharsets.US_ASCII);
        out.writeShort(b.length + 1);
        out.write(b);
        out.write(0);
        out.flush();
    }

    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    static Element child(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) return (Element) n;
        }
        return null;
    }

    static byte[] md5(byte[] b) throws Exception {
        return MessageDigest.getInstance("MD5").digest(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
