package uk.co.norterix.ipphone.deptool.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import uk.co.norterix.ipphone.deptool.util.Debug;

/**
 *  SA messaging service.
 *  Singleton.
 */
final class ServiceAgent
{
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Exception to represent the case where an invalid byte sequence is received from a terminal.
    */
    static class BadMsgException extends Exception
    {
        BadMsgException(String s)
        {
            super("Received bad datagram [" + s + "]");
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Composite class representing both incoming and outgoing SA messages.
    */
    abstract class Msg
    {
        /**
         * 128 data bytes plus a 12-byte header of six shorts gives PKT_LEN 140.
         */
        static final int PKT_DATA_LEN = 128;
        static final int PKT_LEN      = 140;

        short               cls, src, dst, len, id;
        public String       toString()
        {
            return "["
                 + "cls=" + cls
                 + " src=" + src
                 + " dst=" + dst
                 + " len=" + len
                 + " id="  + id
                 + "]";
        }
        /**
         * Fixed at 128 bytes. The OutgoingMsg setters do no bounds check, so writing past it
         * throws ArrayIndexOutOfBoundsException.
         */
        byte[]              data = new byte[PKT_DATA_LEN];
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Outgoing SA message; header fields are set at construction.
    */
    class OutgoingMsg extends Msg
    {
        //.............................................................................................................
        //
        OutgoingMsg(short sCls, short sSrc, short sDst, short sId)
        {
            super();
            cls     = sCls;
            src     = sSrc;
            dst     = sDst;
            len     = 0;
            id      = sId;
        }
        //.............................................................................................................
        // Pack a short into the data bytes and increment the length.
        //
        // N.B. The terminals are big-endian (i.e. MSB first)
        // So, pack it MSB first. To convert an int value into a 16 bit value, AND it with 0xFFFF.
        //
        void setShort(short sData)
        {
            // Masks off sign extension; for example, -2 becomes 0xFFFE and is packed as 0xFF then
            // 0xFE.
            int unsignedVal = sData & 0xFFFF;
            data[len++] =  (byte)(unsignedVal >>> 8);     // MSB
            data[len++] =  (byte)(unsignedVal & 0xFF);    // LSB
        }
        //.............................................................................................................
        // Set a byte onto the data bytes and increment the length.
        //
        void setByte(byte b)
        {
            data[len++] = b;
        }
        //.............................................................................................................
        // Set sequence of bytes onto the data bytes and increment the length.
        //
        void setBytes(byte[] bytes)
        {
            // If the array does not fit, the copy throws part-way, with len already advanced for
            // the bytes copied.
            for (int i = 0; i < bytes.length; /* NOP */)
                data[len++] = bytes[i++];
        }
        //.............................................................................................................
        // Send on the UDP socket
        //
        void send(InetAddress ipaddr)
        throws IOException
        {
            byte[] sendBytes = toByteArray();
            DatagramPacket packet = new DatagramPacket(sendBytes, sendBytes.length, ipaddr, ServiceAgent.PORT);
            // No socket gives SocketException, an IOException, so callers handle it like any send
            // failure.
            if (null == udpSock)
            {
                throw new SocketException("No socket");
            }
            else
            {
                udpSock.send(packet);
            }
        }
        //.............................................................................................................
        // Return the full packet as an array of bytes.
        //
        private byte[] toByteArray()
        {
            ByteArrayOutputStream byteArrayOstream = new ByteArrayOutputStream(PKT_LEN);
            DataOutputStream dataOstream = new DataOutputStream(byteArrayOstream);
            try
            {
                // DataOutputStream writes big-endian in this order: cls, src, dst, len, id,
                // reserved. len counts only the bytes set, but all 128 data bytes are always sent,
                // so every packet is 140 bytes.
                dataOstream.writeShort(cls);
                dataOstream.writeShort(src);
                dataOstream.writeShort(dst);
                dataOstream.writeShort(len);
                dataOstream.writeShort(id);
                dataOstream.writeShort(0);  // Reserved (unused)
                for (int i = 0; i < PKT_DATA_LEN; i++)
                {
                    dataOstream.writeByte(data[i]);
                }
            }
            catch(IOException ioex)
            {
                // When would writing to a ByteArrayOutputStream cause an exception?
                Debug.unexpectedException("IOException while constructing msg: ", ioex);
            }
            return byteArrayOstream.toByteArray();
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Construct by reading packet off SA port.
    */
    class IncomingMsg extends Msg
    {
        //.............................................................................................................
        //
        IncomingMsg(DatagramPacket packet)
        throws IOException, BadMsgException
        {
            super();
            Debug.trace("-> ServiceAgent.IncomingMsg()");
            if (null == udpSock)
            {
                throw new SocketException("No socket");
            }
            // Block within a DatagramSocket.receive() call. Will timeout and be interrupted.
            udpSock.receive(packet);
            ipAddress = packet.getAddress();

            // getData() returns the whole 140-byte buffer, not just the bytes received. A short
            // datagram is read with the zeros left in the fresh buffer, which then fail the cls or
            // src check.
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(packet.getData()));

            try
            {
                cls = is.readShort();
                // Only messages with this class and source task are accepted; any other datagram
                // on the port is rejected.
                if (cls != SA_CLASS)
                    throw new BadMsgException("cls=" + cls + ", from address: " + ipAddress.getHostAddress());

                src = is.readShort();
                if (src != SA_TASK)
                    throw new BadMsgException("src=" + src + ", from address: " + ipAddress.getHostAddress());

                dst = is.readShort();
                len = is.readShort();
                id  = is.readShort();
                // The length is enforced only for discover replies; other ids accept any declared
                // len.
                if ((SA_DISCOVER_REPLY == id)  &&  (len != SA_DATA_LENGTH))
                    throw new BadMsgException("len=" + len + ", from address: " + ipAddress.getHostAddress());

                is.readShort(); // Reserved (unused)
                is.readFully(data);
            }
            catch(EOFException eofex)
            {
                throw new BadMsgException("EOF: " + eofex.getMessage() + ", from address: " + ipAddress.getHostAddress());
            }
            catch(IOException ioex)
            {
                throw new BadMsgException("IO: " + ioex.getMessage() + ", from address: " + ipAddress.getHostAddress());
            }
        }
        //.............................................................................................................
        //
        InetAddress getAddress()
        {
            return ipAddress;
        }
        //.............................................................................................................
        // Get signed short at given position in data[] and update position to next location.
        // If the short cannot be read (array out of range), throw a BadMsgException.
        //
        short   getShort(int[] pos)
        throws BadMsgException
        {
            // pos is a one-element array used as an in/out cursor, so consecutive reads move along
            // the data.
            int p = pos[0];
            // Reads are limited by the declared len, not the array size, so a field beyond what
            // the sender declared gives BadMsgException.
            if (len - p >= 2) // Msgs send atop UDP -> need to check this because different sized msgs will come in.
            {
                // The high byte keeps its sign and the low byte is masked to stop sign extension;
                // for example, 0xFF, 0xFE gives -2.
                short sSigned = (short)(data[p] << 8);  // Shift sign bit into place of short sign bit
                short sData = (short)(sSigned | (data[p+1] & 0xFF));
                pos[0] = p + 2;
                return sData;
            }
            else
                throw new BadMsgException("getShort(" + p + ")");
        }
        //.............................................................................................................
        // Get byte at given position in data[] and update position to next location.
        // If the byte cannot be read (array out of range), throw a BadMsgException.
        //
        byte    getByte(int[] pos)
        throws BadMsgException
        {
            int p = pos[0];
            if (len - p >= 1)
            {
                byte b = data[p];
                pos[0] = p + 1;
                return b;
            }
            else
                throw new BadMsgException("getByte(" + p + ")");
        }
        //.............................................................................................................
        // Get byte array of given length at given position in data[] and update position to next location.
        // If the byte cannot be read (array out of range), throw a BadMsgException.
        //
        byte[]  getBytes(int[] pos, int len)
        throws BadMsgException
        {
            byte[] bytes = new byte[len];
            int p = pos[0];
            // The parameter len shadows the field, so the message length is this.len.
            if (this.len - p >= len) // Msgs send atop UDP -> need to check this because different sized msgs will come in.
            {
                for (int i = 0; i < len; /* NOP */)
                    bytes[i++] = data[p++];
                pos[0] = p;
            }
            else
                throw new BadMsgException("getBytes(" + p + ", " + len + ")");
            return bytes;
        }
        //.............................................................................................................
        // Get String of given maximum length starting at given position in data[] and update position to next location,
        // if the String can be constructed.
        //
        String  getBytesAsString(int[] pos, int maxLen)
        throws BadMsgException
        {
            // Always consumes maxLen bytes and advances pos by that much, even when the string
            // ends earlier at a zero.
            byte[] bytes = getBytes(pos, maxLen);

            // Now truncate the string where a '\0' is found:
            int i;
            for (i = 0; i < bytes.length; i++)
            {
                if (0 == bytes[i])
                    break;
            }
            // Decoded with the platform default charset.
            return new String(bytes, 0, i);
        }
        //.............................................................................................................
        //
        private InetAddress ipAddress;
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Singleton accessor.
    */
    public static ServiceAgent theInstance()
    {
        // The UDP port is bound on the first call.
        if (null == singleton)
            singleton = new ServiceAgent();
        return singleton;
    }
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Construct and initialise UDP socket.
     */
    private ServiceAgent()
    {
        Debug.trace("+ServiceAgent");
        try
        {
            // If the port cannot be bound, the error is logged and udpSock stays null. The
            // constructor never throws; later sends and receives throw "No socket".
            udpSock = new DatagramSocket(ServiceAgent.PORT);
            // Timeout is in milliseconds, so each receive waits at most 5 seconds.
            udpSock.setSoTimeout(ServiceAgent.T1);
        }
        catch(SocketException e)
        {
            // Probably no network adapter -> log error and carry on without a socket.
            Logger.theInstance().logError
                    ("SocketException while opening UDP socket (are you connected to the network?):\n"+e);
        }
    }
    // Singleton instance
    private static ServiceAgent singleton = null;
    //-----------------------------------------------------------------------------------------------------------------
    /**
        Get a net message from the SA port.
        This call will throw a socket timeout exception if no message is received for T1.
     */
    IncomingMsg getIncomingMsg()
    throws IOException, BadMsgException
    {
        Debug.trace("-> ServiceAgent.getIncomingMsg");
        // Sized to exactly one packet; DatagramSocket drops the bytes of any longer datagram.
        byte[] incomingBuff = new byte[Msg.PKT_LEN];    // 140
        DatagramPacket packet = new DatagramPacket(incomingBuff, incomingBuff.length);
        return new IncomingMsg(packet);
    }
    //-----------------------------------------------------------------------------------------------------------------

    // PRIVATE DATA

    private DatagramSocket  udpSock         = null;

    // CONSTANTS

    private static final int    PORT                    =       5100;                   // UDP port
    static final         int    T1                      =       5000;                   // 5 seconds: Wait for response msg
    static final         int    N1                      =          2;

    static final         short  SA_CLASS                =          5;
    static final         short  SA_TASK                 =          6;
    static final         short  SA_CONFIG_SERVICE       =          5;
    static final         short  SA_CONFIG_CLIENT        =         66;
    /**
     * The only len accepted for a discover reply in IncomingMsg.
     */
    static final         short  SA_DATA_LENGTH          =        118;

    static final         short  SA_SERVICE_REQUEST      =          0;
    static final         short  SA_SERVICE_ACCEPT       =          1;
    static final         short  SA_SERVICE_REJECT       =          2;

    static final         short  SA_DISCOVER_REQUEST     =          4;
    static final         short  SA_DISCOVER_REPLY       =          5;
    /** Find all discoverable devices (broadcast message).
     */
    static final         short  SA_FIND_ALL     =          0;
    //-----------------------------------------------------------------------------------------------------------------
}
