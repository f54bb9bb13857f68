/*
 * Base for certificate files that are loaded and prepared for transfer to a phone. Subclasses set
 * pathName, fill pkcs12Certificates with PKCS#12 bags and produce contentAsXml through
 * writeSimplePfx. writeSimplePfx packs the bags into one PKCS#12 PFX, then turns the bytes into
 * Base64 text lines with no header. The constructor registers the BouncyCastle provider when it is
 * absent. deleteContents clears the state before each reload.
 */
package uk.co.norterix.ipphone.security.files;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.Security;
import java.util.List;

import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

import uk.co.norterix.ipphone.deptool.model.TransferFile;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12Exception;
import uk.co.norterix.ipphone.security.pkcs12.Pkcs12OutputStream;

public abstract class CertificateFile implements TransferFile {
    public static final int file_keyMaterial = 0;
    public static final int file_trustedCertificates = 1;

    String pathName = null;
    List pkcs12Certificates = null;
    String contentAsXml = null;

    /**
     * Runs for every file object but installs the provider at most once, under the name "BC".
     */
    CertificateFile() {
        if (Security.getProvider("BC") == null)
            Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * loadContent sets pathName before parsing, so a load that throws partway leaves contentAsXml
     * null and this false.
     */
    public boolean hasContent() {
       return pathName != null && contentAsXml != null;
    }

    public String getPathName() {
        return pathName;
    }

    public List getPkcs12Certificates() {
        return pkcs12Certificates;
    }

    public String getContentAsXml() {
        return contentAsXml;
    }

    /**
     * Wraps all bags into a single data ContentInfo, writes the PFX into memory, then Base64
     * encodes it with no BEGIN/END lines. The result is text in 64-character lines ended by the
     * platform line separator.
     */
    String writeSimplePfx(List bags) throws IOException, Pkcs12Exception {
        ContentInfo[] simpleContentInfo = new ContentInfo[1];
        Pkcs12OutputStream pkcs12Stream = new Pkcs12OutputStream();
        simpleContentInfo[0] = pkcs12Stream.constructDataFromPkcs12Bags(bags.iterator());
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        pkcs12Stream.writePfxTo(byteStream, simpleContentInfo, false, null);
        Base64OutputStream base64Stream = new Base64OutputStream();
        base64Stream.write(byteStream.toByteArray(), Base64OutputStream.NoHeader);
        return base64Stream.toString();
    }

    void deleteContents() {
        pathName = null;
        pkcs12Certificates = null;
        contentAsXml = null;
    }

    /**
     * Collects the encoded text in memory; toString turns the buffered bytes into a String with
     * the platform charset.
     */
    private static class Base64OutputStream extends ByteArrayOutputStream {
        //headerKind's
        static final int NoHeader = 0;
        static final int CertificateHeader = 1;

        private String headerText;
        private String tailText;
        private String fillText;
        private String certificateText;

        /**
         * Fixed line width; nl is the platform separator, so line endings differ between operating
         * systems.
         */
        private final int chars_per_line;
        private String nl;

        private Base64OutputStream() {
            super();

            headerText = "BEGIN ";
            tailText = "END ";
            fillText = "-----";
            certificateText = "CERTIFICATE";

            chars_per_line = 64;
            nl = System.getProperty("line.separator");
        }

        // writes the Base64 encoding in lines of 64 characters,
        // framed by BEGIN/END lines for a certificate header
        void write(byte[] bytes, int headerKind) throws IOException {
            // The whole input is encoded at once before it is split into lines.
            byte[] base64 = Base64.encode(bytes);

            String kindText;
            // Unknown header kinds are treated like NoHeader.
            switch (headerKind) {
                case CertificateHeader:
                    kindText = certificateText;
                    break;
                case NoHeader:
                default:
                    kindText = "";
                    break;
            }

            // With CertificateHeader this writes "-----BEGIN CERTIFICATE-----" followed by a line
            // separator.
            if (kindText.length() > 0)
                write((fillText + headerText + kindText + fillText + nl).getBytes());

            int i = 0;
            while (i < base64.length) {
                // Example: 150 Base64 characters come out as chunks of 64, 64 and 22, each
                // followed by a line separator; empty input writes no lines.
                int j = chars_per_line < (base64.length - i) ? chars_per_line: base64.length - i;
                write(base64, i, j);
                write(nl.getBytes());
                i += j;
            }

            if (kindText.length() > 0)
                write((fillText + tailText + kindText + fillText + nl).getBytes());

            // Closing a ByteArrayOutputStream has no effect, so toString still returns the
            // buffered text.
            close();
        }
    }
}
