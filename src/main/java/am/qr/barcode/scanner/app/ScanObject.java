/*
 * Plain holder for one saved scan, with one field per column of the Scans table.
 */
package am.qr.barcode.scanner.app;

public class ScanObject
{
    public String ScanType;
    public String ScanDate;
    public byte[] ScanImage;
    public String ScanData;
    public String BarcodeType;
}
