package uk.co.norterix.ipphone.deptool.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import uk.co.norterix.ipphone.deptool.util.Debug;
import uk.co.norterix.ipphone.deptool.util.StringUtils;
import uk.co.norterix.ipphone.deptool.util.XmlParser;
import uk.co.norterix.ipphone.security.certificates.TlsTrustManager;

/**
 * Queues operands and carries out their configuration operations
 * on the devices from a worker thread.
 */
public class ConfigService
{


    ConfigService() 
    {
        Debug.trace( "+ConfigService" );

        workerThread = new WorkerThread(this);
    }



    void setPassword( String password )
    {
        this.password = password;
    }



    void dispatch( Operand operand )
    {
        Debug.trace( "-> ConfigService.dispatch" );

        synchronized( operandQue )
        {
            operandQue.addLast( operand );
            operandQue.notify();
        }
    }



    void abortAll()
    {
        Debug.trace( "-> ConfigService.abortAll" );

        // Worker thread shares this object
        synchronized( operandQue )
        {
            // Erase the backlog
            operandQue.clear();

            // Abort the current operation (if any)
            workerThread.abortCurrent();
        }
    }



    void resetConnectionCount()
    {
        workerThread.resetCurrentConnectionCount();
    }



    public void invalidateClientSessionCache()
    {
        workerThread.invalidateClientSessionCache();
    }



    private LinkedList operandQue = new LinkedList();

    private WorkerThread workerThread;

    private String password;



    static class WorkerThread extends Thread
    {
        // receiver idle timeout (ms)
        private static final int T2 = 60000;


        WorkerThread(ConfigService service)
        {
            this.service = service;

            tLastDownload = 0;
            tNow          = 0;

            currentConnectionCount = 0;

            Debug.trace( "+WorkerThread" );

            setPriority(Thread.currentThread().getPriority()-1);

            try
            {
                sslContext = SSLContext.getInstance("TLS", "SunJSSE");

                TrustManager[] trustManagers = new TrustManager[] { new TlsTrustManager() };

                sslContext.init(null, trustManagers, null);

                sslSocketFactory = sslContext.getSocketFactory();
            }
            catch( Exception e )
            {
                e.printStackTrace(System.out);
            }

            start();
        }



        public void run()
        {
            Debug.trace( "-> WorkerThread.run" );

            nextOperand:
            while( true )
            {
                Operand myOperand;

                // Give other threads a look in so they can add to the queue
                yield();

                synchronized( service.operandQue )
                {
                    try
                    {
                        // Wait for an operand (abortAll may empty the queue before we wake)
                        while( 0 ==  service.operandQue.size() )
                        {
                            service.operandQue.wait();
                        }

                        // Retrieve it
                        myOperand =
                            (Operand)service.operandQue.removeFirst();

                        // Reset the abort flag
                        abortCurrent = false;
                    }

                    catch( Exception e )
                    {
                        Debug.unexpectedException( "Exception while waiting for ListenerThread: ", e );
                        throw new RuntimeException();
                    }
                }

                // Get the operand's target Device object
                Device dev = myOperand.getDevice();

                // Get its IP address
                InetAddress devAddress = dev.getInetAddress();

                String devAddressLabel = devAddress.getHostAddress();

                // Abort if we have no work to do
                if( !myOperand.worthAnOp() )
                {
                    logger().log( "Device " +
                                  devAddressLabel +
                                  " is no longer in a suitable state for configuration" );

                    devSet().opFinished( myOperand );

                    continue;
                }

                // Create a list of config operations
                String ops = configOps().getOps( myOperand );

                // Note how many there are
                int numOps = this.countOps( ops );

                if( 0 == numOps )
                {
                    logger().logWarning( "There are no operations for device " +
                                         devAddressLabel );

                    // Fake a SUCCESS result
                    myOperand.setState( Operand.COMPLETED );

                    // Tell the DeviceSet
                    devSet().opFinished( myOperand );

                    continue;
                }



                // Will this operand download something? i.e, does it have big operations?
                if(     hasDownloadApp( ops )
                     || hasDownloadLang( ops )
                     || hasDownloadMoH( ops )
                     || hasDownloadCfg( ops )
                     || hasUploadCfg( ops )
                     || hasImportDir( ops )
                     || hasDownloadLdap( ops )
                     || hasDownloadJm( ops )
                     || hasDownloadLogo( ops ) )
                {
                    // Get the current time
                    tNow = new Date().getTime();

                    // Have we hit the limit on recent FTP connections?
                    if(     currentConnectionCount
                              >=
                            Props.theInstance().getInt( "FtpConnections", ConfigOps.DEFAULT_FTP_MAX ) )
                    {
                        long tSinceCall = tNow - tLastDownload;

                        long timeout = (configOps().getDownloadStats().t * 1000) - tSinceCall;

                        // Time remaining before we can download the next..
                        if( timeout > 0 )
                        {
                            // Wait until the download period has passed
                            try
                            {
                                sleep( timeout );
                            }
                            catch( Exception e )
                            {  // ignored
                            }

                            Debug.trace( "  ...awoken" );

                            // Recalculate the time now
                            tNow = new Date().getTime();
                        }

                        // The download period has passed: count afresh
                        currentConnectionCount = 0;
                    }
                }

                // Update the operand's state
                myOperand.setState( Operand.CONNECTING );
                
                // Ask the DeviceSet to update the display
                devSet().updated( myOperand );



                // Construct an outgoing config service msg
                ServiceAgent.OutgoingMsg ourServiceRequest =
                    sa().new OutgoingMsg( ServiceAgent.SA_CLASS,
                                          ServiceAgent.SA_CONFIG_CLIENT,
                                          ServiceAgent.SA_TASK,
                                          ServiceAgent.SA_SERVICE_REQUEST );

                // Set the intro string length
                ourServiceRequest.setShort( (short)5 );



                ServiceAgent.IncomingMsg response = null;

                // Send it out, ignore replies from other phones
                //
                // If it times out, resend the request at most once.
                int attempt = 0;

                try
                {
                    while( true )
                    {
                        // Honour a given abort requst
                        if( abortCurrent )
                        {
                            myOperand.setState( Operand.AS_DEVICE );
                            devSet().opFinished( myOperand );

                            continue nextOperand;
                        }

                        try
                        {
                            // Send the Service Request message
                            ourServiceRequest.send( devAddress );

                            // Come round again if it was a late response from another phone
                            do
                            {
                                response = sa().getIncomingMsg();

                                if( !response.getAddress().equals(devAddress) )
                                {
                                    Debug.trace( "Discarded late SA response" );
                                }
                            }
                            while( !response.getAddress().equals( devAddress ) );

                            break;
                        }
                        catch( InterruptedIOException e )
                        {
                            if( ++attempt >= 2 )
                            {
                                throw e;
                            }
                            // else: come round again
                        }
                        catch( IOException e )
                        {
                            Debug.unexpectedException( "IOException while sending Service Request msg: ", e );

                            // E.g., network failure
                            myOperand.setState( Operand.SA_NO_RESPONSE );
                            devSet().opFinished( myOperand );

                            // Resume waiting for work
                            continue nextOperand;
                        }
                    }
                }
                catch( InterruptedIOException e )
                {
                    myOperand.setState( Operand.SA_NO_RESPONSE );
                    devSet().opFinished( myOperand );

                    // Resume waiting for work
                    continue;
                }
                catch( ServiceAgent.BadMsgException e )
                {
                    logger().logError( "Received bad SA CS response: " + e );

                    myOperand.setState( Operand.SA_NO_RESPONSE );
                    devSet().opFinished( myOperand );

                    // Resume waiting for work
                    continue;
                }



                // Deal with the SA Response (if it's what we think it is)
                
                // An integer array to hold an integer out parameter.
                int[] pos = new int[1];

                short ourCSPort = 0;

                try
                {
                    switch( response.id )
                    {
                        case ServiceAgent.SA_SERVICE_ACCEPT:
                            // Get the new port number where the phone wants us to open the new TCP connection
                            ourCSPort = response.getShort( pos );

                            // Sanity check: is it outside 5000..6000 ?
                            if( ourCSPort < 5000 || ourCSPort > 6000 )
                            {
                                logger().logWarning( "Suspicious port number ("
                                                     + ourCSPort
                                                     + ") from "
                                                     + devAddressLabel );
                            }
                            break;


                        case ServiceAgent.SA_SERVICE_REJECT:
                            logger().log( "Device " + devAddressLabel + "'s Configuartion Service is busy" );

                            myOperand.setState( Operand.CS_BUSY );
                            devSet().opFinished( myOperand );

                            // Resume waiting for work
                            continue;

                        default:
                            throw new ServiceAgent.BadMsgException( "ID" );
                    }
                }
                catch( ServiceAgent.BadMsgException e )
                {
                    logger().logError( "Received bad SA CS response: " + e );

                    myOperand.setState( Operand.SA_NO_RESPONSE );
                    devSet().opFinished( myOperand );

                    // Resume waiting for work
                    continue;
                }



                // Honour a given abort requst
                if( abortCurrent )
                {
                    myOperand.setState( Operand.AS_DEVICE );
                    devSet().opFinished( myOperand );

                    continue;
                }



                // Create a socket connection to the phone's CS port
                Socket csConnection = null;

                try
                {
                    if( Device.hasSecurity( dev.getType() ) )
                    {
                        try
                        {
                            csConnection = sslSocketFactory.createSocket( devAddress,
                                                                          ourCSPort );

                            ((SSLSocket)csConnection).setUseClientMode( true );
                        }
                        catch( Exception e )
                        {
                            Debug.unexpectedException( "SSL error", e );

                            // Replace with an IOException
                            throw new IOException();
                        }

                    }
                    else
                    {
                        // Non SSL
                        csConnection = new Socket( devAddress, ourCSPort );
                    }
                }
                catch( IOException e )
                {
                    Debug.unexpectedException( "IOException while opening CS connection: ", e );

                    myOperand.setState( Operand.SA_NO_RESPONSE );
                    devSet().opFinished( myOperand );

                    // Resume waiting for work
                    continue;
                }

                // We can read/write configuration now...



                // Tune the socket
                try
                {
                    // Don't linger on close
                    csConnection.setSoLinger( false, 0 );

                    // Minimise delays
                    csConnection.setTcpNoDelay( true );

                    // Reader timeout (T2)
                    csConnection.setSoTimeout( T2 );
                }
                catch( SocketException e )
                {
                    Debug.unexpectedException( "SocketException while tuning CS socket: ", e );

                    myOperand.setState( Operand.SA_NO_RESPONSE );
                    devSet().opFinished( myOperand );

                    // Close the socket
                    try
                    {
                        csConnection.close();
                    }
                    catch( IOException e2 )
                    {  // Nothing to be done
                    }

                    // Resume waiting for work
                    continue;
                }



                String failedStep = "login challenge";

                try
                {
                    // Wrap a DataInputStream around the socket so we can
                    // read short's and complete Strings
                    DataInputStream dataIn = new DataInputStream( csConnection.getInputStream() );

                    // Wait for the login challenge message
                    CSLoginChallengeMsg challengeMsg = new CSLoginChallengeMsg(dataIn);

                    // Wrap a DataOutputStream around the socket so we can
                    // write short's and complete Strings
                    DataOutputStream dataOut = new DataOutputStream( csConnection.getOutputStream() );

                    // Complete the challenge
                    sendLoginRequest( challengeMsg.getNonce(),
                                      dataOut );

                    failedStep = "login response";

                    // Wait for the reponse
                    CSLoginResponseMsg responseMsg = new CSLoginResponseMsg(dataIn);

                    // Check the result was OK
                    if( responseMsg.loggedInOK() )
                    {
                        // Update the operand's state
                        myOperand.setState( Operand.OPERATING );
                    
                        // Ask the DeviceSet to update the display
                        devSet().updated( myOperand );


                        Debug.trace( "Sending " + numOps + " operations" );

                        // Send the string of operations
                        sendConfigRequest( ops,
                                           dataOut );

                        logger().log( "Device " +
                                      devAddressLabel +
                                      " was sent " +
                                      numOps +
                                      " operations " +
                                      ops );

                        failedStep = "config response";

                        // Wait for a reponse
                        CSConfigResponseMsg configResponseMsg = new CSConfigResponseMsg(dataIn);

                        int status = configResponseMsg.getResult();

                        // Notify the operand according to whether all, none or some of the request was accepted
                        switch( status )
                        {
                            case Operand.ENGAGED:
                                logger().logWarning( "Device " +
                                                     devAddressLabel +
                                                     " is busy" );

                                break;


                            case Operand.PART_REJECTED:
                                if( numOps > configResponseMsg.getNumRejections() )
                                {
                                    // Update the per-operand information:
                                    String theMsg = "Attempted the following operations on device " +
                                                    devAddressLabel +
                                                    ":\n" +
                                                    configOps().getOpsForLog( myOperand ) +
                                                    "\n ...but the following parts were rejected: " +
                                                    configResponseMsg.getRejectionsForLog();

                                    // Log warning, but execution carries on...
                                    logger().logWarning( theMsg );

                                    // Make per-operand changes, e.g. e164 and userids
                                    doPerOperandUpdates( myOperand,
                                                         ops,
                                                         configResponseMsg.getRejections() );

                                    break;
                                }

                                status = Operand.REJECTED;

                                // No 'break;' (or 'default:') - there was no success

                            case Operand.REJECTED:
                                // Update the per-operand information:
                                String theMsg = "Attempted the following operations on device " +
                                                devAddressLabel +
                                                ":\n" +
                                                configOps().getOpsForLog( myOperand ) +
                                                "\n ...but all were rejected: " +
                                                configResponseMsg.getRejectionsForLog();

                                // Log warning, but execution carries on...
                                logger().logWarning( theMsg );

                                break;

                            case Operand.COMPLETED:
                                logger().log( "Device " +
                                              devAddressLabel +
                                              " accepted the following operations:\n" +
                                              configOps().getOpsForLog( myOperand ) );

                                // Special case for large download operations
                                if( hasDownloadApp( ops ) )
                                {
                                    // To prevent the FTP server from burning up,
                                    // restrict the number of "application/configuration"
                                    // downloads that can start in a short period of time

                                    // Note the new CS op result
                                    status = Operand.UPGRADING;

                                    // Note the last time t, we had one of these
                                    tLastDownload = tNow;

                                    // Note the most recent new downloads
                                    currentConnectionCount++;
                                }
                                else if( hasDownloadLang( ops )
                                         || hasDownloadMoH( ops )
                                         || hasDownloadCfg( ops )
                                         || hasUploadCfg( ops )
                                         || hasImportDir( ops )
                                         || hasDownloadLdap( ops )
                                         || hasDownloadJm( ops )
                                         || hasDownloadLogo( ops ) )
                                {
                                    // Note the same: last download time and the
                                    // most recent new downloads
                                    
                                    tLastDownload = tNow;

                                    currentConnectionCount++;
                                }

                                // Make per-operand changes, e.g. e164 and userids
                                doPerOperandUpdates( myOperand,
                                                     ops,
                                                     null );

                                // Does the operation list have a restart?
                                if( hasRestart( ops) )
                                {
                                    myOperand.getDevice().setState( Device.NO_RESPONSE );
                                }

                                break;
                                
                            default:
                                // Addesss this if/when a new enum is added
                                Debug.dbgAssert( false );

                                break;
                        }

                        myOperand.setState( status );
                        devSet().opFinished( myOperand );
                    }
                    else
                    {
                        // Log the error
                        logger().logWarning( "Password invalid for device " +
                                              devAddressLabel );


                        // Update the operand's state
                        myOperand.setState( Operand.CS_PWD_INVALID );
                        devSet().opFinished( myOperand );
                    }
                }
                catch( InterruptedIOException e )
                {
                    logger().logError( "Timed out waiting for CS response ("
                                       +
                                       failedStep
                                       +
                                       ") from "
                                       +
                                       devAddressLabel );

                    // Update the operand's state
                    myOperand.setState( Operand.CS_CONNXN_LOST );
                    devSet().opFinished( myOperand );
                }
                catch( IOException e )
                {
                    String msg = "IOException while waiting for CS response from " +
                                 devAddressLabel;

                    logger().logError( msg );
                    Debug.trace( msg + ":\n" + e );

                    myOperand.setState( Operand.CS_CONNXN_LOST );

                    devSet().opFinished( myOperand );
                }
                catch( BadCSResponseException e )
                {
                    logger().logError( "Bad CS response from " +
                                       devAddressLabel +
                                       ": " +
                                       e );

                    myOperand.setState( Operand.CS_BAD_XML );
                    devSet().opFinished( myOperand );
                }
                finally
                {
                    Debug.trace( "Closing TCP socket" );
                    try
                    {
                        csConnection.close();
                    }
                    catch( IOException e )
                    {
                        Debug.unexpectedException( "IOException while closing TCP socket: ", e );
                    }
                }
            }
        }



        private boolean hasDownloadApp( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_APP );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadLang( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_LANG );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadMoH( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_MOH );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadCfg( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_CFG );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadLdap( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_LDAP );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadDsm( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_DSM );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadJm( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_JM );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadSs( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_SS );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasDownloadLogo( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.DOWNLOAD_LOGO );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasUploadCfg( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.UPLOAD_CFG );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasImportDir( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.IMPORT_DIR );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasClearUserData( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.CLEAR_USER_DATA );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasFactoryReset( String ops )
        {
            String tag = configOps().getItemName( ConfigOps.FACTORY_RESET );

            return ops.indexOf( "<" + tag ) != -1;
        }



        private boolean hasRestart( String ops )
        {

            return false;
        }



        // Returns a count of the operations in the String given
        private int countOps( String ops )
        {
            int res = 0;


            if( this.hasDownloadApp( ops ) )
            {
                res++;
            }

            if( this.hasDownloadLang( ops ) )
            {
                res++;
            }

            if( this.hasDownloadMoH( ops ) )
            {
                res++;
            }

            if( this.hasDownloadCfg( ops ) )
            {
                res++;
            }

            if( this.hasDownloadDsm( ops ) )
            {
                res++;
            }

            if( this.hasDownloadJm( ops ) )
            {
                res++;
            }

            if( this.hasDownloadSs( ops ) )
            {
                res++;
            }

            if( this.hasDownloadLogo( ops ) )
            {
                res++;
            }

            if( this.hasUploadCfg( ops ) )
            {
                res++;
            }

            if( this.hasImportDir( ops ) )
            {
                res++;
            }

            if( this.hasDownloadLdap( ops ) )
            {
                res++;
            }

            if( this.hasFactoryReset( ops ) )
            {
                res++;
            }

            if( this.hasClearUserData( ops ) )
            {
                res++;
            }

            res += countElementOccurences( ops, "<write" );

            res += countElementOccurences( ops, "<delete" );


            return res;
        }



        // Returns the number of occurances of the given element
        // in the given string
        private int countElementOccurences( String ops, String elementBegin )
        {
            String buff = ops;

            int count = 0;

            while( 0 != (buff = StringUtils.after( buff, elementBegin )).length() )
            {
                count++;
            }

            return count;
        }



        private void sendLoginRequest( String nonce, DataOutputStream dataOut )
            throws IOException
        {
            Debug.trace( "-> ConfigService.sendLoginRequest" );

            // Construct the administrator's login response:
            //   HEX( MD5( HEX( MD5(password) ) + nonce ) )
            //
            // which is sent as
            //     <cs-request> <login who="admin">(above string)</login> </cs-request>

            // Get ourself some hashers...
            MessageDigest md5;

            try
            {
                md5 = MessageDigest.getInstance( "MD5" );
            }
            catch( Exception e )
            {
                Debug.error( "Failed to creare MD5 digest object" );
                throw new RuntimeException();
            }

            // MD5 the password...
            byte[] md5hash = md5.digest( service.password.getBytes() );

            Debug.dbgAssert( md5hash.length == 16 );

            // Convert the raw bytes to hex
            String md5hex = StringUtils.stringify( md5hash );

            Debug.dbgAssert( md5hex.length() == 32 );

            // Append the nonce from the device
            String toDigestInHex = md5hex + nonce;

            // Reset the MD5 hash
            md5.reset();

            // Calculate the next digest
            byte[] digestInRaw = md5.digest( toDigestInHex.getBytes() );

            Debug.dbgAssert( digestInRaw.length == 16 );

            // ...and turn it into hex
            String finalHexDigest = StringUtils.stringify( digestInRaw );

            Debug.dbgAssert( finalHexDigest.length() == 32 );

            // Construct the XML string
            String txt = "<cs-request>\n" +
                         "<login who=\"admin\">" +
                         finalHexDigest +
                         "</login>\n" +
                         "</cs-request>";


            // Send the XML
            sendXml( txt, dataOut );
        }



        private void sendConfigRequest( String ops, DataOutputStream dataOut )
            throws IOException
        {
            Debug.trace( "-> ConfigService.sendConfigRequest" );

            // Create a configuration string
            String txt = "<cs-request>\n" +
                         ops +
                         "</cs-request>\n";

            // Add a time element
            txt = configOps().insertTime( txt );

            // Send the XML
            sendXml( txt, dataOut );
        }



        private void sendXml( String txt, DataOutputStream dataOut )
            throws IOException
        {
            // Note the UTF-8 byte count INCLUDING NULL TERMINATOR (XML's default encoding)
            int xmlLen = txt.getBytes( "UTF-8" ).length+1;

            Debug.trace( "-> ConfigService.sendXml [" + xmlLen + " bytes]\n" + txt );

            // Create a byte array for the socket output (start by writing
            // the length of the (xml)string that follows)...
            byte[] buff = new byte[2+xmlLen];

            // ...in big endian format
            buff[0] = (byte)(xmlLen >>> 8);
            buff[1] = (byte)(xmlLen & 0xFF);

            // Get a byte array version of the xml string
            byte[] ba = txt.getBytes( "UTF-8" );

            Debug.dbgAssert( ba.length == xmlLen-1 );

            // Fill the rest of buff with the contents of the xml string
            for( int i=0; i < ba.length; i++ )
            {
                buff[2+i] = ba[i];
            }

            // Add the final null terminator
            buff[buff.length-1] = 0;

            // Send it out
            dataOut.write( buff, 0, buff.length );

            dataOut.flush();
        }



        private void doPerOperandUpdates( Operand operand,
                                          String  ops,
                                          ArrayList rejections )
        {
            Debug.trace( "-> ConfigService.doPerOperandUpdates" );

            // Was the E164 attempted and not rejected?
            String tag = configOps().getItemName( ConfigOps.E164 );

            if( ops.indexOf( "item=\"" + tag ) != -1
                && ( null == rejections || !rejections.contains( tag ) ) )
            {
                // Update the the operand and its device
                devSet().commitNewE164( operand );
            }

            // Was the user id (or H.323 id) attempted and not rejected?
            String idTag = configOps().getItemName( operand.getDevice().isH323()
                                                        ? ConfigOps.H323ID
                                                        : ConfigOps.USER_ID );

            if( ops.indexOf( "item=\"" + idTag ) != -1
                && ( null == rejections || !rejections.contains( idTag ) ) )
            {
                devSet().commitNewUserId( operand );
            }
        }



        private ServiceAgent sa()
        {
            return ServiceAgent.theInstance();
        }



        private DeviceSet devSet()
        {
            return DeviceSet.theInstance();
        }



        private ConfigOps configOps()
        {
            return devSet().getConfigOps();
        }



        private Logger logger()
        {
            return Logger.theInstance();
        }



        void abortCurrent()
        {
            abortCurrent = true;
        }



        void resetCurrentConnectionCount()
        {
            currentConnectionCount = 0;
        }



        void invalidateClientSessionCache()
        {
            // Get the Client Session Context
            SSLSessionContext sessionContext = sslContext.getClientSessionContext();

            // Get an enumerator of the session IDs
            Enumeration ids = sessionContext.getIds();

            while( ids.hasMoreElements() )
            {
                // Note this SessionId key
                byte[] id = (byte[])ids.nextElement();

                // Find it's session
                SSLSession session = sessionContext.getSession( id );

                // Kill it
                session.invalidate();
            }
        }

        


        private final ConfigService service;

        // Tracks the number of FTP connections we've opened recently,
        // ensuring it doesn't go over the threshold
        private int currentConnectionCount;

        // The time a download operation was last accepted
        private long tLastDownload;

        // The "current" time, taken before each download operation
        private long tNow;

        private volatile boolean abortCurrent;

        private SSLContext sslContext;

        private SSLSocketFactory sslSocketFactory;
    }



    static abstract class CSResponseMsg extends DefaultHandler
    {

        CSResponseMsg( DataInputStream dataIn )
            throws IOException, BadCSResponseException
        {
            try
            {
                // Get the number of bytes in the message
                int xmlLength = dataIn.readShort();

                if( xmlLength <= 1 )
                {
                    throw new BadCSResponseException( "Too short" );
                }

                // Allocate a byte array for the string (also excluding the extra null byte)
                byte[] ba = new byte[xmlLength-1];

                // Read all of the xml except the final null terminator
                dataIn.readFully( ba, 0, xmlLength-1 );

                // Discard the terminating byte
                dataIn.readByte();

                // Turn the byte array directly into a String
                xmlBody = new String( ba );

                // Check the string length is what we expect (one char is one byte)
                if( xmlBody.length() != xmlLength-1 )
                {
                    throw new BadCSResponseException( "Bad encoding" );
                }

                // Call derived class initialisation method
                init();

                // The derived class should now acquire its required data
                // from the XML
                parser.setContentHandler( this );
            }
            catch( EOFException e )
            {
                throw new BadCSResponseException( "Packet too short: " + e );
            }

            // Parse the XML
            try
            {
                parser.parse( xmlBody );
            }
            catch( SAXParseException e )
            {
                String report = "XML parse error: " + e +
                                "\n  line: "    + e.getLineNumber() +
                                " column: "  + e.getColumnNumber();

                // Wrap with BadCSResponseException...
                throw new BadCSResponseException( report );
            }
            catch( SAXException e2 )
            {
                // Check for a wrapped exception (which we assume to
                // be our BadCSResponseException)
                Exception wrapped = e2.getException();

                if( wrapped != null )
                {
                    // Unwrap it and wrap it again
                    throw new BadCSResponseException( "XML decode error: " + wrapped );
                }

                throw new BadCSResponseException( "XML SAX error: " + e2 );
            }
        }



        /**
         * Provides initialisation on construction for derived class.
         */
        protected abstract void init();

        

        protected String xmlBody;

        // Allocate the parser
        private static XmlParser parser = XmlParser.theInstance();
    }



    static class CSLoginChallengeMsg extends CSResponseMsg
    {

        CSLoginChallengeMsg( DataInputStream dataIn )
            throws IOException, BadCSResponseException
        {
            super( dataIn );
        }



        protected void init()
        {
            Debug.trace( "CSLoginChallengeMsg: " + xmlBody );

            nonce = null;
        }



        String getNonce()
        {
            Debug.dbgAssert( nonce != null );

            return nonce;
        }



        public void characters( char[] ch, int start, int length )
            throws SAXException
        {
            Debug.trace( "-> CSLoginChallengeMsg.characters" );

            String buff = new String( ch, start, length ).trim();

            if( buff.length() > 0 )
            {
                nonce = buff;

                Debug.trace( "nonce: " + nonce );
            }
        }



        public void endDocument()
            throws SAXException
        {
            // Wrap our BadCSResponseException in an SAXException
            if( null == nonce )
            {
                throw new SAXException( new BadCSResponseException( "No nonce" ) );
            }
        }



        private String  nonce;
    }



    static class CSLoginResponseMsg extends CSResponseMsg
    {

        CSLoginResponseMsg( DataInputStream dataIn )
            throws IOException, BadCSResponseException
        {
            super( dataIn );
        }



        protected void init()
        {
            Debug.trace( "CSLoginResponseMsg: " + xmlBody );

            loggedIn = true;
        }



        boolean loggedInOK()
        {
            return loggedIn;
        }



        public void startElement( String namespaceURI,
                                  String localName,
                                  String qName,
                                  Attributes atts )
            throws SAXException
        {
            Debug.trace("-> CSLoginResponseMsg.startElement");

            String name = qName.trim();

            if( !name.equals( "cs-response" ) )
            {
                Debug.trace( "name: " + name );

                loggedIn = false;
            }
        }



        private boolean loggedIn;
    }



    static class CSConfigResponseMsg extends CSResponseMsg
    {

        CSConfigResponseMsg( DataInputStream dataIn )
            throws IOException, BadCSResponseException
        {
            super( dataIn );
        }



        protected void init()
        {
            Debug.trace( "CSConfigResponseMsg: " + xmlBody );

            // Set the result as if everything is OK
            result = Operand.COMPLETED;

            rejections = new ArrayList();
            rejectionsForLog = "";
        }



        int getResult()
        {
            return result;
        }




        ArrayList getRejections()
        {
            return rejections;
        }




        int getNumRejections()
        {
            return rejections.size();
        }



        String getRejectionsForLog()
        {
            Debug.dbgAssert( (Operand.REJECTED == result)
                             ||
                             (Operand.PART_REJECTED == result) );

            return rejectionsForLog;
        }


            
        public void startElement( String namespaceURI,
                                  String localName,
                                  String qName,
                                  Attributes atts )
            throws SAXException
        {
            Debug.trace("-> CSConfigResponseMsg.startElement");

            if( qName.equals( "cs-response" ) )
            {
                // Were there any attributes?
                if( atts.getLength() > 0 )
                {
                    // yes, make sure it's a correctly formated 'status=' attribute

                    if( atts.getLength() != 1 )
                    {
                        // Wrap our BadCSResponseException in a SAXException
                        throw new SAXException( new BadCSResponseException( "Too many cs-response attributes" ) );
                    }

                    String status = atts.getValue( "status" );

                    // Was it a correctly formatted "status=" attribute
                    if( null == status )
                    {
                        // Wrap our BadCSResponseException in a SAXException
                        throw new SAXException( new BadCSResponseException( "Unrecognised attribute: " + atts.getQName( 0 ) ) );
                    }

                    // Was it not "accepted" i.e. rejected?
                    if( !status.equalsIgnoreCase( "accepted" ) )
                    {
                        // Was it "device busy"
                        if( status.equalsIgnoreCase( "device busy" ) )
                        {
                            result = Operand.ENGAGED;
                        }
                        else
                        {
                            result = Operand.REJECTED;
                        }

                        // Note the rejection reason
                        rejectionsForLog += ("\n" + status );
                    }
                }
            }
            else if( qName.equals( "write" ) )
            {
                String item    = atts.getValue( "item"    );
                String index   = atts.getValue( "index"   );
                String status  = atts.getValue( "status"  );
                
                // The index attribute may be absent

                // Check the device accepted the write
                if( !status.equalsIgnoreCase( "accepted" ) )
                {
                    // At least one item was rejected
                    result = Operand.PART_REJECTED;

                    rejectionsForLog += "\n" + "\t- write item: " + item;

                    if( null != index )
                    {
                        rejectionsForLog += (", index: " + index);
                    }

                    rejectionsForLog += ("; status: \"" + status + "\"");

                    // Note the failed item
                    rejections.add( item );
                }
            }
            else if( qName.equals( "download-app" ) )
            {
                // Were there any attributes?
                if( atts.getLength() > 0 )
                {
                    // yes, make sure it's a correctly formated 'status=' attribute

                    if( atts.getLength() != 1 )
                    {
                        // Wrap our BadCSResponseException in a SAXException
                        throw new SAXException( new BadCSResponseException( "Too many download-app attributes" ) );
                    }

                    String status = atts.getValue( "status" );

                    // Was it a correctly formatted "status=" attribute
                    if( null == status )
                    {
                        // Wrap our BadCSResponseException in a SAXException
                        throw new SAXException( new BadCSResponseException( "Unrecognised attribute: " + atts.getQName( 0 ) ) );
                    }

                    // Was it not "OK" i.e. rejected?
                    if( !status.equalsIgnoreCase( "OK" ) )
                    {
                        result = Operand.PART_REJECTED;

                        // Note the download rejection
                        rejectionsForLog =
                            (rejectionsForLog + "\n" + "\t- download application: \"" + status + "\"");

                        // Note the failed element
                        rejections.add( qName );
                    }
                }
            }
            else
            {
                throw new SAXException( new BadCSResponseException( "Unrecognised element: " + qName ) );
            }
        }



        private int result;

        private ArrayList rejections;

        private String rejectionsForLog;
    }



    static class BadCSResponseException extends Exception 
    {
        BadCSResponseException( String what )
        {
            super( "Received bad CS Response [" + what + "]" );
        }
    }
}
