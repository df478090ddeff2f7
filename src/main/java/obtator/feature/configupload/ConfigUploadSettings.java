/*
 * Declares a read/write upload-enabled flag and a read-only upload-required flag, for implementers
 * to back with settings.
 */
package obtator.feature.configupload;

public interface ConfigUploadSettings {

    boolean isUploadEnabled();

    void setUploadEnabled( boolean value );

    boolean isUploadRequired();
}
