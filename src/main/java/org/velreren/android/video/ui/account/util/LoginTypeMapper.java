/*
 * Translates a login type into an id; most types map to a fixed value, while types 6 and 9 also
 * look at the current MdeviceState.
 */
package org.velreren.android.video.ui.account.util;

import com.iqiyi.passportsdk.mdevice.MdeviceState;

public class LoginTypeMapper {

    public static int mapLoginTypeToId(int type) {
        // fallback id for sub-cases below that match nothing
        int id = 24;
        switch (type) {
            case 1:
            case 4:
            case 5:
            case 10:
                id = 22;
                break;
            case 2:
                id = 3;
                break;
            case 3:
                id = 18;
                break;
            case 6:
                // Only a pwd modify type of "1" changes the id to 25; anything else, null
                // included, keeps 24.
                if ("1".equals(MdeviceState.getInstance().getPwdModifyType())) {
                    id = 25;
                }
                break;
            case 7:
                id = 4;
                break;
            case 8:
                id = 2;
                break;
            case 9:
                // Traced by state: 2 gives 28, 3 gives 29, 1 or 5 keep 24, 4 gives 30, and any
                // other state gives 26.
                if (MdeviceState.getInstance().getState() == 2) {
                    id = 28;
                    break;
                }
                if (MdeviceState.getInstance().getState() == 3) {
                    id = 29;
                    break;
                }
                if (MdeviceState.getInstance().getState() != 1
                        && MdeviceState.getInstance().getState() != 5) {
                    id = MdeviceState.getInstance().getState() == 4 ? 30 : 26;
                }
                break;
            case 11:
                id = 6;
                break;
            case 12:
                id = 5;
                break;
            case 13:
                id = 32;
                break;
            case 14:
                id = 33;
                break;
            case 15:
                id = 34;
                break;
            case 16:
                id = 35;
                break;
            case 17:
                id = 36;
                break;
            default:
                // Every type not listed, such as 0 or 18, gets 3, the same as type 2.
                id = 3;
        }
        return id;
    }
}
