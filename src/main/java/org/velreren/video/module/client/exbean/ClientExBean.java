package org.velreren.video.module.client.exbean;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Bean sent to the host's client module ("qiyi_client"); it carries the action only.
 */
public class ClientExBean extends ModuleBean implements Parcelable {

    public ClientExBean(int action) {
        this.mAction = action;
    }

    protected ClientExBean(Parcel in) {
        super(in);
    }

    public static final Creator<ClientExBean> CREATOR = new Creator<ClientExBean>() {
        public ClientExBean createFromParcel(Parcel in) {
            return new ClientExBean(in);
        }

        public ClientExBean[] newArray(int size) {
            return new ClientExBean[size];
        }
    };
}
