/*
 * Callback contract for showing a progress message and starting or ending a progress indicator.
 */
package com.pelsavex;

public interface ProgressBarInterface {
    void showProgressInfo(String msg);
    void startProgressBar();
    void endProgressBar();
}
