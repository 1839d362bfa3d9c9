package com.zenrotor.gamesdk.listener;

import com.google.android.gms.ads.initialization.InitializationStatus;

/**
 * The interface Initialization complete callback.
 */
public interface OnADInitializationCompleteListener {
  /**
   * Called when initialization is complete.
   *
   * @param initializationStatus initialization status object.
   */
  void onInitializationComplete(InitializationStatus initializationStatus);
}
