/*
 * Abstract base for a media-store image entry that holds its id, uri, title, path, date, size and
 * bucket, and decodes the image on demand. Bitmaps come from BitmapDecoder using the uri the
 * ImageStore returns for imageId, not the stored uri field. Equality, hash and toString use the
 * stored uri, which therefore must be non-null.
 */
package com.kk.sleep.base.cropimage.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

public abstract class ThumbnailItem implements ThumbnailSource {
    private int thumbWidth = -1, thumbHeight = -1;

    protected ImageStore imageStore;
    protected ContentResolver resolver;
    protected long imageId;
    protected final int rotation;
    protected Uri uri;
    protected String title;
    protected String dataPath;
    protected long dateTaken;
    private final long size;
    private String bucketName;
    private final String bucketId;

    protected ThumbnailItem(ImageStore store, ContentResolver resolver,
            long imageId, int rotation, Uri uri, String title, long timeInMs,
            String dataPath, long size, String bucketName, String bucketId) {
        imageStore = store;
        this.resolver = resolver;
        this.imageId = imageId;
        this.rotation = rotation;
        this.uri = uri;
        this.title = title;
        this.dateTaken = timeInMs;
        this.dataPath = dataPath;
        this.size = size;
        this.bucketName = bucketName;
        this.bucketId = bucketId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        // Only LocalImageItem instances can compare equal, matched by uri, consistent with
        // hashCode.
        if (o == null || !(o instanceof LocalImageItem)) {
            return false;
        }
        return uri.equals(((LocalImageItem)o).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public Bitmap getThumbnail(int width, int height) {
        return loadBitmap(width, height, true, false);
    }

    // Decode the image at the given size, rotating it when isThumbnail is set.
    public Bitmap loadBitmap(int thumbnailWidth, int thumbnailHeight,
            boolean isThumbnail, boolean needCache) {
        Bitmap bitmap = null;
        Uri uri = imageStore.getUri(imageId);
        // Returns null when the store has no uri for this id or decoding fails. Rotation applies
        // only to thumbnail loads, and needCache is passed straight to the decoder.
        if (uri != null) {
            bitmap = BitmapDecoder.decode(thumbnailWidth, thumbnailHeight, uri, resolver, needCache);
            if (bitmap != null && isThumbnail) {
                bitmap = BitmapDecoder.rotateBitmap(bitmap, getRotation());
            }
        }
        return bitmap;
    }

    @Override
    public long getId() {
        return imageId;
    }

    public int getRotation() {
        // Returns 0 here, so rotateBitmap gets a zero angle unless a subclass overrides this.
        return 0;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
