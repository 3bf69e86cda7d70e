/*
 * Stand-in for the Maps SDK's GoogleMap. The real one is a renderer that needs Google Play
 * services (the served SDK never calls onMapReady here); this plain stand-in keeps the camera
 * position that moves give it and reports it. A move (animateCamera) ends on the main thread a
 * moment later: the camera then points at the new target, the fragment's plain view shows it, and
 * the camera-idle listener the app set is told, as when a real animation finishes; a second move
 * before that replaces the first. snapshot hands back a picture of the plain view. There are no
 * markers or overlays, so clear has nothing to remove.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public final class GoogleMap {

    /** Told when the camera stops moving. */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** Receives the picture asked for with snapshot. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private OnCameraIdleListener onCameraIdleListener;
    private Runnable pendingMove;
    private TextView view;

    GoogleMap() {
    }

    /** The plain view of SupportMapFragment that shows this map, or null while it has none. */
    void attach(TextView mapView) {
        view = mapView;
        showCamera();
    }

    public void animateCamera(final CameraUpdate update) {
        if (pendingMove != null) {
            mainHandler.removeCallbacks(pendingMove);
        }
        pendingMove = new Runnable() {
            @Override
            public void run() {
                pendingMove = null;
                cameraPosition = update.result();
                showCamera();
                if (onCameraIdleListener != null) {
                    onCameraIdleListener.onCameraIdle();
                }
            }
        };
        mainHandler.post(pendingMove);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** Removes markers and overlays; the stand-in draws none, so there is nothing to remove. */
    public void clear() {
    }

    /** Hands a picture of the map's view to the callback on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final int width = view != null && view.getWidth() > 0 ? view.getWidth() : 1;
                final int height = view != null && view.getHeight() > 0 ? view.getHeight() : 1;
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                if (view != null) {
                    view.draw(new Canvas(bitmap));
                }
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    private void showCamera() {
        if (view != null) {
            final LatLng target = cameraPosition.target;
            view.setText(String.format(Locale.US, "Map centre %.5f, %.5f", target.latitude, target.longitude));
        }
    }
}
