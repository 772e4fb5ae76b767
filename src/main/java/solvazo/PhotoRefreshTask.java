package solvazo;

final class PhotoRefreshTask implements Runnable {

	/**
	 * Holds the photo to be refreshed
	 */
	private solvazo.photo.Photo photo;

	/**
	 * Instantiates an asynchronous task for refreshing the preview of a photo
	 */
	PhotoRefreshTask ( solvazo.photo.Photo photo ) {
		this.photo = photo;
	}

	/**
	 * Refreshes the display with the photo's preview path
	 */
	@Override
	public final void run () {
		// The preview path is read when the task runs, not when it is created.
		MainWindow.uiRefresher.refresh( photo.getPreviewPath() );
	}
}
