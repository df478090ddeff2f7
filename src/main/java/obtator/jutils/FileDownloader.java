/*
 * Adapts ProgressListener callbacks into two subclass hooks: each message, including error text,
 * is stored and passed to onDownloadMessage, and each percent value is stored as the code and
 * passed to onCode. The stored code drives the status checks, where 1 counts as success and 0 also
 * counts as completion.
 */
package obtator.jutils;

public abstract class FileDownloader implements ProgressListener {

	public FileDownloader() {
		
	}
	
    private String message;
    /**
     * Stays -1 until the first onPercent call, so a new downloader is neither successful nor
     * completed.
     */
    private int code = -1;
	
	@Override
	public void onStart() {
		
	}

    @Override
    public void onProgress(long bytesReceived, long contentLength) {
        
    }

    protected abstract void onDownloadMessage(String message);

    protected abstract void onCode(int code);

    public boolean hasMessage() {
        return AppFlags.isNotEmpty(message);
    }
    
    public boolean isSuccess() {
        return (1 == code);
    }

    public boolean isCompleted() {
        if (0 == code)
            return true;
        return isSuccess();
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public final void onMessage(String message) {
        // The message is stored before the subclass sees it, so hasMessage is already true inside
        // onDownloadMessage.
        onDownloadMessage(this.message = message);
    }

    @Override
    public final void onError(Exception ex, String message) {
        onMessage(message);
    }

    @Override
    public final void onFinish() {
        if (isCancelled())
            onMessage("Cancelled by user");
    }

    @Override
    public void onPercent(int percent) {
        onCode(code = percent);
    }

    
   
}
