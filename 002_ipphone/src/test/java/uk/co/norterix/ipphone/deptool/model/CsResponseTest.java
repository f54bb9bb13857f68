/*
 * Builds the framed byte streams that ConfigService's response messages are read from, with no
 * phone involved. The tests check how an XML answer becomes an Operand result, which refused items
 * are listed, which reply counts as a login, and that an unexpected element raises
 * BadCSResponseException.
 */
package uk.co.norterix.ipphone.deptool.model;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

/** The phone's answers as ConfigService reads them: a framed XML body, no phone needed. */
public class CsResponseTest {

    /**
     * A frame is a two-byte big-endian length followed by the XML and a NUL. The two leading
     * spaces hold the header's place and are then overwritten. For "<a/>" the array is 7 bytes
     * long, so the length is 5 (four characters plus the NUL), giving b[0]=0 and b[1]=5.
     */
    static DataInputStream frame(String xml) {
        byte[] b = ("  " + xml + "\0").getBytes();
        b[0] = (byte) ((b.length - 2) >> 8);
        b[1] = (byte) (b.length - 2);
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    static ConfigService.CSConfigResponseMsg answer(String xml) throws Exception {
        return new ConfigService.CSConfigResponseMsg(frame(xml));
    }

    @Test
    public void resultFollowsWhatWasRefused() throws Exception {
        // An accepted status with no write items means COMPLETED. If one write is refused, the
        // result is PART_REJECTED and only the refused item is listed.
        assertEquals(Operand.COMPLETED, answer("<cs-response status=\"accepted\"/>").getResult());
        ConfigService.CSConfigResponseMsg some = answer("<cs-response status=\"accepted\">"
                + "<write item=\"e164\" status=\"rejected\"/><write item=\"user-id\" status=\"accepted\"/></cs-response>");
        assertEquals(Operand.PART_REJECTED, some.getResult());
        assertEquals(Arrays.asList("e164"), some.getRejections());
        assertEquals(Operand.REJECTED, answer("<cs-response status=\"rejected\"/>").getResult());
        // The status text "device busy" maps to ENGAGED, not to REJECTED.
        assertEquals(Operand.ENGAGED, answer("<cs-response status=\"device busy\"/>").getResult());
    }

    @Test
    public void loginAcceptedOnlyByCsResponse() throws Exception {
        assertTrue(new ConfigService.CSLoginResponseMsg(frame("<cs-response/>")).loggedInOK());
        assertFalse(new ConfigService.CSLoginResponseMsg(frame("<login-rejected/>")).loggedInOK());
    }

    @Test
    public void malformedAnswerIsABadResponse() throws Exception {
        // Each string here must make the constructor throw; reaching fail means it was parsed.
        String[] bad = {"<cs-response><reboot/></cs-response>"};
        for (int i = 0; i < bad.length; i++) {
            try {
                answer(bad[i]);
                fail(bad[i]);
            } catch (ConfigService.BadCSResponseException expected) {
            }
        }
    }
}
