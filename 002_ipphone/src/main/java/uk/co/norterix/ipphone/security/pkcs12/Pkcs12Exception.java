package uk.co.norterix.ipphone.security.pkcs12;

/**
 * An exception which is thrown in case of errors extracting PKCS#12 data.
 * 
 * @see Pkcs12InputStream
 */
public class Pkcs12Exception extends Exception
{
    /**
     * Constructs a new exception with the specified detail message to describe the error.
     */
    Pkcs12Exception(String msg)
    {
        super(msg);
    }

    /**
     * Constructs a new exception with the specified detail message, and
     * <I>cause</I>.
     */
    Pkcs12Exception(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
