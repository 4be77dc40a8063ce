/*
 * Builds one AnimatorSet that drives a WaveView through its waveShiftRatio, waterLevelRatio and
 * amplitudeRatio setters, which ObjectAnimator looks up by name. start shows the wave and runs all
 * three together; cancel ends them.
 */
package com.cyrolin.tibetancalendar.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.cyrolin.tibetancalendar.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波动画：水面平移不停，水位升到一半，振幅来回变化
 */
public class WaveHelper {

    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        List<Animator> animators = new ArrayList<>();

        // One full shift each second, linear and endless, so the wave scrolls at a steady speed.
        ObjectAnimator shift = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        shift.setRepeatCount(ValueAnimator.INFINITE);
        shift.setDuration(1000);
        shift.setInterpolator(new LinearInterpolator());
        animators.add(shift);

        // Runs once: the level rises from empty to half over 10 s and slows near the top.
        ObjectAnimator level = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, 0.5f);
        level.setDuration(10000);
        level.setInterpolator(new DecelerateInterpolator());
        animators.add(level);

        // Rises in 5 s and falls back in 5 s, forever, which makes a 10 s swell cycle.
        ObjectAnimator amplitude = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitude.setRepeatCount(ValueAnimator.INFINITE);
        amplitude.setRepeatMode(ValueAnimator.REVERSE);
        amplitude.setDuration(5000);
        amplitude.setInterpolator(new LinearInterpolator());
        animators.add(amplitude);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    public void start() {
        // The wave is made visible before the animators start, so the first frames are drawn.
        mWaveView.setShowWave(true);
        mAnimatorSet.start();
    }

    public void cancel() {
        // end() moves the animators to their final values instead of stopping them mid-way, so the
        // water level is left at 0.5.
        mAnimatorSet.end();
    }
}
