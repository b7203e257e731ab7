/*
 * Scanner callbacks that scan holder.filePath once connected and disconnect once the scan
 * completes; holder.scanner must be assigned before the connection is made.
 */
package app.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

	public final MediaScanHolder holder;

	public MediaScanClient(MediaScanHolder holder) {

		this.holder = holder;
	}

	@Override
	public void onMediaScannerConnected() {
		
		holder.scanner.scanFile(holder.filePath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

		System.out.println("::::MediaScan Success::::");

		holder.scanner.disconnect();
	}

}
