package org.velreren.android.video.ui.account;

public final class R {
}
