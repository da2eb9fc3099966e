package com.ixsavex.android.exoplayer2.video.spherical;

/**
 * Interface for listening to new camera motion data.
 */
public interface CameraMotionListener {

  /**
   * Called when a new camera motion frame has arrived.
   *
   * @param timestampUs The timestamp of the provided camera motion data.
   * @param rotation The camera rotation.
   */
  void onCameraMotion(long timestampUs, float[] rotation);

  /** Called when the camera motion state is reset. */
  void onCameraMotionReset();
}
