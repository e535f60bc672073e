/*
 * Bean that carries data for the AI voice module; it adds nothing to ModuleBean except a private
 * synchronized pool sized for ten instances.
 */
package com.velreren.aivoice.module.exbean;

import android.os.Parcelable;
import android.support.v4.util.Pools;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * AIVoiceModule传递数据的数据类
 */
public class AIVoiceExBean extends ModuleBean implements Parcelable {

    private static final Pools.SynchronizedPool<AIVoiceExBean> pool =
            new Pools.SynchronizedPool<>(10);
}
