/*
 * Mutable holder for one key's open stream or writer, the file name it was opened on, and an
 * optional lock object used when closing at shutdown.
 */
package obtator.jutils;

class AccessorEntry {

    private String label;
    private Object pending;
    private Object ioObject;

    public String getLabel() {
        return label;
    }

    public Object getPending() {
        return pending;
    }

    public Object getIoObject() {
        return ioObject;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPending(Object pending) {
        this.pending = pending;
    }

    public void setIoObject(Object ioObject) {
        this.ioObject = ioObject;
    }

}
