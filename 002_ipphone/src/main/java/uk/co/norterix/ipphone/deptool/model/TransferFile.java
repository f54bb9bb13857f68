package uk.co.norterix.ipphone.deptool.model;

/**
    Interface that defines the methods needed by a file that can be transferred.
*/
public interface TransferFile
{
    /**
     * An array, since one transferable type may use several file extensions.
     */
    public String [] getFileExtensions();
    public boolean   hasContent();
    public String    getPathName();
    public String    getContentAsXml();
}
