/*
 * Holds the success flag and message that uploadDeviceDetails returns.
 */
package in.quirk.customerapp.models;

public class DeviceUploadResponse{
    public boolean success;
    public String message;
}
