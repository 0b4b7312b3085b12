/*
 * Models uploaded media and holds two image transfers. postImage uploads a Bitmap as a PNG
 * multipart form and returns the created Media. getImageFromCloud downloads and decodes an image.
 * Downloads are coordinated per URL: a new task starts only when isRunning reports none for that
 * URL, each caller's listener is registered against the URL, and the task notifies every
 * registered listener when it finishes.
 */
package com.dorbetro.android.connector;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorbetro.android.webservices.WebGet;
import com.dorbetro.android.webservices.WebMultipartFormPost;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class Media extends WayInServiceObject implements Serializable {

    private String mediaId;
    private String type;
    private Sizes sizes;

    public static ServiceTask postImage(final Bitmap bitmap, final ServiceTaskListener listener) {
        ServiceTask t = new ServiceTask() {
            @Override
            protected void runServiceInBackground() throws ServiceException {

                setListener(listener);

                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality value. The whole encoded
                // image is held in memory as one byte array.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                byte[] data = ostream.toByteArray();
                // The file name and MIME type are fixed for every upload, and the bytes are sent
                // as the form part named "media".
                ByteArrayBody body = new ByteArrayBody(data, "image/png", "iphoneupload.png");

                WebMultipartFormPost service = new WebMultipartFormPost(getApplicationContext(), WayInServiceObject.getServiceURL("/1.1/media"));
                service.addPart("media", body);
                service.invoke();

                Media media = null;
                // Only a 200 status is decoded. Any other status, or a wrapper that fails to
                // parse, leaves the result null, so listeners must handle a null Media.
                if (service.getStatusCode() == HttpStatus.SC_OK) {
                    String json = service.getResponseString();
                    MediaWrapper wrapper = WayInServiceObject.objectFromJSON(json, MediaWrapper.class);
                    if (wrapper != null) media = wrapper.getMedia();
                }
                // Dispose runs after the response string has been read, because the body is needed
                // first.
                service.dispose();

                setResult(media);
            }
        };

        return (ServiceTask) t.execute();
    }

    public static ServiceTask getImageFromCloud(final String imageUrl,
                                                final ServiceTaskListener listener) {
        // task stays null when a download for imageUrl is already running. The caller then gets
        // null back, but its listener is still registered below and is called when that task
        // completes.
        ServiceTask task = null;
        if (!isRunning(imageUrl)) {
            task = new ServiceTask() {
                @Override
                protected void runServiceInBackground() throws ServiceException {
                    // No setListener call is made here, because listeners are taken from the
                    // coordinator for this URL.
                    WebGet service = new WebGet(getApplicationContext(), imageUrl);
                    service.invoke();

                    Bitmap bitmap = null;
                    if (service.getStatusCode() == HttpStatus.SC_OK) {
                        // BitmapFactory.decodeStream returns null for data it cannot decode, so
                        // the result can be null even after a 200.
                        bitmap = BitmapFactory.decodeStream(service.getResponseStream());
                    }

                    setResult(bitmap);
                    service.dispose();
                }

                @Override
                protected void onServiceComplete() {
                    // Every listener registered for the URL gets this same task. The URL is then
                    // removed, so the next request for it starts a fresh download.
                    ArrayList<ServiceTaskListener> listeners = getListenersForURL(imageUrl);
                    for (int i=0; i<listeners.size(); i++) {
                        ServiceTaskListener l = listeners.get(i);
                        l.onComplete(this);
                    }
                    removeFromCoordinator(imageUrl);
                }
            };

            task.execute();
        }
        // This runs in both branches, so the first caller and later callers are all registered for
        // completion.
        addToCoordinator(imageUrl, listener);
        return task;
    }

    public Media() {

    }

    // Accessors
    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Sizes getSizes() {
        return sizes;
    }

    public void setSizes(Sizes sizes) {
        this.sizes = sizes;
    }
}
