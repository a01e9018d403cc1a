/*
 * Declares two no-argument callbacks to show and hide a covering layer.
 */
package cn.com.pelronex.windflowers.utils;

public interface ICoveringLayer {
    void showCoveringLayer();
    void hideCoveringLayer();
}
