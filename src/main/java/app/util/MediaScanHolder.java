/*
 * Shared state for one media scan: the context given at construction, plus the client, scanner and
 * file path set afterwards.
 */
package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaScanHolder {
	
	public Context context;
	public MediaScannerConnection.MediaScannerConnectionClient client;
	public MediaScannerConnection scanner;
	public String filePath;
	
	public MediaScanHolder(Context c) {
		this.context = c;
	}
	
}
