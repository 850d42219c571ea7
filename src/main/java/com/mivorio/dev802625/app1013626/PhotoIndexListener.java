/*
 * Callback for a tapped index photo, given its adapter position.
 */
package com.mivorio.dev802625.app1013626;

/**
 * Told when a photo of the index is tapped.
 */
public interface PhotoIndexListener {
    void openPhotoDetail(int position);
}
